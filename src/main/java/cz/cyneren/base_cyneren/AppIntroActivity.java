/*
 * Shows the intro layout. Its button records in the AppIntro preferences that the intro was seen,
 * which LoadingActivity reads, and then opens MainActivity.
 */
package cz.cyneren.base_cyneren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class AppIntroActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "AppIntro";
    public static final String INTRO_SEEN = "INTRO_SEEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(INTRO_SEEN, true).apply();
                startActivity(new Intent(AppIntroActivity.this, MainActivity.class));
                // Finishing removes the intro from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }
}
