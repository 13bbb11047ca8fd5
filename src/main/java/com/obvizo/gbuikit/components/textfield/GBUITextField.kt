/*
 * A compound input field that inflates a layout of border and background, outer title, edit text,
 * helper text and character counter, and drives its look through a style object and a state
 * controller. Text typed into simpleEditText goes through one internal watcher installed at
 * construction, which runs validators, picks the field state, tracks the line count, updates the
 * counter and then forwards to textWatcherQueue. Focus changes arrive through a
 * FocusWillChangeListener that records focus, validates on blur and posts a state update. States
 * and transitions come from viewStyle, and assigning a non-null style initializes the controller.
 * The constructor binds every child view before the XML attributes are parsed and before the
 * internal watcher is installed.
 */
package com.obvizo.gbuikit.components.textfield

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.doOnPreDraw

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.v2.GBUIBackgroundViewV2
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.components.background.v2.GBUIBorderViewV2
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.FocusWillChangeListener
import com.obvizo.gbuikit.components.edittext.GBUIBaseEditText
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.gbuikit.components.shadow.innershadow.GBUIInnerShadow
import com.obvizo.gbuikit.components.textfield.parser.GBUITextFieldXMLParser
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.states.GBUIStateController
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.states.GBUIStatefulV2
import com.obvizo.gbuikit.styles.GBUIStylable
import com.obvizo.gbuikit.styles.GBUIXMLParser
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

open class GBUITextField : RelativeLayout, GBUIStatefulV2<GBUITextField>, GBUIStylable<GBUITextField, GBUITextFieldStyle> {

    /**
     * The style is initialized before the controller. Assigning null skips controller init, and
     * getStates then returns an empty list.
     */
    override var viewStyle: GBUITextFieldStyle? = null
        set(value) {
            field = value
            value?.init()
            if (field != null) stateController.init()
        }
    /**
     * Open so subclasses can supply their own controller. It is created on first use.
     */
    open val stateController: GBUIStateController<GBUITextField> by lazy { GBUIStateController(this) }
    /**
     * Created lazily and first used by parseXML in the constructor.
     */
    val xmlParser: GBUIXMLParser<GBUITextField> by lazy { GBUITextFieldXMLParser(this) }
    private var isRequired = false
    private var isCharCounterEnabled = false

    //region Title
    var title: String = ""
        set(value) {
            // Copies the same string into both the outer title and the inner title.
            field = value
            titleOutText = field
            titleInText = field
        }
    /**
     * The getter reads the view, not the backing field. Visibility is decided at assignment from
     * the current viewStyle, so the outer title shows only for a valid string under a
     * GBUITextFieldTitleOutStyle.
     */
    var titleOutText: String = ""
        get() = titleOutView.text.toString()
        set(value) {
            field = value
            titleOutView.text = field
            if (Utils.isStringValid(field) && viewStyle is GBUITextFieldTitleOutStyle) {
                titleOutView.visibility = VISIBLE
            } else {
                titleOutView.visibility = GONE
            }
        }
    /**
     * The getter reads titleInView. The setter also writes the animated hint, so the two always
     * hold the same text.
     */
    var titleInText: String = ""
        get() = titleInView.text.toString()
        set(value) {
            field = value
            animatedHint.text = field
            titleInView.text = field
        }
    //endregion

    open var text: String = ""
        get() = editText.getText()
        set(value) {
            field = value
            isUserInput = false
            editText.setText(field)
        }

    /**
     * Asks the style to update the hint before the plain hint view gets the new text.
     */
    var hint: String = ""
        set(value) {
            field = value
            viewStyle?.requestHintUpdate()
            hintView.text = field
        }

    private var isSingleLine = false
    private var lines = 1
    /**
     * -1 means no minimum has been set; getLines and setMaxLines rely on that.
     */
    private var minLines = -1
    private var maxLines = Integer.MAX_VALUE
    /**
     * Updated only by the internal watcher, either at once or after the next pre-draw when the
     * edit text reports zero lines.
     */
    var lineCount: Int = 1
        private set

    /**
     * Shown in the helper view only while isError is true.
     */
    var errorText: String = ""
        set(value) {
            field = value
            manageHelperVisibility()
        }

    /**
     * Shown in the helper view while there is no error.
     */
    var helperText: String = ""
        set(value) {
            field = value
            manageHelperVisibility()
        }

    /**
     * Watchers added here are called by the internal watcher in list order. afterTextChanged
     * reaches them only after validation, state, line count and counter have been updated.
     */
    val textWatcherQueue = ArrayList<TextWatcher>()

    /**
     * Set from the FocusWillChangeListener rather than from View focus. The overridden hasFocus
     * returns this value.
     */
    private var hasFocus = false
    /**
     * False only for the one text change caused by the text setter.
     */
    private var isUserInput = true

    //Input validator related
    val inputValidators = GBUIInputValidatorHandler()
    /**
     * Holds the result of the last blur-time or forced validation.
     */
    private var lastInputValidatorResponse = GBUIValidatorResponse()

    lateinit var borderBackgroundView: GBUIBorderBackgroundViewV2
        private set

    lateinit var titleOutView: GBUITextView
        private set
    lateinit var editTextContainer: RelativeLayout
        private set
    lateinit var editText: GBUIEditText
        private set
    lateinit var overlayView: View
        private set
    lateinit var bottomContainer: LinearLayout
        private set
    lateinit var helperView: GBUITextView
        private set
    lateinit var charCounterView: GBUICharacterCounterView
        private set
    lateinit var externalShadowView: GBUIExternalShadow
        private set
    lateinit var titleInView: GBUITextView
        private set
    lateinit var hintView: GBUITextView
        private set

    /**
     * The properties from here down delegate to child views, so they are usable only once the
     * constructor has bound them.
     */
    val borderView: GBUIBorderViewV2
        get() = borderBackgroundView.borderView
    val backgroundView: GBUIBackgroundViewV2
        get() = borderBackgroundView.backgroundView
    val simpleEditText: GBUISimpleEditText
        get() = editText.getSimpleEditText()
    val baseEditText: GBUIBaseEditText
        get() = editText.getBaseEditText()
    val animatedHint: GBUITextView
        get() = editText.getHintView()
    val leftIndicator: GBUIIndicator
        get() = editText.getLeftIndicator()
    val rightIndicator: GBUIIndicator
        get() = editText.getRightIndicator()
    val innerShadowView: GBUIInnerShadow
        get() = borderBackgroundView.getInnerShadow()

    private var isError = false

    /**
     * Replaces the whole filter array of simpleEditText with a single LengthFilter, so any filters
     * set earlier are dropped. The counter maximum follows.
     */
    var maxLength = Integer.MAX_VALUE
        set(value) {
            field = value
            simpleEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(field))
            charCounterView.maxChar = field
        }

    /**
     * Chooses GONE instead of INVISIBLE when the helper view and the bottom container are hidden.
     */
    var hideHelperView = false
        set(value) {
            field = value
            manageHelperVisibility()
        }

    interface OnStateChangeListener

    var onStateChangeListener: OnStateChangeListener?
        get() = null
        set(listener) {}

    /**
     * Captured by setLayoutParams; null until a MarginLayoutParams has been passed.
     */
    var originalLeftMargin: Int? = null
    var originalTopMargin: Int? = null
    var originalRightMargin: Int? = null
    var originalBottomMargin: Int? = null

    /**
     * Plain calls never reset the captured margins.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        setLayoutParams(params, false)
    }

    fun setLayoutParams(params: ViewGroup.LayoutParams?, resetMargins: Boolean) {
        // Margins are captured on the first call or on an explicit reset. Null or a plain
        // LayoutParams leaves them uncaptured.
        if (resetMargins || originalLeftMargin == null) {
            (params as? ViewGroup.MarginLayoutParams)?.let {
                originalLeftMargin = it.leftMargin
                originalTopMargin = it.topMargin
                originalRightMargin = it.rightMargin
                originalBottomMargin = it.bottomMargin
            }
        }

        // Runs after the capture, so the style sees the new margins.
        if (resetMargins) viewStyle?.updateViewMargins()

        params?.let {
            // Width 0, MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged.
            val width = params.width
            // A fixed width is moved to the border background and the bottom container; the field itself wraps them
            if (width > 0) {
                // The caller's params object is changed in place. For example, width 300 with
                // bottom margins 16 and 16 gives a 300 border background, a 268 bottom container
                // and a wrap-content field.
                params.width = LayoutParams.WRAP_CONTENT
                externalShadowView.layoutParams.width = LayoutParams.WRAP_CONTENT
                borderBackgroundView.layoutParams.width = width

                // A bottom container without margin params counts as 0 margin on that side.
                val marginStart = bottomContainer.layoutParams.let {
                    (it as? ViewGroup.MarginLayoutParams)?.let {
                        MarginLayoutParamsCompat.getMarginStart(it)
                    } ?: 0
                }
                val marginEnd = bottomContainer.layoutParams.let {
                    (it as? ViewGroup.MarginLayoutParams)?.let {
                        MarginLayoutParamsCompat.getMarginEnd(it)
                    } ?: 0
                }

                bottomContainer.layoutParams.let {
                    it.width = width - (marginStart + marginEnd)
                }
            }
        }
        super.setLayoutParams(params)
    }

    fun setRequired(value: Boolean) {
        this.isRequired = value
        // Passed on to the edit text; it is not stored anywhere else.
        editText.setIsRequired(isRequired)
    }

    fun setCharCounterEnabled(value: Boolean) {
        this.isCharCounterEnabled = value
        // INVISIBLE rather than GONE, so a disabled counter keeps its space. The bottom container
        // is then rechecked.
        this.charCounterView.visibility = if (this.isCharCounterEnabled) VISIBLE else View.INVISIBLE
        this.charCounterView.setCounterEnabled(this.isCharCounterEnabled)
        this.manageBottomContainerVisibility()
    }

    fun setLines(value: Int) {
        // Zero or negative values are ignored. The state is refreshed so the style can react to
        // the new height.
        if (value > 0) {
            lines = value
            simpleEditText.setLines(lines)
            stateController.refreshCurrentState()
        }
    }

    fun getLines(): Int {
        // With the default minLines of -1 this is just the laid-out count. With minLines 3 and one
        // line of text it returns 3.
        return Math.max(minLines, simpleEditText.lineCount)
    }

    fun getMinLines(): Int {
        return minLines
    }

    fun setMinLines(value: Int) {
        // Accepts only 1 up to maxLines; other values leave everything unchanged.
        if (value >= 1 && value <= maxLines) {
            minLines = value
            simpleEditText.minLines = minLines
            stateController.refreshCurrentState()
        }
    }

    fun getMaxLines(): Int {
        return maxLines
    }

    fun setMaxLines(value: Int) {
        // While minLines is -1, any positive value passes.
        if (value > 0 && value >= minLines) {
            maxLines = value
            simpleEditText.maxLines = maxLines
            stateController.refreshCurrentState()
        }
    }

    fun setSingleLine(value: Boolean) {
        isSingleLine = value
        simpleEditText.isSingleLine = isSingleLine
        stateController.refreshCurrentState()
    }

    open fun isError(): Boolean {
        return isError
    }

    /**
     * Helper visibility is updated before the state refresh. The error animation runs on every
     * call with true, not only on a change.
     */
    open fun setError(value: Boolean) {
        isError = value
        manageHelperVisibility()
        if (isError) viewStyle?.applyErrorAnimation()
        stateController.refreshCurrentState()
    }

    fun getHasFocus(): Boolean {
        return hasFocus
    }

    private fun initTextWatcherQueue() {
        // Installs one watcher per call, so this runs once, from the constructor.
        simpleEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                for (watcher in textWatcherQueue) {
                    watcher.beforeTextChanged(charSequence, start, count, after)
                }
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                for (watcher in textWatcherQueue) {
                    watcher.onTextChanged(charSequence, start, before, count)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                val editTextString = editable.toString()
                viewStyle?.requestHintUpdate()

                // While typing, validators can only clear an error, never raise one. A valid value
                // clears a shown error, while an invalid one waits for blur or
                // forceInputValidation.
                val responseFromValidators = inputValidators.getError(editTextString)
                if (isUserInput && !responseFromValidators.isError) {
                    manageErrorResponse(responseFromValidators)
                }

                // Returns setState's result, which decides below whether a separate refresh is
                // needed.
                val manageFieldStatesResult = manageFieldStates()

                val oldLineCount = lineCount
                val newLineCount = simpleEditText.lineCount
                if (newLineCount != lineCount) {
                    if (newLineCount == 0) {
                        // The line count is only known once the text has been laid out
                        simpleEditText.doOnPreDraw {
                            lineCount = simpleEditText.lineCount
                            stateController.refreshCurrentState()
                        }
                    } else {
                        lineCount = newLineCount
                        // The refresh is requested only when manageFieldStates returned false.
                        if (!manageFieldStatesResult) {
                            // Only a move across the one-line boundary counts. From 1 to 2 lines
                            // refreshes, but from 2 to 3 does not.
                            if (oldLineCount <= 1 && newLineCount > 1 || oldLineCount > 1 && newLineCount <= 1) {
                                stateController.refreshCurrentState()
                            }
                        }
                    }
                }

                // A null editable counts as 0 characters.
                charCounterView.charCount = editable?.length ?: 0
                for (watcher in textWatcherQueue) {
                    watcher.afterTextChanged(editable)
                }
                // Reset after the outer watchers run, so a programmatic set affects just this one
                // change.
                if (!isUserInput) isUserInput = true
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, passing false for the external shadow view.
        GBUiUtils.setAllParentsClips(externalShadowView, false)
    }

    /**
     * Unlike typing, this path can both raise and clear an error. It returns true when an error is
     * present.
     */
    open fun forceInputValidation(): Boolean {
        GBUILog.d(TAG, "Checking for input error")
        lastInputValidatorResponse = checkInputErrors()
        return lastInputValidatorResponse.isError
    }

    fun checkInputErrors(): GBUIValidatorResponse {
        // With no validators, the error state is left as it is, so an error set by hand stays
        // shown while an empty response is returned.
        if (inputValidators.isNotEmpty) {
            val responseFromValidators = inputValidators.getError(text)
            manageErrorResponse(responseFromValidators)
            GBUILog.d(TAG, "Field has an input error: ${responseFromValidators.isError}")
            return responseFromValidators
        }
        GBUILog.d(TAG, "Field has an input error: false")
        return GBUIValidatorResponse()
    }

    private fun manageErrorResponse(errorResponse: GBUIValidatorResponse) {
        // Acts when the error flag flips, or when the message changes while already in error.
        // setError redraws the helper with the old text, and the errorText setter then redraws it
        // with the new message.
        if (isError() != errorResponse.isError || (isError() && errorResponse.message != errorText)) {
            setError(errorResponse.isError)
            errorText = errorResponse.message
        }
    }

    private fun manageHelperVisibility() {
        // Error with a message is shown; error without a message is hidden. With no error, a
        // non-empty helperText is shown and an empty one is hidden. Hidden means GONE with
        // hideHelperView, otherwise INVISIBLE.
        helperView.visibility = if ((!isError() || errorText.isNotEmpty()) && (isError() || helperText.isNotEmpty())) VISIBLE else if (hideHelperView) View.GONE else View.INVISIBLE
        manageBottomContainerVisibility()
        helperView.text = if (isError()) errorText else helperText
    }

    private fun manageBottomContainerVisibility() {
        // Visible when either child is visible; otherwise hidden the same way as the helper.
        bottomContainer.visibility = if (helperView.visibility == VISIBLE || charCounterView.visibility == VISIBLE) VISIBLE else if (hideHelperView) View.GONE else View.INVISIBLE
    }

    /**
     * Precedence is disabled, then focus, then empty text as inactive, else complete. Focus is the
     * tracked field, not View focus.
     */
    open fun manageFieldStates(): Boolean {
        if (isEnabled) {
            return if (hasFocus()) {
                stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)
            } else {
                if (simpleEditText.text?.isEmpty() == true) {
                    stateController.setState(GBUITextFieldState.States.INACTIVE.ordinal)
                } else {
                    stateController.setState(GBUITextFieldState.States.COMPLETE.ordinal)
                }
            }
        } else {
            return stateController.setState(GBUITextFieldState.States.DISABLED.ordinal)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        simpleEditText.isEnabled = enabled
        overlayView.isEnabled = enabled
        // Re-evaluates the state so disabling shows the DISABLED state at once.
        manageFieldStates()
    }

    /**
     * Disables only the inner edit text and shows the overlay. isEnabled and the state are left
     * unchanged.
     */
    fun disableSimpleEditText() {
        simpleEditText.isEnabled = false
        overlayView.visibility = VISIBLE
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Direction and rect are ignored; focus always goes to the inner edit text.
        return simpleEditText.requestFocus()
    }

    override fun hasFocus(): Boolean {
        return hasFocus
    }

    open fun hasOneLineDisplay(): Boolean {
        // All three of the tracked count, minLines and getLines must be at most 1.
        return lineCount <= 1 && minLines <= 1 && getLines() <= 1
    }

    override fun getStates(): List<GBUIStateV2<GBUITextField>> =
        viewStyle?.states ?: ArrayList<GBUIStateV2<GBUITextField>>()

    override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> =
        viewStyle?.getTransitions() ?: GBUIStateTransitionMap<GBUITextField>()

    /**
     * State changes need no extra handling here; the controller and style do the work.
     */
    override fun onStateChanged(oldState: Int, newState: Int) {}

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Children are bound before anything else, since almost every setter above touches them.
        LayoutInflater.from(context).inflate(R.layout.gb_textfield, this, true)
        borderBackgroundView = findViewById(R.id.tf_borderBackgroundView)
        titleOutView = findViewById(R.id.tf_titleOut)
        editTextContainer = findViewById(R.id.tf_editText_layout)
        editText = findViewById(R.id.tf_editText)
        overlayView = findViewById(R.id.tf_overlay_view)
        bottomContainer = findViewById(R.id.tf_bottomContainer)
        helperView = findViewById(R.id.tf_helper)
        charCounterView = findViewById(R.id.tf_charCounter)
        externalShadowView = findViewById(R.id.tf_outerShadowView)
        // Starts with the counter INVISIBLE and the bottom container recomputed.
        setCharCounterEnabled(false)
        translationZ = 1f
        // Built in code and hidden; the edit text is later laid out below it.
        titleInView = GBUITextView(context).apply {
            id = View.generateViewId()
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            visibility = GONE
        }
        val titleInLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        editText.getBaseEditText().addView(titleInView, titleInLayoutParams)
        // The same params object the view already holds, so the margin applies at the next layout.
        titleInLayoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)
        // Overlays the edit text by aligning to its top and bottom.
        hintView = GBUITextView(context).apply {
            id = View.generateViewId()
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
        }
        editText.getBaseEditText().addView(
            hintView,
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.addRule(RelativeLayout.ALIGN_TOP, editText.getSimpleEditText().id)
                this.addRule(RelativeLayout.ALIGN_BOTTOM, editText.getSimpleEditText().id)
            }
        )
        (simpleEditText.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, titleInView.id)
        (animatedHint.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_TOP, editText.getSimpleEditText().id)
        // Any text change made during parsing happens before the internal watcher exists, so it
        // skips validation and the counter.
        xmlParser.parseXML(attrs)
        initTextWatcherQueue()
        // A tap anywhere on the border background focuses the inner edit text.
        borderBackgroundView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                simpleEditText.requestFocus()
            }
        })
        simpleEditText.setOnFocusWillChangeListener(object : FocusWillChangeListener {
            override fun onFocusWillChange(hasFocus: Boolean) {
                // Recorded before validation and state, which both read it.
                this@GBUITextField.hasFocus = hasFocus

                // Losing focus is where validation can raise an error.
                if (!getHasFocus()) lastInputValidatorResponse = checkInputErrors()
                // Posted so the state is chosen on a later pass of the message loop instead of
                // inside the focus callback.
                post { manageFieldStates() }
            }
        })
        // Font padding is off on all four text views.
        animatedHint.includeFontPadding = false
        titleInView.includeFontPadding = false
        simpleEditText.includeFontPadding = false
        hintView.includeFontPadding = false
    }

    companion object {
        /**
         * Used as the log tag for validation messages.
         */
        val TAG: String = GBUITextField::class.java.simpleName
    }
}
