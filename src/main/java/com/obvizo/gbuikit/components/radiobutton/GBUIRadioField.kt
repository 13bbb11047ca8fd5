package com.obvizo.gbuikit.components.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.core.view.children

import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldOutlinedStyle
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

/**
 * A list of radio buttons, one per string, of which one at most is checked. Outlined by default.
 */
open class GBUIRadioField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    val radioGroup = RadioGroup(context)
    private var viewStyle: GBUIRadioFieldStyle
    private var radioButtonList = ArrayList<String>()

    init {
        addView(radioGroup, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        viewStyle = GBUIRadioFieldOutlinedStyle(this, GBUISelectionBoxStyle())
        viewStyle.init()
    }

    fun setViewStyle(style: GBUIRadioFieldStyle) {
        viewStyle = style
        style.init()
    }

    /** Replaces the buttons, with none checked */
    fun setRadioButtonList(list: ArrayList<String>) {
        radioButtonList = list
        generateRadioButtons()
    }

    internal fun generateRadioButtons() {
        radioGroup.removeAllViews()
        radioButtonList.forEach { viewStyle.buildRadioButton(context, it) }
    }

    /** Checks the first button whose text is [text] */
    fun selectRadioButton(text: String) {
        radioGroup.children.firstOrNull { it is RadioButton && it.text == text }?.let { radioGroup.check(it.id) }
    }

    /** The text of the checked button, empty when none is */
    val selectedRadioText: String
        get() = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)?.text?.toString() ?: ""
}
