/* Stand-in for the adapter library, which no registry serves at this API: called members only. */
package com.chad.library.adapter.base.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
