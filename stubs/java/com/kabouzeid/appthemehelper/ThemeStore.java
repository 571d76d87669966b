/*
 * Stand-in for the theme helper library, which no registry serves: the colours come from the
 * app's settings (SettingsActivity), with defaults.
 */
package com.kabouzeid.appthemehelper;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class ThemeStore {

    public static int primaryColor(Context context) {
        return color(context, "primary_color", "#3F51B5");
    }

    public static int accentColor(Context context) {
        return color(context, "accent_color", "#FF4081");
    }

    private static int color(Context context, String key, String fallback) {
        return Color.parseColor(PreferenceManager.getDefaultSharedPreferences(context).getString(key, fallback));
    }
}
