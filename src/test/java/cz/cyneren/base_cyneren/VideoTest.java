/*
 * Drives the video list and the YouTube player activity through Robolectric, checking what the
 * screen shows and which intent a tap starts. The player is inspected through the stub player
 * fragment, whose TextView shows the id it was asked to load.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetro.pg.support.model.Video;

import cz.cyneren.base_cyneren.fragments.VideoFragment;
import cz.cyneren.base_cyneren.youtubeplayer.YoutubePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Videos. */
public class VideoTest extends AppTestBase {

    @Test
    public void videosLoadSortedByNameAndTapOpensYoutube() throws Exception {
        VideoFragment fragment = VideoFragment.newInstance(281L);
        MainActivity activity = open(fragment);
        ListView list = fragment.getView().findViewById(R.id.listView);
        // Polls until all 3 videos are in the adapter before reading them.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            names.append(((Video) list.getAdapter().getItem(i)).getNazev()).append(';');
        }
        // Čtení sorts before Hypertenze only under a Czech-aware order; plain String comparison
        // would put Č after Z.
        assertEquals("Čtení EKG;Hypertenze v praxi;Zahájení konference;", names.toString());

        shadowOf(list).performItemClick(1);
        Intent intent = nextActivity(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Item 1, Hypertenze v praxi, must open its id in this URI form, with the two slashes.
        assertEquals("vnd.youtube://Kl3MnOpQrSt", intent.getDataString());
    }

    @Test
    public void playerActivityPlaysTheIdExtra() {
        Intent intent = new Intent(app, YoutubePlayerActivity.class).putExtra(YoutubePlayerActivity.VIDEO_ID, "AbCdEfGhIj1");
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        assertEquals("AbCdEfGhIj1", ((TextView) player.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView()).getText());
        player = Robolectric.buildActivity(YoutubePlayerActivity.class, new Intent(app, YoutubePlayerActivity.class)).setup().get();
        assertEquals("", ((TextView) player.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView()).getText());
    }
}
