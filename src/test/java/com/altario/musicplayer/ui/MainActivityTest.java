/*
 * Checks the launcher: two tabs with the search home first, hot labels built from the local
 * server's answers, the labels' colours and taps, the search box, and the history list's order,
 * opening, deleting and clearing. Taps that open the search screen are read back from
 * Robolectric's record of started activities; the search screen itself is not run.
 */
package com.altario.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altario.musicplayer.StandInTest;
import com.giao.lib.common.searchbox.db.SearchHistoryDB;
import com.google.android.material.tabs.TabLayout;
import com.kabouzeid.gramophone.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The launcher and its search home: hot labels and history. */
public class MainActivityTest extends StandInTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String openedSearch(MainActivity activity) {
        // Takes the next recorded intent off the list, so each call checks one tap, in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MySearchActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("keyword");
    }

    private static List<String> labels(MainActivity activity) throws InterruptedException {
        ViewGroup labels = activity.findViewById(R.id.flowlayout_hot);
        // The labels arrive over the network, so this waits until the flow layout has children.
        waitFor(() -> labels.getChildCount() > 0);
        return texts(labels);
    }

    @Test
    public void launcherSwitchesBetweenSearchAndMore() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, tabs.getTabCount());
        // "Hot searches" is visible only while the first page is shown.
        assertTrue(texts(pager).contains("Hot searches"));
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void hotLabelsAreTheTopTenArtistsOfTheCountry() throws Exception {
        MainActivity activity = start();
        List<String> labels = labels(activity);
        // The ten labels, in the server's order, for the default locale.
        assertEquals(List.of("Nova Lane", "Harbor Lights", "Delta Ridge", "Mara Quinn", "Jonah Vale", "Ruby Hart",
                "Cobalt Sky", "Marcus Reed", "Eli Stone", "Silver Avenue"), labels);
        ViewGroup flow = activity.findViewById(R.id.flowlayout_hot);
        Set<Integer> colors = new HashSet<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // getCurrent unwraps a state-list background to its current GradientDrawable.
            colors.add(((GradientDrawable) flow.getChildAt(i).getBackground().getCurrent()).getColor().getDefaultColor());
        }
        // The colours are drawn at random from label_colors, so the test requires only that the
        // ten are not all the same.
        assertTrue(colors.size() > 1);
        flow.getChildAt(1).performClick();
        assertEquals("Harbor Lights", openedSearch(activity));
        // The search box opens the search screen with an empty keyword.
        activity.findViewById(R.id.searchview).performClick();
        assertEquals("", openedSearch(activity));
    }

    @Test
    public void fewArtistsOfTheCountryGiveTheChartTitles() throws Exception {
        // With the default locale switched to France, the labels are expected to be chart song
        // titles instead of artists.
        Locale.setDefault(Locale.FRANCE);
        assertEquals(List.of("Love on Fire", "Summer Love", "Love Letters", "Lost in Love", "Love Me Slow",
                "Neon Love", "First Love", "Love in Bloom", "Electric Love", "Love Song"), labels(start()));
    }

    @Test
    public void historyListsNewestFirstOpensDeletesAndClears() throws Exception {
        // Uses the app's database name; setupActivity only supplies a context. Four inserts with a
        // repeat move rain to the top, giving rain, night, love.
        SearchHistoryDB db = new SearchHistoryDB(Robolectric.setupActivity(MainActivity.class), "SearchHistory_db", null, 1);
        for (String keyword : new String[]{"rain", "love", "night", "rain"}) {
            db.insertHistory(keyword);
        }
        MainActivity activity = start();
        RecyclerView history = activity.findViewById(R.id.rv_history);
        waitFor(() -> texts(history).equals(List.of("rain", "night", "love")));
        // Child 2 is the third row, "love".
        history.getChildAt(2).performClick();
        assertEquals("love", openedSearch(activity));

        // Deleting the middle row, "night", removes it from both the list and the database.
        history.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> texts(history).equals(List.of("rain", "love")));
        assertEquals(List.of("rain", "love"), db.queryAllHistory());
        // A new launcher reads the same database and shows the same two keywords.
        RecyclerView reopened = start().findViewById(R.id.rv_history);
        waitFor(() -> texts(reopened).equals(List.of("rain", "love")));

        // Clearing empties both the list and the table.
        activity.findViewById(R.id.clear_btn).performClick();
        waitFor(() -> texts(history).isEmpty());
        assertTrue(db.queryAllHistory().isEmpty());
    }
}
