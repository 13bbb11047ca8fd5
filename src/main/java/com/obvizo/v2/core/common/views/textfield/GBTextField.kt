/*
 * Wraps the UI-kit text field so it can be configured from a GBSettingsField, choosing a title-in
 * or title-out style and keeping a bottom padding in step with that style and the helper text.
 * setGBSettingsField builds the field style, picks the view style and recomputes the spacing. It
 * also attaches one watcher on the helper view so later helper text changes recompute the spacing
 * again. setInputType maps the local InputType enum onto the inner edit text and, for search, runs
 * a caller task on the keyboard search action. setError plays the field-warning feedback only when
 * the field newly enters error, except while forceInputValidation is running.
 */
package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import android.text.InputType as AndroidInputType

/**
 * Custom text field
 */
open class GBTextField : GBUITextField {
    /**
     * Bottom padding last computed by updateFieldSpacing; it is applied only while spacingEnabled
     * is true.
     */
    private var fieldSpacing: Int = 0
    /**
     * The setter recomputes and reapplies the padding at once, so toggling it after configuration
     * takes effect without another setGBSettingsField call; false sets the bottom padding to 0.
     */
    var spacingEnabled = false
        set(value) {
            field = value
            updateFieldSpacing()
        }

    /**
     * The setter is private, so this only changes through setInputType and always holds the last
     * type passed there.
     */
    var inputType : InputType = InputType.TEXT
    private set

    /** Whether setError triggers the immersive feedback */
    private var shouldTriggerAutomaticImmersiveFeedback : Boolean = true

    /** Recomputes the spacing when the helper text changes */
    private val helperTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Helper text switching between empty and non-empty changes the spacing; for example, a
        // title-out field goes from getPx(4) to getPx(24) when helper text appears.
        override fun afterTextChanged(s: Editable?) {
            updateFieldSpacing()
        }
    }

    enum class InputType {
        TEXT,
        NUMBER,
        PASSWORD,
        SEARCH
    }

    //region CONSTRUCTORS
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    //endregion

    //region PUBLIC FUNCTIONS
    fun setGBSettingsField(gbSettingsField: GBSettingsField) {
        // The shorter overloads chain down to the four-argument version with false for each
        // missing flag, so the settings field's layout decides the style.
        setGBSettingsField(gbSettingsField, false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, isRtl: Boolean) {
        setGBSettingsField(gbSettingsField, isRtl, false)
    }

    fun setGBSettingsField(
        gbSettingsField: GBSettingsField,
        isRtl: Boolean,
        forceTitleOutStyle: Boolean
    ) {
        setGBSettingsField(gbSettingsField, isRtl, forceTitleOutStyle, false)
    }

    fun setGBSettingsField(
        gbSettingsField: GBSettingsField,
        isRtl: Boolean,
        forceTitleOutStyle: Boolean,
        forceTitleInStyle: Boolean
    ) {
        val gbFieldStyle: GBUIFieldStyle = GBSettingsHelper.buildGBFieldStyle(gbSettingsField, isRtl)
        // The direction is forced to left-to-right whatever isRtl is; isRtl only reaches the style
        // built above.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // forceTitleOutStyle is checked first, so it wins when both flags are true.
        if (forceTitleOutStyle) {
            viewStyle = GBUITextFieldTitleOutStyle(this, gbFieldStyle)
        } else if (forceTitleInStyle) {
            viewStyle = GBUITextFieldTitleInStyle(this, gbFieldStyle)
        } else {
            setLayout(gbSettingsField.layout, gbFieldStyle)
        }
        // Runs after viewStyle is assigned because the spacing depends on whether the style is
        // title-in.
        updateFieldSpacing()
        // Removing before adding keeps a single watcher attached when this method is called
        // several times on the same field.
        helperView.removeTextChangedListener(helperTextWatcher)
        helperView.addTextChangedListener(helperTextWatcher)
    }

    //endregion

    //region PRIVATE FUNCTIONS
    fun setLayout(layout: String, fieldStyle: GBUIFieldStyle) {
        // A layout value matching neither constant leaves the current viewStyle as it was.
        if (layout == GBSettingsField.FIELDS_TITLEIN) {
            viewStyle = GBUITextFieldTitleInStyle(this, fieldStyle)
        } else if (layout == GBSettingsField.FIELDS_TITLEUP) {
            viewStyle = GBUITextFieldTitleOutStyle(this, fieldStyle)
        }
    }

    private fun updateFieldSpacing() {
        // Title-in uses getPx(10) without helper text and getPx(18) with it; any other style uses
        // getPx(4) and getPx(24).
        fieldSpacing =
            if (viewStyle is GBUITextFieldTitleInStyle) {
                if (helperText.isNullOrEmpty()) getPx(10) else getPx(18)
            } else {
                if (helperText.isNullOrEmpty()) getPx(4) else getPx(24)
            }
        applyFieldSpacing()
    }

    private fun applyFieldSpacing() {
        if (spacingEnabled)
            setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        else
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
    }

    fun setInputType(inputType : InputType, customTask : () -> Unit) {
        this.inputType = inputType
        when (inputType) {
            InputType.SEARCH -> {
                simpleEditText.inputType = AndroidInputType.TYPE_CLASS_TEXT
                simpleEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH

                // ON SEARCH ACTION CLICKED
                simpleEditText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Only the search action runs the task; the listener then returns false,
                        // so the action is reported as not consumed.
                        customTask.invoke()
                    }
                    // Return response
                    false
                }
            }
            // The password variation is combined with the text class so the entered characters are
            // masked.
            InputType.PASSWORD ->
                simpleEditText.inputType = AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_PASSWORD
            InputType.NUMBER ->
                simpleEditText.inputType = AndroidInputType.TYPE_CLASS_NUMBER
            else ->
                simpleEditText.inputType = AndroidInputType.TYPE_CLASS_TEXT
        }
    }

    fun clearEditTextFocus(){
        clearFocus()

        // Hide keyboard if opened
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun clearTextField(){
        // Focus is cleared and the keyboard hidden before the text is emptied.
        clearEditTextFocus()
        this@GBTextField.text = ""
    }
    //endregion

    //region OVERRIDE FUNCTIONS
    override fun forceInputValidation(): Boolean {
        // The flag is cleared around the parent validation so any error it sets does not play the
        // feedback, then restored for later setError calls.
        shouldTriggerAutomaticImmersiveFeedback = false
        val value = super.forceInputValidation()
        shouldTriggerAutomaticImmersiveFeedback = true

        return value
    }

    override fun isError(): Boolean {
        return super.isError()
    }

    override fun setError(value: Boolean) {
        // Feedback only when the field enters the error state.
        if (shouldTriggerAutomaticImmersiveFeedback && value && !isError()) {
            // isError() is read before super.setError changes it, so feedback plays only on a
            // false-to-true change and repeated setError(true) calls stay silent.
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, this)
        }
        super.setError(value)
    }
    //endregion
}
