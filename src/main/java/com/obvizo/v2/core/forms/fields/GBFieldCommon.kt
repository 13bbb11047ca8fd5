/*
 * Gives every form field view a vertical LinearLayout with the form's reading direction and side
 * padding. Each subclass builds its own control and implements the error, normal, shake and
 * last-field hooks. initField must be called through super first, because it sets mIsRtl, which
 * subclasses and shake read. Setting isLastField immediately runs manageLastField, so the keyboard
 * action follows the flag. The two shadow properties hold state for ShadowDecorator.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * Base of the form field views: a vertical cell inside the form's background, with an error state
 * shown by its subclass and a shake animation.
 */
abstract class GBFieldCommon : LinearLayout, ShadowDecorator {

    /**
     * Stays false until initField copies it from FormUIParameters.
     */
    var mIsRtl = false

    /** The last field closes the keyboard instead of moving to the next field. */
    var isLastField = false
        set(value) {
            // manageLastField runs on every assignment, even if the value does not change.
            field = value
            manageLastField()
        }

    /**
     * Both shadow properties start null and are set from outside through ShadowDecorator.
     */
    override var globalVirtualShadow: GBVirtualShadow? = null
    override var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>? = null

    /**
     * All three constructors force vertical orientation, so children stack whichever one inflation
     * or code uses.
     */
    constructor(context: Context?) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    open fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        mIsRtl = formUIParameters.isRtl()
        layoutDirection = if (mIsRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        // Only the sides get the gutter. The existing top and bottom padding are kept.
        val gutter = resources.getDimensionPixelOffset(R.dimen.common_gutter)
        setPadding(gutter, paddingTop, gutter, paddingBottom)
    }

    /**
     * A setter method that goes through the property, so manageLastField still runs.
     */
    fun setIsLastField(isLast: Boolean) {
        isLastField = isLast
    }

    abstract fun setErrorState()

    abstract fun setNormalState()

    abstract fun animateFieldError()

    protected abstract fun manageLastField()

    /** The shake of a field in error. */
    protected fun shake(view: View) {
        GBUIViewAnimator.init(view).apply {
            // The bounce moves 5dp, negated under RTL so the shake mirrors with the layout. It
            // lasts 300 ms.
            bounce(GBUiUtils.convertDpToPixel(5, context).toFloat() * if (mIsRtl) -1f else 1f, 0f)
                .duration(300)
                .build()
                .play()
        }
    }
}
