/*
 * Robolectric tests of the abstracts and posters lists opened from the menu. They open a list,
 * type into the action bar's search field, and check the item count, the opened item's title or
 * the empty message. The first two tests import data first; the third runs without it.
 */
package cz.cyneren.base_cyneren;

import static cz.cyneren.base_cyneren.PeopleTest.current;
import static cz.cyneren.base_cyneren.PeopleTest.tap;
import static cz.cyneren.base_cyneren.PeopleTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Abstracts and posters from the menu. */
public class AbstractsTest extends AppTestBase {

    private MainActivity activity;

    @Test
    public void abstractsSearchBySpeakerAndOpenTheItemShown() throws Exception {
        importData();
        ListView list = openList(R.id.abstracts_action, 4);
        // Uppercase without accents still finds one abstract, by its speaker.
        search("SVOBODOVA");
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        assertEquals("Migréna a její léčba", text(activity, R.id.event_name));
    }

    @Test
    public void postersSearchByTitleOpenTheItemShownAndAnEmptyQueryShowsAll() throws Exception {
        importData();
        ListView list = openList(R.id.posters_action, 3);
        EditText search = search("APNOE");
        assertEquals(1, list.getAdapter().getCount());
        // An empty query shows all three posters again.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
        search.setText("spánková");
        tap(list, 0);
        assertEquals("Spánková apnoe", text(activity, R.id.event_name));
    }

    @Test
    public void withoutItemsBothListsShowTheEmptyMessageAlsoWhileSearching() {
        // Both actions run on the same activity, since openList builds it only once per test.
        for (int action : new int[] {R.id.abstracts_action, R.id.posters_action}) {
            openList(action, 0);
            search("apnoe");
            assertEquals(View.VISIBLE, current(activity).findViewById(R.id.empty_message).getVisibility());
        }
    }

    private ListView openList(int action, int count) {
        // Built on first use and reused by later calls in the same test.
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        shadowOf(activity).clickMenuItem(action);
        idle();
        ListView list = current(activity).findViewById(R.id.poster_listView);
        // Without data the list may have no adapter, which counts as 0 items.
        assertEquals(count, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
        return list;
    }

    private EditText search(String query) {
        shadowOf(activity).clickMenuItem(R.id.search_action);
        // The search field is read from the action bar's custom view after the search item is
        // clicked.
        EditText search = activity.getSupportActionBar().getCustomView().findViewById(R.id.etSearch);
        search.setText(query);
        return search;
    }
}
