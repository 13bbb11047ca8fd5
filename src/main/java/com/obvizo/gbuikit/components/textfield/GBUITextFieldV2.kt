package com.obvizo.gbuikit.components.textfield

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.FocusWillChangeListener
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleV2
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.gbuikit.states.GBUIStateController
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.states.GBUIStatefulV2
import com.obvizo.gbuikit.styles.GBUIStylable
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUITextFieldV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), GBUIStatefulV2<GBUITextFieldV2>, GBUIStylable<GBUITextFieldV2, GBUITextFieldStyleV2>{

	/** Style applied to the fields */
	override var viewStyle: GBUITextFieldStyleV2? = null
		set(value) {
			field = value
			// The state controller is initialised only once a style exists, because states and
			// transitions come from the style.
			field?.init()
			field?.let{
				stateController.init()
			}
		}

	/** Gérer les states de la Textfield*/
	open val stateController: GBUIStateController<GBUITextFieldV2> by lazy { GBUIStateController(this) }

	/** Stores the state change listeners linked to this TextField*/
	var onStateChangeListener: OnStateChangeListener? = null

	/** The title to be displayed for the field */
	var title: String = ""
		set(value) {
			field = value
			titleOutView.text = value
			viewStyle?.updateTitleText(title)
		}

	/** A boolean indicating if the current text comes from user input */
	var isUserInput = true
		private set

	/** Define if the field has focus */
	var hasFocus: Boolean = false
		private set

	/** Define if the field has an error to display */
	open var isError: Boolean = false
		set(value) {
			field = value
			manageHelperVisibility()
			if(field)
				viewStyle?.applyErrorAnimation()

			stateController.refreshCurrentState()

			// Updated after refreshCurrentState, so code run during that refresh can still compare
			// the old value with the new one.
			previousIsError = field
		}
	var previousIsError: Boolean = false
		private set

	/** The text to be set inside the field */
	private var text = ""

	/** The hint to be set inside the field */
	var hint: String = ""
		set(value) {
			field = value
			viewStyle?.requestHintUpdate()
			viewHint.text = hint
		}

	/** Text displayed in the helper view when there is no error */
	var helperText: String = ""
		set(value) {
			field = value
			manageHelperVisibility()
		}

	/** Text displayed in the helper view when there is an error */
	var errorText: String = ""
		set(value) {
			field = value
			manageHelperVisibility()
		}

	/** Stores the input validators on this text field */
	val inputValidators = GBUIInputValidatorHandler()

	var hideHelperView: Boolean = false
		set(value) {
			field = value
			manageHelperVisibility()
		}

	/** Result of the last input validation */
	private var lastInputValidatorResponse = GBUIValidatorResponse()

	val textWatcherQueue = arrayListOf<TextWatcher>()

	var viewLeftIndicator: GBUIIndicator? = null
	var viewRightIndicator: GBUIIndicator? = null

	/** Char counter view */
	var charCounterView: GBUICharacterCounterView? = null

	/** Helper, used to draw the background and its clip */
	internal val backgroundHelper = GBUIBackgroundDrawHelper()

	/** Left view of the field, holds the title*/
	lateinit var titleOutView: GBUITextView

	lateinit var paddingLeftGuideline: Guideline
	lateinit var paddingRightGuideline: Guideline

	/** The actual editText view, where user input occur*/
	lateinit var viewEditText: GBUISimpleEditText

	/** View holding the hint to be displayed in the field*/
	lateinit var viewHint: GBUITextView

	/** View holding the helper text*/
	lateinit var helperView: GBUITextView

	init {

		LayoutInflater.from(context).inflate(R.layout.gb_textfieldv2, this, true)

		titleOutView = findViewById(R.id.tf_titleOut)
		paddingLeftGuideline = findViewById(R.id.paddingLeftGuideline)
		paddingRightGuideline = findViewById(R.id.paddingRightGuideline)
		viewEditText = findViewById(R.id.viewEditText)
		viewHint = findViewById(R.id.viewHint)
		helperView = findViewById(R.id.tf_helper)

		//si on reçois un click events le text field doit donner le focus à son editText
		setOnClickListener {
			viewEditText.requestFocus()
		}
		viewEditText.setOnFocusWillChangeListener(object : FocusWillChangeListener {
			override fun onFocusWillChange(focused: Boolean) {

				viewStyle?.focusWillChange(focused)
				//le focus du parent est égal au focus de l'editext
				hasFocus = focused

				// Validation runs only when focus is lost, so errors are not raised while the user
				// is still typing.
				if (!hasFocus)
					lastInputValidatorResponse = checkInputErrors()
				//Lorsque l'editText change d'état (focus) on se met à jour
				post {
					manageFieldStates()
				}
			}
		})

		//Le dessin est géré par GBUIBackgroundDrawHelper
		setWillNotDraw(false)

	}

	/**
	 * Sets the text in the field, marking the change as not coming from user input
	 */
	open fun setText(value: String){
		text = value
		// Stays false until resetIsUserInput is called, so text watchers fired by the setText
		// below can tell programmatic changes apart from typing.
		isUserInput = false
		viewEditText.setText(value)
	}

	open fun getText(): String = viewEditText.text?.toString() ?: ""

	fun resetIsUserInput(){
		if (!isUserInput) isUserInput = true
	}

	fun initLeftIndicator(){
		if (viewLeftIndicator == null)
			// A ViewStub can be inflated only once; the null check keeps this from running a
			// second time.
			viewLeftIndicator = findViewById<ViewStub>(R.id.viewLeftIndicator).inflate() as GBUIIndicator
	}

	fun initRightIndicator(){
		if (viewRightIndicator == null)
			viewRightIndicator = findViewById<ViewStub>(R.id.viewRightIndicator).inflate() as GBUIIndicator
	}

	open fun manageFieldStates(){
		getNextState()?.let{
			stateController.setState(it)
		}
	}

	/**
	 *  Returns the next state for this field based on its attributes
	 *  @return The state that this field should be on, or null if the field state is already correct
	 */
	open fun getNextState(): Int?{
		// Disabled wins over everything, then focus, then content: a focused field stays FOCUS
		// even when empty, and an unfocused one is INACTIVE only when its text is empty.
		val nextState = if (isEnabled) {
			if (hasFocus())
				GBUITextFieldStateV2.States.FOCUS.ordinal
			else if (viewEditText.text?.isEmpty() == true)
				GBUITextFieldStateV2.States.INACTIVE.ordinal
			else
				GBUITextFieldStateV2.States.COMPLETE.ordinal
		} else {
			GBUITextFieldStateV2.States.DISABLED.ordinal
		}
		// Returns null when the computed state already matches the current one, so
		// manageFieldStates skips a redundant setState call.
		return nextState.takeIf{ stateController.getCurrentStateId() != it }
	}

	/**
	 * Without a style, the field has no states.
	 */
	override fun getStates(): List<GBUIStateV2<GBUITextFieldV2>> = viewStyle?.states ?: arrayListOf()

	override fun getTransitions(): GBUIStateTransitionMap<GBUITextFieldV2> = viewStyle?.getTransitions() ?: GBUIStateTransitionMap()

	override fun onStateChanged(oldState: Int, newState: Int) {
		onStateChangeListener?.onStateChanged(oldState, newState)
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// The parent may not be a View (for example at the window root), so the limit falls back
		// to this view.
		val limiterView = this.parent as? View ?: this

		// Passing false turns off clipping on the ancestors up to the limit.
		GBUiUtils.setParentsClipsUntil(this, false, limiterView)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		viewStyle?.onLayout(left, top, right, bottom)
		// The background spans the full width but only the edit text's vertical extent, in this
		// view's own coordinates.
		backgroundHelper.onLayout(0, viewEditText.top, measuredWidth, viewEditText.bottom)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		// Drawing is skipped while the view has no size.
		if (width > 0 && height > 0) {
			backgroundHelper.onDraw(canvas)
			// Callback
			viewStyle?.executeOnDraw(canvas)
		}
	}

	override fun onDrawForeground(canvas: Canvas) {
		super.onDrawForeground(canvas)
		if (width > 0 && height > 0)
			backgroundHelper.onDrawForeground(canvas)
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		viewEditText.isEnabled = enabled
		manageFieldStates()
	}

	/**
	 * Reports the edit text's focus as tracked by the focus listener, not the ViewGroup's own
	 * focus.
	 */
	override fun hasFocus() = hasFocus

	/**
	 * This method checks if the EditText has an input error.<br/> There are different types of
	 * error handling, based on how you set your
	 * [GBUITextFieldV2.inputValidators]
	 * @return <code>true</code> if the EditText has an input error, <code>false</code> otherwise
	 */
	open fun forceInputValidation(): Boolean {
		GBUILog.d(GBUITextField.TAG, "Checking for input error")
		lastInputValidatorResponse = checkInputErrors()
		return lastInputValidatorResponse.isError
	}

	/**
	 * This method checks if the field has an input error based on its value.<br/> Calling this
	 * method will call each input validator linked to this field.
	 * @return an object containing the input error result.
	 * @see forceInputValidation
	 */
	fun checkInputErrors(): GBUIValidatorResponse {
		// With no validators, the current error state is left unchanged and a default response is
		// returned.
		return if (inputValidators.isNotEmpty) {
			val inputResponse = inputValidators.getError(getText())
			manageErrorResponse(inputResponse)
			GBUILog.d(GBUITextField.TAG, "Field has an input error: ${inputResponse.isError}")
			inputResponse
		} else {
			GBUILog.d(GBUITextField.TAG, "Field has an input error: false")
			GBUIValidatorResponse()
		}
	}

	/**
	 * This method checks the given input error response and updates the
	 * view accordingly
	 */
	fun manageErrorResponse(errorResponse: GBUIValidatorResponse) {
		// Updates only when the error flag flips, or when the message changes while already in
		// error. isError is assigned first, so its setter refreshes the helper with the old
		// errorText; the errorText setter then refreshes it again with the new message.
		if (isError != errorResponse.isError || isError && errorResponse.message != errorText) {
			isError = errorResponse.isError
			errorText = errorResponse.message
		}
	}

	//On ne veut pas qu'une vue dans notre edittext puisse focus = on redirige l'appel
	override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?) = viewEditText.requestFocus()

	interface OnStateChangeListener{
		fun onStateChanged(oldState: Int, newState: Int)
	}

	private fun manageHelperVisibility(){
		helperView.visibility = when{
			//Le texte à afficher est renseigné
			isError && errorText.isNotEmpty() || (!isError && helperText.isNotEmpty()) -> View.VISIBLE

			//On dois montrer des String vides
			else -> if(hideHelperView) View.GONE else View.INVISIBLE
		}

		helperView.text = if(isError) errorText else helperText
	}

}
