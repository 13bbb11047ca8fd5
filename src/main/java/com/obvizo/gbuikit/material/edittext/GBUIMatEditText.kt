package com.obvizo.gbuikit.material.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.GBUIBorderBackgroundView
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle.FieldAlignment
import com.obvizo.gbuikit.material.edittext.outlined.GBUIMatEditTextOutlined
import com.obvizo.gbuikit.states.GBUIErrorHandler
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.states.GBUIStateHandler
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUIPoint
import com.obvizo.gbuikit.utils.GBUiUtils

import java.util.ArrayList

/**
 * This class represents a full Material [EditText] view with the ability of having various
 * customizations.
 * Customizations like: hint, caption, left and right tips, icons, etc.
 * This is the base class that handles the hint transitions between margins, as well
 * as the live update of Gravity from right to left and LTR/RTl languages handling
 */
open class GBUIMatEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr)
{
    private val LAYOUT_ID = R.layout.gb_mat_edittext

    /** Indicates whether the [EditText] field is disabled. */
    private var isDisabled: Boolean = false

    /** Used to restore Text after a view's visibility change */
    private var textInMemory: String? = null

    /**
    * The color of the border and the hint text when it's not in focus.
    * @param value GBUIColor value of the normal color state.
    */
    var normalColor = GBUIColor(ContextCompat.getColor(context, R.color.inactive_edit_text))
        set(value)
        {
            field = value
            // The view is repainted only when the normal state (0) is showing. Otherwise, the new
            // colour appears on the next switch to that state.
            if (stateHandler.currentState == 0) stateHandler.updateCurrentState()
        }

    /**
    * The color of the border and the primary text value if the [EditText] field is in focus.
    * @param value [GBUIColor] value of the selected color state.
    */
    var selectedColor = GBUIColor(ContextCompat.getColor(context, R.color.focus_edit_text))
        set(value)
        {
            field = value
            // The view is repainted only while the selected state (1) is showing.
            if (stateHandler.currentState == 1) stateHandler.updateCurrentState()
        }

    /**
     * The disabled state color of the border lines, text, and hint.
     * @param value [GBUIColor] value of the disabled state color.
     */
    var disabledColor  = GBUIColor(ContextCompat.getColor(context, R.color.disabled_edit_text))
        set(value)
        {
            field = value
            // The view is repainted only while the disabled state (2) is showing.
            if (stateHandler.currentState == 2) stateHandler.updateCurrentState()
        }

    /**
     * This is declared before shouldAnimate because that property's initializer reads matStyle.
     * Kotlin runs property initializers in declaration order.
     */
    private var matStyle  : GBUIMatEditTextStyle = GBUIMatEditTextOutlined(this)

    /** See [GBUIErrorHandler]  */
    private val errorHandler  = GBUIErrorHandler(GBUIColor(ContextCompat.getColor(context, R.color.error_edit_text)))

    /** The explaining text that is shown when there is no error */
    private var helperMessage = ""

    /**
     * Visibility to restore to helper once error is not active anymore
     */
    private var helperVisibility: Int = GONE

    /**
     * Your client has the ability to apply the different validators that the same [EditText].
     * Types of validations include numeric, strings, dates, emails, regex, etc.
     */
    val inputValidators = GBUIInputValidatorHandler()

    /** Indicates whether the next validation should be skipped */
    private var disableNextValidation = false

    /** Indicates whether it will apply the animation of the hint in xml or by programmation. */
    var shouldAnimate: Boolean = matStyle.shouldAnimate
        set(value)
        {
            field = value
            matStyle.shouldAnimate = value
        }

    /**
     * Enables or disables the field by switching to the disabled or normal state.
     */
    fun setDisabled(value: Boolean)
    {
        isDisabled = value
        // Re-enabling always returns to the normal state (0), even if the field still has focus.
        stateHandler.currentState = if (value) 2 else 0
    }

    /**
    * Controls the alignment of content. Depending on the user's locale, the layout may
    * differ.
    * @param value Values of [FieldAlignment] enumeration.
    */
    var fieldAlignment: FieldAlignment = FieldAlignment.UNKNOWN
        set(value)
        {
            // The field starts as UNKNOWN, so the first real assignment always rebuilds the layout
            // rules. Assigning the current value again does nothing.
            if (field != value)
            {
                field = value

                val hintLayoutParams: RelativeLayout.LayoutParams = getHintView().layoutParams as RelativeLayout.LayoutParams
                hintLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                hintLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)

                // The helper and the counter refer to each other with START_OF in opposite
                // directions depending on alignment. Each branch removes the old START_OF before
                // adding the new one, because RelativeLayout rejects a circular dependency between
                // two siblings.
                val helperLayoutParams: RelativeLayout.LayoutParams = getHelperView().layoutParams as RelativeLayout.LayoutParams
                val counterLayoutParams: RelativeLayout.LayoutParams = viewCharCounter.layoutParams as RelativeLayout.LayoutParams

                val textMarginDefault: Int = resources.getDimensionPixelSize(R.dimen.gb_matedittext_helper_margin)

                if (value == FieldAlignment.RIGHT)
                {
                    editText.gravity = Gravity.END or Gravity.TOP
                    hintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)

                    helperLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    helperLayoutParams.removeRule(RelativeLayout.START_OF)
                    helperLayoutParams.marginStart = 0

                    counterLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    counterLayoutParams.marginEnd = 0

                    helperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    helperLayoutParams.marginEnd = textMarginDefault

                    counterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    counterLayoutParams.addRule(RelativeLayout.START_OF, getHelperView().id)
                }
                else
                {
                    editText.gravity = Gravity.START or Gravity.TOP
                    hintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)

                    helperLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    helperLayoutParams.marginEnd = 0

                    counterLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    counterLayoutParams.removeRule(RelativeLayout.START_OF)

                    helperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    helperLayoutParams.addRule(RelativeLayout.START_OF, viewCharCounter.id)
                    helperLayoutParams.marginStart = textMarginDefault

                    counterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    counterLayoutParams.marginEnd = textMarginDefault
                }
            }
        }

    /** This [ArrayList] stores the watchers that can be used internally and externally
     * These watchers are using the onChange events of the *EditText* to update data on the fly */
    val textWatcherQueue: ArrayList<TextWatcher> = ArrayList()

    private var viewBackgroundContainer: GBUIBorderBackgroundView

    private var viewMatEditText: GBUIEditText

    private var viewCharCounter: GBUICharacterCounterView

    private var viewHelper: GBUITextView

    /** State ids in use: 0 normal, 1 selected (focused), 2 disabled. */
    val stateHandler: GBUIStateHandler

    val backgroundView: GBUIBorderBackgroundView
        get() = viewBackgroundContainer

    var errorColor: GBUIColor
        get() = errorHandler.errorColor
        set(value)
        {
            errorHandler.errorColor = value
            // The current state is refreshed so that a visible error picks up the new colour at
            // once.
            stateHandler.updateCurrentState()
        }

    fun getErrorEnabled(): Boolean
    {
        return errorHandler.errorEnabled
    }

    open fun setErrorEnabled(enabled: Boolean)
    {
        errorHandler.errorEnabled = enabled
        // The helper text is swapped before the state is refreshed, so the error message and the
        // error colours appear together.
        handleHelperState()
        stateHandler.updateCurrentState()
    }

    var errorMessage: String
        get() = errorHandler.errorMessage
        set(value)
        {
            errorHandler.errorMessage = value
            handleHelperState()
        }

    init
    {
        inflate(context, LAYOUT_ID, this)

        orientation = VERTICAL

        viewBackgroundContainer = findViewById(R.id.viewBackgroundContainer)
        viewMatEditText = findViewById(R.id.viewMatEditText)
        viewCharCounter = findViewById(R.id.viewCharCounter)
        // A field without a maximum length shows no counter (see setMaxLength)
        viewCharCounter.visibility = View.GONE
        viewHelper = findViewById(R.id.viewHelper)

        //Apply default background
        viewBackgroundContainer.setBackground(matStyle.getGBBackground())
        viewBackgroundContainer.setBorder(matStyle.getGBBorder(), matStyle.getGBBorderStyle())

        // This must be created before readAndApplyAttributes, because the colour setters and
        // setText read stateHandler. `states` is open, so an override runs here before the
        // subclass's own properties are initialized.
        stateHandler = GBUIStateHandler(states)

        readAndApplyAttributes(attrs)

        // A tap anywhere on the bordered background moves focus into the field.
        viewBackgroundContainer.setOnClickListener { fl -> askFocus() }

        editText.setOnFocusChangeListener { view, hasFocus -> onFocusChanged(hasFocus) }

        editText.addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int)
            {
                // Propagate to other listeners
                textWatcherQueue.forEach { it.beforeTextChanged(p0, p1, p2, p3) }
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int)
            {
                // Propagate to other listeners
                textWatcherQueue.forEach { it.onTextChanged(p0, p1, p2, p3) }
            }

            override fun afterTextChanged(p0: Editable)
            {
                // Update the number of current characters
                viewCharCounter.charCount = p0.length

                // Validate input if needed
                if (!disableNextValidation)
                    // Typing passes false as p_CheckAll. The full check, which shows the error
                    // state, runs on focus loss and on setText.
                    updateValidation(p0.toString(), false) // Don't display error state while typing

                // Propagate to other listeners
                textWatcherQueue.forEach { it.afterTextChanged(p0) }
            }
        })

        // The style is initialized after the child views, the attributes and the listeners are all
        // in place.
        matStyle.init()

        // The state is selected and then painted explicitly, so the initial colours are applied
        // even if the state id did not change.
        stateHandler.currentState = 0
        stateHandler.updateCurrentState()
    }

    val editText: EditText
        get() = viewMatEditText.getEditText()

    open val states: SparseArray<GBUIState>
        get() = matStyle.getGBStates()

    /**
     * Assigns a different visual representation of the control to the field
     * @param p_MatStyle Parameter containing the visual style of the control.
     */
    fun setMatStyle(p_MatStyle: GBUIMatEditTextStyle)
    {
        matStyle = p_MatStyle
        matStyle.shouldAnimate = shouldAnimate

        matStyle.init()

        viewBackgroundContainer.setBackground(matStyle.getGBBackground())
        viewBackgroundContainer.setBorder(matStyle.getGBBorder(), matStyle.getGBBorderStyle())

        // If the new style's states are not valid, the previously registered states are kept.
        if (matStyle.areStatesValid())
        {
            stateHandler.putAllStates(matStyle.getGBStates())
        }
    }

    /**
     * Used if a method needs to request the focus inside the control.
     */
    fun askFocus()
    {
        if (editText.isShown)
        {
            editText.requestFocus()
        }
        else
        {
            // A hidden EditText cannot take focus, so the request is retried after the next layout
            // pass.
            editText.post {editText.requestFocus()}
        }
    }

    /**
     * Captures focus changed event.
     * @param p_HasFocus Boolean indicating whether the [EditText] field got or lost the
     * focus.
     */
    fun onFocusChanged(p_HasFocus: Boolean)
    {
        // In the disabled state (2), focus changes neither change the state nor trigger
        // validation.
        if (stateHandler.currentState != 2)
        {
            stateHandler.currentState = if (p_HasFocus) 1 else 0

            // Validate input if needed
            if (!p_HasFocus && !disableNextValidation)
                // Validation runs only when focus is lost, with p_CheckAll set to true.
                updateValidation(this.getText(), true)
        }
    }

    /**
     *  Handle XML Attributes
     */
    private fun readAndApplyAttributes(attrs: AttributeSet?)
    {
        if (attrs != null)
        {
            val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.GBUIMatEditText)
            val layoutWidth: Int = a.getLayoutDimension(R.styleable.GBUIMatEditText_android_layout_width,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            val layoutHeight: Int = a.getLayoutDimension(R.styleable.GBUIMatEditText_android_layout_height,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            // A dimension of 0, such as 0dp with a weight, becomes MATCH_PARENT. The XML width and
            // height are applied to the inner base edit text, not only to this view.
            val _layoutHeight = if (layoutHeight == 0) ViewGroup.LayoutParams.MATCH_PARENT else layoutHeight
            val _layoutWidth = if (layoutWidth == 0) ViewGroup.LayoutParams.MATCH_PARENT else layoutWidth

            val layoutParams: ViewGroup.LayoutParams = viewMatEditText.getBaseEditText().layoutParams
            layoutParams.width = _layoutWidth
            layoutParams.height = _layoutHeight

            if (a.hasValue(R.styleable.GBUIMatEditText_android_inputType))
            {
                val inputType: Int = a.getInt(R.styleable.GBUIMatEditText_android_inputType, InputType.TYPE_NULL)

                // TYPE_NULL is ignored so that it does not overwrite the input type the inner
                // EditText already has.
                if (inputType != InputType.TYPE_NULL)
                {
                    editText.inputType = (inputType)
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_android_hint))
            {
                val editTextHint: String? = a.getString(R.styleable.GBUIMatEditText_android_hint)
                this.setHint(editTextHint)
            }
            if (a.hasValue(R.styleable.GBUIMatEditText_android_text))
            {
                val text: String? = a.getString(R.styleable.GBUIMatEditText_android_text)
                this.setText(text)
            }
            if (a.hasValue(R.styleable.GBUIMatEditText_android_textColor))
            {
                val textColors: ColorStateList? = a.getColorStateList(R.styleable.GBUIMatEditText_android_textColor)
                editText.setTextColor(textColors)
            }
            if (a.hasValue(R.styleable.GBUIMatEditText_android_textAllCaps))
            {
                val isCaps: Boolean = a.getBoolean(R.styleable.GBUIMatEditText_android_textAllCaps, false)
                editText.isAllCaps = isCaps
            }
            if (a.hasValue(R.styleable.GBUIMatEditText_android_maxLength))
            {
                // If the attribute cannot be read as an int, the fallback is Int.MAX_VALUE, which
                // leaves the length effectively unlimited.
                setMaxLength(a.getInt(R.styleable.GBUIMatEditText_android_maxLength, Int.MAX_VALUE))
            }
            if (a.hasValue(R.styleable.GBUIMatEditText_android_imeOptions))
            {
                val imeOptions: Int = a.getInt(R.styleable.GBUIMatEditText_android_imeOptions, EditorInfo.IME_NULL)
                editText.imeOptions = imeOptions
            }
            if (a.hasValue(R.styleable.GBUIMatEditText_android_singleLine))
            {
                val singleLine: Boolean = a.getBoolean(R.styleable.GBUIMatEditText_android_singleLine, false)
                editText.setSingleLine(singleLine)
            }
            if (a.hasValue(R.styleable.GBUIMatEditText_android_minLines))
            {
                val minLines: Int = a.getInt(R.styleable.GBUIMatEditText_android_minLines, 1)
                editText.minLines = minLines
            }
            if (a.hasValue(R.styleable.GBUIMatEditText_android_maxLines))
            {
                val maxLines: Int = a.getInt(R.styleable.GBUIMatEditText_android_maxLines, Int.MAX_VALUE)
                editText.maxLines = maxLines
            }

            val fontFamily: String? = if (a.hasValue(R.styleable.GBUIMatEditText_android_fontFamily))
                a.getString(R.styleable.GBUIMatEditText_android_fontFamily) else null
            val typeFace: Int = if (a.hasValue(R.styleable.GBUIMatEditText_android_typeface))
                a.getInt(R.styleable.GBUIMatEditText_android_typeface, Typeface.NORMAL) else Typeface.NORMAL
            val textStyle: Int = if (a.hasValue(R.styleable.GBUIMatEditText_android_textStyle))
                a.getInt(R.styleable.GBUIMatEditText_android_textStyle, Typeface.NORMAL) else Typeface.NORMAL
            // The style is passed separately to setTypeface so that bold or italic is synthesized
            // when the family has no such face. The hint gets the same face so that both texts
            // match.
            val typeface: Typeface = Typeface.create(fontFamily, typeFace)

            editText.setTypeface(typeface, textStyle)
            getHintView().setTypeface(typeface, textStyle)

            if (a.hasValue(R.styleable.GBUIMatEditText_android_textSize))
            {
                // The size is in pixels, so COMPLEX_UNIT_PX stops it from being scaled a second
                // time.
                val mTextSize: Int = a.getDimensionPixelSize(R.styleable.GBUIMatEditText_android_textSize, resources.getDimensionPixelSize(R.dimen.gb_edittext_default_font_size))
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
                getHintView().setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_normalStateColor))
            {
                val normalColors: ColorStateList? = a.getColorStateList(R.styleable.GBUIMatEditText_normalStateColor)

                if (normalColors != null)
                {
                    normalColor = GBUIColor(normalColors.defaultColor)
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_focusStateColor))
            {
                val selectedColors: ColorStateList? = a.getColorStateList(R.styleable.GBUIMatEditText_focusStateColor)

                if (selectedColors != null)
                {
                    selectedColor = GBUIColor(selectedColors.defaultColor)
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_disabledStateColor))
            {
                val disabledColors: ColorStateList? = a.getColorStateList(R.styleable.GBUIMatEditText_disabledStateColor)
                if (disabledColors != null)
                {
                    disabledColor = GBUIColor(disabledColors.defaultColor)
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_errorColor))
            {
                val errorColor : ColorStateList? = a.getColorStateList(R.styleable.GBUIMatEditText_errorColor)
                if (errorColor != null)
                {
                    errorHandler.errorColor = GBUIColor(errorColor.defaultColor)
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_indicatorTextLeft))
            {
                val indicatorTextLeft: CharSequence = a.getText(R.styleable.GBUIMatEditText_indicatorTextLeft)
                // An empty string leaves the indicator's current text in place.
                if (indicatorTextLeft.length > 0)
                {
                    leftIndicator.setText(indicatorTextLeft.toString())
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_indicatorTextRight))
            {
                val indicatorTextRight: CharSequence = a.getText(R.styleable.GBUIMatEditText_indicatorTextRight)
                if (indicatorTextRight.length > 0)
                {
                    rightIndicator.setText(indicatorTextRight.toString())
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_indicatorIconLeft))
            {
                val indicatorIconLeft: Int = a.getResourceId(R.styleable.GBUIMatEditText_indicatorIconLeft, 0)
                if (indicatorIconLeft != 0)
                {
                    // `!!` throws a NullPointerException if the helper returns no drawable for a
                    // non-zero resource id.
                    val drawable: Drawable = GBUiUtils.getVectorDrawableFromResource(context, indicatorIconLeft)!!
                    leftIndicator.setIcon(drawable)
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_indicatorIconRight))
            {
                val indicatorIconRight: Int = a.getResourceId(R.styleable.GBUIMatEditText_indicatorIconRight, 0)
                if (indicatorIconRight != 0)
                {
                    val drawable: Drawable = GBUiUtils.getVectorDrawableFromResource(context, indicatorIconRight)!!
                    rightIndicator.setIcon(drawable)
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_indicatorLeftColor))
            {
                val indicatorLeftColor: ColorStateList? = a.getColorStateList(R.styleable.GBUIMatEditText_indicatorLeftColor)
                leftIndicator.getTextView().setTextColor(indicatorLeftColor)

                // The tint is applied only to an icon that is already set. This is why the icon
                // attributes are read before the colour attributes. MULTIPLY scales each channel
                // of the icon by the tint.
                if (leftIndicator.getImageView().drawable != null && indicatorLeftColor != null)
                {
                    leftIndicator.getImageView().drawable.colorFilter = PorterDuffColorFilter(indicatorLeftColor.defaultColor, PorterDuff.Mode.MULTIPLY)
                }
            }

            if (a.hasValue(R.styleable.GBUIMatEditText_indicatorRightColor))
            {
                val indicatorRightColor: ColorStateList? = a.getColorStateList(R.styleable.GBUIMatEditText_indicatorRightColor)
                rightIndicator.getTextView().setTextColor(indicatorRightColor)

                if (rightIndicator.getImageView().drawable != null && indicatorRightColor != null)
                {
                    rightIndicator.getImageView().drawable.colorFilter = PorterDuffColorFilter(indicatorRightColor.defaultColor, PorterDuff.Mode.MULTIPLY)
                }
            }

            // With attrs present, the alignment always ends up set, defaulting to LEFT. Without
            // attrs, it stays UNKNOWN and the layout file's rules remain in place.
            val textAlignment: Int = a.getInt(R.styleable.GBUIMatEditText_textAlignment, FieldAlignment.LEFT.value)
            fieldAlignment = FieldAlignment.getFieldAlignmentFromValue(textAlignment)

            // The TypedArray must not be read after recycle.
            a.recycle()
        }
    }

    /**
     * Will request all validator added
     */
    protected fun updateValidation(p_Content : String, p_CheckAll : Boolean)
    {
        // With no validators, the error state and message are left exactly as they are, including
        // any error that was set by hand.
        if (!inputValidators.isEmpty)
        {
            // The current message is passed in so the handler can keep or replace it. The
            // response's isError and message drive the helper view below.
            val validatorResponse : GBUIValidatorResponse = inputValidators.requestError(p_Content, errorMessage, p_CheckAll)

            // The setters are called only on a real change. setErrorEnabled and the errorMessage
            // setter both run handleHelperState, which re-announces the error for accessibility.
            // Without this guard, every keystroke would announce it again.
            if (getErrorEnabled() != validatorResponse.isError)
                setErrorEnabled(validatorResponse.isError)

            if (!errorMessage.contentEquals(validatorResponse.message))
                errorMessage = validatorResponse.message

        }
    }
    /**
     * Will trigger the check for all on the fly
     */
    protected open fun updateValidationForAll()
    {
        this.updateValidation(this.getText(), true)
    }

    /**
     * Update Visibility and text of the helper subview.
     */
    private fun handleHelperState()
    {
        val errorState: Boolean = errorHandler.errorEnabled

        with (viewHelper)
        {
            // In the error state with an empty message, the helper falls back to helperVisibility
            // rather than showing an empty line.
            text = if (errorState) errorHandler.errorMessage else helperMessage
            visibility = if (errorState) {
                if (viewHelper.text.isNotEmpty()) VISIBLE else helperVisibility
            } else {
                helperVisibility
            }
        }

        if (errorState)
            announceForAccessibility(viewHelper.text)
    }

    fun getText(): String
    {
        return viewMatEditText.getText()
    }

    private fun applyText(text: String?)
    {
        viewMatEditText.setText(text)

        // Validate input unless requested not to
        if (!disableNextValidation)
            // clearText sets disableNextValidation before this point. The watcher running inside
            // setText above also reads the flag, so both validations are skipped for that one
            // change. The flag is reset afterwards.
            this.updateValidation(this.getText(), true)

        // Update the views
        stateHandler.updateCurrentState()

        // Reset next validation disable
        disableNextValidation = false
    }

    fun setText(text: String?)
    {
        if (editText.isShown)
        {
            applyText(text)
        }
        else
        {
            // By the time this posted block runs, the view may still be hidden. In that case the
            // text is kept in textInMemory and replayed by onVisibilityChanged.
            viewMatEditText.post(Runnable { if (isShown) applyText(text) else textInMemory = text })
        }
    }

    fun clearText()
    {
        disableNextValidation = true
        setText("")
    }

    /**
     * Sets the maximum length of characters within the [EditText] as well as
     * the character counter.
     * @param maxLength Maximum length of possible characters in the field
     *
     */
    fun setMaxLength(maxLength: Int)
    {
        // This replaces every input filter on the EditText with the single length filter.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        viewCharCounter.maxChar = maxLength
        viewCharCounter.visibility = View.VISIBLE
    }

    /**
     * Get getHelper string that is rendered when the error state is not active
     * helper
     * @return the current instance of the helper which contains a description of
     * what has to be inputted on the [EditText] field.
     */
    /**
     * Handle helper message updates and showing correct helper text
     * helper the helper description for the subview
     */
    var helper: String
        get() = helperMessage
        set(helper) {
            helperMessage = helper
            handleHelperState()
        }

    fun getHelperView() : GBUITextView
    {
        return viewHelper
    }

    /**
     * Enable / Disable helper message subview
     * enableHelper boolean indicating the status
     */
    fun setHelperEnabled(enableHelper : Boolean)
    {
        // Visibility is decided from the helper text at call time. Setting the helper text later
        // does not change helperVisibility, so the text should be set first.
        val visibility = if (enableHelper) if (viewHelper.text.isNotEmpty()) VISIBLE else GONE else GONE
        helperVisibility = visibility
        viewHelper.visibility = visibility
    }

    /**
     * It gets the left indicator of this custom [EditText] to set [GBUIIndicator]
     * whose contains a [ImageView] const under and a [TextView] const above.
     * @return The layout for the indicator.
     */
    val leftIndicator: GBUIIndicator
        get() = viewMatEditText.getLeftIndicator()

    /**
     * It gets the right indicator of this custom [EditText] to set [GBUIIndicator]
     * whose contains a [ImageView] const under and a [TextView] const above.
     * @return The layout for the indicator.
     */
    val rightIndicator: GBUIIndicator
        get() = viewMatEditText.getRightIndicator()

    /**
     * Get the string displayed in the hint transition for the [EditText]
     * @return A string containing the text displayed in hints for user assistance.
     */
    val hint: String
        get() = viewMatEditText.getHint()

    /**
     * This method sets the value for the hint field
     * @param hint Value used as hint text.
     *
     */
    fun setHint(hint: String?)
    {
        viewMatEditText.setHint(hint)

        // The hint view labels the inner edit text for accessibility
        getHintView().setLabelFor(R.id.viewEditText)
    }

    fun getHintView () : GBUITextView
    {
        return viewMatEditText.getBaseEditText().getHintView()
    }

    fun getHintPositionLeft () : GBUIPoint
    {
        // These coordinates are relative to the base edit text's parent, not to the screen.
        return GBUIPoint(viewMatEditText.getBaseEditText().left, viewMatEditText.getBaseEditText().top)
    }

    fun getHintPositionRight () : GBUIPoint
    {
        return GBUIPoint(viewMatEditText.getBaseEditText().right, viewMatEditText.getBaseEditText().top)
    }

    fun getHintDimensions () : GBUIDimension
    {
        return GBUIDimension(viewMatEditText.getBaseEditText().getHintView().viewWidth, viewMatEditText.getBaseEditText().getHintView().viewHeight)
    }

    /**
     * This method allows you to specify whether this field is required or not, and therefore,
     * if it should show an asterisk that indicates this.
     */
    fun setIsRequired(p_IsRequired: Boolean)
    {
        viewMatEditText.setIsRequired(p_IsRequired)
    }

    fun getMatEditTextView(): GBUIEditText
    {
        return viewMatEditText
    }

    /**
     * Sets the start and end margins of the inner edit text.
     */
    fun setEditTextHorizontalMargins(p_Margin: Int)
    {
        var layoutParams: RelativeLayout.LayoutParams = viewMatEditText.getBaseEditText().layoutParams as RelativeLayout.LayoutParams
        layoutParams.marginStart = p_Margin
        layoutParams.marginEnd = p_Margin
    }

    /**
     * Determines whether the character counter should be visible or not.
     * Having a maximum length of characters doesn't imply that is or should
     * be depicted. This is a bypass if the field has a max of characters but the
     * client doesn't want to see it.
     * @param enableCounter State of the need of the counter.
     */
    fun setCounterEnabled(enableCounter: Boolean)
    {
        viewCharCounter.setCounterEnabled(enableCounter)
        // The count is refreshed immediately, so enabling the counter shows the current length
        // without waiting for a keystroke.
        viewCharCounter.charCount = editText.text.length
    }

    /**
     * Sets the text color of the character counter.
     * @param value Color that will render the text character counter.
     */
    fun setCounterTextColor(value: GBUIColor)
    {
        viewCharCounter.setTextColor(value)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int)
    {
        super.onVisibilityChanged(changedView, visibility)

        // Show the new text
        if (textInMemory != null)
        {
            setText(textInMemory!!)
            textInMemory = null
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
    {
        super.onLayout(changed, l, t, r, b)

        // The style gets the layout callback so it can position the hint from the final bounds.
        matStyle.onLayout(changed, l, t, r, b)
    }
}
