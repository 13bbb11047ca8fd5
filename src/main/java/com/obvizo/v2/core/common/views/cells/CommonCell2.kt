package com.obvizo.v2.core.common.views.cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

/**
 * Base of the list cells made of their content (mContent, which the subclasses fill) and of what
 * frames it in the list: borders on the sides the list asks for, and a divider below.
 */
open class CommonCell2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val mContent: FrameLayout = FrameLayout(context)

    /** Top padding of the content, above the common padding. */
    var customTopPadding: Int = 0
        set(value) {
            field = value
            mContent.setPadding(mContent.paddingLeft, value, mContent.paddingRight, mContent.paddingBottom)
        }

    private val mBorderPaint = Paint()
    private val mDividerPaint = Paint()
    private var mBorderSize = 1
    private var mBorders = BooleanArray(4)
    private var mShowDivider = false

    init {
        addView(mContent, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setWillNotDraw(false)
    }

    open fun initUI(uiParameters: CommonListCellBaseUIParameters) {
        layoutDirection = if (uiParameters.mIsRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        mDividerPaint.color = uiParameters.mDividerColor
        mBorderPaint.color = uiParameters.mBorderColor
        mBorderSize = maxOf(uiParameters.mBorderSize, 1)
    }

    fun addCommonPadding() {
        val padding = resources.getDimensionPixelOffset(R.dimen.common_padding)
        mContent.setPadding(padding, padding, padding, padding)
    }

    /**
     * The content's views start at the top of the cell instead of its middle.
     */
    fun alignContentTop() {
        for (i in 0 until mContent.childCount) {
            (mContent.getChildAt(i).layoutParams as LayoutParams).gravity = Gravity.TOP
        }
    }

    fun showBorders(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        mBorders = booleanArrayOf(left, top, right, bottom)
        invalidate()
    }

    fun showDivider(show: Boolean) {
        mShowDivider = show
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        val s = mBorderSize.toFloat()
        if (mShowDivider) canvas.drawRect(0f, h - 1, w, h, mDividerPaint)
        if (mBorders[0]) canvas.drawRect(0f, 0f, s, h, mBorderPaint)
        if (mBorders[1]) canvas.drawRect(0f, 0f, w, s, mBorderPaint)
        if (mBorders[2]) canvas.drawRect(w - s, 0f, w, h, mBorderPaint)
        if (mBorders[3]) canvas.drawRect(0f, h - s, w, h, mBorderPaint)
    }
}
