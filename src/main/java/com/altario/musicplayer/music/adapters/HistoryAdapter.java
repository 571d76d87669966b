/*
 * Shows a list of keyword strings in a RecyclerView, one row inflated from layoutId per string,
 * each with a tv_keyword text and an iv_delete view. A tap on a row or on its delete view calls
 * the single registered listener with the row's current adapter position and string. setDatas
 * swaps only the list reference and does not notify the adapter, so the caller must do that to
 * redraw.
 */
package com.altario.musicplayer.music.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kabouzeid.gramophone.R;

import java.util.List;

/**
 * Rows of searched keywords; a row's tap and its delete icon go to the {@link OnClickListener}.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
    private final Context context;
    private final int layoutId;
    /**
     * Held by reference, not copied, so changes the owner makes to this list show on the next
     * bind.
     */
    private List<String> datas;
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(int position, String data);

        void onDelete(int position, String data);
    }

    public HistoryAdapter(Context context, List<String> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.keyword.setText(datas.get(position));
        // The position is read when the tap happens, not when the row is bound, so a row that has
        // moved since binding still reports its current index and string. The listener must be set
        // before any tap.
        holder.itemView.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), datas.get(holder.getAdapterPosition())));
        holder.delete.setOnClickListener(v -> listener.onDelete(holder.getAdapterPosition(), datas.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the two looked-up views so that binding does no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView keyword;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            keyword = itemView.findViewById(R.id.tv_keyword);
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
