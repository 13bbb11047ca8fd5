package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.core.view.ViewCompat

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager

/**
 * Dot page indicator. Subclasses supply totalItems and firstVisibleItemPosition, which are read
 * during construction (through initUI) and on every rebuild.
 */
abstract class PagerBaseIndicatorDots @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    interface OnPageChanged {
        fun onPageChanged(pagePosition: Int)
    }

    /**
     * Width of the scroll window, counted in dot slots.
     */
    private val MAX_DOTS_DISPLAYED          = 7
    /**
     * Above this many pages, an extra hidden dot is added at each end of the list.
     */
    private val DOTS_SIDE_BEHAVIOR_NB_THRESHOLD = 5

    private var mPagerDrawable: Drawable? = null
    private var mOnPageChanged: OnPageChanged? = null
    private val mPagerDotsList                  = ArrayList<PagerDotView>()

    private val mPagerDotsScrollView: HorizontalScrollView
    private val mPagerDotsContainer         : LinearLayout
    private var mCurrentDotSelectionPosition: Int = 0
    private var mPagerColor                : Int = 0

    private var mTotalNbDots                            = 0
    private var mDotsListOffset                            = 0  // Used for the additional dots that are hidden (> 5)

    private val mDotOnSize: Int
    private val mDotOffSize: Int
    private val mDotOffSideSize: Int
    private val mDotSpacing: Int

    private val mDotOffOpacity: Float

    private val mDotOffSizeRatio        : Float
    private val mDotOffSideSizeRatio    : Float
    private var mLastPercentage: Float

    init {
        mDotOnSize = resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_on_size)
        mDotOffSize = resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_off_size)
        mDotOffSideSize = resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_off_sides_size)
        mDotSpacing = resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_margin)

        mDotOffOpacity = 0.6f

        // Example: a 6px off size and a 10px on size give 0.6. Dot scales run from this ratio
        // (off) to 1 (selected).
        mDotOffSizeRatio = mDotOffSize / mDotOnSize.toFloat()
        mDotOffSideSizeRatio = mDotOffSideSize / mDotOnSize.toFloat()
        mLastPercentage = 1f

        val root = LayoutInflater.from(context).inflate(R.layout.pager_indicator_dots_layout, this, true)

        mPagerDotsScrollView = root.findViewById(R.id.pager_dots_scrollview) as HorizontalScrollView
        // Consumes every touch so the dots can't be scrolled by hand; only the code below moves
        // them.
        mPagerDotsScrollView.setOnTouchListener { _, _ -> true }
        mPagerDotsContainer = root.findViewById(R.id.pager_dots_container) as LinearLayout

        // Runs while a subclass is still being constructed, so its overrides of totalItems and
        // firstVisibleItemPosition must not rely on its own fields.
        initUI(context)
    }

    protected abstract val totalItems: Int

    protected abstract val firstVisibleItemPosition: Int

    /**
     * Rebuilds every dot from scratch. With 0 or 1 pages the view is hidden and the selection
     * methods do nothing.
     */
    open fun setupDotsContainer(numTotalDots: Int) {
        mPagerDotsContainer.removeAllViews()
        mPagerDotsList.clear()

        var needToDisplayDots = false
        mTotalNbDots = 0
        mDotsListOffset = 0
        mLastPercentage = 1f

        if (numTotalDots > 1) {
            needToDisplayDots = true
            mTotalNbDots = numTotalDots

            // We set up these first dots so that they are placed in the right position.
            // This is their default state, later on these will be set up to their selected dimension
            for (i in 0 until numTotalDots) {
                // index i equals the current list size, so each dot is appended.
                setupDot(PagerDotView(context), mDotOffSizeRatio, i)
            }

            // If there are more than DOTS_SIDE_BEHAVIOR_NB_THRESHOLD dots, we add an additional dot at the beginning and at the end of the dots list.
            // These dots will show whether we have next or previous images to display
            if (mTotalNbDots > DOTS_SIDE_BEHAVIOR_NB_THRESHOLD) {
                // Scale 0 keeps these edge dots invisible. Index 0 shifts every page dot one place
                // to the right, which is why mDotsListOffset becomes 1.
                setupDot(PagerDotView(context), 0f, 0)
                setupDot(PagerDotView(context), 0f, mPagerDotsList.size)

                mDotsListOffset = 1
                // Counts the edge dots too: 8 pages give 10 dots.
                mTotalNbDots += 2
            }

            // We are factoring in the final margins of each dot
            val pagerDotsScrollViewWidth = Math.min(mTotalNbDots, MAX_DOTS_DISPLAYED) * (mDotOnSize + (mDotSpacing * 2))
            mPagerDotsScrollView.layoutParams.width = pagerDotsScrollViewWidth
        }

        visibility = if (needToDisplayDots) View.VISIBLE else View.GONE

        // After the dimensions of the component are recalculated, this view has to be scrolled to the start
        if(ViewCompat.isLaidOut(mPagerDotsScrollView) && !mPagerDotsScrollView.isLayoutRequested) {
            mPagerDotsScrollView.fullScroll(View.FOCUS_LEFT)
        } else mPagerDotsScrollView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)
                mPagerDotsScrollView.fullScroll(View.FOCUS_LEFT)
            }
        })

        // -1 means nothing is selected, and the listener is told so.
        setCurrentDotSelectionPosition(-1)
    }

    protected open fun initUI(context: Context) {
        setCurrentDotSelectionPosition(-1)
        setupDotsColors(Color.WHITE)
    }

    /**
     * index is used for both the container and mPagerDotsList, which keeps them in the same order.
     */
    private fun setupDot(pagerDot: PagerDotView, scalePercentage: Float, index: Int    ) {
        pagerDot.setupDot(mPagerDrawable, mDotOnSize)
        pagerDot.setSelectionPercentage(scalePercentage, getAlphaWithRatio(scalePercentage))

        val params = LinearLayout.LayoutParams(mDotOnSize, mDotOnSize)
        // We put the spacing to the sides of each dot, so that the total spacing will be doubled
        params.setMargins(mDotSpacing, mDotSpacing, mDotSpacing, mDotSpacing)

        mPagerDotsContainer.addView(pagerDot, index, params)
        mPagerDotsList.add(index, pagerDot)
    }

    /**
     * Brief: When we want to change the selected "dot", but without moving the viewpager.
     * Basically using it to display the transition of the following of images of the viewpager
     * Params: unselectingPosition -> Previous position of the Viewpager (the dot that should be unselected), or -1.
     * selectingPosition -> Current position of the Viewpager (the dot that should be selected).
     * SelectedPercentage -> The percentage of how much that that dot is selected (for transition between the images)
     */
    open fun selectOnDotPageSelected(unselectingPosition: Int, selectingPosition: Int, selectedPercentage: Float) {
        // If it is not a valid total of dots, we do nothing
        if(mTotalNbDots <= 1) return

        // Page positions are shifted past the leading edge dot. An unselectingPosition of -1
        // becomes offset - 1, which is out of range.
        val index = selectingPosition + mDotsListOffset
        val indexPrevious = unselectingPosition + mDotsListOffset
        val isIncreasing = index > indexPrevious

        // Shrink the previously selected dot, or reset every dot if there is none
        val validIndexPrevious = indexPrevious < mTotalNbDots - mDotsListOffset && mDotsListOffset <= indexPrevious
        val validIndex         = index < mTotalNbDots - mDotsListOffset && mDotsListOffset <= index

        if(validIndexPrevious) {
            // Goes from 1 down to the off ratio. Example: ratio 0.6 at 50% gives 1 - 0.4 * 0.5 =
            // 0.8.
            val previousHidingDotPercentage = 1f - ((1f - mDotOffSizeRatio) * selectedPercentage)
            mPagerDotsList[indexPrevious].setSelectionPercentage(previousHidingDotPercentage, getAlphaWithRatio(previousHidingDotPercentage))
        } else
            for(i in mDotsListOffset until mTotalNbDots - mDotsListOffset)
                mPagerDotsList[i].setSelectionPercentage(mDotOffSizeRatio, getAlphaWithRatio(mDotOffSizeRatio))

        if(validIndex) {
            // Applying the transition when switching from one dot to another. The percentage is from 0f to 1f
            val nextDotSelectingPercentage = mDotOffSizeRatio + ((1f - mDotOffSizeRatio) * selectedPercentage)
            val pagerDot = mPagerDotsList[index]
            pagerDot.setSelectionPercentage(nextDotSelectingPercentage, getAlphaWithRatio(nextDotSelectingPercentage))
            pagerDot.findFocus()
        }

        // The reported position switches halfway through a transition. With no previous page it
        // switches at once.
        if(selectedPercentage >= .5 || unselectingPosition < 0)
            setCurrentDotSelectionPosition(selectingPosition)
        else
            setCurrentDotSelectionPosition(unselectingPosition)

        // If there are less than DOTS_SIDE_BEHAVIOR_NB_THRESHOLD dots, we don't want any animation to be applied
        if(mTotalNbDots <= DOTS_SIDE_BEHAVIOR_NB_THRESHOLD) return

        // Scrolling when reaching the borders of the list
        val dotToSelect = (if(isIncreasing)
            selectingPosition - (MAX_DOTS_DISPLAYED - 4) + (selectedPercentage)
        else
            selectingPosition - 1 - (selectedPercentage)) * (mDotOnSize + (mDotSpacing * 2))

        // x offset in dot slots. Example: moving forward to page 5 at 50% gives 5 - 3 + 0.5 = 2.5
        // slots. It runs in a later message on the UI thread.
        mPagerDotsScrollView.post { mPagerDotsScrollView.scrollTo(dotToSelect.toInt(), 0) }

        // When we're transitioning at the boundaries of the dot list, we use an empty dot because there is no image to select
        val isNewPositionInLeftBoundary = index == getIndexWithOffset(2) && indexPrevious == getIndexWithOffset(3)
        val isNewPositionInRightBoundary = index + 2 == mTotalNbDots - mDotsListOffset - 1 && indexPrevious + 3 == mTotalNbDots - mDotsListOffset - 1

        if (isIncreasing) {
            // Moving forward: the dot 3 behind shrinks to side size, the dot 2 ahead grows to off
            // size, and the dot 3 ahead grows from 0.
            if (index > getIndexWithOffset(2) && index + 2 <= mTotalNbDots - mDotsListOffset - 1) {
                val previousLeftPagerDot = mPagerDotsList[index - 3]

                if (!isNewPositionInLeftBoundary)
                    previousLeftPagerDot.setSelectionPercentage(mDotOffSizeRatio - ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage),
                            getAlphaWithRatio(mDotOffSizeRatio - ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage)))

                mPagerDotsList[index + 2].setSelectionPercentage(mDotOffSideSizeRatio + ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage),
                         getAlphaWithRatio(mDotOffSideSizeRatio + ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage)))

                val newLeftPagerDot = mPagerDotsList[index + 3]
                if (!isNewPositionInRightBoundary)
                    newLeftPagerDot.setSelectionPercentage(mDotOffSideSizeRatio * selectedPercentage,
                            getAlphaWithRatio(mDotOffSideSizeRatio + ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage)))
            }
        } else {
            // Moving back: the dot 2 behind grows to off size, the dot 3 behind grows from 0, and
            // the dot 3 ahead shrinks to side size.
            if (index > getIndexWithOffset(1) && index + 3 <= mTotalNbDots - mDotsListOffset - 1) {
                val previousRightPagerDot = mPagerDotsList[index - 2]
                previousRightPagerDot.setSelectionPercentage(mDotOffSideSizeRatio + ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage),
                        getAlphaWithRatio(mDotOffSideSizeRatio + ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage)))


                val previousLeftPagerDot = mPagerDotsList[index - 3]
                if (!isNewPositionInLeftBoundary)
                    previousLeftPagerDot.setSelectionPercentage(mDotOffSideSizeRatio * selectedPercentage,
                            getAlphaWithRatio(mDotOffSideSizeRatio + ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage)))

                mPagerDotsList[index + 3].setSelectionPercentage(mDotOffSizeRatio - ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage),
                        getAlphaWithRatio(mDotOffSizeRatio - ((mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage)))
            }
        }

        // When selection is done, certain dots will be hidden or the last image will be hidden if this is the last image, so we want them to reach the width
        // that the on screen's size permits them to
        if(selectedPercentage == 1f) {

            // Once a transition completes, the edge dots return to zero size and full
            // transparency.
            if(mDotsListOffset > 0) {
                for(i in 0 until mDotsListOffset) {
                    // Hiding the additional left and right dots
                    mPagerDotsList[i].setSelectionPercentage(0f, 0f)
                    mPagerDotsList[mTotalNbDots - 1 - i].setSelectionPercentage(0f, 0f)
                }
            }

            // Setting default opacities for dots
            for(i in Math.max(index - MAX_DOTS_DISPLAYED, mDotsListOffset) until Math.min(index + MAX_DOTS_DISPLAYED, mTotalNbDots - mDotsListOffset)) {
                if(i == index)
                    mPagerDotsList[index].setSelectionPercentage(1f, 1f)
                else if(index - 3 >= mDotsListOffset && index + 3 < mTotalNbDots - mDotsListOffset){
                    val dotWidthPercentage = if(i == index - 3 || i == index + 3) mDotOffSideSizeRatio else mDotOffSizeRatio
                    mPagerDotsList[i].setSelectionPercentage(dotWidthPercentage, getAlphaWithRatio(dotWidthPercentage))
                } else if(index - 3 >= mDotsListOffset) {
                    // Even though the current item might be farther away from the end, we want the dots
                    // to adjust themselves according to that end that may be visible or not
                    val dotWidthPercentage = if(i == mTotalNbDots - 1 - mDotsListOffset - (MAX_DOTS_DISPLAYED) + 2) mDotOffSideSizeRatio
                                             else mDotOffSizeRatio

                    // Near the end, only the dot five places before the last page dot takes the
                    // side size.
                    mPagerDotsList[i].setSelectionPercentage(dotWidthPercentage, getAlphaWithRatio(dotWidthPercentage))
                } else if(index + 3 < mTotalNbDots - mDotsListOffset) {
                    // Near the start, only the sixth page dot takes the side size.
                    val dotWidthPercentage = if(i == MAX_DOTS_DISPLAYED - 2 + mDotsListOffset) mDotOffSideSizeRatio else mDotOffSizeRatio

                    mPagerDotsList[i].setSelectionPercentage(dotWidthPercentage, getAlphaWithRatio(dotWidthPercentage))
                } else
                    mPagerDotsList[i].setSelectionPercentage(mDotOffSizeRatio, getAlphaWithRatio(mDotOffSizeRatio))
            }
        }

        mLastPercentage = selectedPercentage
    }

    /**
     * Brief: The purpose of this function is to get the opacity (alpha value) to each dots of given
     * a certain sizeRatio (size Percentage)
     */
    private fun getAlphaWithRatio(ratio: Float) = when {
         ratio <= mDotOffSizeRatio -> mDotOffOpacity
         else -> mDotOffOpacity + ((1f - mDotOffOpacity) * ((ratio - mDotOffSizeRatio) / (1 - mDotOffSizeRatio)))
    }

    /**
     * Maps a page position to a list index clamped to the page dots. Example: offset 1 and 10 dots
     * turn 2 into 3 and 9 into 8.
     */
    private fun getIndexWithOffset(index: Int): Int {
        var newIndex = index + mDotsListOffset

        if(newIndex <= 0)
            newIndex = mDotsListOffset

        if(newIndex >= mTotalNbDots - mDotsListOffset)
            newIndex = mTotalNbDots - mDotsListOffset - 1

        return newIndex
    }

    /**
     * With Color.WHITE, MULTIPLY leaves the drawable's own colors unchanged.
     */
    fun setupDotsColors(pagerColor: Int) {
        mPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_classic_dot)
        mPagerColor = pagerColor

        mPagerDrawable?.setColorFilter(pagerColor, PorterDuff.Mode.MULTIPLY)

        // Dots receive the drawable when they are created, so every dot is rebuilt to pick up the
        // new color.
        updateUIDotsContainer()
    }

    open fun updateUIDotsContainer() {
        setupDotsContainer(totalItems)
        selectOnDotPageSelected(firstVisibleItemPosition)
    }

    open fun selectOnDotPageSelected(pagePosition: Int) {
        // -1 resets all the dots to off size before the page is selected at full size.
        selectOnDotPageSelected(-1, pagePosition, 1f)
    }

    open fun setBackgroundColor(backgroundColor: Int, backgroundOpacity: Float) {
        setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity))
    }

    fun getCurrentDotSelectionPosition(): Int = mCurrentDotSelectionPosition

    /**
     * The listener is notified on every call, even when the position is unchanged.
     */
    private fun setCurrentDotSelectionPosition(currentDotSelectionPosition: Int) {
        mCurrentDotSelectionPosition = currentDotSelectionPosition

        mOnPageChanged?.onPageChanged(currentDotSelectionPosition)
    }

    fun setOnPageChangedListener(onPageChanged: OnPageChanged?) {
        mOnPageChanged = onPageChanged
    }
}
