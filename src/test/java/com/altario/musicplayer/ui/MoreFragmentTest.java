/*
 * Robolectric tests that tap rows of MainActivity's More tab and check what each tap starts,
 * without running the started screens. The click helper reads the intent that the shadow recorded
 * after a tap. The tests cover the intents for settings, downloads, rating and sharing, and the
 * fallback rate link used when no app takes the market link. They also check the downloads list
 * built from the app's external music folder, and that a colour set on the settings screen tints
 * the bars of a MainActivity created afterwards.
 */
package com.altario.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.ListPreference;

import com.altario.musicplayer.StandInTest;
import com.altario.musicplayer.ui.activities.SettingsActivity;
import com.kabouzeid.gramophone.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

/** The More tab and the screens it opens. */
public class MoreFragmentTest extends StandInTest {
    /**
     * Both the share text and the rate fallback use this URL, so one constant keeps the two tests
     * in step.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.kabouzeid.gramophone";

    /**
     * performClick runs the listener at once, and getNextStartedActivity removes the intent it
     * reads from the queue, so each call sees only the intent from its own tap; when a tap starts
     * nothing it returns null.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenSettingsDownloadsStoreAndShare() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(SettingsActivity.class.getName(), click(activity, R.id.settings).getComponent().getClassName());
        assertEquals(DownloadsActivity.class.getName(), click(activity, R.id.downloads).getComponent().getClassName());
        // Package-manager checks are off in this test, so the market link counts as started even
        // though no app is registered for it.
        Intent rate = click(activity, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.kabouzeid.gramophone", rate.getDataString());
        Intent share = click(activity, R.id.share_app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheWebStorePageWhenNoAppTakesTheMarketLink() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With checks on, starting an intent that no registered activity resolves fails. Only a
        // browser for the https page is registered below, so the market link fails and the row
        // must fall back to STORE_PAGE.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        assertEquals(STORE_PAGE, click(activity, R.id.rate).getDataString());
    }

    @Test
    public void downloadsListsTheSongFilesOrSaysThereAreNone() throws Exception {
        // This activity is created before any file exists, so it shows only the placeholder row.
        DownloadsActivity none = Robolectric.setupActivity(DownloadsActivity.class);
        assertEquals(List.of("No downloaded songs yet"), texts(none.findViewById(android.R.id.content)));
        File folder = none.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // The files are created as b then a, yet the expected list is a, b, so the list must be
        // sorted by name rather than by creation order.
        assertTrue(new File(folder, "b.mp3").createNewFile() && new File(folder, "a.mp3").createNewFile());
        DownloadsActivity two = Robolectric.setupActivity(DownloadsActivity.class);
        waitFor(() -> texts(two.findViewById(android.R.id.content)).equals(List.of("a.mp3", "b.mp3")));
    }

    @Test
    public void chosenColoursTintTheBars() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((ListPreference) settings.findPreference("primary_color")).setValue("#009688");
        // The activity is created after the preference changes, so it reads the new colour when it
        // builds its bars.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Color.parseColor gives a six-digit colour full alpha, so "#009688" becomes 0xFF009688.
        assertEquals(0xFF009688, ((ColorDrawable) activity.findViewById(R.id.title_more).getBackground()).getColor());
        assertEquals(0xFF009688, ((ColorDrawable) activity.findViewById(R.id.appbar).getBackground()).getColor());
    }
}
