package com.obvizo.v2.core.walkthrough.views

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBMargin

/**
 * A page of the walkthrough: the step's media, title and description.
 */
abstract class WalkthroughBaseView(context: Context) : FrameLayout(context) {

    var mViewPosition = 0
    val mStepContentContainer = LinearLayout(context)
    val mStepImageContainer = FrameLayout(context)
    val mStepTitle = GBTextView(context)
    val mStepDescription = GBTextView(context)
    protected val gutter = resources.getDimensionPixelOffset(R.dimen.common_gutter)

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mStepContentContainer.orientation = LinearLayout.VERTICAL
        mStepTitle.gravity = Gravity.CENTER_HORIZONTAL
        mStepDescription.gravity = Gravity.CENTER_HORIZONTAL
    }

    /** Keeps the content clear of the system bars and of the walkthrough's buttons. */
    fun updateViewInsets(insets: GBMargin) {
        mStepContentContainer.setPadding(gutter + insets.marginLeft, gutter + insets.marginTop,
            gutter + insets.marginRight, gutter + insets.marginBottom)
    }
}
