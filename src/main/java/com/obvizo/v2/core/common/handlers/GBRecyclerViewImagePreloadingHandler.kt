/*
 * Preloads item images for a GBRecyclerView before they scroll into view. Callers seed the first
 * preloadSize URLs with preloadInitialImages. After that, a scroll listener preloads one more
 * image each time a downward scroll comes to rest. Subclasses supply the URL for each item, and a
 * shared list of requested URLs stops any URL from being preloaded twice.
 */
package com.obvizo.v2.core.common.handlers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.images.GBImageLoader

abstract class GBRecyclerViewImagePreloadingHandler<T>(private val recyclerView: GBRecyclerView, private var preloadSize: Int = 5) {

    private val preloadedImageList : ArrayList<String?> = ArrayList()

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Holds only the delta of the latest onScrolled call, so its sign gives the direction
            // of the final movement.
            private var lastScrolledY = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastScrolledY = dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Preload once a downward scroll has stopped
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrolledY > 0) {
                    preloadNextImage()
                }
            }
        })
    }

    fun preloadInitialImages(images : List<String?>) {
        // Takes at most preloadSize URLs from the start, e.g. all 3 of 3, or 5 of 8 with the
        // default size.
        val subList = images.subList(0, if(images.size <= preloadSize) images.size else preloadSize)
        subList.forEach {
            if (!preloadedImageList.contains(it)) {
                GBImageLoader.init().preloadImage(it)
                preloadedImageList.add(it)
            }
        }
    }

    private fun preloadNextImage() {
        // The layout manager must be a LinearLayoutManager and the adapter a
        // GBBaseRecyclerAdapter. With no layout manager, lastVisible stays null and nothing is
        // preloaded.
        val layoutManager = LinearLayoutManager::class.java.cast(recyclerView.layoutManager)
        val listAdapter = recyclerView.adapter as GBBaseRecyclerAdapter<*>
        var lastVisible = layoutManager?.findLastVisibleItemPosition()
        lastVisible = lastVisible?.minus(1)

        // The target index is the last visible position minus one plus preloadSize, e.g. 10 - 1 +
        // 5 = 14, and that item must exist in the adapter.
        if(lastVisible != null && listAdapter.itemCount > lastVisible + preloadSize) {
            try {
                val indicator = listAdapter.getGBRecycleViewIndicator<GBRecyclerViewIndicator<*,T,*>>(lastVisible + preloadSize)
                val itemImageUrl = getItemImageUrl(indicator.objectData)
                if (!preloadedImageList.contains(itemImageUrl)) {
                    GBImageLoader.init().preloadImage(itemImageUrl)
                    preloadedImageList.add(itemImageUrl)
                }
            } catch (e: Exception) { }
        }
    }

    abstract fun getItemImageUrl(item: T) : String?
}
