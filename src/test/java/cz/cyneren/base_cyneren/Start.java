/*
 * Drives the app the way a device would. It starts the API server on the port from
 * R.string.api_url, registers Picasso's content provider, builds LoadingActivity, and then builds
 * each activity the previous one started from its recorded intent. After each screen settles, it
 * prints the activity's name and every visible non-empty text, and on the intro screen it clicks
 * the first button to move on. The loop ends when a screen starts nothing more, and the server is
 * stopped in finally even if a step throws.
 */
package cz.cyneren.base_cyneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/**
 * The start (README): plays the host's part. It runs the API stand-in where the app's API setting
 * points, lets Robolectric create the app and LoadingActivity from the manifest, builds each
 * activity the app starts from its recorded intent, and prints what each screen shows.
 * Surefire runs it only when named: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_url);
        // Only the port of the configured URL is used, so the server listens where the app will
        // connect.
        ApiServer server = ApiServer.start(Uri.parse(url).getPort());
        try {
            // Picasso gets its context from this provider, which Robolectric does not create by
            // itself; the authority is the package name followed by the provider suffix.
            Robolectric.setupContentProvider(PicassoProvider.class, "cz.cyneren.base_cyneren.com.squareup.picasso");
            Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            while (activity != null) {
                Intent next = waitForNextActivity(activity);
                if (next == null) {
                    break;
                }
                // The next class is resolved by name from the intent's component; asSubclass
                // throws if it is not an Activity.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                // The first idle runs posted work, the pause lets background loads finish, and the
                // second idle runs their results before the screen is printed.
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("=== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView());
                Button button = findButton(activity.getWindow().getDecorView());
                // Only the intro is clicked through; any other screen ends the run unless it
                // started an activity on its own.
                if (activity instanceof AppIntroActivity && button != null) {
                    button.performClick(); // the user leaves the intro
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Polls up to 150 × 100 ms = 15 s. It returns at once, possibly with null, for an activity
     * that is neither LoadingActivity nor finishing, so only loading or finishing screens are
     * waited on. For example, a settled MainActivity with no started intent returns null on the
     * first pass, which ends the run.
     */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || !(activity instanceof LoadingActivity || activity.isFinishing())) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void print(View view) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first Button found, or null when there
     * is none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
