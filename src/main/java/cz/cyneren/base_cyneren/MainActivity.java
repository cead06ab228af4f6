/*
 * Single activity that hosts the app's fragments in frame_container, starting with HomeFragment,
 * and opens the other sections from the options menu. Fragments call back into it to set the
 * toolbar and to post lecture notifications. Sections that need the API are refused with a failure
 * toast unless the client exists or can be built and a wifi or mobile network is up.
 */
package cz.cyneren.base_cyneren;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.async.DownloadAppData;
import cz.cyneren.base_cyneren.fragments.AbstraktFragment;
import cz.cyneren.base_cyneren.fragments.HomeFragment;
import cz.cyneren.base_cyneren.fragments.NewspaperFragment;
import cz.cyneren.base_cyneren.fragments.OtazkaFragment;
import cz.cyneren.base_cyneren.fragments.PosterFragment;
import cz.cyneren.base_cyneren.fragments.TopicsFragment;
import cz.cyneren.base_cyneren.fragments.VideoFragment;
import cz.cyneren.base_cyneren.fragments.questions.OtazkaListFragment;

public class MainActivity extends AppCompatActivity {

    private static final String CHANNEL_ID = "favourites";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After recreation the fragment manager restores the shown fragments itself, so
        // HomeFragment is added only on a fresh start. Otherwise a second copy would be placed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new HomeFragment()).commit();
        }
    }

    public void setupToolbar(int iconRes, int titleRes, boolean showBack) {
        toolbar.setLogo(iconRes);
        setupToolbar(titleRes, showBack);
    }

    /**
     * showBack turns on the up arrow. Its click arrives in onOptionsItemSelected as
     * android.R.id.home and pops the back stack.
     */
    public void setupToolbar(int titleRes, boolean showBack) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(titleRes);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
    }

    public void setupToolbarColor(int colorRes) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    public void showFailView() {
        Toast.makeText(this, R.string.fail_view_text, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts a notification with the lecture's name, start time and hall. The notification id is
     * the lecture id cast to int, so a second notification for the same lecture replaces the
     * first.
     */
    public void createInnerNotification(Prednaska prednaska) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8 on; creating one that already exists
        // keeps its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Start time as clock text, e.g. a start at 9:05 gives 545 minutes and "9:05".
        String time = TimeUtils.getTime(TimeUtils.getTimeMinutes(prednaska.getZacatek()));
        manager.notify((int) prednaska.getIdprednaska(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(prednaska.getNazev())
                .setContentText(getString(R.string.notification_text, time, prednaska.getJednaciSal()))
                .setAutoCancel(true)
                .build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        // Sections that call the API open only when its client can be built.
        boolean needsApi = false;
        // Cases that return directly handle the item themselves. The others only pick the fragment
        // and fall through to the shared check and transaction below.
        switch (item.getItemId()) {
            case android.R.id.home:
                getSupportFragmentManager().popBackStack();
                return true;
            case R.id.topics_action:
                fragment = TopicsFragment.newInstance();
                break;
            case R.id.abstracts_action:
                fragment = AbstraktFragment.newInstance();
                break;
            case R.id.posters_action:
                fragment = PosterFragment.newInstance();
                break;
            case R.id.newspapers_action:
                fragment = NewspaperFragment.newInstance();
                break;
            case R.id.videos_action:
                fragment = VideoFragment.newInstance(281L);
                needsApi = true;
                break;
            case R.id.ask_action:
                fragment = OtazkaFragment.newInstance();
                needsApi = true;
                break;
            case R.id.questions_action:
                fragment = OtazkaListFragment.newInstance();
                needsApi = true;
                break;
            case R.id.reload_action:
                // Clears the stored version through DownloadAppData, then starts the loading
                // screen and finishes this activity so it is not left underneath.
                DownloadAppData.clearVersion(this);
                startActivity(new Intent(this, LoadingActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        MainApplication app = (MainApplication) getApplication();
        // isConnectedToApi goes first and may build the client; when it fails, the network is not
        // checked. Sections without needsApi skip both checks.
        if (needsApi && !(app.isConnectedToApi() && app.checkInternetConnection())) {
            showFailView();
            return true;
        }
        // Every section opened here gets the launcher logo, the home title and a back arrow.
        setupToolbar(R.mipmap.ic_launcher, R.string.home_title, true);
        // addToBackStack lets Back or the up arrow return to the previous fragment, and the last
        // two animations play on that pop.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.frame_container, fragment, fragment.getTag())
                .addToBackStack(null)
                .commit();
        return true;
    }
}
