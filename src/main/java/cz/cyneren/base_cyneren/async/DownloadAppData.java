package cz.cyneren.base_cyneren.async;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.TypAkce;
import com.dratetro.pg.support.model.Version;
import com.dratetro.pg.support.services.DatabaseService;
import com.dratetro.pg.support.services.TargetdbsApiInterface;

import cz.cyneren.base_cyneren.AppIntroActivity;
import cz.cyneren.base_cyneren.LoadingActivity;
import cz.cyneren.base_cyneren.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Application background task for getting and synchronization data with api
 */
public class DownloadAppData extends AsyncTask< TargetdbsApiInterface, Void, Void > {
  /**
   * Preference key holding the last data version string received from the API; read by
   * checkVersion and overwritten by clearVersion.
   */
  private final static String APP_VERSION = "APP_VERSION";

  LoadingActivity activity;
  private Boolean isFirstTime;

  public DownloadAppData(LoadingActivity activity, boolean isFirstTime) {
    this.activity = activity;
    this.isFirstTime = isFirstTime;
  }

  @Override
  protected Void doInBackground(TargetdbsApiInterface... targetApiList) {
    // Each API is handled in turn, but a matching or unreachable version ends the whole task at
    // once, so any later APIs in the array are skipped.
    for (TargetdbsApiInterface targetApi : targetApiList) {
      // Check last version data
      if (checkVersion(targetApi)) {
        // When the data is already current, the pause still keeps the loading screen up for about
        // three seconds before onPostExecute moves on.
        try {
          Thread.sleep(3000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        return null;
      }
      try {
        // Network calls below run synchronously on this thread, so the thread policy is relaxed to
        // permit everything.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Delete Data
        DatabaseService.getInstance().deleteAllData();
        // Existing data is deleted before the new lists are fetched, so a failed fetch leaves the
        // database empty until the next start downloads again.
        DatabaseService.getInstance().initDB(activity.getApplicationContext());

        // Get data
        List<TypAkce> typAkceList = targetApi.getTypAkceAll().execute().body();
        List<Prednaska> prednaskaList = targetApi.getPrednaskaByAkce(281L).execute().body();

        // Save data
        DatabaseService.getInstance().saveTypAkce(typAkceList);
        DatabaseService.getInstance().savePrednasky(prednaskaList, targetApi);

        // Wait
        Thread.sleep(3000);
      } catch (Exception e) {
        // Any failure is logged and the version stored by checkVersion dropped, so the next start
        // downloads again; onPostExecute still runs and opens the next screen.
        Log.e(String.valueOf(Log.ERROR), "===== AsyncGetAll ========" + e.toString());
        activity.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE)
            .edit().remove(APP_VERSION).apply();
      }
    }
    return null;
  }

  /**
   * Check version with last update and if is a different then update db in other case stop loading
   * data
   */
  private boolean checkVersion(TargetdbsApiInterface targetApi) {
    List<Version> version;
    try {
      // A thrown request error counts as "up to date", so offline starts keep the stored data and
      // skip the download.
      version = targetApi.getVersion(281L).execute().body();
    } catch (Exception io) {
      // Request failed
      return true;
    }
    // Create empty version
    if (version == null) {
      // A null body is replaced by a placeholder with version "-1", which differs from any stored
      // value except "-1" and so forces a reload.
      version = new ArrayList<>();
      Version newVersion = new Version();
      newVersion.setIdakce(281L);
      newVersion.setIdversion(-1L);
      newVersion.setVersion("-1");
      newVersion.setVersionDate(new Date().getTime());
      version.add(newVersion);
    }
    // An empty list from the server also counts as "up to date"; only the first entry is ever
    // compared.
    if (version.isEmpty()) return true;
    Version newVersion = version.get(0);
    Log.e(String.valueOf((Log.ERROR)), "===== Version ========:> " + newVersion.getVersion());

    SharedPreferences prefs = activity.getSharedPreferences(MainActivity.class.getSimpleName(),
        Context.MODE_PRIVATE);
    String oldVersion = prefs.getString(APP_VERSION, "");
    // Equal strings mean nothing changed; on first run the stored default is "", so any non-empty
    // version triggers a download.
    if (oldVersion.equals(newVersion.getVersion())) {
      return true;
    }
    SharedPreferences.Editor editor = prefs.edit();
    // The new version is saved before the download runs; a failed download removes it again.
    editor.putString(APP_VERSION, newVersion.getVersion());
    editor.apply();
    return false;
  }

  /**
   * Clear last data version
   */
  public static boolean clearVersion(MainActivity mainActivity) {
    SharedPreferences prefs = mainActivity.getSharedPreferences(MainActivity.class.getSimpleName(),
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Storing "0" makes the next checkVersion differ from the server version unless the server
    // also reports "0", forcing a full reload.
    editor.putString(APP_VERSION, "0");
    editor.apply();
    return true;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    // Runs on the UI thread after the background work, whatever its outcome.
    activity.getWheel().setVisibility(View.INVISIBLE);
    // First launch goes to the intro screen, later launches straight to MainActivity; the loading
    // activity is finished either way.
    if (isFirstTime) {
      Intent intent = new Intent(activity, AppIntroActivity.class);
      activity.startActivity(intent);
      activity.finish();
    } else {
      Intent intent = new Intent(activity, MainActivity.class);
      activity.startActivity(intent);
      activity.finish();
    }
  }
}
