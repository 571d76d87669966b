/*
 * Drives the search screen's three source tabs against the local server. Each per-tab test
 * searches "love", checks that blocked titles and singers are filtered out of the first page, and
 * then covers several cases: a failed second page and its retry, an empty third page,
 * pull-to-refresh, an empty result, and a failed search with its retry button. Failures are caused
 * by stopping the server and restarting it on the same port. Other tests cover unreadable answers
 * on every tab, an empty start keyword, and history after a submit.
 */
package com.altario.musicplayer.music.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.altario.musicplayer.App;
import com.altario.musicplayer.StandInTest;
import com.altario.musicplayer.ui.MainActivity;
import com.altario.musicplayer.ui.MySearchActivity;
import com.giao.lib.common.online.KeywordsEvent;
import com.giao.lib.common.online.MusicModel;
import com.giao.lib.common.utils.HttpUtils;
import com.kabouzeid.gramophone.R;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import standin.StandInServer;

/** The song search screen and its Jamendo, Kugou and Kuwo tabs, against the stand-in. */
public class SourceTabsTest extends StandInTest {
    /**
     * Set by open, so each test must call open before closeScreen runs.
     */
    private ActivityController<MySearchActivity> controller;

    @After
    public void closeScreen() {
        // Destroys the activity so the next test starts with a fresh screen.
        controller.close();
    }

    /** Opens the search screen as openActivity does, on the tab of that index. */
    private MusicBaseFragment open(String keyword, int index) {
        // Built by hand to carry the same "keyword" extra that openActivity puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySearchActivity.class);
        intent.putExtra("keyword", keyword);
        // setup runs create, start and resume, so the extra is already submitted before the tab is
        // switched.
        controller = Robolectric.buildActivity(MySearchActivity.class, intent).setup();
        ((androidx.viewpager.widget.ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(index, false);
        return tab(index);
    }

    /** The pager's fragment at that index. */
    private MusicBaseFragment tab(int index) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The lookup
        // returns null if that position has not been created.
        return (MusicBaseFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    private void submit(String keyword) {
        ((SearchView) controller.get().findViewById(R.id.search_box)).setQuery(keyword, true);
    }

    private static boolean shows(MusicBaseFragment tab, boolean error) {
        // Child 1 of the state layout is its retry button, added after the text.
        View retry = ((ViewGroup) tab.mDslDs).getChildAt(1);
        // True when the state layout covers the list and the button's visibility matches error:
        // the empty state when error is false, the error state when it is true.
        return tab.mDslDs.getVisibility() == View.VISIBLE && (retry.getVisibility() == View.VISIBLE) == error;
    }

    /** 24 catalogue titles hold "love": one is a karaoke version, one by a blocked singer. */
    private void searchPageScrollRefreshAndFail(int index, int firstPage, String blockedSinger) throws Exception {
        MusicBaseFragment tab = open("love", index);
        // firstPage is the number of rows left after filtering, which the callers pass as 19 or
        // 18.
        waitFor(() -> tab.mAdapter.getData().size() == firstPage);
        for (MusicModel song : tab.mAdapter.getData()) {
            assertFalse(song.getSongName().contains("Karaoke"));
            assertFalse(song.getArtistName().equals(blockedSinger));
        }
        // The second page fails at first, and the footer's retry asks for that page again. The
        // third page is empty: the rows stay and load-more ends.
        int port = server.getAddress().getPort();
        // With the server down, the next page request fails with a connection error.
        server.stop(0);
        // Scrolling past the last row triggers load-more for the second page.
        tab.mRecyclerView.scrollToPosition(firstPage);
        waitFor(() -> texts(tab.mRecyclerView).contains("Load failed, tap to retry"));
        // Restarting on the same port keeps the system property pointing at a live server.
        server = StandInServer.start(port);
        // The load-more footer sits right after the data rows, at position firstPage.
        tab.mRecyclerView.findViewHolderForAdapterPosition(firstPage).itemView.performClick();
        // The second page adds 4 rows.
        waitFor(() -> tab.mAdapter.getData().size() == firstPage + 4);
        tab.mRecyclerView.scrollToPosition(firstPage + 4);
        // After the empty third page, the item count equals the data size, so no footer row is
        // counted.
        waitFor(() -> tab.mAdapter.getItemCount() == firstPage + 4);

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(tab.mSwipeRefreshLayout, "mListener")).onRefresh();
        // The refresh reloads only the first page and drops the appended rows.
        waitFor(() -> tab.mAdapter.getData().size() == firstPage);

        // "zzz" matches nothing, which gives the empty state without the button.
        submit("zzz");
        waitFor(() -> shows(tab, false));

        server.stop(0);
        // With the server down, the new search fails and the error state shows the button.
        submit("love");
        waitFor(() -> shows(tab, true));
        server = StandInServer.start(port);
        ((ViewGroup) tab.mDslDs).getChildAt(1).performClick();
        // After the retry, the state layout hides and the first page is back.
        waitFor(() -> tab.mDslDs.getVisibility() == View.GONE && tab.mAdapter.getData().size() == firstPage);
    }

    @Test
    public void jamendoTab() throws Exception {
        // No blocked singer is passed, so equals(null) is false and the singer check always
        // passes.
        searchPageScrollRefreshAndFail(0, 19, null);
    }

    @Test
    public void kugouTab() throws Exception {
        searchPageScrollRefreshAndFail(1, 18, "DJ Copycat");
    }

    @Test
    public void kuwoTab() throws Exception {
        // The third tab uses App's kw_token cookie, fetched at start from the local server, so the
        // test waits for it first.
        waitFor(() -> !App.getMyMusic().kwCookie.isEmpty());
        searchPageScrollRefreshAndFail(2, 18, "DJ Copycat");
    }

    @Test
    public void unreadableAnswersShowTheErrorStateOnEachTab() throws Exception {
        // A second server that answers every path with 200 and an HTML body.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked, with no set length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html></html>".getBytes());
            exchange.close();
        });
        broken.start();
        // Sends all app traffic to the broken server; the finally block points it back at the
        // shared one.
        System.setProperty(HttpUtils.SERVER, "127.0.0.1:" + broken.getAddress().getPort());
        try {
            // Index 1 keeps its neighbours 0 and 2 alive under the pager's default off-screen
            // limit of one, so all three tabs search.
            open("love", 1);
            for (int i = 0; i < 3; i++) {
                MusicBaseFragment tab = tab(i);
                // Each tab must end in the error state with its refresh spinner stopped.
                waitFor(() -> shows(tab, true) && !tab.mSwipeRefreshLayout.isRefreshing());
            }
        } finally {
            broken.stop(0);
            System.setProperty(HttpUtils.SERVER, "127.0.0.1:" + server.getAddress().getPort());
        }
    }

    @Test
    public void keywordJoinsHistoryAndEmptyOneSearchesNothing() throws Exception {
        // A stale sticky keyword that the screen must discard, so the tab stays empty.
        EventBus.getDefault().postSticky(new KeywordsEvent("rain"));
        // An empty extra submits nothing.
        MusicBaseFragment tab = open("", 0);
        // Gives any request real time to finish, then drains the looper, so a stray search would
        // show up in the assertions.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.mAdapter.getData().isEmpty());
        assertFalse(tab.mSwipeRefreshLayout.isRefreshing());

        submit("love");
        // 19 is the first tab's filtered first page, as in jamendoTab.
        waitFor(() -> tab.mAdapter.getData().size() == 19);
        // A fresh launcher reads the history database and shows the submitted keyword as its only
        // entry.
        RecyclerView history = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rv_history);
        waitFor(() -> texts(history).equals(List.of("love")));
    }
}
