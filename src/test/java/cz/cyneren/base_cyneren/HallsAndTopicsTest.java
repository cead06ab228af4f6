package cz.cyneren.base_cyneren;

import static cz.cyneren.base_cyneren.PeopleTest.back;
import static cz.cyneren.base_cyneren.PeopleTest.current;
import static cz.cyneren.base_cyneren.PeopleTest.tap;
import static cz.cyneren.base_cyneren.PeopleTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.widget.ListView;

import com.dratetro.pg.support.model.BlockEvent;

import cz.cyneren.base_cyneren.adapters.BlockEventAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Halls, their blocks and a block's detail; all topics from the menu. */
public class HallsAndTopicsTest extends AppTestBase {

    @Test
    public void hallOpensItsBlocksAndABlockItsLecturesAndChairs() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.home_places_icon).performClick();
        idle();
        ListView halls = current(activity).findViewById(R.id.places_listView);
        // The imported programme yields three halls; counting through the adapter does not depend
        // on which rows are laid out.
        assertEquals(3, halls.getAdapter().getCount());

        tap(halls, 0);
        ListView blocks = current(activity).findViewById(R.id.topics_listView);
        assertEquals(2, blocks.getAdapter().getCount());
        assertEquals("Velký sál", text(activity, R.id.fragment_label));
        // A hall whose blocks span two days shows both dates joined by a bar; a single block shows
        // only its own day.
        assertEquals("11. března | 12. března", text(activity, R.id.fragment_date_label));

        tap(blocks, 1);
        assertEquals("Neurologie", text(activity, R.id.fragment_label));
        assertEquals("12. března", text(activity, R.id.fragment_date_label));
        assertEquals("8:00—9:30", text(activity, R.id.fragment_time_label));
        // Opens the block's second lecture, then goes back to the block so its chair list can be
        // tapped.
        tap(current(activity).findViewById(R.id.event_listView), 1);
        assertEquals("Cévní mozková příhoda", text(activity, R.id.event_name));
        back(activity);
        tap(current(activity).findViewById(R.id.people_listView), 0);
        assertEquals("Jiří Marek", text(activity, R.id.person_name));
    }

    @Test
    public void allTopicsListEveryBlockWithItsDateRangeAndOpenIt() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.topics_action);
        idle();
        ListView blocks = current(activity).findViewById(R.id.topics_listView);
        // The all-topics list is filled by background work, so the test polls until the adapter
        // holds all five blocks.
        waitUntil(() -> blocks.getAdapter().getCount() == 5);
        assertEquals("11. března | 12. března", text(activity, R.id.fragment_date_label));

        tap(blocks, 4);
        assertEquals("Praktické workshopy", text(activity, R.id.fragment_label));
        assertEquals("12:00—13:30", text(activity, R.id.fragment_time_label));
        assertEquals(1, ((ListView) current(activity).findViewById(R.id.event_listView)).getAdapter().getCount());
        assertEquals(2, ((ListView) current(activity).findViewById(R.id.people_listView)).getAdapter().getCount());

        // Passes the same list object, holding two nulls, to both the constructor and update,
        // checking that the adapter still reports two items after being updated with the list it
        // already holds.
        List<BlockEvent> same = new ArrayList<>(Collections.nCopies(2, (BlockEvent) null));
        BlockEventAdapter adapter = new BlockEventAdapter(activity, same);
        adapter.update(same);
        assertEquals(2, adapter.getCount());
    }

    /** Leaving all topics while they load must not fail when the load ends. */
    @Test
    public void leavingAllTopicsWhileTheyLoad() throws Exception {
        MainActivity activity = start();
        CountDownLatch held = holdBackgroundWork(); // the load waits behind this
        // The menu click and the back press both happen while the load is stuck, so the fragment
        // is gone before its result can arrive.
        shadowOf(activity).clickMenuItem(R.id.topics_action);
        idle();
        back(activity);
        held.countDown();
        CountDownLatch loaded = new CountDownLatch(1);
        // AsyncTask.execute uses the default serial executor, so this marker runs only after the
        // released load; awaiting it means the load has finished.
        AsyncTask.execute(loaded::countDown);
        loaded.await(15, TimeUnit.SECONDS);
        // Idling delivers the load's result on the main thread; the back stack must still be empty
        // afterwards, showing the late result did not reopen anything.
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Imports before the activity is built, so the screens read the stored programme.
     */
    private static MainActivity start() throws Exception {
        importData();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
