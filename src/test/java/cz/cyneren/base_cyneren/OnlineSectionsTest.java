/*
 * Checks that the home screen's partner, info and advertising icons and the newspaper list load
 * their web pages into a WebView fragment in the main frame, and that while offline each of them
 * shows the fail toast and leaves the current fragment in place. Each test builds a fresh
 * MainActivity, taps through HomeTest.tap and reads the fragment in R.id.frame_container through
 * current. The newspaper test also checks that answering the like prompt once keeps it hidden when
 * the newspaper section is opened again.
 */
package cz.cyneren.base_cyneren;

import static cz.cyneren.base_cyneren.HomeTest.offline;
import static cz.cyneren.base_cyneren.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import cz.cyneren.base_cyneren.fragments.HomeFragment;
import cz.cyneren.base_cyneren.fragments.NewspaperFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Newspapers; web sections. */
public class OnlineSectionsTest extends AppTestBase {

    @Test
    public void homeIconsOpenWebSectionsWithTitles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] icons = {R.id.home_partners_icon, R.id.home_info_icon, R.id.home_advertising_icon};
        String[] pages = {"sponsors", "sks", "advertising"};
        // The third title is null because the advertising page's action-bar title is not checked,
        // and the loop skips that assertion.
        String[] titles = {app.getString(R.string.partners_label), app.getString(R.string.info_label), null};
        for (int i = 0; i < icons.length; i++) {
            tap(activity, icons[i]);
            assertEquals("http://content.example/conf-a/" + pages[i] + "/",
                    shadowOf((WebView) current(activity).getView()).getLastLoadedUrl());
            if (titles[i] != null) {
                assertEquals(titles[i], activity.getSupportActionBar().getTitle());
            }
            // Popping returns to the home fragment so the next icon is on screen again; without it
            // the next tap would look for the icon inside the web section.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void newspaperOpensPdfAndLikePromptShowsUntilAnswered() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.newspapers_action);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newslike_layout).getVisibility());
        tap(activity, R.id.newspaper2);
        WebView pdf = current(activity).getView().findViewById(R.id.webview);
        // The PDF is not loaded directly but through an embedded viewer, whose url parameter
        // carries the percent-encoded document address.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=http%3A%2F%2Fcontent.example%2Fconf-b%2Fnews%2Fmonday.pdf",
                shadowOf(pdf).getLastLoadedUrl());

        // Going back to the newspaper list puts the like prompt, and its dislike view, on screen
        // again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        tap(activity, R.id.dislikeView);
        View prompt = activity.findViewById(R.id.newslike_layout);
        // The prompt may hide after a delay, so the test waits for that rather than asserting at
        // once.
        waitUntil(() -> prompt.getVisibility() != View.VISIBLE);
        // A new NewspaperFragment must also keep the prompt hidden, which shows that the answer
        // was stored and not only the view hidden.
        show(activity, NewspaperFragment.newInstance());
        assertTrue(activity.findViewById(R.id.newslike_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void offlineSectionsShowTheFailView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline();
        for (int icon : new int[] {R.id.home_partners_icon, R.id.home_info_icon, R.id.home_advertising_icon}) {
            // Resetting before each tap makes the latest toast belong to this tap alone, so an
            // earlier toast cannot satisfy the assertion.
            ShadowToast.reset();
            tap(activity, icon);
            assertEquals(app.getString(R.string.fail_view_text), ShadowToast.getTextOfLatestToast());
            // The failed section must not replace the home fragment in the frame.
            assertTrue(current(activity) instanceof HomeFragment);
        }
        show(activity, NewspaperFragment.newInstance());
        ShadowToast.reset();
        tap(activity, R.id.newspaper1);
        assertEquals(app.getString(R.string.fail_view_text), ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof NewspaperFragment);
    }

    /**
     * Returns whatever fragment sits in the main frame container, or null when it holds none.
     */
    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
