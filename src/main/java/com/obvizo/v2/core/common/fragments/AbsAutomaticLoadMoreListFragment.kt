package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.content.IDataManager

/**
 * List fragment that requests the next page as the user nears the end, alongside the swipe
 * layout's manual load more.
 */
abstract class AbsAutomaticLoadMoreListFragment : AbsBaseListFragment() {

    private val TAG = AbsAutomaticLoadMoreListFragment::class.java.simpleName
    private var isAutomaticLoadMoreEnabled : Boolean = true
    /**
     * True from an automatic onLoadMore call until itemsRetrieved or itemsNotRetrieved. While it
     * is set, no further automatic requests are made.
     */
    private var isLoadingMoreItems : Boolean = false

    protected fun setAutomaticLoadMoreEnabled(automaticLoadMoreEnabled: Boolean) {
        isAutomaticLoadMoreEnabled = automaticLoadMoreEnabled
    }

    /**
     * <p>
     * Number of items remaining before automatically loading more items.
     * Override this value if you want a different number of remaining items before Load More feature is performed
     * </p>
     *
     * @return the number of remaining items
     */
    open fun remainItemsUntilLoadMore() = 4

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mainView = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Load more only when user scrolls down
                if (dy > 0) {
                    triggerAutomaticLoadMore(isCalledFromScroll = true)
                }
            }
        })

        return mainView
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        hideProgressBar()

        // Order matters. A refresh replaces the list, and a manual or automatic load more appends.
        // Anything else is a first load and replaces.
        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing) {
                mSwipeLayout.isRefreshing = false
                getmItemsList().clear()
            }

            else if (mSwipeLayout.isLoadingMore) {
                mSwipeLayout.isLoadingMore = false
            }
            // Separate reset for automatic load more
            else if (isLoadingMoreItems) {
                isLoadingMoreItems = false
            } else {
                getmItemsList().clear()
            }
        }

        mNextPage = container.nextPage
        // A null next page ends pagination and disables manual load more.
        mSwipeLayout?.isLoadMoreEnabled = (mNextPage != null)
        getmItemsList().addAll(container.items)

        // Passes a copy, so later changes to the list do not reach the adapter data.
        onUpdateAdapterData(ArrayList(getmItemsList()))
    }

    override fun itemsNotRetrieved() {
        hideProgressBar()

        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing) {
                mSwipeLayout.isRefreshing = false
            }

            else if (mSwipeLayout.isLoadingMore) {
                mSwipeLayout.isLoadingMore = false
            }
            else if (isLoadingMoreItems) {
                isLoadingMoreItems = false
                // Re-enables the manual load more that triggerAutomaticLoadMore turned off, so the
                // user can retry.
                mSwipeLayout.isLoadMoreEnabled = true
            }
        }
    }

    /**
     * <p>
     * Triggers load more automatically.
     * </p>
     */
    protected open fun triggerAutomaticLoadMore(position:Int ?= null, isCalledFromScroll:Boolean = true) {

        if (!isAutomaticLoadMoreEnabled) {
            return
        }

        // The layout manager must be a LinearLayoutManager or null. Any other type makes this cast
        // throw.
        val itemsLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        // If the layout manager is null, we shouldn't try to trigger a load more
        itemsLayoutManager?.let {
            val itemCount = it.itemCount
            // findLastVisibleItemPosition returns -1 when nothing is visible, giving itemCount + 1
            // remaining items.
            val fromPosition = position ?: it.findLastVisibleItemPosition()

            if (!isLoadingMoreItems && mNextPage != null) {
                val loadMore = if (itemCount > 0) {
                    // For example, with 20 items and the last visible at 16, 4 remain, which
                    // matches the default threshold.
                    val remainingItems = itemCount - fromPosition

                    // If the call is from user scrolling, the isLoadingMoreItems check above avoids multiple calls
                    if (isCalledFromScroll) {
                        remainingItems <= remainItemsUntilLoadMore()
                    }
                    // Otherwise, load more whenever the remaining items are within the threshold
                    else {
                        remainingItems <= remainItemsUntilLoadMore()
                    }
                } else {
                    false
                }

                if (loadMore) {
                    GBLog.i(TAG, "Automatic load more triggered")
                    // Reset here to prevent multiple load more
                    mSwipeLayout.isLoadMoreEnabled = false
                    isLoadingMoreItems = true
                    onLoadMore()
                }
            }
        }
    }
}
