/*
 * Hands out one lazily created DatabaseServiceImpl shared by every caller through getInstance.
 */
package com.dratetro.pg.support.services;

public abstract class DatabaseService implements DatabaseInterface {
    private static DatabaseService instance;

    public static DatabaseService getInstance() {
        if (instance == null) {
            instance = new DatabaseServiceImpl();
        }
        return instance;
    }
}
