/*
 * Container that lets the user drag its content vertically to dismiss it. Touches pass first
 * through onInterceptTouchEvent, which refreshes the scroll state from an attached scrollable view
 * and decides whether the gesture becomes a drag. onTouchEvent then moves the content container
 * and fades the black background. On release it either plays the close animation or snaps back.
 * The direction set by the first movement is kept in mDragType and shared by touch handling, the
 * close animation and listener callbacks.
 */
package com.obvizo.v2.core.common.views.dragview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils.scrollState
import kotlin.math.abs
import kotlin.math.absoluteValue

class VerticalDragLayout : ConstraintLayout {

    private lateinit var mContentContainer: ConstraintLayout
    private lateinit var mBackground: FrameLayout
    private var mStartDragY = 0f
    /**
     * Fraction of this layout's height the content must move to dismiss; with a height of 1000 px,
     * release at 200 px or more closes.
     */
    private val DRAG_CLOSE_PERCENTAGE = 0.2f
    private lateinit var mDetector: GestureDetector
    private var mScrollableView: View? = null
    /**
     * Defaults to ON_TOP and is refreshed from the attached scrollable view before each intercept
     * decision.
     */
    var scrollState = ViewScrollState.ON_TOP
    /**
     * Stays NoDrag until the first nonzero move and returns to it on cancel.
     */
    private var mDragType: DragType = DragType.NoDrag
    private var mIsDragEnabled = true
    var onDragListener: OnDragListener? = null

    /**
     * translationY is mutable so one instance is updated throughout a drag.
     */
    sealed class DragType(var translationY: Float) {
        class TopToBottomDrag(translationY: Float) : DragType(translationY)
        class BottomToTopDrag(translationY: Float) : DragType(translationY)
        object NoDrag : DragType(0f)
    }

    enum class ViewScrollState {
        NO_SCROLL, ON_TOP, ON_BOTTOM, SCROLLING
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs for every constructor, after the superclass constructor.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.vertical_drag_layout, this, true)
        mContentContainer = findViewById(R.id.vertical_layout_content)
        mBackground = findViewById(R.id.vertical_layout_background)
        mBackground.setBackgroundColor(Color.BLACK)
        mDetector = GestureDetector(context, VerticalScrollListener())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used, so the container's own translation does not
                // shift the reference point.
                mStartDragY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moved down: start 500, now 650 gives 150.
                var translationY = -(mStartDragY - event.rawY)

                // Check type of drag
                if (mDragType == DragType.NoDrag) {
                    // A zero move leaves the type as NoDrag, so the decision waits for real
                    // movement.
                    if (translationY > 0) {
                        mDragType = DragType.TopToBottomDrag(translationY)
                    }
                    if (translationY < 0) {
                        mDragType = DragType.BottomToTopDrag(translationY)
                    }
                }

                // Skip dragging wrong direction
                if ((mDragType is DragType.TopToBottomDrag && translationY < 0)
                        || mDragType is DragType.BottomToTopDrag && translationY > 0) {
                    // For example, after a downward drag, moving above the start pins the content
                    // at 0 instead of letting it cross to the other side.
                    translationY = 0f
                }

                if (mIsDragEnabled) {
                    mContentContainer.translationY = translationY

                    // Common type drag
                    mDragType.translationY = translationY
                    // Fades linearly with distance: 150 px on a 1000 px layout gives alpha 0.85.
                    mBackground.alpha = 1 - (abs(mContentContainer.translationY) / height)
                    onDragListener?.onDrag(mDragType)
                }
            }

            MotionEvent.ACTION_UP -> {
                // Height 1000 px and 250 px moved exceeds 200, so the drag ends; 150 px snaps
                // back.
                if (mContentContainer.translationY.absoluteValue >= DRAG_CLOSE_PERCENTAGE * height) {
                    onDragEnd()
                } else {
                    onDragCancel()
                }
            }

            MotionEvent.ACTION_CANCEL -> onDragCancel()

            else -> return false
        }
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        mScrollableView?.let {
            // Re-read on every event, because the inner view's scroll position changes between
            // gestures.
            scrollState = it.scrollState
        }

        // While the inner view can scroll both ways, touches always go to the children.
        if (mIsDragEnabled && scrollState != ViewScrollState.SCROLLING) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    mStartDragY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val isTopToBottomScroll = event.rawY > mStartDragY
                    if (!shouldDrag(isTopToBottomScroll)) {
                        // A move away from the edge the inner view rests on leaves the event to
                        // the children.
                        return super.onInterceptTouchEvent(event)
                    }
                }
                else -> Unit
            }
            // Interception starts only when the detector's onScroll reports movement more vertical
            // than horizontal.
            return mDetector.onTouchEvent(event)
        }
        return super.onInterceptTouchEvent(event)
    }

    private fun onDragEnd() {
        onDragListener?.onDragEnd(mDragType)
        // The background fade and the content slide run in parallel, 300 ms each.
        mBackground.animate().alpha(0f).setDuration(300)
        startCloseAnimation()
    }

    fun startCloseAnimation() {
        // The content slides one more full height in the drag direction; NoDrag plays nothing.
        when (mDragType) {
            is DragType.TopToBottomDrag -> mContentContainer.animate().translationYBy(height.toFloat()).setDuration(300)
            is DragType.BottomToTopDrag -> mContentContainer.animate().translationYBy(-height.toFloat()).setDuration(300)
            else -> Unit
        }
    }

    fun startEnterAnimation() {
        // Starts one screen height below its position and slides back up over 300 ms.
        translationY = UiUtils.getScreenHeight(context).toFloat()
        animate().translationYBy(-UiUtils.getScreenHeight(context).toFloat()).setDuration(300L)
    }

    fun forceCloseAnimation() {
        // Moves the whole layout down by its height without fading or notifying the listener.
        animate().translationYBy(height.toFloat()).setDuration(300)
    }

    private fun onDragCancel() {
        // The type is reset before notifying, so the listener always receives NoDrag here.
        mDragType = DragType.NoDrag
        mStartDragY = 0f
        mContentContainer.animate().translationY(mStartDragY).setDuration(300)
        mBackground.animate().alpha(1f).setDuration(300)
        onDragListener?.onDragCancel(mDragType)
    }

    fun setIsDragEnabled(isEnabled: Boolean) {
        mIsDragEnabled = isEnabled
    }

    fun setBackgroundTopMargin(margin: Int) {
        // The cast assumes the background sits directly in a ConstraintLayout.
        val params = mBackground.layoutParams
        (params as ConstraintLayout.LayoutParams).topMargin = margin
    }

    private fun shouldDrag(isTopToBottomScroll: Boolean): Boolean {
        // NO_SCROLL allows both directions, ON_TOP only a downward drag and ON_BOTTOM only an
        // upward one.
        return mIsDragEnabled && ((isTopToBottomScroll && scrollState == ViewScrollState.ON_TOP)
                || (!isTopToBottomScroll && scrollState == ViewScrollState.ON_BOTTOM)
                || (scrollState == ViewScrollState.NO_SCROLL))
    }

    /**
     * Views with the two own ids are added here directly. Any other child, including ones declared
     * inside this layout in XML, goes into the content container, which must already be found.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Children other than the layout's own background and content go into the content container
        if (child?.id != R.id.vertical_layout_background && child?.id != R.id.vertical_layout_content) {
            mContentContainer.addView(child, index, params)
        } else {
            super.addView(child, index, params)
        }
    }

    /**
     * Passing null detaches the view, but scrollState keeps its last value.
     */
    fun attachScrollableView(view: View?) {
        view?.let {
            scrollState = it.scrollState
        }
        mScrollableView = view

    }

    inner class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // This result is what onInterceptTouchEvent returns for a move that passed shouldDrag.
            return abs(distanceY) > abs(distanceX)
        }
    }

    /**
     * Callbacks receive the shared DragType instance, whose translationY reflects the current
     * offset.
     */
    interface OnDragListener {
        fun onDrag(dragType: DragType)
        fun onDragCancel(dragType: DragType)
        fun onDragEnd(dragType: DragType)
    }

    companion object {

    }
}
