package com.dratetro.pg.support.utils;

import java.util.Locale;

/**
 * Tells lectures from breaks and the like by their name.
 */
public class ViewUtils {

    private static final String[] NOT_LECTURES = {"přestávka", "coffee break", "oběd", "večeře", "registrace"};

    // False for items whose name contains one of NOT_LECTURES, e.g. "Přestávka na kávu".
    public static boolean getVisibilityOfFavourite(String nazev) {
        String name = nazev.toLowerCase(new Locale("cs"));
        for (String s : NOT_LECTURES) {
            if (name.contains(s)) {
                return false;
            }
        }
        return true;
    }
}
