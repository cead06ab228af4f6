/*
 * Startup screen. It shows a progress wheel and starts the DownloadAppData task with the API
 * client and with whether the intro has not yet been seen.
 */
package cz.cyneren.base_cyneren;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dratetro.pg.support.services.TargetDBSApiService;
import com.pnikosis.materialishprogress.ProgressWheel;

import cz.cyneren.base_cyneren.async.DownloadAppData;

public class LoadingActivity extends AppCompatActivity {

    private ProgressWheel wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        wheel = findViewById(R.id.progress_wheel);

        boolean isFirstTime = !getSharedPreferences(AppIntroActivity.PREFS_NAME, MODE_PRIVATE)
                .getBoolean(AppIntroActivity.INTRO_SEEN, false);
        // Offline the client stays null: checkVersion then fails, counts as up to date and the
        // stored data is kept.
        ((MainApplication) getApplication()).isConnectedToApi();
        // The isConnectedToApi call above runs first, so getTargetApi here returns the client it
        // may have just built.
        new DownloadAppData(this, isFirstTime).execute(TargetDBSApiService.getInstance().getTargetApi());
    }

    public ProgressWheel getWheel() {
        return wheel;
    }
}
