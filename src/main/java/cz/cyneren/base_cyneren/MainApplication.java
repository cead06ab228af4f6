/*
 * Application object. On process start it sets up the database and the API service with user,
 * password and URL taken from string resources. It also keeps a static event bus shared by all
 * components.
 */
package cz.cyneren.base_cyneren;

import android.app.Application;

import com.dratetro.pg.support.services.DatabaseService;
import com.dratetro.pg.support.services.TargetDBSApiService;
import com.dratetro.pg.support.utils.NetworkUtils;
import com.squareup.otto.Bus;

public class MainApplication extends Application {

    public static Bus bus = new Bus();

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseService.getInstance().initDB(this);
        TargetDBSApiService.getInstance().init(getString(R.string.api_user),
                getString(R.string.api_password), getString(R.string.api_url), this);
    }

    /**
     * True when the API client exists; builds it first when it is missing (false offline).
     */
    public boolean isConnectedToApi() {
        if (TargetDBSApiService.getInstance().getTargetApi() != null) {
            return true;
        }
        try {
            // Any exception while building the client counts as not connected, and a later call
            // tries again.
            return TargetDBSApiService.getInstance().connectToApi();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean checkInternetConnection() {
        return NetworkUtils.getConnectivityStatusBool(this);
    }
}
