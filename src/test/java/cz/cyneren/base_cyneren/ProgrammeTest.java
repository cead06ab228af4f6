/*
 * Tests the programme screen, where a hall picker and a day picker choose which blocks and
 * lectures the list shows. openProgramme opens a new TimelineCustomFragment and waits for its
 * first row count. pick clicks a selector and then an entry in the overlay list it shows, as a
 * user would. The fragment field is set by openProgramme and read by list, text and pick, so
 * openProgramme must run first. moveBlock rewrites block and lecture times in the database before
 * the screen opens, to check which day it starts on and which row it scrolls to.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.Prednaska;

import cz.cyneren.base_cyneren.fragments.EventDetailFragment;
import cz.cyneren.base_cyneren.fragments.TimelineCustomFragment;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

/** Programme by hall and day; the day list, the day it opens on and its scroll position. */
public class ProgrammeTest extends AppTestBase {

    /**
     * One day in milliseconds; day starts are taken as whole multiples of it from the epoch, which
     * puts them at midnight UTC.
     */
    private static final long DAY = 86400000L;
    private TimelineCustomFragment fragment;

    private ListView list(int id) {
        // Each picker is a container with its own listView child, so the search starts from the
        // picker's id, while the rows list is found from the fragment root.
        return fragment.getView().findViewById(id).findViewById(R.id.listView);
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private ListView openProgramme(int rows) throws Exception {
        fragment = TimelineCustomFragment.newInstance();
        open(fragment);
        ListView rowsList = fragment.getView().findViewById(R.id.listView);
        // The rows fill asynchronously; the assertion after the wait reports a clear failure if
        // the count was never reached.
        waitUntil(() -> rowsList.getAdapter().getCount() == rows);
        assertEquals(rows, rowsList.getAdapter().getCount());
        return rowsList;
    }

    /** Picks an entry of a picker overlay as the user does. */
    private void pick(int selector, int picker, int position) {
        fragment.getView().findViewById(selector).performClick();
        // The click passes no view and id 0, so the picker's handling is expected to rely only on
        // the position.
        list(picker).performItemClick(null, position, 0);
        idle();
    }

    @Test
    public void picksHallAndDayAndOpensALecture() throws Exception {
        importData();
        ListView rows = openProgramme(6);
        assertEquals("Velký sál", text(R.id.place_selector));
        assertEquals("Čtvrtek 11. března", text(R.id.time_selector));
        assertEquals("Kardiologie", ((Blok) rows.getAdapter().getItem(0)).getNazev());
        ListView days = list(R.id.time_select_view);
        assertEquals(2, days.getAdapter().getCount());
        assertEquals("Pátek 12. března", ((TextView) days.getAdapter().getView(1, null, days)
                .findViewById(R.id.name)).getText().toString());

        // With the imported data, hall 1 has three rows on the first day and two on the second
        // day, which the following waits check.
        pick(R.id.place_selector, R.id.place_select_view, 1);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals("Diabetologie", ((Blok) rows.getAdapter().getItem(0)).getNazev());
        pick(R.id.time_selector, R.id.time_select_view, 1);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Malý sál", text(R.id.place_selector));
        assertEquals("Pátek 12. března", text(R.id.time_selector));

        // getChildAt(1) needs the second row to be laid out already; clicking it must open the
        // event detail in the main frame.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        idle();
        EventDetailFragment detail = (EventDetailFragment) fragment.getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        assertEquals("Workshop: EKG krok za krokem",
                ((TextView) detail.getView().findViewById(R.id.event_name)).getText().toString());

        // Back on the programme, the chosen day stays once the view has loaded again.
        detail.getFragmentManager().popBackStackImmediate();
        // Returning recreates the view and reloads it, which shows as the wheel appearing and then
        // hiding; asserting before it hides would read the state from before the reload.
        View wheel = fragment.getView().findViewById(R.id.progress_wheel);
        waitUntil(() -> wheel.getVisibility() == View.VISIBLE);
        waitUntil(() -> wheel.getVisibility() != View.VISIBLE);
        assertEquals("Pátek 12. března", text(R.id.time_selector));
        assertEquals(2, ((ListView) fragment.getView().findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** The rows of the previous hall stay on screen while the next one loads; scrolling them must not fail. */
    @Test
    public void scrollingWhileAnotherHallLoads() throws Exception {
        importData();
        ListView rows = openProgramme(6);
        pick(R.id.place_selector, R.id.place_select_view, 1);
        // The adapter still holds the first hall's six rows at this point, so the scroll runs over
        // rows that are about to be replaced.
        rows.scrollListBy(300);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals(3, rows.getAdapter().getCount());
    }

    /**
     * Block 13 moved to yesterday; block 11 to today (one row still ahead), block 12 to today's first ms (all past).
     * The stand-in's event lies in the past, so yesterday and today end the day list.
     */
    @Test
    public void opensTodayAndScrollsToTheNextRow() throws Exception {
        importData();
        // Integer division drops the time of day, for example 1000000000000 / 86400000 = 11574,
        // and 11574 × 86400000 = 999993600000, midnight UTC of that day.
        long today = System.currentTimeMillis() / DAY * DAY;
        // The five lecture starts are given in the lectures' sort order; only the last two, 2 s
        // and 1 s before the day ends, are still ahead (unless the test runs in the day's last
        // seconds). With the block header at row 0 and lectures at rows 1 to 5, the first lecture
        // still ahead is row 4, which the scroll assertion expects.
        moveBlock(11, today, today + DAY - 1, today, today + 1, today + 2, today + DAY - 2000, today + DAY - 1000);
        // Both lectures of this hall-1 block are already past, so after switching halls the list
        // scrolls to its last row, position 2 of the three.
        moveBlock(12, today, today + 3, today + 1, today + 2);
        moveBlock(13, today - DAY, today - DAY + 2, today - DAY, today - DAY + 1);

        ListView rows = openProgramme(6);
        ListView days = list(R.id.time_select_view);
        int last = days.getAdapter().getCount() - 1;
        // Day entries are day-start timestamps, and because everything else lies in the past,
        // yesterday and today are the last two entries.
        assertEquals(today - DAY, days.getAdapter().getItem(last - 1));
        assertEquals(today, days.getAdapter().getItem(last));
        assertEquals(today, (long) ((Prednaska) rows.getAdapter().getItem(1)).getZacatek());
        // The screen opens on today and smooth-scrolls to row 4, the next lecture that has not yet
        // started.
        assertEquals(4, shadowOf(rows).getSmoothScrolledPosition());

        pick(R.id.place_selector, R.id.place_select_view, 1);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals(2, shadowOf(rows).getSmoothScrolledPosition());
    }

    /**
     * lectureStarts needs at least one entry per lecture of the block; each lecture gets zero
     * length because its start and end are set to the same value.
     */
    private static void moveBlock(long id, long start, long end, long... lectureStarts) {
        Blok blok = Query.one(Blok.class, "select * from Bloky where idBlok == ?", id).get();
        blok.setZacatek(start);
        blok.setKonec(end);
        blok.save();
        List<Prednaska> lectures = Query.many(Prednaska.class, "select * from Prednasky where idBlok == ?", id).get().asList();
        // Sorting fixes which lecture receives which start, since the query's row order is not
        // otherwise defined.
        Collections.sort(lectures);
        for (int i = 0; i < lectures.size(); i++) {
            lectures.get(i).setZacatek(lectureStarts[i]);
            lectures.get(i).setKonec(lectureStarts[i]);
            lectures.get(i).save();
        }
    }
}
