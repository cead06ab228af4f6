/*
 * Declares the contract for configuring credentials and a base URL, then building and exposing the
 * remote API client.
 */
package com.dratetro.pg.support.services;

import android.content.Context;

public interface ApiServiceInterface {
    TargetdbsApiInterface getTargetApi();

    void setTargetApi(TargetdbsApiInterface targetApi);

    boolean connectToApi() throws Exception;
    void init(String username, String password, String apiUrl, Context context);
}
