/*
 * Places a GBUIBaseEditText between a left and a right GBUIIndicator, all inflated from one
 * layout. Text, hint, font and required state pass through to the inner field. Each indicator
 * shows either an icon or text. Setting text always makes that side visible. Setting an icon shows
 * or hides the side depending on whether the icon's image is valid, unless
 * disableIndicatorsAutoVisibilitySet is true. A side whose indicator is in TEXT mode ignores icon
 * calls.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon

open class GBUIEditText : RelativeLayout {

    private lateinit var mViewBaseEditText: GBUIBaseEditText
    private lateinit var mViewLeftIndicator: GBUIIndicator
    private lateinit var mViewRightIndicator: GBUIIndicator

    private val LAYOUT_ID = R.layout.gb_edittext

    /**
     * When true, setLeftIcon and setRightIcon leave visibility to the caller and only pass the
     * icon on.
     */
    var disableIndicatorsAutoVisibilitySet = false

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mViewBaseEditText = findViewById(R.id.viewBaseEditText)
        mViewLeftIndicator = findViewById(R.id.viewLeftIndicator)
        mViewRightIndicator = findViewById(R.id.viewRightIndicator)
    }

    fun getText(): String {
        return mViewBaseEditText.getText()
    }

    fun setText(text: String?) {
        // Null becomes an empty string, which clears the field.
        mViewBaseEditText.setText(text ?: "")
    }

    fun getHint(): String {
        return mViewBaseEditText.getHint()
    }

    fun setHint(text: String?) {
        // Null becomes an empty hint, and the inner setHint still appends "*" when the field is
        // required.
        mViewBaseEditText.setHint(text ?: "")
    }

    fun getHintView(): GBUITextView {
        return mViewBaseEditText.getHintView()
    }

    fun getEditText(): EditText {
        return mViewBaseEditText.getEditText()
    }

    fun getBaseEditText(): GBUIBaseEditText {
        return mViewBaseEditText
    }

    fun getSimpleEditText(): GBUISimpleEditText {
        return mViewBaseEditText.getSimpleEditText()
    }

    fun getLeftIndicator(): GBUIIndicator {
        return mViewLeftIndicator
    }

    fun getRightIndicator(): GBUIIndicator {
        return mViewRightIndicator
    }

    fun setIsRequired(required: Boolean) {
        mViewBaseEditText.setRequired(required)
    }

    fun setFont(font: GBUIFont) {
        mViewBaseEditText.setFont(font)
    }

    fun setLeftIcon(icon: GBUIIcon?) {
        // An indicator in TEXT mode keeps its text, so the call returns before touching its
        // visibility or icon.
        if (getLeftIndicator().currentIndicatorType == GBUIIndicator.IndicatorType.TEXT) return
        if (!disableIndicatorsAutoVisibilitySet) {
            // Example: a null icon, or one whose image is not valid, sets GONE, so the side takes
            // no space.
            var leftIndicatorVisibilty = if (icon != null && icon.image.isValid()) View.VISIBLE else View.GONE
            getLeftIndicator().visibility = leftIndicatorVisibilty
        }
        // A null icon only changes visibility, and the indicator keeps whatever icon it had
        // before.
        icon?.let { getLeftIndicator().setIcon(it) }
    }

    fun setRightIcon(icon: GBUIIcon?) {
        // Follows the same rules as setLeftIcon, for the right side.
        if (getRightIndicator().currentIndicatorType == GBUIIndicator.IndicatorType.TEXT) return
        if (!disableIndicatorsAutoVisibilitySet) {
            val rightIndicatorVisibilty = if (icon != null && icon.image.isValid()) View.VISIBLE else View.GONE
            getRightIndicator().visibility = rightIndicatorVisibilty
        }
        icon?.let { getRightIndicator().setIcon(it) }
    }

    fun setLeftText(text: String) {
        // The side becomes visible even when disableIndicatorsAutoVisibilitySet is true.
        getLeftIndicator().setText(text)
        getLeftIndicator().visibility = View.VISIBLE
    }

    fun setRightText(text: String) {
        getRightIndicator().setText(text)
        getRightIndicator().visibility = View.VISIBLE
    }

}
