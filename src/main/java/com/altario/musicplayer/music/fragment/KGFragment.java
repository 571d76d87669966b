/*
 * Searches a song API by keyword, one numbered page of 20 at a time, and adds the results to the
 * shared list in MusicBaseFragment. searchSongs() resets page to 1 before the base class calls
 * request(), which sends searchQuery and page to searchPage(). loadMore() in the base class raises
 * page, so the next call asks for the following page. The body is parsed into a JSONArray. A
 * Runnable posted to the UI thread then turns each entry into a MusicModel, filters it, refreshes
 * the adapter and reports to the base class through requestSuccess, loadMoreEnd, empty or
 * requestFail.
 */
package com.altario.musicplayer.music.fragment;

import android.net.Uri;

import com.giao.lib.common.online.MusicModel;
import com.giao.lib.common.utils.HttpUtils;
import com.altario.musicplayer.util.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class KGFragment extends MusicBaseFragment {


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
        searchPage(super.searchQuery, super.page);
    }

    private void searchPage(String searchKeyword, final int page) {
        // The page number travels in the page parameter, so after one loadMore() this asks for
        // page 2 of the same keyword.
        String url = "http://msearchcdn.kugou.com/api/v3/search/song?showtype=14&highlight=em&pagesize=20&tag_aggr=1&plat=0&sver=5&keyword=" + Uri.encode(searchKeyword) + "&correct=1&api_ver=1&version=9108&page=" + page+"&area_code=1&tag=1";

        HttpUtils.getHttpResponse(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // A detached fragment has a null activity. The exception this raises is
                    // swallowed, and no state method runs.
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
                try {
                    // A body without data.info throws here and is reported through requestFail
                    // in the outer catch.
                    final JSONArray jsonArray = new JSONObject(res).getJSONObject("data").getJSONArray("info");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A query rejected by Constants.isMatch shows the empty state.
                            if (!Constants.isMatch(searchQuery)) {
                                empty();
                                return;
                            }
                            if(jsonArray!=null&&jsonArray.length()>0) {
                                // The first page replaces whatever is listed; later pages append
                                // to it.
                                if (page == 1) {
                                    songs.clear();
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // Strip the highlight tags from names
                                        String songName = obj.getString("songname");
                                        // Matched text arrives wrapped in em tags because of
                                        // highlight=em in the URL. Both tags are removed, e.g.
                                        // "<em>Love</em> Song" becomes "Love Song".
                                        if (songName.contains("</em>")) {
                                            songName = songName.replaceAll("</em>", "");

                                        }
                                        if (songName.contains("<em>")) {
                                            songName = songName.replaceAll("<em>", "");

                                        }
                                        String singerName = obj.getString("singername");
                                        if (singerName.contains("</em>")) {
                                            singerName = singerName.replaceAll("</em>", "");

                                        }
                                        if (singerName.contains("<em>")) {
                                            singerName = singerName.replaceAll("<em>", "");

                                        }
                                        String hash = obj.getString("hash");

                                        // duration must be a whole-number string. Otherwise
                                        // parseInt throws and the empty catch skips the entry. The
                                        // parsed value is not put on the model.
                                        int timeLength = Integer.parseInt(obj.getString("duration"));
                                        String album_name = obj.getString("album_name");
                                        String album_id = obj.getString("album_id");
                                        String size = obj.getString("filesize");
                                        String audio_id = obj.getString("audio_id");

                                        final MusicModel target = new MusicModel();
                                        target.setAlbumName(album_name);
                                        target.setSongName(songName);
                                        target.setPlatform(MusicModel.Platform.KG);
                                        target.setArtistName(singerName);
                                        // audio_id becomes the model id, and the hash and album id
                                        // are stored beside it.
                                        target.setId(audio_id);
                                        target.setHash(hash);
                                        target.setAlbumId(album_id);
                                        target.setFilePostfix("mp3");
                                        target.tp = MusicModel.Type.ONLINE;
                                        // An entry is kept only when both its cleaned title and
                                        // its singer pass the Constants checks.
                                        if (Constants.isMatch(songName) && Constants.isMatchSinger(singerName)) {
                                            songs.add(target);
                                        }
                                    } catch (Exception e) {
                                    }


                                }
                                // requestSuccess() stops the spinner and re-enables load-more
                                // before the adapter shows the longer list.
                                requestSuccess();
                                mAdapter.setList(songs);
                                mAdapter.notifyDataSetChanged();


                                if (page == 1) {
                                    mRecyclerView.scrollToPosition(0);
                                }
                            } else {
                                // An empty page turns load-more off, so scrolling stops asking for
                                // further pages.
                                loadMoreEnd();
                            }

                            // Runs after either branch. For example, a first page that comes back
                            // empty, or whose 20 entries are all filtered out, ends in the empty
                            // state.
                            if(songs.size()<=0){
                                empty();
                            }
                        }
                    });
                }catch (Exception e){
                    // Missing keys or a body that is not JSON end here. During a load-more,
                    // requestFail() turns this into loadMoreError(), which lowers page again.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestFail();
                            }
                        });
                    } catch (Exception e1) {
                    }
                }

            }
        });
    }
}
