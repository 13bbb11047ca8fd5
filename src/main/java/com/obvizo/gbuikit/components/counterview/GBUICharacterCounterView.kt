/*
 * Shows a character count as "count / max" in one text view hosted by this container. Both count
 * properties rewrite the text on each accepted change and ignore negative values. The other
 * methods forward visibility and styling to the text view.
 */
package com.obvizo.gbuikit.components.counterview

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

class GBUICharacterCounterView : GBUISingleChildView {

    /**
     * A negative value leaves both the field and the text unchanged. For example, 3 with maxChar
     * 10 shows "3 / 10".
     */
    var charCount: Int = 0
        set(value) {
            if (value >= 0) {
                field = value
                val countText = "$charCount / $maxChar"
                textView.text = countText
            }
        }

    /**
     * Initializers do not run the setters, so the text stays empty until one of these two
     * properties is set.
     */
    var maxChar: Int = Int.MAX_VALUE
        set(max) {
            if (max >= 0) {
                field = max
                val countText = "$charCount / $maxChar"
                textView.text = countText
            }
        }

    private var isCounterEnabled: Boolean = true

    private val textView: GBUITextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // attrs and defStyle are also passed to the inner text view, so XML attributes style the
        // counter text.
        textView = GBUITextView(context, attrs, defStyle).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // With COMPLEX_UNIT_PX, applyDimension returns 12 unchanged, whatever the display
            // metrics.
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12f, resources.displayMetrics)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.inactive_edit_text))
        }
        addView(textView)
    }

    fun setCounterEnabled(value: Boolean) {
        isCounterEnabled = value
        // GONE rather than INVISIBLE, so a hidden counter takes no layout space.
        textView.visibility = if (isCounterEnabled) View.VISIBLE else View.GONE
    }

    fun setTypeface(typeface: Typeface) {
        textView.typeface = typeface
    }

    fun setTextColor(color: GBUIColor) {
        textView.setTextColor(color.toInt())
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setFont(font: GBUIFont) {
        textView.setFont(font)
    }

}
