/*
 * Builds a search landing screen with a clickable search bar, a list of past queries kept in a
 * local database, and a flow of "hot" labels fetched over the network. onCreateView opens the
 * history database before initView, which wires the history adapter and starts the hot-label
 * fetch. That fetch asks a web API for top artists tagged with the device's country. On a network
 * failure, fewer than five results or a parse error, it falls back to scraping song titles from a
 * chart page. Either source is parsed on the UI thread and handed to initLabel. Tapping a history
 * row or a label opens the search activity with that text.
 */
package com.altario.musicplayer.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.giao.lib.common.searchbox.db.SearchHistoryDB;
import com.giao.lib.common.utils.HttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.kabouzeid.gramophone.R;
import com.altario.musicplayer.music.adapters.HistoryAdapter;
import com.altario.musicplayer.ui.MySearchActivity;
import com.altario.musicplayer.util.ColorUtil;
import com.altario.musicplayer.views.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class SearchFragment extends Fragment implements View.OnClickListener {

    private ImageView clearBtn;

    private FlowLayout flowLayoutHot;

    private RecyclerView rv_history;

    private HistoryAdapter historyAdapter;

    /**
     * In-memory copy of the stored queries, replaced on every queryAllHistory call and passed to
     * the adapter; onDelete edits this list and then rebinds it.
     */
    private List<String> histories=new ArrayList<>();

    private View searchView;

    private TextView txt_his;
    private TextView txt_hot;

    private SearchHistoryDB searchHistoryDB;
    private AppBarLayout appBar;

    public SearchFragment() {
        // Required empty public constructor
    }
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        appBar = rootView.findViewById(R.id.appbar);
        clearBtn = rootView.findViewById(R.id.clear_btn);
        flowLayoutHot = rootView.findViewById(R.id.flowlayout_hot);
        rv_history = rootView.findViewById(R.id.rv_history);
        searchView = rootView.findViewById(R.id.searchview);
        txt_his = rootView.findViewById(R.id.txt_his);
        txt_hot = rootView.findViewById(R.id.txt_hot);

        // Opened on every view creation and must exist before initView, whose getHistory reads
        // from it.
        searchHistoryDB=new SearchHistoryDB(getContext(),"SearchHistory_db",null,1);
        histories=searchHistoryDB.queryAllHistory();


        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads history on each resume so queries saved in the search activity appear on return;
        // on first display this repeats the load done in initView.
        getHistory();
    }

    private void initView(View view) {
        int primaryColor = ThemeStore.primaryColor(getActivity());
        int accentColor = ThemeStore.accentColor(getActivity());
        appBar.setBackgroundColor(primaryColor);
        txt_hot.setTextColor(accentColor);
        txt_his.setTextColor(accentColor);
        clearBtn.setColorFilter(accentColor);
        searchView.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        // Uses the subclass below, which keeps layout passes from throwing
        // IndexOutOfBoundsException.
        rv_history.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        // Starts with an empty list; the getHistory call at the end of initView supplies the
        // stored queries.
        historyAdapter=new HistoryAdapter(getContext(), new ArrayList<String>(),R.layout.adapter_search_history);
        historyAdapter.setOnClickListener(new HistoryAdapter.OnClickListener() {
            @Override
            public void onClick(int position, String data) {
                MySearchActivity.openActivity(getContext(),data);
            }

            @Override
            public void onDelete(int position, String data) {
                // Deletes from both the list and the database, then rebinds the whole list;
                // List.remove(Object) drops only the first equal entry.
                histories.remove(data);
                searchHistoryDB.deleteHistory(data);
                historyAdapter.setDatas(histories);
                historyAdapter.notifyDataSetChanged();
            }
        });
        rv_history.setAdapter(historyAdapter);
        getHotArtist();
        getHistory();
    }

    private void clear(){
        searchHistoryDB.deleteAllHistory();
        // Re-queries rather than clearing the list directly, so the adapter shows exactly what the
        // database now holds.
        getHistory();
    }

    private void getHistory(){
        histories=searchHistoryDB.queryAllHistory();
        historyAdapter.setDatas(histories);
        historyAdapter.notifyDataSetChanged();
    }

    private void getHotArtist(){
        // The tag is the default locale's country code, e.g. "US" for an en_US device; a locale
        // without a country sends an empty tag.
        String url = "https://ws.audioscrobbler.com/2.0/?method=tag.gettopartists&tag="+ Locale.getDefault().getCountry() + "&api_key=YOUR_LASTFM_API_KEY&format=json";
        Request request = new Request.Builder()
                .url(url)
                .build();//创建Request 对象

        // enqueue runs the request off the main thread and invokes the callback on a worker
        // thread.
        Call call = HttpUtils.getOkhttpClient().newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure switches to the chart-page fallback.
                getHotSearch();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the worker thread, before switching to the UI thread;
                // it can be read only once.
                final String json = response.body().string();
                try {
                    // getActivity can be null once the fragment has detached; the catch
                    // below drops the result in that case.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<String>strings = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONObject topArtists =jsonObject.getJSONObject("topartists");
                                JSONArray jsonArray = topArtists.getJSONArray("artist");
                                int size = jsonArray.length();
                                // Fewer than five artists is treated as too little data, e.g. 3
                                // results go to the fallback instead of being shown.
                                if (size < 5){
                                    getHotSearch();
                                    return;
                                }
                                // Caps the count at 11, e.g. 50 artists → 11 names and 8 → 8;
                                // initLabel then shows at most 10 of them.
                                if (size > 10){
                                   size = 11;
                                }
                                for (int i = 0 ; i < size ; i ++){
                                    JSONObject artist=jsonArray.getJSONObject(i);
                                    String artistName=artist.getString("name");
                                    strings.add(artistName);
                                }
                                initLabel(strings);
                            }catch (Exception e){
                                getHotSearch();
                            }
                        }
                    });
                }catch (Exception ignored){}

            }
        });
    }

    private void getHotSearch(){
        Request request = new Request.Builder()
                .url("https://www.billboard.com/charts/hot-100")
                .build();//创建Request 对象

        Call call = HttpUtils.getOkhttpClient().newCall(request);


        call.enqueue(new Callback() {

            // When the fallback fails too, the label area stays empty.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String htmlString = response.body().string();
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Document doc = Jsoup.parse(htmlString);
                            // Each selected element is one chart row; rows outside the results
                            // list container are ignored.
                            ArrayList<Element> list = doc.select("div.chart-results-list div.o-chart-results-list-row-container");
                            List<String> songList = new ArrayList<>();
                            // With no matching rows initLabel is not called, so no labels are
                            // added.
                            if (list != null && list.size()> 0 ){
                                for (int i = 0; i<list.size();i++) {
                                    Element linkEle = list.get(i);
                                    ArrayList<Element> listSongArtist = linkEle.select("ul.o-chart-results-list-row li");
                                    // Inside a row, the fourth li (index 3) holds a nested list
                                    // whose first item's h3 carries the song title.
                                    ArrayList<Element> songEle = listSongArtist.get(3).select("ul li");
                                    String songName = songEle.get(0).select("h3").first().text().trim();

                                    // Keeps only titles shorter than 20 characters: a 19-character
                                    // title is kept, one of 20 is dropped.
                                    if (songName.length()<20){
                                        songList.add(songName);
                                    }
                                }
                                initLabel(songList);
                            }
                        }
                    });
                }catch (Exception ignored){}
            }
        });
    }


    private void initLabel(List<String> strings) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Margins are raw pixels (left 30, top 30, right 10, bottom 10), applied alike to every
        // label.
        params.setMargins(30, 30, 10, 10);
        // show at most 10 labels
        int size = strings.size();
        // Shows at most ten labels: 11 names give 10 labels and 7 give 7.
        if (size < 10){
            size=strings.size();
        }else {
            size = 10;
        }
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(getContext());
            textView.setTag(i);
            textView.setTextSize(15);
            textView.setText(strings.get(i));
            textView.setPadding(24, 11, 24, 11);
            textView.setTextColor(Color.WHITE);
            textView.setTag(strings.get(i));
            textView.setBackgroundResource(R.drawable.shape_selecter);
            // get shape, modify style (include selected color )
            StateListDrawable pressedDrawable = (StateListDrawable) textView.getBackground();
            final Drawable current = pressedDrawable.getCurrent();
            if (current instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) current;
                int randomColor = Color.parseColor(ColorUtil.getRandomColor(getContext()));
                gradientDrawable.setStroke(1, randomColor);
                gradientDrawable.setColor(randomColor);
            }
            // Each call appends labels to the flow layout; labels from earlier calls are not
            // removed here.
            flowLayoutHot.addView(textView, params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The query is the label's displayed text.
                    MySearchActivity.openActivity(getContext(),textView.getText().toString());
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // The search bar opens the search activity with an empty query; ids other than the two
        // handled here are ignored.
        switch (v.getId()){
            case R.id.searchview:
                MySearchActivity.openActivity(getContext(),"");
                break;
            case R.id.clear_btn :
                clear();
                break;
        }
    }


    /**
     * LinearLayoutManager whose only change is the layout pass below; it is an inner class, so
     * each instance holds a reference to the fragment.
     */
    public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {
        public RecyclerViewNoBugLinearLayoutManager(Context context) {
            super(context);
        }

        public RecyclerViewNoBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public RecyclerViewNoBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Catches IndexOutOfBoundsException from the normal layout pass and prints its stack trace
         * instead of letting it propagate, so that pass ends without laying out the rest of the
         * children.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
    }
}
