/*
 * Tests favourites end to end against the imported programme. Rows are starred from the programme
 * list, and each star posts one notification. The stored data is then wiped and imported again
 * before the favourites list opens, so the stars must survive the reload. One row is then
 * unstarred from that list and the other is tapped, which must put the lecture detail in the frame
 * container.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetro.pg.support.services.DatabaseService;

import cz.cyneren.base_cyneren.fragments.EventDetailFragment;
import cz.cyneren.base_cyneren.fragments.FavouritesFragment;
import cz.cyneren.base_cyneren.fragments.TimelineCustomFragment;

import org.junit.Test;

/** Favourites: starred from programme rows, kept over a data reload, unstarred from the list, tap opens the lecture. */
public class FavouritesTest extends AppTestBase {

    /**
     * Reads the event name of a laid-out child row; getChildAt counts only rows that are currently
     * laid out, so the index is relative to the first visible row.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.event_name)).getText().toString();
    }

    @Test
    public void starredLecturesAreListedKeptOnReloadAndUnstarred() throws Exception {
        importData();
        TimelineCustomFragment programme = TimelineCustomFragment.newInstance();
        MainActivity activity = open(programme);
        ListView rows = programme.getView().findViewById(R.id.listView);
        // The rows are filled by background work, so the test polls until all three are laid out
        // before touching them.
        waitUntil(() -> rows.getChildCount() == 3);
        rows.setSelection(0); // the programme scrolls to the present time, here past its last row
        idle();
        // Stars the third row and then the second; each star is expected to post one notification,
        // which is why the count below is 2.
        rows.getChildAt(2).findViewById(R.id.star).performClick();
        rows.getChildAt(1).findViewById(R.id.star).performClick();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());

        // Wiping and importing again checks that the favourite flags are still there after a fresh
        // import of the same programme.
        DatabaseService.getInstance().deleteAllData();
        importData();
        FavouritesFragment favourites = new FavouritesFragment();
        show(activity, favourites);
        ListView list = favourites.getView().findViewById(R.id.favourites_listView);
        assertEquals(2, list.getChildCount());
        assertEquals("Zahájení konference", name(list, 0));
        assertEquals("Nové postupy v léčbě hypertenze", name(list, 1));
        assertEquals("Dvořák P.", ((TextView) list.getChildAt(1).findViewById(R.id.event_speaker)).getText().toString());

        // Unstarring the first row removes it once the looper runs, leaving the other lecture at
        // index 0, which the following tap opens.
        list.getChildAt(0).findViewById(R.id.star).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        idle();
        EventDetailFragment detail = (EventDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals("Nové postupy v léčbě hypertenze",
                ((TextView) detail.getView().findViewById(R.id.event_name)).getText().toString());
    }
}
