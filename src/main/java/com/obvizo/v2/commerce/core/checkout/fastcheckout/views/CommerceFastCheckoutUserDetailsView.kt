/*
 * A checkout view that shows the buyer's name, email and phone from a shared order LiveData and
 * lets the buyer edit first name, last name and phone in form fields. initUI has to run before
 * anything else, because it binds mOrderLiveData from the view model, styles the fields and then
 * calls fillViews. Every keystroke in the three fields goes through one shared TextWatcher into
 * updateOrderOnServer. That method writes the order back to the LiveData and, after a one-second
 * debounce on a Handler, flags it for a server update. getFieldViewWithError and displayFieldError
 * check the three fields in the same fixed order to support validation.
 */
package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMinimumLengthInputValidator
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CommerceFastCheckoutUserDetailsView : CommerceFastCheckoutBaseView {

    companion object {
        /**
         * Debounce delay in milliseconds for delayed updates: the order is flagged for the server
         * only 1000 ms after the last edit.
         */
        private const val TIME_TO_UPDATE_MULTIPLE = 1000L
    }

    /**
     * Assigned only in initUI, and only when the view model exposes an order LiveData; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var mOrderLiveData: MutableLiveData<GBOrder?>

    var userDetailsContainer: GBLinearLayout

    var userName: GBTextView
    var userEmail: GBTextView
    var userPhoneNumber: GBTextView

    var firstNameField: GBProfileBasicField
    var lastNameField: GBProfileBasicField
    var phoneNumberField: GBProfileBasicField

    /**
     * A single watcher instance is added to all three fields, so an edit in any of them runs the
     * same handler.
     */
    val mTextWatcher: TextWatcher
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, and its
     * queue holds at most the one pending delayed update.
     */
    val mUpdateOrderDelayHandler: Handler

    /**
     * The three constructors repeat the same steps: inflate the layout into this view, then bind
     * the child views and create the watcher and handler.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_fast_checkout_user_details_view, this, true)
        userDetailsContainer = findViewById(R.id.fastcheckout_user_details_container)
        userName = findViewById(R.id.view_tv_user_name)
        userEmail = findViewById(R.id.view_tv_user_email)
        userPhoneNumber = findViewById(R.id.view_tv_user_phone_number)
        firstNameField = findViewById(R.id.view_tv_firstname_field)
        lastNameField = findViewById(R.id.view_tv_lastname_field)
        phoneNumberField = findViewById(R.id.view_tv_phone_number_field)
        mTextWatcher = onTextWatch()
        mUpdateOrderDelayHandler = Handler()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_fast_checkout_user_details_view, this, true)
        userDetailsContainer = findViewById(R.id.fastcheckout_user_details_container)
        userName = findViewById(R.id.view_tv_user_name)
        userEmail = findViewById(R.id.view_tv_user_email)
        userPhoneNumber = findViewById(R.id.view_tv_user_phone_number)
        firstNameField = findViewById(R.id.view_tv_firstname_field)
        lastNameField = findViewById(R.id.view_tv_lastname_field)
        phoneNumberField = findViewById(R.id.view_tv_phone_number_field)
        mTextWatcher = onTextWatch()
        mUpdateOrderDelayHandler = Handler()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_fast_checkout_user_details_view, this, true)
        userDetailsContainer = findViewById(R.id.fastcheckout_user_details_container)
        userName = findViewById(R.id.view_tv_user_name)
        userEmail = findViewById(R.id.view_tv_user_email)
        userPhoneNumber = findViewById(R.id.view_tv_user_phone_number)
        firstNameField = findViewById(R.id.view_tv_firstname_field)
        lastNameField = findViewById(R.id.view_tv_lastname_field)
        phoneNumberField = findViewById(R.id.view_tv_phone_number_field)
        mTextWatcher = onTextWatch()
        mUpdateOrderDelayHandler = Handler()
    }

    override fun initUI(sectionId: String?) {
        // The order LiveData must be bound before the init and fill calls below, since they all
        // read mOrderLiveData.value.
        super.initUI(sectionId)
        mViewModel.let { fastCheckoutViewModel ->
            if (fastCheckoutViewModel?.mOrderLiveData != null) {
                mOrderLiveData = mViewModel?.mOrderLiveData!!
            }
        }
        userDetailsContainer.let {
            it.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        }
        val designType = DesignSettings.DesignType.COMMERCE_BAG
        val sectionTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
            sectionId,
            designType
        )
        // Styling shared by all three editable fields: a transparent background, field text in the
        // subtitle font, label and border colours from the body text font colour, and the
        // section's RTL setting.
        val uiParamsField = GBAbsField.UIParams().apply {
            mFieldBackgroundColor = Color.TRANSPARENT
            mFieldTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
                    sectionId,
                    designType
                )
            val labelTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(
                sectionId,
                designType
            )
            mLabelColor = labelTextFont.color
            mFieldBorderColor = labelTextFont.color
            mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        }

        // The read-only summary lines use the same subtitle font as the field text.
        userName.setGBSettingsFont(sectionTitleFont)
        userEmail.setGBSettingsFont(sectionTitleFont)
        userPhoneNumber.setGBSettingsFont(sectionTitleFont)

        initNameFields(uiParamsField)
        initPhoneNumberField(uiParamsField)

        fillViews()
    }

    private fun initNameFields(uiParamsField: GBAbsField.UIParams) {
        // Both name fields get this one visibility: MANDATORY unless the order already has both
        // names. For example, firstName "Ana" with an invalid lastName keeps both fields mandatory
        // and forces them VISIBLE.
        var firstNameFieldVisibility = GBCommerceBaseInfos.FieldVisibility.MANDATORY

        val currentOrder = mOrderLiveData.value
        if (Utils.isStringValid(currentOrder?.firstName) && Utils.isStringValid(currentOrder?.lastName)) {
            firstNameFieldVisibility = GBCommerceBaseInfos.FieldVisibility.HIDDEN
        } else {
            firstNameField.visibility = VISIBLE
            lastNameField.visibility = VISIBLE
        }

        firstNameField.apply {
            initField(uiParamsField, firstNameFieldVisibility)
            setLabel(Languages.getShopFirstName())
            setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_CLASS_TEXT)
            editTextContainer.textWatcherQueue.add(mTextWatcher)
            // Removes horizontal padding and keeps the existing vertical padding.
            editTextContainer.backgroundView.apply {
                setPadding(0, paddingTop, 0, paddingBottom)
            }
        }
        lastNameField.apply {
            initField(uiParamsField, firstNameFieldVisibility)
            setLabel(Languages.getShopLastName())
            setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_CLASS_TEXT)
            editTextContainer.textWatcherQueue.add(mTextWatcher)
            editTextContainer.backgroundView.apply {
                setPadding(0, paddingTop, 0, paddingBottom)
            }
        }
    }

    private fun initPhoneNumberField(uiParamsField: GBAbsField.UIParams) {
        phoneNumberField.apply {
            // The phone field's visibility comes from the base infos LiveData; the !! throws if
            // that value is still null.
            initField(uiParamsField, mViewModel?.mCommerceBaseInfosLiveData?.value!!.phone_number_visibility)
            // Requires at least four characters, so "123" fails validation and "1234" passes.
            editTextContainer.inputValidators.add(GBMinimumLengthInputValidator(4))
            setLabel(Languages.getShopPhoneNumber())
            setInputType(InputType.TYPE_CLASS_PHONE)
            editTextContainer.textWatcherQueue.add(mTextWatcher)
            // Only the phone field is prefilled from the order; the name fields are not given text
            // here.
            setText(mOrderLiveData.value?.phone)
            editTextContainer.backgroundView.apply {
                setPadding(0, paddingTop, 0, paddingBottom)
            }
        }
    }

    /**
     * Fills the read-only summary from the current order, hiding a line when its value is missing.
     */
    fun fillViews() {
        val currentOrder = mOrderLiveData.value

        // Joins whichever names are non-null, so firstName "Ana" with lastName null gives "Ana",
        // and both null give "", which hides the line.
        val fullName = listOfNotNull(currentOrder?.firstName, currentOrder?.lastName).joinToString(" ").trim()
        // Without any name the name line is hidden. These branches only hide views and never show
        // them again.
        if (Utils.isStringNonNull(fullName) && fullName.isNotEmpty()) {
            userName.text = fullName
        } else {
            userName.visibility = View.GONE
        }

        val email = currentOrder?.email
        if (Utils.isStringNonNull(email)) {
            userEmail.text = email
        } else {
            userEmail.visibility = View.GONE
        }

        val phoneNbr = currentOrder?.phone
        if (Utils.isStringNonNull(phoneNbr)) {
            userPhoneNumber.text = phoneNbr
        } else {
            userPhoneNumber.visibility = View.GONE
        }
    }

    private fun onTextWatch(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only edits made while one of the three fields has focus are propagated, so text
                // set without focus does not trigger an order update.
                if (phoneNumberField.hasFocus() || firstNameField.hasFocus() || lastNameField.hasFocus()) {
                    // Marks the form as being edited; updateOrderOnServer resets this to false
                    // only when the view is visible.
                    mViewModel?.changeEditingFormState(true)

                    // This checks the view model's LiveData, which is the same object bound to
                    // mOrderLiveData in initUI.
                    if (mViewModel?.mOrderLiveData!!.value == null) return

                    val currentOrder = mOrderLiveData.value!!

                    // All three field values are copied into the order object in place on every
                    // keystroke, not only the edited one.
                    currentOrder.firstName = firstNameField.fieldData
                    currentOrder.lastName = lastNameField.fieldData
                    currentOrder.phone = phoneNumberField.fieldData

                    updateOrderOnServer(true, currentOrder)
                }
            }
        }
    }

    /**
     * Cancels any pending delayed update, stores the order immediately, and then flags it for the
     * server either at once or after the debounce. For example, typing "A", "n", "a" within a
     * second cancels twice and leaves one flagged update one second after the last key.
     */
    fun updateOrderOnServer(withDelay : Boolean, currentOrder : GBOrder) {
        mUpdateOrderDelayHandler.removeCallbacksAndMessages(null)

        mOrderLiveData.value = currentOrder

        // When the view is hidden, the order is still stored but is never flagged for the server.
        if (visibility != View.VISIBLE) return

        mViewModel?.changeEditingFormState(false)

        if (!withDelay) {
            currentOrder.toUpdateOnServer = true
            // postValue delivers the flagged order on the main thread at a later point rather than
            // synchronously.
            mOrderLiveData.postValue(currentOrder)
        } else {
            mUpdateOrderDelayHandler.postDelayed({
                // Only push the update while at least one of the fields is still shown
                if (phoneNumberField.visibility == View.VISIBLE ||
                    firstNameField.visibility == View.VISIBLE ||
                    lastNameField.visibility == View.VISIBLE) {
                    currentOrder.toUpdateOnServer = true
                    // Runs on the Handler's Looper thread, so setValue here relies on that thread
                    // being the main thread.
                    mOrderLiveData.value = currentOrder
                }
            }, TIME_TO_UPDATE_MULTIPLE)
        }
    }

    /**
     * Returns the first failing field in the order first name, last name, phone, or null if all
     * pass. A fieldId of -1 checks all three, a matching id checks only that field, and any other
     * id returns null.
     */
    fun getFieldViewWithError(fieldId: Int = -1): View? {
        var fieldViewWithError: View? = null

        if (fieldId == R.id.view_tv_firstname_field || fieldId == -1){
            fieldViewWithError = firstNameField.let {
                if (it.isFieldReadyToBeSent()) null else it
            }
        }
        // The null check stops the search at the first field found with an error.
        if (fieldViewWithError == null && (fieldId == R.id.view_tv_lastname_field || fieldId == -1)){
            fieldViewWithError = lastNameField.let {
                if (it.isFieldReadyToBeSent()) null else it
            }
        }
        if (fieldViewWithError == null && (fieldId == R.id.view_tv_phone_number_field || fieldId == -1)){
            fieldViewWithError = phoneNumberField.let {
                // Besides the readiness check, the phone also fails when its validators report an
                // error, such as fewer than four characters.
                if (it.isFieldReadyToBeSent() && !it.editTextContainer.inputValidators.hasError(it.fieldData)) null else it
            }
        }

        return fieldViewWithError
    }

    /**
     * Unlike getFieldViewWithError, this animates an error on every failing field selected by
     * fieldId, not only the first one.
     */
    fun displayFieldError(fieldId: Int = -1) {
        if (fieldId == R.id.view_tv_firstname_field || fieldId == -1){
            firstNameField.let {
                if (!it.isFieldReadyToBeSent()) {
                    it.animateFieldError(Languages.getShopErrorFieldRequired())
                }
            }
        }
        if (fieldId == R.id.view_tv_lastname_field || fieldId == -1){
            lastNameField.let {
                if (!it.isFieldReadyToBeSent()) {
                    it.animateFieldError(Languages.getShopErrorFieldRequired())
                }
            }
        }
        if (fieldId == R.id.view_tv_phone_number_field || fieldId == -1){
            phoneNumberField.let {
                if (!it.isFieldReadyToBeSent()) {
                    it.animateFieldError(Languages.getShopErrorFieldRequired())
                }
                else if (it.editTextContainer.inputValidators.hasError(phoneNumberField.fieldData)) {
                    it.animateFieldError(it.editTextContainer.inputValidators.getError(
                        phoneNumberField.fieldData
                    ).message)
                }
            }
        }
    }
}
