package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Pager dots of a horizontal list whose items are pages: one dot per item, the dot of the page
 * scrolled to selected as the list scrolls.
 */
class RecyclerPagerIndicatorDots @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : PagerBaseIndicatorDots(context, attrs, defStyleAttr) {

    // Read by the base class while it is built, before this class's fields are set.
    private var mRecyclerView: RecyclerView? = null

    override val totalItems: Int
        get() = mRecyclerView?.adapter?.itemCount ?: 0

    override val firstVisibleItemPosition: Int
        get() = (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()?.coerceAtLeast(0) ?: 0

    private val mDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = updateUIDotsContainer()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateUIDotsContainer()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateUIDotsContainer()
    }

    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val extent = recyclerView.computeHorizontalScrollExtent()
            if (extent <= 0) return
            // The scroll offset in pages: 1.25 is a quarter of the way from page 1 to page 2.
            val pages = recyclerView.computeHorizontalScrollOffset().toFloat() / extent
            val page = pages.toInt()
            val fraction = pages - page
            if (fraction == 0f) selectOnDotPageSelected(page) else selectOnDotPageSelected(page, page + 1, fraction)
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView, onColor: Int) {
        removeRecyclerView()
        mRecyclerView = recyclerView
        recyclerView.adapter?.registerAdapterDataObserver(mDataObserver)
        recyclerView.addOnScrollListener(mScrollListener)
        setupDotsColors(onColor)
    }

    fun removeRecyclerView() {
        mRecyclerView?.let {
            it.adapter?.unregisterAdapterDataObserver(mDataObserver)
            it.removeOnScrollListener(mScrollListener)
        }
        mRecyclerView = null
    }
}
