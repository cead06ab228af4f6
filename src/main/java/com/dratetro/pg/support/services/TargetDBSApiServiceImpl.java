/*
 * Builds an authenticated HTTP client and a Retrofit implementation of TargetdbsApiInterface from
 * credentials and a base URL. init only stores the configuration; connectToApi must follow it,
 * checks the configuration and connectivity, then builds the client and stores the API on the
 * shared singleton. Every request passes through two interceptors, one that logs it and its
 * response and one that adds Basic authentication and a JSON Accept header. getTargetApi returns
 * null until connectToApi has succeeded or setTargetApi has been called.
 */
package com.dratetro.pg.support.services;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.dratetro.pg.support.utils.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Targetdb api operace
 */

public class TargetDBSApiServiceImpl extends TargetDBSApiService {

    /**
     * Stays null until a successful connectToApi on the singleton or a direct setTargetApi call.
     */
    private TargetdbsApiInterface targetApi = null;

    /**
     * 15 s to connect and 20 s to read, applied to the OkHttp client builder below.
     */
    static final int CONNECT_TIMEOUT_MILLIS = 15000;
    static final int READ_TIMEOUT_MILLIS = 20000;

    private String username;
    private String password;
    private String apiUrl;
    private Context mContext;

    @Override
    public TargetdbsApiInterface getTargetApi() {
        return targetApi;
    }

    @Override
    public void setTargetApi(TargetdbsApiInterface targetApi) {
        this.targetApi = targetApi;
    }

    @Override
    public boolean connectToApi() throws Exception {
        // An empty or null username, password or URL, or a missing context, throws instead of
        // returning false, so init must be called first.
        if (username == null || username.isEmpty() ||
                password == null || password.isEmpty() ||
                apiUrl == null || apiUrl.isEmpty() ||
                mContext == null) {

            throw new Exception("NO REGUIRED CONFIGURATION - username || password || apiUrl || context - PLEASE CALL INIT BEFORE");

        } else {

            // Without a usable connection nothing is built and the method returns false, leaving
            // any earlier API in place.
            if (checkInternetConnection (mContext)) {

                final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

                clientBuilder.connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                clientBuilder.readTimeout(READ_TIMEOUT_MILLIS,TimeUnit.MILLISECONDS);

                // Zero idle connections are kept, so finished connections are not reused; the
                // keep-alive value 5*60*1000 is 300000 ms.
                clientBuilder.connectionPool (new ConnectionPool(0, 5 * 60 * 1000, TimeUnit.MILLISECONDS));

                // to log server communication
                clientBuilder.interceptors ().add (new LoggingInterceptor());

                // HTTP auth
                clientBuilder.interceptors ().add(new Interceptor() {
                    // Interceptors run in the order they were added, so the logging interceptor
                    // sees each request before these Authorization and Accept headers are set, and
                    // its logged headers lack them.
                    @Override public Response intercept(Interceptor.Chain chain) throws IOException {

                        Request request = chain.request();

                        String credentials = username +":"+ password;
                        // NO_WRAP keeps the encoded value on one line, as a header value needs.
                        String basic = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                        Request.Builder builder = request.newBuilder()
                                .header("Authorization", basic)
                                .header("Accept", "application/json")
                                .method(request.method(), request.body());

                        request = builder.build();

                        return chain.proceed(request);
                    }
                });
                TargetdbsApiInterface apiService =
                        new Retrofit.Builder()
                                .baseUrl(apiUrl)
                                .client (clientBuilder.build())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build().create(TargetdbsApiInterface.class);

                // The API is stored on the shared singleton rather than on this object, so
                // getInstance().getTargetApi() returns it.
                TargetDBSApiService.getInstance ().setTargetApi (apiService);

                return true;

            // pokud není připojení k internetu
            }
        }
        return false;
    }

    @Override
    public void init(String username, String password, String apiUrl, Context context) {
        this.username = username;
        this.password = password;
        this.apiUrl = apiUrl;
        mContext = context;
    }

    public boolean checkInternetConnection(Context context) {
        // Returns true only when the status code is 1 or 2; any other value counts as offline.
        if (NetworkUtils.getConnectivityStatus(context) == 1 || NetworkUtils.getConnectivityStatus(context) == 2) {
            return true;
        } else
            return false;
    }

    // logs requests and responses
    public static class LoggingInterceptor implements Interceptor {

        /**
         * Logs each request, and for POST requests also the body, then times the call and logs the
         * response headers and body.
         */
        @Override public Response intercept(final Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();

            String requestLog = String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers());


            // The method name is compared ignoring case, so "POST" and "post" both have their body
            // logged.
            if (request.method().compareToIgnoreCase("post") == 0) {
                requestLog = "\n"+requestLog+"\n"+bodyToString(request);
            }


            Log.d("TAG","request"+"\n"+requestLog);

            Response response = chain.proceed(request);
            long t2 = System.nanoTime();

            // Nanoseconds are divided by 1e6 for milliseconds, e.g. 12,500,000 ns prints as
            // 12.5ms.
            String responseLog = String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers());

            // string() reads the whole body and it cannot be read again, so the response is
            // rebuilt below with a new body from this string and the same content type.
            String bodyString = response.body().string();

            Log.d("TAG","response"+"\n"+responseLog+"\n"+bodyString);

            return response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), bodyString))
                    .build();
        }
    }

    public static String bodyToString(final Request request){

        try {
            // Writes the request body into an in-memory buffer to log it as UTF-8 text; an
            // IOException yields the fixed text "did not work" instead of an exception.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
