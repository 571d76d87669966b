package com.altario.musicplayer.util;

import java.util.Locale;

/**
 * Names that the source tabs leave out of their results.
 */
public class Constants {
    private static final String[] BLOCKED_WORDS = {"karaoke", "ringtone"};
    private static final String[] BLOCKED_SINGERS = {"dj copycat"};

    /** False for a song name or query that holds a blocked word. */
    public static boolean isMatch(String name) {
        return !holdsAny(name, BLOCKED_WORDS);
    }

    /** False for a singer name that holds a blocked singer. */
    public static boolean isMatchSinger(String name) {
        return !holdsAny(name, BLOCKED_SINGERS);
    }

    private static boolean holdsAny(String name, String[] blocked) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String word : blocked) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
