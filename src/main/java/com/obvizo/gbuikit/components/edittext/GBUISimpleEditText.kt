/*
 * Edit text that applies a GBUIFont: typeface, colour, size in sp and optional letter spacing. On
 * each focus change it first notifies a FocusWillChangeListener. It then runs the normal focus
 * handling and, when gaining focus, asks the input method to show the keyboard. These steps run at
 * once, or after focusDelay milliseconds through postDelayed.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.obvizo.gbuikit.styles.GBUIFont

class GBUISimpleEditText : AppCompatEditText {

    /**
     * Delay in milliseconds. A value of 0 or less handles focus changes at once.
     */
    private var focusDelay: Long = 0
    /**
     * Default font, used until setFont is called.
     */
    private var font: GBUIFont = GBUIFont()
    private var onfocusWillChangeListener: FocusWillChangeListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnFocusWillChangeListener(listener: FocusWillChangeListener) {
        onfocusWillChangeListener = listener
    }

    fun getFont(): GBUIFont {
        return font
    }

    fun setFont(font: GBUIFont) {
        this.font = font

        typeface = font.typeface
        setTextColor(font.color.toInt())
        // The size is read as sp, so it follows the user's font scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size.toFloat())
        // -1000 means no letter spacing is set
        if (font.letterSpacingEm != -1000f) {
            letterSpacing = font.letterSpacingEm
        }
    }

    fun setOnFocusDelay(delay: Long) {
        focusDelay = delay
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (onfocusWillChangeListener != null) {
            // The listener always fires before the view's own focus handling, so with a delay it
            // runs focusDelay ms earlier.
            onfocusWillChangeListener?.onFocusWillChange(focused)
        }
        if (focusDelay > 0) {
            // The delayed block uses the focused, direction and rect values captured by this call.
            postDelayed({
                super.onFocusChanged(focused, direction, previouslyFocusedRect)
                if (focused) {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // SHOW_IMPLICIT marks this as an implicit request to show the keyboard, not
                    // one the user explicitly asked for.
                    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }, focusDelay)
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
            if (focused) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }


}
