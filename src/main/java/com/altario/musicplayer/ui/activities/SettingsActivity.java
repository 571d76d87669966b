package com.altario.musicplayer.ui.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.kabouzeid.gramophone.R;

/**
 * The theme's primary and accent colours, which ThemeStore reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
