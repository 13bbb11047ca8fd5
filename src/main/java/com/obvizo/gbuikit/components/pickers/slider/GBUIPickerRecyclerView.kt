package com.obvizo.gbuikit.components.pickers.slider

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.GBUIPickerTextView
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * This RecyclerView exposes a cellHeight and a pickerSize in order to allow the snapping to work perfectly
 * It also exposes the valueChangedListener
 *
 * NOTE: This RecyclerView expects a LinearLayoutManager and a GBUIPickerAdapter
 */
class GBUIPickerRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private val smoothScroller: CenterSmoothScroller
    private val snapHelper: PickerSnapHelper

    /**
     * This will force the recycler view to have a precise height dependant on the cell height reported by the layout manager
     */
    var cellHeight: Int = 0
        set(value) {
            // Non-positive heights are ignored. The view is three rows tall with the middle row
            // current; for example, cellHeight 40 gives a 120 px view with 40 px fades.
            if (value > 0) {
                field = value

                // Add 2 extra cells in order to always completely reveal the current entry
                layoutParams.height = (cellHeight * 3)

                // Add fadingEdge on top and bottom of the recyclerview to have kind the parallax scroll effect
                this.setFadingEdgeLength(cellHeight)

                invalidate()
                // The changed height takes effect at the next layout. This runs inside the layout
                // manager's pass, which drops a layout request made there, so it is posted.
                post { requestLayout() }

            }
        }
    var valueChangedListener: ValueChangedListener? = null

    // Used to know when to start the scroll to re-center the selected element & to make sure the snapping position is
    // the currently chosen element
    val pickerLayoutManager: PickerLayoutManager

    // Number of real elements contained in this RecyclerView
    // This allows us to be able to create twice the amount of elements to be able to scroll in all directions without
    // getting back to the top of the grid
    var pickerSize: Int = 0
        // NOTE: If the pickerSize is 6 ,the recyclerview's item count is going to be 12
        set(value) {
            // Non-positive sizes are ignored. The scroll listener takes a modulo by pickerSize, so
            // it is only attached once the size is positive.
            if (value > 0) {
                field = value

                // scrollListener builds a new object on each read, so it cannot be removed by
                // reference. Clearing all listeners keeps exactly one looping listener, but also
                // drops any added from outside.
                clearOnScrollListeners()
                this.addOnScrollListener(scrollListener)
                // The snap helper was built with size 0 in init and only learns the real size
                // here.
                snapHelper.setPickerSize(pickerSize)
            }
        }

    /**
     * @return String, the value in the cell located at position (pos + 1) of the recycler view
     * Currently selected value of the recycler view
     */
    var currentValue = ""
        private set

    /**
     * Scroll listener keeping the list looping and propagating the current value
     */
    private val scrollListener: OnScrollListener
        get() = object : OnScrollListener() {
            /**
             * This implementation allows for an infinite scroll by resetting the position infinetely
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val currentLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val currentPosition = currentLayoutManager.findFirstVisibleItemPosition()

                // These jumps keep the first visible position near the start of the 2 × pickerSize
                // range, and each target holds the same data as the current position. With
                // pickerSize 5, position 6 goes to 1, position 8 goes to 3, and position 0 goes to
                // 5.
                if (currentPosition != 1 && currentPosition % pickerSize == 1) {
                    currentLayoutManager.scrollToPosition(1)
                } else if (currentPosition != 1 && currentPosition > pickerSize && currentPosition % pickerSize > 1) {
                    currentLayoutManager.scrollToPosition(currentPosition % pickerSize)
                } else if (currentPosition == 0) {
                    // The negated scroll offset carries the partial row over to the new position.
                    currentLayoutManager.scrollToPositionWithOffset(pickerSize, -recyclerView.computeVerticalScrollOffset())
                }

                // Helps to propagate the current element value
                val currentView = currentLayoutManager.findViewByPosition(currentPosition + 1)

                currentView?.let {
                    val pickerTextView: GBUIPickerTextView? = currentView.findViewById(R.id.viewPickerTextView)
                    val newValue: String? = pickerTextView?.text?.toString()
                    newValue?.let {
                        // The callback fires only on change, so moving between equal strings, such
                        // as two padding blanks, sends nothing.
                        if (currentValue != newValue) {
                            currentValue = newValue
                            valueChangedListener?.onValueChanged(currentValue)
                        }
                    }
                }
            }
        }

    /**
     * On a move gesture, prevents the parents from catching the touch events
     *
     * @return false, the events are never intercepted
     */
    private val onItemTouchListener: OnItemTouchListener
        get() = object : OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Once a drag moves, parents are asked not to take it. Returning false still lets
                // this view handle the scroll itself.
                if (e.action == MotionEvent.ACTION_MOVE) {
                    GBUiUtils.preventParentTouchEventFocus(this@GBUIPickerRecyclerView, true)
                }
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }
        }

    /**
     * Upon being notified that the size of the cells has changed, store the up-to-date height
     */
    private val cellSizeChangedListener: CellSizeChangedListener
        get() = object : CellSizeChangedListener {
            override fun onCellHeightChanged(height: Int) {
                // Equal heights are skipped so the layout params are not rewritten on every layout
                // pass.
                if (height != cellHeight) {
                    cellHeight = height
                }
            }

        }

    init {

        // Prepare scroller for snapping the row to the center of the view
        smoothScroller = CenterSmoothScroller(context)

        // Instantiate necessary helper values
        currentValue = ""

        // Init the custom layout manager to determine the center of the screen
        pickerLayoutManager = PickerLayoutManager(context)
        pickerLayoutManager.setCellSizeChangedListener(cellSizeChangedListener)
        // Three matches the three visible rows.
        pickerLayoutManager.setInitialPrefetchItemCount(3)

        this.layoutManager = pickerLayoutManager
        this.addOnItemTouchListener(onItemTouchListener)


        // Attach the snapHelper to the recycler view
        snapHelper = PickerSnapHelper(pickerSize)
        snapHelper.attachToRecyclerView(this)

        this.setVerticalFadingEdgeEnabled(true)
        // This gives the cellHeight setter non-null layout params to write the height into.
        this.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    fun moveToPosition(position: Int) {
        // Offset 0 puts the position at the top, so the middle row shows position + 1.
        pickerLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    // This is used to access the textView from outside this class
    fun getPickerTextAt(position: Int): GBUIPickerTextView? {
        return getRow(position)?.findViewById(R.id.viewPickerTextView)
    }

    /**
     * It is recommended not to get the view at a specific position by using this method as
     * we can end up with null entries if the view is not visible on the screen
     *
     * @param index: Int, The index of the cell that needs to be handled as a return value
     *
     * @return View?, the view located at the given index
     */
    fun getRow(index: Int): View? {
        return layoutManager?.findViewByPosition(index)
    }

    /**
     * @brief Force an update of currentValue by hand
     *
     * @Note: It is highly recommended to used this at the end of your layout steps, or even
     * after a view's full reset in order to make sure that you are accessing ready
     * values
     */
    fun forceUpdate() {
        // If the middle row is not laid out yet, nothing changes and no callback fires.
        val positionMiddle = pickerLayoutManager.findFirstVisibleItemPosition()

        val newString = layoutManager?.run {
            getRow(positionMiddle + 1)?.findViewById<GBUIPickerTextView>(R.id.viewPickerTextView)?.text
        }

        newString?.let {
            if (currentValue != it.toString()) {
                currentValue = it.toString()
                valueChangedListener?.onValueChanged(currentValue)
            }
        }
    }


    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Once scrolling stops between rows, the list snaps to a
        // row. For example, offset 130 with cellHeight 40 leaves 10, so it snaps. Before a row
        // height is known there is nothing to snap to.
        if (state == SCROLL_STATE_IDLE && cellHeight > 0 && computeVerticalScrollOffset() % cellHeight != 0) {
            val targetSnapPosition = snapHelper.getSnapPosition(this)

            smoothScroller.targetPosition = targetSnapPosition
            layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * A constant full strength keeps the fades drawn even at the ends of the list.
     */
    override fun getTopFadingEdgeStrength() = 1.0f
    override fun getBottomFadingEdgeStrength() = 1.0f
}
