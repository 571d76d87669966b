/*
 * Search screen: a SearchView over three source fragments in the shared pager. Submitting a query
 * does three things: it stores the query in the history database, posts it as a sticky
 * KeywordsEvent on the default EventBus, and hides the keyboard. At start, the keyword passed
 * through openActivity is submitted the same way.
 */
package com.altario.musicplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.altario.musicplayer.music.fragment.JMDFragment;
import com.altario.musicplayer.music.fragment.KGFragment;
import com.altario.musicplayer.music.fragment.KWFragment;
import com.giao.lib.common.online.KeywordsEvent;
import com.giao.lib.common.searchbox.db.SearchHistoryDB;
import com.kabouzeid.gramophone.R;

import org.greenrobot.eventbus.EventBus;

/**
 * A search box over one tab per source. A submitted keyword joins the history and goes to the tabs
 * as a sticky {@link KeywordsEvent}.
 */
public class MySearchActivity extends AppCompatActivity {
    /**
     * The Intent extra key; tests that build the intent by hand use the same string.
     */
    private static final String KEYWORD = "keyword";

    public static void openActivity(Context context, String keyword) {
        context.startActivity(new Intent(context, MySearchActivity.class).putExtra(KEYWORD, keyword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The tests open this same database name and version to read back what was inserted.
        final SearchHistoryDB searchHistoryDB = new SearchHistoryDB(this, "SearchHistory_db", null, 1);
        SearchView searchView = findViewById(R.id.search_box);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchHistoryDB.insertHistory(query);
                // The event is sticky, so a fragment that registers after the post still receives
                // the latest keyword.
                EventBus.getDefault().postSticky(new KeywordsEvent(query));
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so nothing
                // is searched until submit.
                return false;
            }
        });
        MainActivity.showTabs(this, getResources().getStringArray(R.array.source_tabs),
                new JMDFragment(), new KGFragment(), new KWFragment());
        // The tabs must not search the keyword of an earlier visit; an empty one submits nothing.
        EventBus.getDefault().removeStickyEvent(KeywordsEvent.class);
        // The true flag submits the extra right away through onQueryTextSubmit. This happens after
        // the tabs exist and the old sticky event has been removed.
        searchView.setQuery(getIntent().getStringExtra(KEYWORD), true);
    }
}
