package com.obvizo.gbuikit.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * This view can contain only one child
 */
abstract class GBUISingleChildView : FrameLayout {
    // region Constructor

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    // endregion

    // region Public methods

    /**
     * Add a child to this view
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        // The public ViewGroup addView overloads route here, so a second child is rejected and
        // view holds the only child.
        if (childCount >= 1) {
            throw IllegalStateException("Only one child view is allowed")
        }
        view = child
        super.addView(child, index, params)
    }

    // endregion

    var view: View? = null
}
