/*
 * Tests LoadingActivity's start path: the version check, the data import into the Sprinkles
 * database, and which activity follows. start builds a LoadingActivity, optionally from an intent,
 * and returns the intent of the activity it starts, via nextActivity. versionPrefs is the
 * preferences file named after MainActivity that holds the APP_VERSION key. Tests set that key,
 * the API target or connectivity beforehand to steer the check, then count Prednasky rows to see
 * whether an import ran.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.Osoba;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.PrednaskaFavourite;
import com.dratetro.pg.support.services.TargetDBSApiService;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.emilsjolander.sprinkles.Query;

/** Start and data import, DownloadAppData's version check; data reload. */
public class StartAndImportTest extends AppTestBase {

    @Test
    public void firstStartImportsTheProgrammeAndOpensTheIntro() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = nextActivity(loading);

        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());
        // These counts are the sizes of the server's data set after a full import.
        assertEquals(13, Query.many(Prednaska.class, "select * from Prednasky").get().asList().size());
        assertEquals(3, Query.many(JednaciSal.class, "select * from JednaciSaly").get().asList().size());
        assertEquals(10, Query.many(Osoba.class, "select * from Osoba").get().asList().size());
        Prednaska lecture = Query.one(Prednaska.class, "select * from Prednasky where idprednaska == ?", 1002L).get();
        assertEquals("Dvořák", lecture.getPrednasejiciPrijmeni());
        assertTrue(loading.isFinishing());
        // The server's version is stored only once the import has finished.
        assertEquals("2027.1", versionPrefs().getString("APP_VERSION", null));
    }

    @Test
    public void laterStartWithTheSameVersionSkipsTheDownloadAndOpensMain() throws Exception {
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // Leaving the intro through its button is what lets the later start skip it and go
        // straight to MainActivity.
        intro.findViewById(R.id.intro_button).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(intro).getComponent().getClassName());
        versionPrefs().edit().putString("APP_VERSION", "2027.1").commit();

        assertEquals(MainActivity.class.getName(), start(null).getComponent().getClassName());
        // This test never imported anything, so an empty lecture table proves that the matching
        // version skipped the download.
        assertEquals(0, lectureCount());
    }

    @Test
    public void failedVersionRequestKeepsTheStoredDataAndOpensTheNextScreen() throws Exception {
        importData();
        versionPrefs().edit().putString("APP_VERSION", "0").commit(); // a reachable server would reload
        TargetDBSApiService.getInstance().setTargetApi(null);
        // With no API target and no active network, the version request cannot succeed. The data
        // imported earlier, 13 lectures, must survive, and the intro follows because it was never
        // seen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(AppIntroActivity.class.getName(), start(null).getComponent().getClassName());
        assertEquals(13, lectureCount());
    }

    @Test
    public void failedDownloadDropsTheNewVersionSoTheNextStartTriesAgain() throws Exception {
        QuestionsTest.apiAt("/missing/");
        start(null);
        // The default "" covers both a removed key and an empty value, so either shows that no
        // version was kept after the failed download.
        assertEquals("", versionPrefs().getString("APP_VERSION", ""));
    }

    @Test
    public void reloadFromTheMenuDownloadsAgainAndKeepsFavourites() throws Exception {
        // Marking the intro as seen makes the reload end on MainActivity rather than the intro.
        app.getSharedPreferences(AppIntroActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(AppIntroActivity.INTRO_SEEN, true).commit();
        versionPrefs().edit().putString("APP_VERSION", "2027.1").commit();
        // The favourite is saved before the reload, and it must stay attached to lecture 1005
        // after the lectures are downloaded again.
        new PrednaskaFavourite(1005L).save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.reload_action);
        Intent loading = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // Reloading finishes MainActivity and starts LoadingActivity; passing that recorded intent
        // to start replays the restart.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), start(loading).getComponent().getClassName());
        assertEquals(13, lectureCount());
        // Favourites are exposed as the strings "TRUE" and "FALSE" on each lecture.
        assertEquals("TRUE", lecture(1005L).getFavourite());
        assertEquals("FALSE", lecture(1002L).getFavourite());
    }

    private Intent start(Intent intent) throws InterruptedException {
        // A null intent builds LoadingActivity as a plain launch.
        return nextActivity(Robolectric.buildActivity(LoadingActivity.class, intent).setup().get());
    }

    private SharedPreferences versionPrefs() {
        return app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private static int lectureCount() {
        return Query.many(Prednaska.class, "select * from Prednasky").get().asList().size();
    }

    private static Prednaska lecture(long id) {
        return Query.one(Prednaska.class, "select * from Prednasky where idprednaska == ?", id).get();
    }
}
