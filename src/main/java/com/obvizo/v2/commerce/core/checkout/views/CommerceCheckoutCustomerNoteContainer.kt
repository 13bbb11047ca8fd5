/*
 * Shows a titled, multi-line customer note field on the checkout screen and writes what the user
 * types into the order held by mViewModel. The constructors inflate the layout and look up its
 * views, and initUI must run afterwards to style them and to bind the field to view model values.
 * Each keystroke flags the form as being edited and schedules a delayed update through one shared
 * Handler. Because every call first cancels whatever that handler still holds, only the last
 * change within one second reaches the order. The checkout can use getFieldViewWithError and
 * displayFieldError to find and flag the field while it is visible but not ready to be sent.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutCustomerNoteContainer : CommerceCheckoutBaseView {
	val TAG = CommerceCheckoutCustomerNoteContainer::class.java.simpleName

	var titleContainer: GBLinearLayout
	var customerNoteTitleTextView: GBTextView
	var customerNoteField: GBProfileBasicField
	val mNoteTextWatcher: TextWatcher
	/**
	 * Handler() binds to the Looper of the thread that builds the view, so delayed note updates
	 * run on that thread.
	 */
	val mUpdateOrderDelayHandler: Handler

	/**
	 * borderColor colours both the field border and its label.
	 */
	data class UIParams(
		val sectionId: String,
		val titleFont: GBSettingsFont,
		val titleText: String,
		val textFont: GBSettingsFont,
		private val placeHolderColor: Int,
		val placeHolderText: String,
		val borderColor: Int,
		val isRtl: Boolean) : BaseUIParameters()

	/**
	 * The layout is attached to this view before the findViewById lookups, so they find the child
	 * views; the other constructors repeat the same steps for XML inflation.
	 */
	constructor(context: Context?) : super(context) {
		LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_customer_note_container, this, true)
		titleContainer = findViewById(R.id.order_note_title_container)
		customerNoteTitleTextView = findViewById(R.id.tv_order_note_title)
		customerNoteField = findViewById(R.id.view_tv_order_note_field)
		mNoteTextWatcher = onNoteTextWatcher()
		mUpdateOrderDelayHandler = Handler()
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_customer_note_container, this, true)
		titleContainer = findViewById(R.id.order_note_title_container)
		customerNoteTitleTextView = findViewById(R.id.tv_order_note_title)
		customerNoteField = findViewById(R.id.view_tv_order_note_field)
		mNoteTextWatcher = onNoteTextWatcher()
		mUpdateOrderDelayHandler = Handler()	}


	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_customer_note_container, this, true)
		titleContainer = findViewById(R.id.order_note_title_container)
		customerNoteTitleTextView = findViewById(R.id.tv_order_note_title)
		customerNoteField = findViewById(R.id.view_tv_order_note_field)
		mNoteTextWatcher = onNoteTextWatcher()
		mUpdateOrderDelayHandler = Handler()	}

	fun initUI(uiParams: UIParams) {
		super.initUI(uiParams.sectionId)

		titleContainer.setIsRtl(uiParams.isRtl)

		// Combines the section's checkout list background colour with its configured opacity.
		setBackgroundColor(UiUtils.addOpacity(
			DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(
				uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG),
			DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
				uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG)
		))

		customerNoteTitleTextView.setGBSettingsFont(uiParams.titleFont)
		customerNoteTitleTextView.setText(uiParams.titleText)

		var params = GBAbsField.UIParams()
		params.mFieldBorderColor = uiParams.borderColor
		params.mLabelColor = uiParams.borderColor
		params.mFieldTextFont = uiParams.textFont
		params.mIsRtl = uiParams.isRtl

		// Falls back to a fixed prompt when the configured placeholder fails
		// Utils.isStringNonNull.
		var placeHolder = uiParams.placeHolderText
		if (!Utils.isStringNonNull(placeHolder)) {
			placeHolder = "Enter your message"
		}
		// The visibility setting comes from the base infos live data and is passed as null when
		// the view model or its value is absent.
		customerNoteField.initField(params, mViewModel?.mCommerceBaseInfosLiveData?.value?.customer_note_visibility)
		customerNoteField.setLabel(placeHolder)
		customerNoteField.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT)
		customerNoteField.getEditText().setSingleLine(false)
		// IME_FLAG_NO_ENTER_ACTION stops the keyboard replacing Enter with an action, so Enter can
		// insert a newline in the multi-line field.
		customerNoteField.getEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION)
		// Shows at most 4 lines and accepts at most 200 characters, and nested scrolling lets
		// longer text scroll inside the field.
		customerNoteField.getEditTextContainer().editText.setMaxLines(4)
		customerNoteField.getEditTextContainer().setMaxLength(200)
		customerNoteField.getEditTextContainer().textWatcherQueue.add(onNoteTextWatcher())
		customerNoteField.getEditTextContainer().enableNestedScroll()
		customerNoteField.getEditTextContainer().setLeftMargin(0)
		customerNoteField.getEditTextContainer().setRightMargin(0)
		// Removes horizontal padding but keeps the existing top and bottom padding.
		customerNoteField.getEditTextContainer().backgroundView.setPadding(0,
			customerNoteField.getEditTextContainer().backgroundView.paddingTop, 0,
			customerNoteField.getEditTextContainer().backgroundView.paddingBottom)

		// Prefills an existing note; if that fires the watcher, the delayed check finds the text
		// equal to the stored note and changes nothing.
		var note = mViewModel?.mOrderLiveData?.value?.customerNote
		if (Utils.isStringNonNull(note)) {
			customerNoteField.setText(note)
		}
	}

	private fun onNoteTextWatcher(): TextWatcher {
		return object : TextWatcher {
			override fun onTextChanged(
				s: CharSequence?,
				start: Int,
				before: Int,
				count: Int
			) {
				// Passes the field's current text, not the CharSequence argument, so the delayed
				// update always carries the full note.
				mViewModel?.changeEditingFormState(true)
				updateOrderCustomerNoteOnServer(true, customerNoteField.getFieldData())
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun afterTextChanged(s: Editable?) {}
		}
	}

		/**
		 * Cancels pending runs before the null-order check, so a missing order also drops queued
		 * updates. Example: typing "a", "ab", "abc" within one second leaves only the "abc" run,
		 * firing 1000 ms after the last keystroke.
		 */
		fun updateOrderCustomerNoteOnServer(withDelay: Boolean, customerNote: String?) {
		mUpdateOrderDelayHandler.removeCallbacksAndMessages(null)
		if (mViewModel?.mOrderLiveData?.value == null)
			return

		if (withDelay) {
			// Debounce typing: only the last change within the delay is sent
			val runnable = Runnable {
				mViewModel?.changeEditingFormState(false)
				// Editing state is cleared either way, but the order is only flagged, changed and
				// sent when the new note differs from the stored one.
				if (customerNote != mViewModel?.mOrderLiveData?.value?.customerNote) {
					mViewModel?.mOrderLiveData?.value?.apply {
						toUpdateOnServer = true
					}
					mViewModel?.mOrderLiveData?.value?.apply {
						this.customerNote = customerNote
					}
					mViewModel?.updateOrder()
				}
			}
			mUpdateOrderDelayHandler.postDelayed(runnable, TIME_TO_UPDATE_MULTIPLE)
		} else {
			// Immediate path doing the same steps at once.
			mViewModel?.changeEditingFormState(false)
			if (customerNote != mViewModel?.mOrderLiveData?.value?.customerNote) {
				mViewModel?.mOrderLiveData?.value?.apply {
					toUpdateOnServer = true
				}
				mViewModel?.mOrderLiveData?.value?.apply {
					this.customerNote = customerNote
				}
				mViewModel?.updateOrder()
			}
		}
	}


	/**
	 * The default -1 checks the note field whatever id is asked for; null means no visible field
	 * is blocking submission.
	 */
	fun getFieldViewWithError(fieldId: Int = -1): View? {
		if ((fieldId == R.id.view_tv_order_note_field || fieldId == -1) && customerNoteField.getVisibility() == View.VISIBLE) {
			if (!customerNoteField.isFieldReadyToBeSent()) {
				return customerNoteField
			}
		}

		return null
	}

	/**
	 * Uses the same checks as getFieldViewWithError and animates the required-field message on the
	 * note field.
	 */
	fun displayFieldError(fieldId: Int = -1) {
		if ((fieldId == R.id.view_tv_order_note_field || fieldId == -1) && customerNoteField.getVisibility() == View.VISIBLE) {
			if (!customerNoteField.isFieldReadyToBeSent()) {
				customerNoteField.animateFieldError(Languages.getShopErrorFieldRequired())
			}
		}
	}

	companion object {
		/**
		 * Debounce delay in milliseconds for note updates.
		 */
		private const val TIME_TO_UPDATE_MULTIPLE = 1000L
	}
}
