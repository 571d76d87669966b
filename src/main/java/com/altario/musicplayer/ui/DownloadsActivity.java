/*
 * Lists, in sorted order, the names of the plain files in the app's external Music folder, one
 * text row each.
 */
package com.altario.musicplayer.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;

import com.kabouzeid.gramophone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the song files in the app's download folder by name.
 */
public class DownloadsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        List<String> names = new ArrayList<>();
        // This is app-specific external storage. Subfolders are skipped by the isFile check.
        for (File file : getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles()) {
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        // String natural order is case-sensitive, so "Zed" sorts before "apple".
        Collections.sort(names);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
