/*
 * Base for player activities. When the player fails to initialize, a recoverable error shows the
 * library's error dialog, and any other error shows a toast with its text.
 */
package cz.cyneren.base_cyneren.youtubeplayer;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the player activities: reports a failed player initialization to the user.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code given to the error dialog for its result.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each subclass supplies its player provider.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
