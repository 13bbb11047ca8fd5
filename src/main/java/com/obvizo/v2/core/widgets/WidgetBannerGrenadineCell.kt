/*
 * Shows a banner cell: a horizontally scrolling recycler view plus a dots indicator, inflated into
 * the base cell's cellContent. Optional auto-scroll posts a self-repeating runnable on the main
 * looper that moves one item forward each interval and wraps back to the first. The runnable is
 * posted when the cell attaches and removed when it detaches. A user drag or disableAutoScroll
 * stops it for good by clearing mAutoScrollActive. The recycler view and indicator are lateinit
 * and assigned in findViews, so the pager, auto-scroll and listener methods need that to have run
 * first.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.FeedbackUtils
import com.obvizo.v2.core.common.views.PagerEffectListener
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

class WidgetBannerGrenadineCell  : WidgetGrenadineCommonCell<WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters> {

    /**
     * Kotlin runs property initializers such as ID after the super call and before this body, so
     * ID is already set when the layout is inflated here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val infalter = LayoutInflater.from(context)
        infalter.inflate(ID, cellContent, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    val ID = R.layout.widget_banner_grenadine_cell

    lateinit var mRecyclerView: GBRecyclerView
    lateinit var mPagerDotsIndicator: RecyclerPagerIndicatorDots

    // Auto scrolling
    protected var mAutoScrollHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * The runnable reposts itself after every step: with a 3000 ms interval it advances every 3 s
     * until removeCallbacks takes it off the handler.
     */
    protected var mAutoScrollRunnable: Runnable = object: Runnable {
        override fun run() {
            autoScrollToNextItem()
            mAutoScrollHandler.postDelayed(this, mAutoScrollIntervalMilliseconds.toLong())
        }
    }
    /**
     * Read by resumeAutoScroll, by the drag listener and by the page-selection listener, which
     * reports page changes only while this is false.
     */
    private var mAutoScrollActive = false
    protected var mAutoScrollIntervalMilliseconds = 0

    var mPagerEffectListener: PagerEffectListener?  = null

    override fun findViews() {
        mRecyclerView = findViewById(R.id.recycler_view)
        mPagerDotsIndicator = findViewById(R.id.pager_dots_indicator)
    }

    override fun initUI(uiParameters: WidgetBannerGrenadineCellUIParameters) {
        super.initUI(uiParameters)
        // The banner shows its own content, so the base cell background is made transparent.
        cellBackgroundView.bgColor = Color.TRANSPARENT
    }

    fun enablePagerIndicator(uiParameters: WidgetBannerGrenadineCellUIParameters) {
        // The indicator follows this recycler view and uses pagerOnColor for the selected dot.
        mPagerDotsIndicator.setRecyclerView(mRecyclerView, uiParameters.pagerOnColor)
        mPagerDotsIndicator.setBackgroundColor(
                uiParameters.backgroundColor,
                uiParameters.backgroundOpacity
        )
        mPagerDotsIndicator.setVisibility(View.VISIBLE)

    }

    fun disablePagerIndicator() {
        mPagerDotsIndicator.setVisibility(View.GONE)
        mPagerDotsIndicator.removeRecyclerView()
    }

    fun setPagerBottomMargin(margin: Int) {
        // The cast requires the indicator's parent to supply margin layout params. The margin
        // passed in is added to the fixed dimen, so 10 px plus a 8 px dimen gives 18 px.
        val pagerLp = mPagerDotsIndicator.layoutParams as ViewGroup.MarginLayoutParams
        pagerLp.bottomMargin = margin + resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom)
        mPagerDotsIndicator.layoutParams = pagerLp
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This posts the runnable only if auto-scroll was activated and not stopped for good.
        resumeAutoScroll()
    }

    override fun applyParentsClips() {
        // Turns off clipping on every parent, so the cell's content can draw past its own bounds.
        GBUiUtils.setAllParentsClips(this, false)
    }

    override fun applyShape() {
        /* No shape or shadow */
    }

    override fun applyShadow() {
        /* No shape or shadow */
    }

    override fun applyBorder() {
        /* No border */
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // stopForever is false, so the flag stays set and the next attach restarts auto-scrolling.
        stopAutoScroll(false)
    }

    /**
     * Auto scrolling methods
     */
    fun activateAutoScroll(uiParameters: WidgetBannerGrenadineCellUIParameters) {
        // This only records the setting; the runnable is first posted by resumeAutoScroll on the
        // next attach.
        mAutoScrollActive = uiParameters.autoScrollEnabled
        mAutoScrollIntervalMilliseconds = uiParameters.autoScrollIntervalDurationMillis
        // Removing the listener before adding it keeps repeated activations from registering it
        // twice.
        mRecyclerView.removeOnScrollListener(mOnScrollListener)
        mRecyclerView.addOnScrollListener(mOnScrollListener)
    }

    fun disableAutoScroll() {
        stopAutoScroll(true)
    }

    private fun resumeAutoScroll() {
        if (mAutoScrollActive) {
            mAutoScrollHandler.postDelayed(mAutoScrollRunnable, mAutoScrollIntervalMilliseconds.toLong())
        }
    }

    /**
     * With stopForever false only the pending run is cancelled. With true, the flag is cleared as
     * well, so later attaches do not resume.
     */
    private fun stopAutoScroll(stopForever: Boolean) {
        if(stopForever) mAutoScrollActive = false
        mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable)
    }

    /**
     * With 5 items and item 2 first fully visible, the cell smooth-scrolls to 3. From item 4 it
     * jumps to 0 without animation and sets dot 0 directly. If no item is fully visible, or the
     * adapter is null or not linear, nothing moves.
     */
    private fun autoScrollToNextItem() {
        val layoutManager = mRecyclerView.layoutManager
        if(layoutManager is LinearLayoutManager) {
            var pos = layoutManager.findFirstCompletelyVisibleItemPosition()
            if(pos != RecyclerView.NO_POSITION) {
                mRecyclerView.adapter?.let { adapter ->
                    pos = if(pos < adapter.itemCount-1) pos+1  else 0
                    if(pos != 0) {
                        mRecyclerView.smoothScrollToPosition(pos)
                    } else {
                        mRecyclerView.scrollToPosition(pos)
                        mPagerDotsIndicator.selectOnDotPageSelected(0)
                    }
                }

            }
        }
    }

    private val mOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // A user drag permanently ends auto-scroll, so later attaches do not restart it.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (mAutoScrollActive) {
                    stopAutoScroll(true)
                }
            }
        }
    }

    private val mPageSelectionScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        private var lastIndexSelected = 0
        private var lastPercentage = 0f

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // This measures scroll in whole pages. Offset 1500 with extent 1000 gives 1.5, so
            // rounded is 1 and fraction is 0.5.
            val percentage : Float = recyclerView.computeHorizontalScrollOffset().toFloat() /
                    recyclerView.computeHorizontalScrollExtent().toFloat()
            val rounded = percentage.toInt()
            val fraction = percentage - rounded

            if (!mAutoScrollActive
                    && FeedbackUtils.getSlideThresholdResult(lastPercentage, fraction)) {
                    mPagerEffectListener?.onPageHalfScrolled(recyclerView)
            }

            if (!mAutoScrollActive
                    && lastIndexSelected != rounded && fraction == 0f) {
                mPagerEffectListener?.onPageChanged(recyclerView, rounded)
                lastIndexSelected = rounded
            }

            // The fraction is kept so the next call can test the half-scroll threshold against it.
            lastPercentage = fraction
        }
    }

    fun setPagerEffectListener(pagerEffectListener: PagerEffectListener?) {
        mPagerEffectListener = pagerEffectListener
        // Passing null leaves any listener already added in place, but its callbacks go through
        // the null-safe mPagerEffectListener and do nothing.
        if (mPagerEffectListener != null) {
            mRecyclerView.addOnScrollListener(mPageSelectionScrollListener)
        }
    }

    /**
     * This extends the grenadine parameters with the pager dot colors and the auto-scroll settings
     * used by enablePagerIndicator and activateAutoScroll.
     */
    class WidgetBannerGrenadineCellUIParameters : GrenadineWidgetUIParams() {

        var pagerOnColor: Int = 0
            private set

        var backgroundColor: Int = 0
            private set

        var backgroundOpacity: Float = 0f
            private set

        var autoScrollEnabled: Boolean = false
            private set

        var autoScrollIntervalDurationMillis: Int = 0
            private set

        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WidgetBannerGrenadineCellUIParameters {
            super.generateWidgetParameters(sectionId, widgetId)
            pagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(widgetId)
            backgroundColor = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundColor(widgetId)
            backgroundOpacity = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundOpacity(widgetId)
            autoScrollEnabled = WidgetsSettings.getGbsettingsWidgetsAutoscrollEnabled(widgetId)
            // The setting is multiplied by 1000 to give milliseconds, so a value of 4 becomes 4000
            // ms.
            autoScrollIntervalDurationMillis = WidgetsSettings.getGbsettingsWidgetsAutoscrollDuration(widgetId)*1000
            // Auto scroll is enabled only if the duration is superior 0
            autoScrollEnabled = autoScrollEnabled && autoScrollIntervalDurationMillis > 0
            return this
        }
    }

}
