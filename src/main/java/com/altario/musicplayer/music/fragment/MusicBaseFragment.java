/*
 * Hosts a searchable, paged song list: a RecyclerView with OnlineMusicAdapter inside a
 * SwipeRefreshLayout, plus a DSLayout for the error and empty states. A search starts from a
 * sticky KeywordsEvent, search(), pull-to-refresh or the error retry button, and each of these
 * leads to searchSongs(), which clears the list and calls request(). Scrolling to the end calls
 * loadMore(), which raises page and calls request() again. requestFail() uses isOnLoadMore to tell
 * a failed first page from a failed extra page.
 */
package com.altario.musicplayer.music.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.giao.lib.common.R;
import com.giao.lib.common.online.KeywordsEvent;
import com.giao.lib.common.online.MusicModel;
import com.giao.lib.common.view.DSLayout;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.altario.musicplayer.music.adapters.OnlineMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shared search list. Subclasses implement request() for the current page of searchQuery and must
 * report back on the main thread through requestSuccess(), requestFail() or empty(), and through
 * loadMoreEnd() for a page with no results.
 */
public abstract class MusicBaseFragment extends Fragment {
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected OnlineMusicAdapter mAdapter;
    protected DSLayout mDslDs;
    /**
     * Holds every loaded item across pages. Subclasses append to it and pass this same list to the
     * adapter through setList.
     */
    protected List<MusicModel> songs = new ArrayList<>();

    /**
     * Stays 0 until a subclass resets it to 1 in searchSongs(); loadMore() raises it by one for
     * each extra page, and loadMoreError() lowers it again for a page that failed.
     */
    protected int page = 0;
    protected String searchQuery = "";
    /**
     * True from loadMore() until the next searchSongs(), so requestFail() sends failures of extra
     * pages to loadMoreError() instead of the full error screen.
     */
    protected boolean isOnLoadMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before the init calls because initAdapter() uses mRecyclerView,
        // initLoadMore() uses the adapter that initAdapter() creates, and initRefreshLayout() uses
        // mSwipeRefreshLayout.
        View view = inflater.inflate(R.layout.lib_pub_fragment_music_search, container, false);
        mRecyclerView = view.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDslDs = view.findViewById(R.id.dsl_ds);
        initAdapter();
        initRefreshLayout();
        initLoadMore();
        return view;
    }

    private void initAdapter() {
        mAdapter = new OnlineMusicAdapter(getActivity());
        mAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mAdapter);

    }
    /**
     * With sticky delivery, a keyword posted before register() in onStart() still arrives, so each
     * start runs the last search again. An empty keyword is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetKeywordsEvent(KeywordsEvent event) {
        if (event != null) {
            if(searchQuery!=null&&!event.getKeyword().equals(searchQuery)){
                searchQuery = event.getKeyword();
            }
            searchQuery = event.getKeyword();
            if(TextUtils.isEmpty(searchQuery)){
                return;
            }
            searchSongs();
        }
    }

    /**
     * The base searchSongs() leaves page alone. The subclass overrides set page to 1 first, and
     * virtual dispatch routes this call to them.
     */
    public void search(String keywords) {
       searchQuery = keywords;
       searchSongs();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister() in onStop(). Registering the same subscriber twice makes
        // EventBus throw, so the pair must stay balanced.
        EventBus.getDefault().register(this);
    }

    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Load-more fires on its own near the end of the list, but not while the first page is too
        // short to fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }



    private void initRefreshLayout() {
        int accentColor = ThemeStore.accentColor(getContext());
        mSwipeRefreshLayout.setColorSchemeColors(accentColor);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }
    /**
     * Dispatches to the subclass searchSongs(), so pull-to-refresh and the error retry also
     * restart at page 1.
     */
    protected void refresh(){
        searchSongs();
    }
    protected void searchSongs() {
        mDslDs.setState(DSLayout.GONE);
        isOnLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);//关闭加载更多，防止这个时候刷新产生矛盾
        // Clearing before request() keeps rows from the previous query off screen while the new
        // one loads.
        if(songs.size()>0){
            songs.clear();
            mAdapter.setList(songs);
            mAdapter.notifyDataSetChanged();
        }
        request();
    }
    protected void loadMore() {
        isOnLoadMore = true;
        // Example: once page 1 has loaded, the first scroll to the end requests page 2.
        page++;
        request();
    }
    /**
     * Empty here. Each subclass sends its network call from this method and must end in one of the
     * state methods below, or the spinner keeps running.
     */
    protected void request(){

    }

    /**
     * Turns load-more back on after searchSongs() switched it off, and clears any error or empty
     * state.
     */
    protected void requestSuccess() {
        mDslDs.setState(DSLayout.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }
    protected void loadMoreError(){
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // The failed page is asked for again by the retry, which raises page once more.
        page--;
        mAdapter.getLoadMoreModule().loadMoreFail();
    }
    protected void loadMoreEnd(){
        // No more results: load-more stays off until requestSuccess() of the next search.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
    }
    /**
     * Example: if page 1 fails, the error view appears with a retry button that calls refresh().
     * If page 3 fails during a load-more, loadMoreError() runs and page goes back to 2.
     */
    protected void requestFail() {
        if(isOnLoadMore){
            loadMoreError();
        }else{
            mDslDs.setState(DSLayout.ERROR);
            mSwipeRefreshLayout.setRefreshing(false);
            mDslDs.setButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                }
            });
        }
    }
    /**
     * Clears the rows, stops the spinner and shows the empty view. The load-more setting is left
     * as it was.
     */
    protected void empty() {
        if(songs.size()>0){
            songs.clear();
            mAdapter.setList(songs);
            mAdapter.notifyDataSetChanged();
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mDslDs.setState(DSLayout.EMPTY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
