/*
 * Configures the newer UI-kit text field from a GBSettingsField through a style builder, rather
 * than by setting a style directly. setGBSettingsField picks the layout type, builds the field
 * style and stores a builder, but nothing changes on screen until build() assigns the builder's
 * result to viewStyle. setSingleLine and setMinLines adjust the builder in between and do nothing
 * before setGBSettingsField has run. The stored layout type drives the bottom spacing, which a
 * helper-text watcher recomputes. The error setter plays the field-warning feedback only when the
 * field newly enters error, except while forceInputValidation is running.
 */
package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder.FieldLayoutType
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

/**
 * Custom text field
 */
class GBTextFieldV2 : GBUITextFieldV2 {
    private var fieldSpacing: Int = 0
    /**
     * Stays null until setGBSettingsField runs; while null, updateFieldSpacing changes no padding,
     * so a spacingEnabled set earlier only takes effect on configuration.
     */
    private var currentLayoutType: FieldLayoutType? = null
    private var fieldStyleBuilder: GBUITextFieldStyleBuilder? = null
    /**
     * Kept so the next setGBSettingsField call can detach the previous watcher before attaching a
     * new one.
     */
    private var helperTextWatcher: TextWatcher? = null
    var spacingEnabled = false
        set(value) {
            field = value
            updateFieldSpacing()
        }

    var inputType : InputType = InputType.TEXT
    private set

    /** Whether setError triggers the immersive feedback.
     * If this value is set to false, when field is in error we will not show immersive feedback
     * */
    private var shouldTriggerAutomaticImmersiveFeedback : Boolean = true

    var overlayView : View? = null

    fun initOverlayView() {
        overlayView = View(context)
        overlayView?.let {
            it.id = View.generateViewId()
            // Width 0 together with the start and end constraints below stretches the overlay
            // across the edit text, and the top and bottom constraints align it vertically.
            this@GBTextFieldV2.addView(it, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT))
            val set = ConstraintSet()
            set.clone(set)
            set.connect(it.id, ConstraintSet.START, viewEditText.id, ConstraintSet.START)
            set.connect(it.id, ConstraintSet.END, viewEditText.id, ConstraintSet.END)
            set.connect(it.id, ConstraintSet.TOP, viewEditText.id, ConstraintSet.TOP)
            set.connect(it.id, ConstraintSet.BOTTOM, viewEditText.id, ConstraintSet.BOTTOM)

            set.applyTo(this)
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
        setGBSettingsField(gbSettingsField, false)
    }

    fun setGBSettingsField(
        gbSettingsField: GBSettingsField,
        isRtl: Boolean
    ) {
        setGBSettingsField(gbSettingsField, isRtl, false)
    }

    fun setGBSettingsField(
        gbSettingsField: GBSettingsField,
        isRtl: Boolean,
        forceTitleOutStyle: Boolean,
        forceTitleInStyle: Boolean
    ) {
        // forceTitleOutStyle wins when both flags are true; otherwise the settings layout decides.
        val layoutType =
            if (forceTitleOutStyle) FieldLayoutType.TITLEOUT
            else if (forceTitleInStyle) FieldLayoutType.TITLEIN
            else getLayout(gbSettingsField.layout)
        currentLayoutType = layoutType
        val fieldStyle = GBSettingsHelper.buildGBFieldStyleV2(gbSettingsField, layoutType, isRtl)
        // The builder is stored but not applied here; build() must be called afterwards to set
        // viewStyle.
        fieldStyleBuilder = GBUITextFieldStyleBuilder(layoutType, this, fieldStyle)

        updateFieldSpacing()
        // Detaching the stored watcher first leaves exactly one attached after repeated calls.
        helperTextWatcher?.let { helperView.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateFieldSpacing()
            }
        }
        helperTextWatcher = watcher
        helperView.addTextChangedListener(watcher)
    }

    fun setGBSettingsField(
        gbSettingsField: GBSettingsField,
        isRtl: Boolean,
        forceTitleOutStyle: Boolean
    ) {
        setGBSettingsField(gbSettingsField, isRtl, forceTitleOutStyle, false)
    }

    fun getLayout(layout: String): FieldLayoutType {
        // Any value other than FIELDS_TITLEIN, including unknown ones, maps to TITLEOUT.
        return if (layout == GBSettingsField.FIELDS_TITLEIN) {
            FieldLayoutType.TITLEIN
        } else {
            FieldLayoutType.TITLEOUT
        }
    }

    private fun updateFieldSpacing() {
        currentLayoutType?.let { type ->
            fieldSpacing =
                if (type == FieldLayoutType.TITLEIN) {
                    // For example, a title-in field with helper text gets getPx(18), and getPx(10)
                    // once the helper text is cleared; title-out uses getPx(24) and getPx(4).
                    if (helperText.isNullOrEmpty()) getPx(10) else getPx(18)
                } else {
                    if (helperText.isNullOrEmpty()) getPx(4) else getPx(24)
                }
            applyFieldSpacing()
        }
    }

    private fun applyFieldSpacing() {
        if (spacingEnabled)
            // With spacing disabled, the bottom padding is forced to 0 while the other sides keep
            // their current values.
            setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        else
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
    }

    fun clearEditTextFocus(){
        clearFocus()

        // Hide keyboard if opened
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun setSingleLine(isSingleLine: Boolean) {
        // Does nothing while fieldStyleBuilder is null, and the change only shows after build().
        fieldStyleBuilder?.isSingleLine(isSingleLine)
    }

    fun setMinLines(minLines: Int) {
        fieldStyleBuilder?.minLines(minLines)
    }

    fun build() {
        // If called before setGBSettingsField, this assigns null to viewStyle since no builder
        // exists yet.
        viewStyle = fieldStyleBuilder?.build()
    }

    fun clearTextField(){
        clearEditTextFocus()
        // Focus and keyboard are cleared before the text is emptied.
        setText("")
    }
    //endregion

    //region OVERRIDE FUNCTIONS
    override fun forceInputValidation(): Boolean {
        // Feedback is switched off only while the parent validation runs, so errors it raises are
        // not announced, then switched back on.
        shouldTriggerAutomaticImmersiveFeedback = false
        val value = super.forceInputValidation()
        shouldTriggerAutomaticImmersiveFeedback = true

        return value
    }

    override var isError: Boolean
        get() = super.isError
        set(value) {
            // Feedback only when the field enters the error state.
            if (shouldTriggerAutomaticImmersiveFeedback && value && !super.isError) {
                // super.isError is read before the assignment below, so feedback plays only when
                // the state changes from false to true.
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, this)
            }
            super.isError = value
        }
    //endregion
}
