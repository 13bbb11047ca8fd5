/*
 * A horizontal strip of map cards that slides in from below and reports which card the user has
 * swiped to. The constructor inflates the layout, attaches touch and scroll listeners to the
 * recycler, and leaves it hidden. initUI must run before addList, selectItem and the carousel
 * checks, because they all read the adapter that initUI creates. A touch sets isSliding, and the
 * scroll listener acts only while that flag is set, updating currentSelectedItem, the indicator
 * and onItemSelected. display and dismiss animate the recycler's vertical position and alpha, and
 * onSliderVisibility reports the result.
 */
package com.obvizo.v2.core.maps.list.mapslider

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R.id
import com.obvizo.v2.R.layout
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.adapter.MapSliderListAdapter

/**
 * Maps Slider View
 *
 */
class MapSliderView : RelativeLayout {

    private val ID = layout.map_slider_view
    /**
     * Holds the filtered maps, so positions from the click callback index into this list.
     */
    private var sliderItems : ArrayList<GBMaps> = ArrayList()
    val recyclerView: GBRecyclerView
    var onItemSelected: ((Int) -> Unit)? = null
    var onSliderVisibility: ((Boolean) -> Unit)? = null
    private var recyclerAdapter : MapSliderListAdapter? = null
    /**
     * Index of the selected map among the real items, not among the repeated carousel positions;
     * the scroll listener compares it with each newly computed index.
     */
    private var currentSelectedItem = 0
    private var isSliding = false //allow to avoid scroll to be triggered by code and not by user
    /**
     * Set while a dismiss animation runs, so display can cancel it even though the view is still
     * VISIBLE.
     */
    private var isHiding = false

    /**
     * False until initUI has created the adapter.
     */
    private val carouselAvailable: Boolean
        get() = recyclerAdapter?.carouselEnabled ?: false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        (findViewById<View>(com.obvizo.v2.R.id.map_slider_recyclerview) as GBRecyclerView).apply {
            setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)
            // Returning false lets the recycler still handle the event and scroll.
            setOnTouchListener { _, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                        //It's a scroll by user action : we get finger
                        isSliding = true
                }
                return@setOnTouchListener false
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val scrollOffset = recyclerView.computeHorizontalScrollOffset()
                    val scrollRange = recyclerView.computeHorizontalScrollExtent()
                    // The extent is the visible width, so the ratio counts how many view widths
                    // have been scrolled, and offset is its fractional part: offset 1500 and
                    // extent 1000 give ratio 1.5 and offset 0.5.
                    val ratio = scrollOffset.toFloat() / scrollRange.toFloat()
                    val offset = ratio - ratio.toInt()
                    if(isSliding) {
                        when {
                            carouselAvailable -> {
                                val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                                // Takes the item after the first visible one; the modulo maps a
                                // carousel position back to a real index, so with 4 maps position
                                // 9 becomes 1.
                                val lastVisiblePosition = mLayoutManager.findFirstVisibleItemPosition() + 1
                                val itemIndex = lastVisiblePosition % recyclerAdapter!!.gbItemsCount

                                // Stepping from the first map to the last counts as moving
                                // backward, so the wrap is handled like any previous-item case.
                                when {
                                    //previous item, or wrap from first to last item
                                    itemIndex < currentSelectedItem
                                            || (itemIndex == recyclerAdapter!!.gbItemsCount - 1 && currentSelectedItem == 0) -> {
                                        currentSelectedItem = itemIndex
                                        // Posting defers the indicator change until after the
                                        // current scroll callback.
                                        recyclerView.post { recyclerAdapter?.selectIndicator(currentSelectedItem) }
                                        onItemSelected?.invoke(currentSelectedItem)
                                        isSliding = false
                                    }
                                    //next item
                                    itemIndex > currentSelectedItem -> {
                                        // A forward move is committed only once the page is more
                                        // than 75% scrolled, while a backward move is committed at
                                        // once.
                                        if (offset > 0.75) {
                                            currentSelectedItem = itemIndex
                                            recyclerView.post { recyclerAdapter?.selectIndicator(currentSelectedItem) }
                                            onItemSelected?.invoke(currentSelectedItem)
                                            isSliding = false
                                        }
                                    }
                                }
                            }
                            // Without a carousel only indices 0 and 1 are ever chosen: an offset
                            // of exactly 0 selects 0, and any other offset selects 1.
                            offset == 0F -> {
                                if (0 != currentSelectedItem) {
                                    currentSelectedItem = 0
                                    recyclerView.post { recyclerAdapter?.selectIndicator(0) }
                                    onItemSelected?.invoke(currentSelectedItem)
                                    isSliding = false
                                }
                            }
                            1 != currentSelectedItem -> {
                                currentSelectedItem = 1
                                recyclerView.post { recyclerAdapter?.selectIndicator(1) }
                                onItemSelected?.invoke(currentSelectedItem)
                                isSliding = false
                            }
                        }
                    }
                }
            })
            UiUtils.reinitRecyclerView(this)
            // Starts hidden; display reveals it.
            visibility = View.GONE
            recyclerView = this
        }
    }

    /**
     * Selects and scrolls to the given map
     * @param position the index of the map in the list
     * @param shouldDisplay true if the map slider should be revealed
     */
    fun selectItem(position: Int, shouldDisplay: Boolean = true) {
        if(shouldDisplay) {
            display()
        }

        val layoutManager : LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        var finalPosition = position
        if (carouselAvailable && recyclerAdapter != null) {
            // In carousel mode the target is shifted by half the carousel item count, so 400
            // carousel items and position 2 scroll to 202.
            finalPosition = position + recyclerAdapter!!.getCarrouselItemsCount() /2
        }
        // The item is placed getPx(16) from the start edge.
        layoutManager.scrollToPositionWithOffset(finalPosition, getPx(16))
        // The indicator gets the real position, not the shifted carousel position.
        recyclerAdapter?.selectIndicator(position)
    }

    /**
     * Display the map slider when hidden
     */
    fun display() {
        // Returns early only if the view is already shown and not in the middle of hiding.
        if(recyclerView.visibility == View.VISIBLE && !isHiding)
            return

        isHiding = false
        recyclerView.apply {
            // Clearing the listener stops a running dismiss from setting GONE when its animation
            // ends.
            animate().setListener(null)
            visibility = View.VISIBLE
            onSliderVisibility?.invoke(true)

            // Slides back to its resting position and fades in over 300 ms.
            animate()
                .translationY(0f)
                .alpha(1f)
                .setListener(null)
                .duration = 300L
        }
    }

    /**
     * Hide the map slider when displayed
     */
    fun dismiss() {
        // Does nothing when the view is GONE or INVISIBLE.
        if(recyclerView.visibility != View.VISIBLE)
            return

        isHiding = true
        recyclerView.apply {
            // Slides down by its own height while fading out; GONE and the false callback come
            // only when the animation ends.
            animate()
                .translationY(height.toFloat())
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = View.GONE
                        onSliderVisibility?.invoke(false)
                    }
                })
                .duration = 300L
        }
    }

    /**
     * Initialize UI components
     */
    fun initUI(sectionId: String?) {
        // A null sectionId becomes an empty string for the adapter, but the raw value is passed to
        // the detail intent.
        recyclerAdapter = MapSliderListAdapter(context, sectionId ?: "").apply {
            setOnClickRecyclerAdapterViewListener { view, indicator, pos ->
                var position = pos
                if (carouselAvailable) {
                    // In carousel mode a click position is reduced modulo the real count before it
                    // indexes sliderItems.
                    position %= recyclerAdapter!!.gbItemsCount
                }

                val i = NavigationAndDetailsFactory.createMapDetailIntent(sectionId, sliderItems, position, this@MapSliderView.context)
                this@MapSliderView.context.startActivity(i)
                // The cast requires the view's context to be an Activity.
                NavigationAnimationUtils.overrideForwardAnimation(this@MapSliderView.context as Activity, sectionId)
            }
        }
        recyclerView.adapter = recyclerAdapter
    }

    /**
     * Add maps to scroll
     * @param list the list of items to display
     */
    fun addList(list: ArrayList<GBItem>?) {
        // A null list leaves the current items unchanged.
        if (list == null) {
            return
        }

        sliderItems = ArrayList()

        // Keeps items not available for subscription, plus subscription items that are full
        // versions.
        sliderItems = list.filter {
            (!it.isAvailableForSubscription || (it.isAvailableForSubscription && it.isFullVersion))
        } as ArrayList<GBMaps>
        recyclerAdapter?.addListData(sliderItems, true)
        // Without a carousel, the recycler gets 8 of horizontal padding on each side.
        if (!carouselAvailable) {
            recyclerView.setPadding(getPx(8), 0, getPx(8), 0)
        }
    }
}
