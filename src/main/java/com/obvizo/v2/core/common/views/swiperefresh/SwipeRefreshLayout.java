package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull-to-refresh container of the lists, which also tells whether a manual load more of the next
 * page is running or allowed.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    /**
     * What the list does when it is pulled down, or asks for its next page.
     */
    public interface Callbacks {
        void onLoadMore();

        void onRefresh();
    }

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

    /**
     * @param pullToRefresh the app's pull-to-refresh setting: pulling refreshes the list
     * @param loadMoreTextColor the colour of the spinner
     * @param isVertical a vertical list (the spinner comes from the top)
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, boolean pullToRefresh,
                       int loadMoreTextColor, boolean isVertical) {
        setRefreshEnabled(pullToRefresh);
        setColorSchemeColors(loadMoreTextColor | 0xFF000000);
    }

    public void setCallbacks(Callbacks callbacks) {
        setOnRefreshListener(callbacks::onRefresh);
    }
}
