/*
 * Inflates a layout holding a hint text view and an editable field, and forwards text, hint and
 * font calls to them. It also marks a required field by adding an asterisk to the end of the hint.
 * setHint and setRequired share two flags so the asterisk is added only once and is removed when
 * the requirement is cleared.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont

open class GBUIBaseEditText : RelativeLayout {

    private lateinit var mViewHint: GBUITextView
    private lateinit var mViewEditText: GBUISimpleEditText

    private val LAYOUT_ID = R.layout.gb_base_edittext

    /**
     * isRequired holds the requested state, and isRequiredSuffixDisplayed records whether the hint
     * currently carries the added asterisk.
     */
    private var isRequired = false
    private var isRequiredSuffixDisplayed = false

    fun setRequired(value: Boolean) {
        // An empty hint gets no asterisk here, but isRequired is still stored, so a later setHint
        // adds it.
        if (getHint().isNotEmpty()) {
            if (isRequired && !value && isRequiredSuffixDisplayed) {
                // replace strips every asterisk, including any in the hint's own text. Example:
                // "Name*" becomes "Name".
                mViewHint.text = getHint().replace("*", "")
                isRequiredSuffixDisplayed = false
            } else if (!isRequired && value && !isRequiredSuffixDisplayed) {
                mViewHint.text = "${getHint()}*"
                isRequiredSuffixDisplayed = true
            }
        }
        isRequired = value
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The lateinit views are found right after inflating into this layout, so they exist before
     * any other method runs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mViewHint = findViewById(R.id.viewHint)
        mViewEditText = findViewById(R.id.viewEditText)
    }

    fun getText(): String {
        return mViewEditText.text.toString()
    }

    fun setText(text: String?) {
        mViewEditText.setText(text)
    }

    fun getHint(): String {
        return mViewHint.text.toString()
    }

    /**
     * A new hint replaces any earlier asterisk, so the flag is reset and the asterisk is added
     * again if the field is required.
     */
    fun setHint(text: String?) {
        mViewHint.text = text
        isRequiredSuffixDisplayed = false
        if (isRequired) {
            mViewHint.text = "${getHint()}*"
            isRequiredSuffixDisplayed = true
        }
    }

    fun getHintView(): GBUITextView {
        return mViewHint
    }

    fun getEditText(): EditText {
        return mViewEditText
    }

    fun getSimpleEditText(): GBUISimpleEditText {
        return mViewEditText
    }

    fun setFont(font: GBUIFont) {
        mViewEditText.setFont(font)
    }
}
