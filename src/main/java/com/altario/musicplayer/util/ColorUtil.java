/*
 * Picks a uniformly random entry from the label_colors string array. Every call is independent and
 * draws from one shared Random.
 */
package com.altario.musicplayer.util;

import android.content.Context;

import com.kabouzeid.gramophone.R;

import java.util.Random;

public class ColorUtil {
    private static final Random RANDOM = new Random();

    /** One of the label colours, as #RRGGBB. */
    public static String getRandomColor(Context context) {
        String[] colors = context.getResources().getStringArray(R.array.label_colors);
        // nextInt(length) yields 0 to length-1, so the array must not be empty.
        return colors[RANDOM.nextInt(colors.length)];
    }
}
