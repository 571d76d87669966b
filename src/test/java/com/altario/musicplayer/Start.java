package com.altario.musicplayer;

import android.view.ViewGroup;

import com.altario.musicplayer.ui.MainActivity;
import com.kabouzeid.gramophone.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the launcher activity created as a device would, against the
 * stand-in server, then what its screen shows.
 */
public class Start extends StandInTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.flowlayout_hot)).getChildCount() > 0);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
