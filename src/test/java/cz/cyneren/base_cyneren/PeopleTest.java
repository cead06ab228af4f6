/*
 * Covers the speaker and chair lists, their search box in the action bar and the person detail
 * opened from a list row. openFromHome imports the data, opens a list from a home icon and waits
 * for the expected row count; search opens the search action and returns its EditText. current,
 * text, tap and back are package-level helpers that act on the view of the fragment in
 * R.id.frame_container. Each of them idles the main looper after a tap or pop, so the fragment
 * change has happened before the next lookup.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** Speakers and chairs, their search and the person detail. */
public class PeopleTest extends AppTestBase {

    @Test
    public void searchedSpeakerOpensWithLecturesChairedBlocksAndPosters() throws Exception {
        MainActivity activity = openFromHome(R.id.home_speakers_icon, 8);
        // The test expects this uppercase query without diacritics to match exactly one speaker,
        // so matching has to ignore both case and accents.
        search(activity).setText("NEM");
        ListView list = current(activity).findViewById(R.id.people_listView);
        assertEquals(1, list.getAdapter().getCount());

        tap(list, 0);
        ListView detail = current(activity).findViewById(R.id.listView);
        waitUntil(() -> detail.getAdapter().getCount() == 7); // header, 3 separators, lecture, block, poster
        assertEquals("Alena Němcová", text(activity, R.id.person_name));
        // With the separators in between, position 2 is the lecture, 4 the chaired block and 6 the
        // poster.
        tap(detail, 2);
        assertEquals("Zahájení konference", text(activity, R.id.event_name));
        back(activity);
        // The detail list is looked up again after going back, because the fragment's view is
        // recreated and the old reference would no longer be on screen.
        tap(current(activity).findViewById(R.id.listView), 4);
        // A chaired block row opens a block screen that shows its time range rather than an event
        // name.
        assertEquals("8:00—10:30", text(activity, R.id.fragment_time_label));
        back(activity);
        tap(current(activity).findViewById(R.id.listView), 6);
        assertEquals("Očkování dospělých", text(activity, R.id.event_name));
    }

    @Test
    public void chairListHoldsOnlyChairsByCzechOrderAndAnEmptyQueryShowsAll() throws Exception {
        MainActivity activity = openFromHome(R.id.home_chair_people, 6);
        ListView list = current(activity).findViewById(R.id.people_listView);
        // Row 0 must be Černý; a plain code-point sort would place Č after every ASCII letter, so
        // this checks Czech collation.
        assertEquals("Černý Tomáš", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.people_list_text)).getText().toString());
        EditText search = search(activity);
        search.setText("xyz");
        assertEquals(0, list.getAdapter().getCount());
        search.setText("");
        // Clearing the query restores all six chairs rather than matching nothing.
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void detailSurvivesHeaderTapAndLeavingBeforeItLoads() throws Exception {
        MainActivity activity = openFromHome(R.id.home_speakers_icon, 8);
        search(activity).setText("NEM");
        // The latch is counted down only after the user has left the detail, so the detail's load
        // ends after its fragment has gone.
        CountDownLatch held = holdBackgroundWork();
        tap(current(activity).findViewById(R.id.people_listView), 0);
        ListView detail = current(activity).findViewById(R.id.listView);
        tap(detail, 0); // the header, before the load ends
        back(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the detail's exit animation ends
        held.countDown();
        // The adapter kept from before leaving still fills to seven rows; the test fails if the
        // header tap or the late load throws.
        waitUntil(() -> detail.getAdapter().getCount() == 7);
        assertEquals(7, detail.getAdapter().getCount());
    }

    /**
     * count is the number of rows the list must reach before the activity is returned.
     */
    private MainActivity openFromHome(int icon, int count) throws Exception {
        importData();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(icon).performClick();
        idle();
        ListView list = current(activity).findViewById(R.id.people_listView);
        waitUntil(() -> list.getAdapter().getCount() == count);
        return activity;
    }

    private static EditText search(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.search_action);
        return activity.getSupportActionBar().getCustomView().findViewById(R.id.etSearch);
    }

    static View current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) current(activity).findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int position) {
        // The row view is built from the adapter rather than taken from the list's children, so
        // rows that have not been laid out can still be tapped.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    static void back(MainActivity activity) {
        // popBackStack only schedules the transaction, so the idle is what actually shows the
        // previous fragment.
        activity.getSupportFragmentManager().popBackStack();
        idle();
    }
}
