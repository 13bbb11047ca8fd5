/*
 * Base style for GBUIMatEditText: subclasses supply its states, background, border, border style
 * and layout handling. This base class keeps a weak reference to the edit text, works out whether
 * the text is right-to-left, and checks that the required states are present.
 */
package com.obvizo.gbuikit.material.edittext

import android.util.SparseArray

import androidx.core.view.ViewCompat

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle

import java.lang.ref.WeakReference

abstract class GBUIMatEditTextStyle(editText: GBUIMatEditText) {
    /**
     * A weak reference, so get() may return null once the view is gone; isRTL handles that case.
     */
    protected val matEditText: WeakReference<GBUIMatEditText>
    var shouldAnimate = true

    enum class FieldAlignment(val value: Int) {
        UNKNOWN(-1),
        LEFT(0),
        RIGHT(1);

        companion object {
            fun getFieldAlignmentFromValue(value: Int) : FieldAlignment {
                // Any value that is not 0 or 1 maps to UNKNOWN.
                return when (value) {
                    LEFT.value -> LEFT
                    RIGHT.value -> RIGHT
                    else -> UNKNOWN
                }
            }
        }
    }

    abstract fun init()

    abstract fun getGBStates(): SparseArray<GBUIState>

    abstract fun getGBBackground(): GBUIBackground

    abstract fun getGBBorder(): GBUIBaseBorder

    abstract fun getGBBorderStyle(): GBUIBorderStyle

    abstract fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)

    fun isRTL(): Boolean {
        val edittext: GBUIMatEditText? = matEditText.get()
        if(edittext != null && ViewCompat.isLayoutDirectionResolved(edittext)) {
            // RIGHT alignment inverts the resolved direction: RTL with non-RIGHT alignment gives
            // true, LTR with RIGHT gives true, and RTL with RIGHT gives false.
            return ((ViewCompat.getLayoutDirection(edittext) == ViewCompat.LAYOUT_DIRECTION_RTL && edittext.fieldAlignment != FieldAlignment.RIGHT)
                    || (edittext.fieldAlignment == FieldAlignment.RIGHT && ViewCompat.getLayoutDirection(edittext) != ViewCompat.LAYOUT_DIRECTION_RTL))

        }
        // Until the layout direction is resolved, only RIGHT alignment counts; a null edit text
        // gives false.
        return edittext?.fieldAlignment == FieldAlignment.RIGHT
    }

    /**
     * Check if the states are correctly defined (states 0, 1 and 2 must all be present).
     *
     * @return true if states are valid, false otherwise.
     */
    fun areStatesValid(): Boolean {
        val states = getGBStates()
        // Keys 0, 1 and 2 are the normal, selected (focused) and disabled states. Extra keys do not
        // affect the result.
        val hasNormalState = states.contains(0)
        val hasSelectedState = states.contains(1)
        val hasDisabledState = states.contains(2)
        return hasNormalState && hasSelectedState && hasDisabledState
    }

    init {
        this.matEditText = WeakReference<GBUIMatEditText>(editText)
    }
}
