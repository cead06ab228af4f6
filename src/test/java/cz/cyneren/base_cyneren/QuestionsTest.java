/*
 * Tests the question form and the question list against the local API server. Questions are sent
 * only after a confirmation dialog. visible and last read the server's visible questions for id
 * 281 straight through api(), so the assertions compare the screen with the server's state. menu
 * opens a section on a given or new MainActivity, apiAt points the API service at a path of the
 * server or at an unreachable port, and reply waits for a network result to reach the main thread.
 * Tests that break the API build their activity with the working "/api/" path first, so only the
 * later send or reload hits the failing target.
 */
package cz.cyneren.base_cyneren;

import static cz.cyneren.base_cyneren.HomeTest.home;
import static cz.cyneren.base_cyneren.HomeTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetro.pg.support.model.Otazka;
import com.dratetro.pg.support.model.OtazkaPost;
import com.dratetro.pg.support.services.TargetDBSApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Questions. */
public class QuestionsTest extends AppTestBase {

    @Test
    public void questionIsSentAfterConfirmationAndFormRemembersNickname() throws Exception {
        MainActivity activity = menu(null, R.id.ask_action);
        field(activity, R.id.nicnameValue).setText("Petr");
        field(activity, R.id.detailValue).setText("Brno");
        field(activity, R.id.obsahValue).setText("Kdy začíná workshop?");
        activity.findViewById(R.id.sendBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Opravdu chcete odeslat Vaši otázku?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The content field is cleared only after a successful send, so its emptiness is the
        // signal that the request finished.
        waitUntil(() -> field(activity, R.id.obsahValue).getText().length() == 0);
        Otazka sent = last();
        // The new question is expected last in the server's visible list, with the typed nickname
        // and content.
        assertEquals("Petr: Kdy začíná workshop?", sent.getNickname() + ": " + sent.getOtazkaObsah());

        menu(activity, R.id.questions_action);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is loaded once its count matches the server's; the following idle lays out rows
        // so getChildAt(0) exists.
        waitUntil(() -> list.getAdapter().getItemCount() == visible().size());
        idle();
        assertEquals("Lékař z Brna", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        assertEquals(visible().size(), list.getAdapter().getItemCount());

        menu(activity, R.id.ask_action);
        // Nickname and detail are filled in from what was saved at the send, while the content
        // field stays empty.
        assertEquals("Petr", field(activity, R.id.nicnameValue).getText().toString());
        assertEquals("Brno", field(activity, R.id.detailValue).getText().toString());
    }

    @Test
    public void emptyQuestionIsNotSentAndEmptyNicknameIsAnonymous() throws Exception {
        MainActivity activity = menu(null, R.id.ask_action);
        int before = visible().size();
        activity.findViewById(R.id.sendBtn).performClick();
        // Empty content opens an error dialog instead of the confirmation. The idle runs any
        // queued work, so an unchanged server count proves nothing was sent.
        assertEquals("Nebyl vyplněn obsah Vaší otázky. Nelze odeslat.", message((AlertDialog) ShadowDialog.getLatestDialog()));
        idle();
        assertEquals(before, visible().size());

        field(activity, R.id.obsahValue).setText("Bez podpisu");
        activity.findViewById(R.id.sendBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> visible().size() > before);
        // A blank nickname is replaced by the anonymous_nick string before sending.
        assertEquals(app.getString(R.string.anonymous_nick), last().getNickname());
    }

    @Test
    public void pullingTheListShowsNewQuestions() throws Exception {
        MainActivity activity = menu(null, R.id.questions_action);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int before = visible().size();
        waitUntil(() -> list.getAdapter().getItemCount() == before);
        OtazkaPost post = new OtazkaPost();
        post.setNickname("Eva");
        post.setOtazka_obsah("Bude záznam?");
        post.setAkce_idakce(281);
        // The question is posted directly to the server, bypassing the app, so only the pull
        // refresh can bring it onto the list.
        api().sendQuestion(post).execute();
        pull(list.getRootView());
        waitUntil(() -> list.getAdapter().getItemCount() == before + 1);
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void refusedOrFailedQuestionIsKeptAndNotThanked() throws Exception {
        // "/missing/" reaches the server but gets an error status, and null targets a closed port
        // so the connection fails; both cases must keep the text and show the same snackbar.
        for (String path : new String[] {"/missing/", null}) {
            // The working path is restored before each activity is built, so opening the form
            // succeeds and only the send uses the failing target.
            apiAt("/api/");
            MainActivity activity = menu(home(), R.id.ask_action);
            apiAt(path);
            field(activity, R.id.obsahValue).setText("Kdy začíná workshop?");
            activity.findViewById(R.id.sendBtn).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
            assertEquals("Otázku se nepodařilo odeslat.", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
            assertEquals("Kdy začíná workshop?", field(activity, R.id.obsahValue).getText().toString());
        }
    }

    @Test
    public void replyAfterLeavingTheFormStillRemembersTheNickname() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = menu(controller.get(), R.id.ask_action);
        field(activity, R.id.nicnameValue).setText("Jana");
        field(activity, R.id.obsahValue).setText("Bude přestávka?");
        activity.findViewById(R.id.sendBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Main-looper tasks run one at a time until the dialog closes, so the request has started
        // but its reply has not been handled when the activity is destroyed.
        while (confirm.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the send
        }
        controller.pause().stop().destroy(); // the user leaves before the reply
        // The preferences are written when the reply arrives after the activity is gone; a new
        // form must still show the nickname.
        waitUntil(() -> !activity.getSharedPreferences("otazka_prefs", 0).getAll().isEmpty());
        assertEquals("Jana", field(menu(null, R.id.ask_action), R.id.nicnameValue).getText().toString());
    }

    @Test
    public void errorStatusOnPullOrOpenLeavesTheListAsItWas() throws Exception {
        int before = visible().size();
        MainActivity activity = menu(home(), R.id.questions_action);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == before);
        apiAt("/missing/");
        pull(list.getRootView());
        // After a pull that gets an error status, the list keeps the count it had.
        reply();
        assertEquals(before, list.getAdapter().getItemCount());
        menu(activity, R.id.questions_action);
        reply();
        // Reopening the section with the failing target gives a new list with no rows.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Points the API at the stand-in's path, or at a closed port when it is null. */
    static void apiAt(String path) {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The target is cleared first, and init then receives the new base URL. Port 1 on the
        // loopback address has no listener, so requests fail to connect.
        TargetDBSApiService.getInstance().setTargetApi(null);
        TargetDBSApiService.getInstance().init(app.getString(R.string.api_user), app.getString(R.string.api_password),
                path == null ? "http://127.0.0.1:1/api/" : "http://127.0.0.1:" + server.getPort() + path, app);
        app.isConnectedToApi();
    }

    /** Waits (at most 3 s) until an API reply reaches the main thread, then runs it. */
    private static void reply() throws InterruptedException {
        // The loop stops as soon as the main looper has a task, or after 60 × 50 ms = 3 s. If
        // nothing arrives, the idle does nothing and the caller asserts against the unchanged
        // state.
        for (int i = 0; i < 60 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        idle();
    }

    /** Opens a menu section on the given activity, or on a new one. */
    private static MainActivity menu(MainActivity activity, int item) {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        shadowOf(activity).clickMenuItem(item);
        idle();
        return activity;
    }

    private static EditText field(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<Otazka> visible() {
        try {
            // An IOException becomes an AssertionError, so callers, including waitUntil lambdas,
            // need no checked-exception handling.
            return api().getOtazkaVisibleAll(281L).execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Otazka last() {
        List<Otazka> all = visible();
        // The server list must not be empty here, otherwise get(-1) throws.
        return all.get(all.size() - 1);
    }
}
