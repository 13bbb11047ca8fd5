/*
 * Subclasses supply the adapter and the load threshold, and this base builds the recycler in
 * onCreateView, opens the product screen on a tap, and pages through the collection. mNextPage,
 * mLoading and mLastPageReached hold the paging state. loadNextPage runs once at creation and then
 * from the scroll listener; the state lets one request run at a time and stops all requests after
 * an empty page.
 */
package com.obvizo.v2.commerce.core.catalog.list.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.commerce.core.catalog.detail.activities.CatalogProductDetailActivity
import com.obvizo.v2.commerce.core.catalog.list.adapters.CatalogListBaseAdapter
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.requests.CatalogAPIManager
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.data.Settings

/**
 * A catalog section: the products of its collection, a page at a time (the next page loads when
 * the list comes within getNumberItemsUntilLoad() rows of its end), in the template's adapter.
 */
abstract class CatalogBaseListFragment : SimpleNavbarFragment() {

    /**
     * Set in onCreateView. setTemplateMargins reads it too, so that method must not run before the
     * view exists.
     */
    lateinit var mRecyclerView: GBRecyclerView
    private lateinit var mAdapter: CatalogListBaseAdapter
    private var mNextPage = 1
    private var mLoading = false
    private var mLastPageReached = false

    abstract fun generateAdapter(): CatalogListBaseAdapter

    abstract fun getNumberItemsUntilLoad(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true)
        mRecyclerView = GBRecyclerView(requireContext(), null)
        mAdapter = generateAdapter()
        // Paging starts again from page 1 each time the view is created.
        mNextPage = 1
        mLastPageReached = false
        mAdapter.setOnClickRecyclerAdapterViewListener { _, indicator, _ ->
            val variant = indicator.objectData as GBVariant
            // The extra carries only ids; its variants list stays empty here.
            CatalogProductDetailActivity.startActivity(requireContext(), CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, mSectionId))
        }
        mRecyclerView.setGBAdapter(mAdapter)
        contentView.addView(mRecyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        attachNavbarToScroll(mRecyclerView)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only layout managers that are LinearLayoutManager, grids included, are followed;
                // with any other kind, scrolling loads no further pages.
                val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                // Example: with 40 items and a threshold of 5, the next page is requested once row
                // 35 or a later row is the last one visible.
                if (last >= mAdapter.itemCount - getNumberItemsUntilLoad()) loadNextPage()
            }
        })
        CommerceRepository.getInstance().ensureBagLoaded()
        loadNextPage()
        return view
    }

    /**
     * Values are in pixels.
     */
    fun setTemplateMargins(left: Int, top: Int, right: Int, bottom: Int) {
        mRecyclerView.setPadding(left, top, right, bottom)
    }

    private fun loadNextPage() {
        if (mLoading || mLastPageReached) return
        mLoading = true
        // The page number is copied so the answer is tied to the page that was requested.
        val page = mNextPage
        val source = Settings.getGbsettingsSectionsCommercesource(mSectionId)
        val url = source.getRequestStringWithBaseUrl(CatalogAPIManager.getCollectionURL())
        // A URL that already has a query gets "&page=2" appended, and one without a query gets
        // "?page=2".
        CatalogAPIManager.getVariants(url + (if (url.contains("?")) "&" else "?") + "page=" + page) { response ->
            Handler(Looper.getMainLooper()).post {
                mLoading = false
                // A failure or a detached fragment leaves mNextPage as it was, so the same page is
                // requested again on the next scroll.
                if (!response.isSuccess || !isAdded) return@post
                // An empty page stops paging for the rest of this view's life.
                mLastPageReached = response.listDataResponse.isEmpty()
                mNextPage = page + 1
                // Page 1 replaces the rows, and later pages are appended to them.
                mAdapter.addListData(response.listDataResponse, page == 1)
            }
        }
    }
}
