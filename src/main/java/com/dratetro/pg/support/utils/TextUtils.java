package com.dratetro.pg.support.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers.
 */
public class TextUtils {

    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|embed/)([^?&#/]+)");

    // Video id out of "watch?v=ID", "youtu.be/ID" or "embed/ID" links; other text is returned as it is.
    public static String getYoutubeVideoId(String link) {
        Matcher m = YOUTUBE_ID.matcher(link);
        return m.find() ? m.group(1) : link;
    }
}
