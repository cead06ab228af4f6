/*
 * Tests the news list fragment on top of a home activity whose own news download has ended. It
 * covers the newest-first order, search, the empty message, and refreshing by pull, including
 * pulls whose download fails. Most helpers come from HomeTest. titles() joins the adapter's items,
 * so order and filtering can be compared as a single string. Failures are caused by pointing the
 * API at another path with QuestionsTest.apiAt.
 */
package cz.cyneren.base_cyneren;

import static cz.cyneren.base_cyneren.HomeTest.deleteNews;
import static cz.cyneren.base_cyneren.HomeTest.home;
import static cz.cyneren.base_cyneren.HomeTest.offline;
import static cz.cyneren.base_cyneren.HomeTest.pull;
import static cz.cyneren.base_cyneren.HomeTest.storedNews;
import static cz.cyneren.base_cyneren.QuestionsTest.apiAt;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dratetro.pg.support.model.Aktualita;

import cz.cyneren.base_cyneren.fragments.AktualitaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** News. */
public class NewsTest extends AppTestBase {

    @Test
    public void newsNewestFirstAndPullDownloadsThem() throws Exception {
        MainActivity activity = home();
        AktualitaFragment news = AktualitaFragment.newInstance();
        show(activity, news);
        assertEquals("Registrace otevřena, Změna sálu, Program zveřejněn", titles(news));

        // Clearing storage before the pull means the same list can come back only from the
        // download.
        deleteNews();
        pull(news.getView());
        waitUntil(() -> storedNews() == 3);
        assertEquals(3, storedNews());
        assertEquals("Registrace otevřena, Změna sálu, Program zveřejněn", titles(news));
    }

    @Test
    public void searchIgnoresAccentsAndCaseAndEmptyQueryShowsAll() throws Exception {
        MainActivity activity = home();
        AktualitaFragment news = AktualitaFragment.newInstance();
        show(activity, news);
        shadowOf(activity).clickMenuItem(R.id.search_action);
        EditText search = activity.getSupportActionBar().getCustomView().findViewById(R.id.etSearch);

        // Upper case and missing accents must still match the stored text.
        search.setText("MALEM SALE");
        assertEquals("Změna sálu", titles(news));
        search.setText("vchodu JE");
        assertEquals("Registrace otevřena", titles(news));
        // An empty query restores all three items.
        search.setText("");
        assertEquals(3, list(news).getAdapter().getCount());
    }

    @Test
    public void emptyNewsShowMessageUntilPullDownloadsThem() throws Exception {
        // Keeps the current network info so it can be restored after the activity has started
        // offline.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AktualitaFragment news = AktualitaFragment.newInstance();
        show(activity, news);
        View message = news.getView().findViewById(R.id.empty_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        // A pull while offline leaves the empty message showing.
        pull(news.getView());
        assertEquals(View.VISIBLE, message.getVisibility());

        // Restoring the network lets the next pull download the news, after which the message
        // hides and the list shows.
        shadowOf(cm).setActiveNetworkInfo(network);
        pull(news.getView());
        waitUntil(() -> message.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, list(news).getVisibility());
        assertEquals("Registrace otevřena, Změna sálu, Program zveřejněn", titles(news));
        // Search must also cover items downloaded after the fragment opened; lower-case ekg finds
        // the item whose text contains EKG.
        shadowOf(activity).clickMenuItem(R.id.search_action);
        ((EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.etSearch)).setText("ekg");
        assertEquals("Změna sálu", titles(news));
    }

    @Test
    public void failedPullKeepsAndShowsStoredNews() throws Exception {
        MainActivity activity = home();
        AktualitaFragment news = AktualitaFragment.newInstance();
        show(activity, news);
        SwipeRefreshLayout layout = news.getView().findViewById(R.id.swipe_layout);
        for (String path : new String[] {"/missing/", null}) {
            apiAt(path);
            // Setting the spinner on before the pull lets the loop wait until the fragment turns
            // it off, which marks the end of the failed download.
            layout.setRefreshing(true);
            pull(news.getView());
            waitUntil(() -> !layout.isRefreshing());
            assertEquals(3, storedNews());
            assertEquals("Registrace otevřena, Změna sálu, Program zveřejněn", titles(news));
        }
    }

    private static ListView list(AktualitaFragment news) {
        return news.getView().findViewById(R.id.aktualita_listView);
    }

    /**
     * Joins the item titles with commas in adapter order, reading items from the adapter so the
     * result does not depend on which rows are laid out.
     */
    private static String titles(AktualitaFragment news) {
        ListView list = list(news);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(((Aktualita) list.getAdapter().getItem(i)).getTitulek());
        }
        return titles.toString();
    }
}
