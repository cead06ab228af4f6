/*
 * Hands out one lazily created TargetDBSApiServiceImpl shared by all callers through getInstance.
 */
package com.dratetro.pg.support.services;

public abstract class TargetDBSApiService implements ApiServiceInterface{
    private static TargetDBSApiService instance;

    public static TargetDBSApiService getInstance() {
        if (instance == null) {
            instance = new TargetDBSApiServiceImpl();
        }
        return instance;
    }
}
