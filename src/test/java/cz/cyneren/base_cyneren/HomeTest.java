/*
 * Tests the home screen: today's date and the newest news item, refreshing news by pull, each home
 * icon opening its section with the matching toolbar title, and falling back to stored news when
 * offline or when the download fails. The static helpers here (home, tap, text, offline,
 * storedNews, deleteNews and pull) are reused by NewsTest. home() waits until the activity's own
 * news download has ended, so every test starts with news already stored.
 */
package cz.cyneren.base_cyneren;

import static cz.cyneren.base_cyneren.QuestionsTest.apiAt;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.dratetro.pg.support.model.Aktualita;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import se.emilsjolander.sprinkles.Query;

/** Home screen. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTodayAndNewestNewsAndIconsOpenSections() throws Exception {
        importData();
        MainActivity activity = home();
        View view = activity.findViewById(R.id.swipe_layout);
        Calendar now = Calendar.getInstance();
        // Day and month come from the device clock in the UTC zone that AppTestBase sets; the
        // month name is looked up by Calendar's zero-based month index.
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + ".", text(view, R.id.home_notif_day));
        assertEquals(app.getResources().getStringArray(R.array.months)[now.get(Calendar.MONTH)],
                text(view, R.id.home_notif_month));
        assertEquals("Registrace u vchodu je otevřena od 7:30.", text(view, R.id.latest_news));

        // Deleting the stored news first means the counter can reach 3 only through the pull's
        // download.
        deleteNews();
        pull(view);
        waitUntil(() -> storedNews() == 3 && "3".equals(text(view, R.id.news_counter)));
        assertEquals(3, storedNews());

        // Pairs each home view id with the title its section must set; after each tap the back
        // stack is popped so the next tap starts from home again.
        int[][] iconTitles = {{R.id.home_program_icon, R.string.program_label}, {R.id.home_speakers_icon, R.string.people_label},
                {R.id.home_chair_people, R.string.char_people_label}, {R.id.home_places_icon, R.string.places_label},
                {R.id.home_favourite_icon, R.string.favourites_label}, {R.id.home_notes_icon, R.string.notes_label},
                {R.id.news_layout, R.string.newest_news}};
        for (int[] iconTitle : iconTitles) {
            tap(activity, iconTitle[0]);
            assertEquals(app.getString(iconTitle[1]), activity.getSupportActionBar().getTitle());
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void offlineHomeShowsStoredNewsNewestFirst() throws Exception {
        View view = home().findViewById(R.id.swipe_layout);
        // Removes news item 3 from storage before going offline, so the refresh must show the
        // remaining two from the database, with the newer of them as the latest.
        Query.one(Aktualita.class, "select * from Aktuality where id = ?", 3L).get().delete();
        offline();
        pull(view);
        assertEquals("2", text(view, R.id.news_counter));
        assertEquals("Workshop EKG se koná v Malém sále v 1. patře.", text(view, R.id.latest_news));
    }

    @Test
    public void failedNewsDownloadKeepsAndShowsStoredNews() throws Exception {
        View view = home().findViewById(R.id.swipe_layout);
        // Runs once with the API pointed at a missing path and once with a null path, both through
        // QuestionsTest.apiAt; after each failure the three stored items must still be counted and
        // the newest one shown.
        for (String path : new String[] {"/missing/", null}) {
            apiAt(path);
            pull(view);
            waitUntil(() -> view.findViewById(R.id.news_counter).getVisibility() == View.VISIBLE);
            assertEquals(3, storedNews());
            assertEquals("3", text(view, R.id.news_counter));
            assertEquals("Registrace u vchodu je otevřena od 7:30.", text(view, R.id.latest_news));
        }
    }

    /** MainActivity opened on Home once its news download is done. */
    static MainActivity home() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView counter = activity.findViewById(R.id.news_counter);
        // The counter becoming visible with a non-zero count marks the end of the activity's first
        // news download.
        waitUntil(() -> counter.getVisibility() == View.VISIBLE && !"0".equals(counter.getText().toString()));
        return activity;
    }

    /** Taps a view and lets its animation end (the home icons switch after a shake). */
    static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void offline() {
        // Clearing the shadow's active network info makes getActiveNetworkInfo return null for the
        // rest of the test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    static int storedNews() {
        // Counts every stored news row with a Sprinkles query.
        return Query.many(Aktualita.class, "select * from Aktuality").get().asList().size();
    }

    static void deleteNews() {
        Query.many(Aktualita.class, "select * from Aktuality").get().asList().forEach(Aktualita::delete);
    }

    /**
     * Pulls to refresh. Robolectric ends the spinner's animation without the view's own end call, so
     * after a real pull gesture the layout never notifies: the pull hands over to its listener here.
     */
    static void pull(View root) throws Exception {
        // The listener is a private field of the support library's SwipeRefreshLayout, read by
        // reflection under the name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.swipe_layout))).onRefresh();
        // Idling runs only what the listener posted to the main thread; callers still wait with
        // waitUntil for downloads done in the background.
        idle();
    }
}
