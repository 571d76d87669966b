/*
 * Stand-in for the adapter library, which no registry serves at this API: called members only.
 * Rows of one layout, filled by convert(), and a load-more footer row after them.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int FOOTER = -1;
    private final int layoutResId;
    private final LoadMoreModule loadMoreModule = new LoadMoreModule(this);
    private List<T> data = new ArrayList<>();
    private boolean animationEnable;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(VH holder, T item);

    public LoadMoreModule getLoadMoreModule() {
        return loadMoreModule;
    }

    public void setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
    }

    /** Replaces the rows and readies load-more for the next page. */
    public void setList(Collection<? extends T> list) {
        data = new ArrayList<>(list);
        lastAnimatedPosition = -1;
        loadMoreModule.reset();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // Counts only the data rows and the load-more footer. The library's adapter can also have
        // header, footer and empty views, none of which this stub has.
        return data.size() + (loadMoreModule.hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            return loadMoreModule.createFooter(parent);
        }
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position == data.size()) {
            loadMoreModule.bindFooter(holder);
            return;
        }
        convert((VH) holder, data.get(position));
        if (animationEnable && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), android.R.anim.fade_in));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        loadMoreModule.recyclerView = recyclerView;
    }
}
