/*
 * Plays one YouTube video in a full activity. onCreate reads the video id from the launching
 * intent, sets the layout and initializes the YouTubePlayerFragment with this activity as
 * listener, and onInitializationSuccess then loads that id into the player.
 */
package cz.cyneren.base_cyneren.youtubeplayer;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import cz.cyneren.base_cyneren.R;

public class YoutubePlayerActivity extends YouTubeFailureRecoveryActivity {
    /**
     * Intent extra key under which callers pass the video id; getStringExtra returns null when it
     * is absent.
     */
    public static final String VIDEO_ID = "id";

    private String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        videoId = intent.getStringExtra(VIDEO_ID);

        setContentView(R.layout.youtube_player_activity);

        YouTubePlayerFragment ytFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        ytFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When wasRestored is true, the player has brought back its earlier state. Loading again
        // would restart the video. Without the extra there is nothing to load.
        if (!wasRestored && videoId != null && !videoId.isEmpty()) {
            player.loadVideo(videoId);
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // Returns the same fragment that onCreate initialized.
        return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
    }
}
