/*
 * Binds each MusicModel to the platform's two-line list row, with the song name in text1 and the
 * artist name in text2.
 */
package com.altario.musicplayer.music.adapters;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.giao.lib.common.online.MusicModel;

/**
 * Rows of found songs: the song name over its artist.
 */
public class OnlineMusicAdapter extends BaseQuickAdapter<MusicModel, BaseViewHolder> {

    public OnlineMusicAdapter(Activity activity) {
        // simple_list_item_2 supplies the text1 and text2 ids that convert fills.
        super(android.R.layout.simple_list_item_2);
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicModel item) {
        // BaseViewHolder.setText returns the holder, which lets the two calls chain.
        holder.setText(android.R.id.text1, item.getSongName())
                .setText(android.R.id.text2, item.getArtistName());
    }
}
