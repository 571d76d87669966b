/*
 * Searches a music site's web API by keyword, 20 results per numbered page, and feeds them to the
 * shared list in MusicBaseFragment. searchSongs() sets page to 1, the base class calls request(),
 * and request() passes searchQuery and page to searchPage(). searchPage() builds an OkHttp request
 * whose headers carry App.getMyMusic().kwCookie and enqueues it. On response, the data.list array
 * is read, and a Runnable on the UI thread converts the entries to MusicModel objects, filters
 * them, updates the adapter and reports through requestSuccess, loadMoreEnd, empty or requestFail.
 */
package com.altario.musicplayer.music.fragment;

import android.net.Uri;

import com.giao.lib.common.online.MusicModel;
import com.giao.lib.common.utils.HttpUtils;
import com.altario.musicplayer.App;
import com.altario.musicplayer.util.Constants;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class KWFragment extends MusicBaseFragment {

    @Override
    protected void searchSongs() {
        // Without this reset, a new keyword would continue from the page number the previous
        // search had reached.
        page = 1;
        super.searchSongs();
    }

    @Override
    protected void request() {
        super.request();
        searchPage(super.searchQuery,super.page);
    }

    private void searchPage(String searchKeyword, final int page) {
        // A fresh random UUID for every call is sent as reqId.
        final UUID uuid = UUID.randomUUID();

        String url = "http://www.kuwo.cn/api/www/search/searchMusicBykeyWord?key=" + Uri.encode(searchKeyword) + "&pn=" + page + "&rn=20&reqId=" + uuid;
        // The same kwCookie value is sent both as the csrf header and as the kw_token cookie.
        Request request = new Request.Builder().url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36")
                .addHeader("csrf", App.getMyMusic().kwCookie)
                .addHeader("Host", "www.kuwo.cn")
                .addHeader("Referer", "http://www.kuwo.cn/search/list")
                .addHeader("Cookie", "kw_token=" + App.getMyMusic().kwCookie)
                .build();
        Call call = HttpUtils.getOkhttpClient().newCall(request);
        // enqueue runs the call asynchronously, and OkHttp delivers the callback on a background
        // thread. That is why each view change is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // If the fragment is detached, getActivity() is null. The exception is caught
                    // and dropped, and no state method is called.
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
                final String string = response.body().string();
                try {
                    // A missing data or list key throws here and ends in the outer catch, which
                    // reports requestFail().
                    JSONArray res = new JSONObject(string).getJSONObject("data").getJSONArray("list");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Called first, so the spinner stops and load-more is on.
                            // loadMoreEnd() further down can still switch load-more off for an
                            // empty page.
                            requestSuccess();
                            // A query rejected by Constants.isMatch skips the results entirely and
                            // shows the empty state.
                            if (Constants.isMatch(searchQuery)) {
                                if (res != null && res.length() > 0) {
                                    // The first page replaces the list; later pages append to it.
                                    if (page == 1) {
                                        songs.clear();
                                    }
                                    for (int i = 0; i < res.length(); ++i) {
                                        try {
                                            // An entry missing any key throws and is skipped
                                            // silently. rid becomes the model id, and albumpic
                                            // becomes the cover image URL.
                                            JSONObject jsonObject = res.getJSONObject(i);
                                            String rid =  jsonObject.getString("rid");
                                            String songName = jsonObject.getString("name");
                                            String singerName = jsonObject.getString("artist");
                                            String album_id =  jsonObject.getString("albumid");
                                            String album_name =  jsonObject.getString("album");
                                            String picurl = jsonObject.getString("albumpic");
                                            final MusicModel target = new MusicModel();
                                            target.imageUrl = picurl;
                                            target.setAlbumName(album_name);
                                            target.setSongName(songName);
                                            target.setPlatform(MusicModel.Platform.KW);
                                            target.setArtistName(singerName);
                                            target.setId(rid);
                                            target.setAlbumId(album_id);
                                            target.setFilePostfix("mp3");
                                            target.tp = MusicModel.Type.ONLINE;
                                            // An entry is kept only when both its title and its
                                            // singer pass the Constants checks.
                                            if (Constants.isMatch(songName) && Constants.isMatchSinger(singerName)) {
                                                songs.add(target);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    mAdapter.setList(songs);
                                    mAdapter.notifyDataSetChanged();
                                    if (page == 1) {
                                        // A fresh search returns to the top; later pages keep the
                                        // scroll position.
                                        mRecyclerView.scrollToPosition(0);
                                    }
                                } else {
                                    loadMoreEnd();
                                }
                            } else {
                                empty();
                                return;
                            }
                            // Reached after either branch. For example, 20 entries that are all
                            // rejected leave songs at size 0, and the empty state replaces the
                            // list.
                            if (songs.size() <= 0) {
                                empty();
                            }

                        }
                    });
                }catch (Exception e){
                    try{
                        // For a failed extra page, requestFail() calls loadMoreError(), so the
                        // user can retry the same page number.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestFail();
                            }
                        });
                    } catch (Exception ee){}
                }
            }
        });

    }
}
