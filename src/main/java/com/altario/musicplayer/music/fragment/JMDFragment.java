/*
 * Searches an online track API by keyword and fills the shared song list in MusicBaseFragment, one
 * page per request() call. searchSongs() sets page to 1, and the base class then calls request(),
 * which passes searchQuery and page to searchPage(). Later pages send no page number: the field
 * url keeps the next link taken from the headers of the last response, and searchPage() follows
 * that link. The callback parses the body, then uses getActivity().runOnUiThread to post the list
 * updates and the base-class state calls (requestSuccess, requestFail, empty, loadMoreEnd).
 */
package com.altario.musicplayer.music.fragment;

import android.net.Uri;
import android.text.TextUtils;

import com.giao.lib.common.online.MusicModel;
import com.giao.lib.common.utils.HttpUtils;
import com.altario.musicplayer.util.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JMDFragment extends MusicBaseFragment {
    /**
     * Compared with page in searchPage(). Nothing in this class changes it, so it holds 1, and any
     * page of 1 or lower rebuilds the first-page URL.
     */
    int currentPage = 1;


    @Override
    protected void searchSongs() {
        // Restarting at page 1 makes searchPage() build the URL from the keyword instead of
        // following the next link left by the previous search.
        page = 1;
        super.searchSongs();
    }

    @Override
    protected void request() {
        super.request();
        // Reads the base-class query and page: page is 1 after searchSongs() and rises by one with
        // each loadMore().
        searchPage(super.searchQuery,super.page);
    }
    // Next-page URL returned by the API; reset on the first page
    String url = "";
    private void searchPage(String searchKeyword, final int page) {

        // Example: with currentPage at 1, page 1 always gets a fresh keyword URL. Page 2 reuses
        // the stored next link, or falls back to the first-page URL if none was stored yet.
        if(currentPage>=page||TextUtils.isEmpty(url)){
            url = "https://api.jamendo.com/v3.0/tracks/?client_id=YOUR_CLIENT_ID&format=json&limit=20&order=downloads_total&include=stats&imagesize=200&groupby=artist_id&namesearch=" + Uri.encode(searchKeyword);
        }

        Request request = new Request.Builder()
                .url(url)
                .addHeader("referer", "http://m.kugou.com/v2/static/html/search.html")
                .addHeader("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
                .build();
        // The call goes out to url. View changes in the callback are posted with runOnUiThread so
        // that they run on the main thread.
        HttpUtils.getHttpResponse(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // If the fragment has been detached, getActivity() returns null. The resulting
                    // exception is caught and dropped, so no state method is called.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestFail();
                        }
                    });
                } catch (Exception e1) {
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                final JSONArray jsonArray;
                try {
                    jsonArray = new JSONObject(res).getJSONArray("results");
                    JSONObject heads = new JSONObject(res).getJSONObject("headers");
                   // Kept for the next loadMore(). If results is missing, the catch below reports
                   // requestFail() before url is touched, and the list stays as it was.
                   url = heads.getString("next");
                } catch (Exception e) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestFail();
                            }
                        });
                    } catch (Exception e1) {
                    }
                    return;
                }
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty results array shows the empty state only when no earlier
                            // page was loaded.
                            if(jsonArray.length()>0) {
                                // Only the first page replaces the list; later pages append to it.
                                if(page==1){
                                    songs.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        // A result missing any of these keys throws, is logged and
                                        // is skipped, so one bad entry does not drop the rest of
                                        // the page.
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String id = obj.getString("id");
                                        String songName = obj.getString("name");
                                        String singerName = obj.getString("artist_name");
                                        String album_id = obj.getString("album_id");
                                        String album_name = obj.getString("album_name");
                                        String image = obj.getString("album_image");
                                        String audio = obj.getString("audio");
                                        final MusicModel target = new MusicModel();
                                        target.setSongUrl(audio);
                                        target.imageUrl = image;
                                        target.setSongName(songName);
                                        target.setArtistName(singerName);
                                        target.setAlbumName(album_name);
                                        target.setFilePostfix("mp3");
                                        target.setPlatform(MusicModel.Platform.JMD);
                                        target.tp= MusicModel.Type.ONLINE;
                                        // Only names accepted by Constants.isMatch are kept. A
                                        // page whose entries are all rejected still reaches
                                        // requestSuccess() with nothing added.
                                        if (Constants.isMatch(songName)) {
                                            songs.add(target);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // requestSuccess() re-enables load-more before the adapter
                                // receives the longer list.
                                requestSuccess();
                                mAdapter.setList(songs);
                                mAdapter.notifyDataSetChanged();

                                if (page == 1) {
                                    // A fresh search jumps back to the top; later pages keep the
                                    // scroll position.
                                    mRecyclerView.scrollToPosition(0);
                                }
                            }else if(songs.size()<=0){
                               empty();
                            }else {
                                // Results ran out after earlier pages were loaded, so paging stops
                                // while the loaded rows stay visible.
                                loadMoreEnd();
                            }
                        }
                    });
                    }catch (Exception e){
                }
            }
        });
    }
}
