/*
 * Stand-in for the adapter library, which no registry serves at this API: called members only.
 * The footer row after the data: when it shows and load-more is on, the listener asks for the
 * next page; after loadMoreFail() a tap on it asks again.
 */
package com.chad.library.adapter.base.module;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class LoadMoreModule {
    private enum Status { COMPLETE, LOADING, FAIL }

    private final BaseQuickAdapter<?, ?> adapter;
    public RecyclerView recyclerView;
    private OnLoadMoreListener listener;
    private Status status = Status.COMPLETE;
    private boolean enableLoadMore = true;
    private boolean autoLoadMore = true;
    private boolean enableLoadMoreIfNotFullPage = true;

    public LoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setEnableLoadMoreIfNotFullPage(boolean enable) {
        this.enableLoadMoreIfNotFullPage = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
        adapter.notifyDataSetChanged();
    }

    public void loadMoreFail() {
        status = Status.FAIL;
        adapter.notifyDataSetChanged();
    }

    public void reset() {
        status = Status.COMPLETE;
    }

    public boolean hasFooter() {
        return listener != null && enableLoadMore && !adapter.getData().isEmpty();
    }

    public BaseViewHolder createFooter(ViewGroup parent) {
        TextView footer = new TextView(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setPadding(0, 40, 0, 40);
        footer.setGravity(android.view.Gravity.CENTER);
        return new BaseViewHolder(footer);
    }

    public void bindFooter(BaseViewHolder holder) {
        TextView footer = (TextView) holder.itemView;
        footer.setText(status == Status.LOADING ? "Loading…" : status == Status.FAIL ? "Load failed, tap to retry" : "");
        footer.setOnClickListener(status == Status.FAIL ? v -> load() : null);
        if (autoLoadMore && status == Status.COMPLETE) {
            // After the layout pass, when it can be told whether the rows fill the list.
            recyclerView.post(() -> {
                if (status == Status.COMPLETE && hasFooter()
                        && (enableLoadMoreIfNotFullPage || recyclerView.canScrollVertically(-1))) {
                    load();
                }
            });
        }
    }

    private void load() {
        status = Status.LOADING;
        adapter.notifyItemChanged(adapter.getData().size());
        listener.onLoadMore();
    }
}
