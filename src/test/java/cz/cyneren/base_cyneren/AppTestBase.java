package cz.cyneren.base_cyneren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dratetro.pg.support.services.DatabaseService;
import com.dratetro.pg.support.services.TargetDBSApiService;
import com.dratetro.pg.support.services.TargetdbsApiInterface;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Runs each test in the app as Robolectric creates it, against the API stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;
    protected MainApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        // On a phone Retrofit delivers callbacks on the main thread; it decides so by the VM's name.
        System.setProperty("java.vm.name", "Dalvik");
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the stand-in's times are UTC
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "cz.cyneren.base_cyneren.com.squareup.picasso");
        TargetDBSApiService.getInstance().setTargetApi(null);
        TargetDBSApiService.getInstance().init(app.getString(R.string.api_user), app.getString(R.string.api_password),
                "http://127.0.0.1:" + server.getPort() + "/api/", app);
    }

    protected static TargetdbsApiInterface api() {
        ((MainApplication) RuntimeEnvironment.getApplication()).isConnectedToApi();
        return TargetDBSApiService.getInstance().getTargetApi();
    }

    /** Stores the stand-in's programme the way DownloadAppData does, without its pauses. */
    protected static void importData() throws Exception {
        TargetdbsApiInterface api = api();
        DatabaseService.getInstance().saveTypAkce(api.getTypAkceAll().execute().body());
        DatabaseService.getInstance().savePrednasky(api.getPrednaskaByAkce(281L).execute().body(), api);
    }

    /** MainActivity as the host builds it once loading is done, with the given fragment opened. */
    protected static MainActivity open(Fragment fragment) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, fragment);
        return activity;
    }

    protected static void show(MainActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work ends), for at most 15 s. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Holds AsyncTask's serial executor: background work started next waits until the latch counts down (at most 5 s). */
    protected static CountDownLatch holdBackgroundWork() {
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        return held;
    }

    /** The intent of the activity the given one started next, as the host records it. */
    protected static Intent nextActivity(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
