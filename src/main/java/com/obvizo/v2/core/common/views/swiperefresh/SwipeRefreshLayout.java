package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the lists, which also tells whether a manual load more of the next
 * page is running or allowed.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    private boolean mIsLoadingMore;
    private boolean mIsLoadMoreEnabled;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether pulling the list down refreshes it.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        setEnabled(refreshEnabled);
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        mIsLoadingMore = loadingMore;
    }

    public boolean isLoadMoreEnabled() {
        return mIsLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        mIsLoadMoreEnabled = loadMoreEnabled;
    }
}
