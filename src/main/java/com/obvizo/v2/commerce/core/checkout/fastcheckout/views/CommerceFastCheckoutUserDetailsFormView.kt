/*
 * Shows a four-field checkout form (first name, last name, email, phone) and keeps the view
 * model's order, shipping-address and signup LiveData in step with what the user types. initUI
 * must run first: it calls initData, which binds the LiveData, and then attaches one shared
 * TextWatcher to every field. On each text change the watcher copies the fields into those objects
 * and calls updateServerData, which publishes the address at once and restarts a one-second timer
 * before pushing the phone and address onward. getFieldViewWithError and displayFieldError check
 * the fields in the same fixed order to find or show the first invalid one.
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
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMinimumLengthInputValidator
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CommerceFastCheckoutUserDetailsFormView : CommerceFastCheckoutBaseView {
    /**
     * Both lateinit properties are assigned only by initData, and only when the view model
     * supplies them; every text change and every delayed update reads them.
     */
    lateinit var mOrderLiveData: MutableLiveData<GBOrder?>
    lateinit var mUserFormDataLiveData: MutableLiveData<GBCustomerAddress?>

    /**
     * Stays null when the view model has no signup LiveData, and then email edits are not copied
     * anywhere.
     */
    var mSignupData: MutableLiveData<CommerceCheckoutSignupData?>? = null

    /**
     * Phone number waiting to be written into the order; it starts as the order's phone and is
     * compared with it when the delayed update runs.
     */
    var mPhoneNumberForm: String? = ""
    /**
     * Last phone text the watcher has seen; initUI sets it after the fields are configured, so
     * only a real phone edit counts as a change.
     */
    private var mLastPhoneFieldData: String? = null
    var firstNameField : GBProfileBasicField
    var lastNameField : GBProfileBasicField
    var emailField : GBProfileBasicField
    var phoneNumberField : GBProfileBasicField
    /**
     * One watcher instance is shared by all four fields, so an edit in any field re-reads all of
     * them.
     */
    val mTextWatcher: TextWatcher
    /**
     * removeCallbacksAndMessages(null) on this handler drops every pending update, so only the
     * update from the latest keystroke survives.
     */
    val mUpdateDelayHandler: Handler

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    init {
        // Attaching the layout to this view is what lets the findViewById calls below find the
        // four fields.
        LayoutInflater.from(context).inflate(R.layout.commerce_fast_checkout_user_details_form_view,this,true)
        firstNameField = findViewById(R.id.view_tv_firstname_field)
        lastNameField = findViewById(R.id.view_tv_lastname_field)
        emailField = findViewById(R.id.view_tv_email_field)
        phoneNumberField = findViewById(R.id.view_tv_phonenumber_field)
        mTextWatcher = onTextWatch()
        mUpdateDelayHandler = Handler()
    }


    companion object{
        private const val TIME_TO_UPDATE : Long = 1000 // Delay in ms before sending the form data, restarted on each text change

    }


       /**
        * initData must run before the watchers are attached, because the watcher assumes the
        * LiveData are already bound; labels and borders take the checkout text font colour, and
        * field text takes the subtitle font.
        */
       override fun initUI(sectionId: String?) {
           super.initUI(sectionId)
        initData()

         val params = GBAbsField.UIParams()
         val defaultDesignType = DesignSettings.DesignType.COMMERCE_BAG
         val mShoppingFieldFont : GBSettingsFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId,defaultDesignType)
         val mShoppingSectionFont : GBSettingsFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId,defaultDesignType)

         params.mFieldBackgroundColor = Color.TRANSPARENT
         params.mFieldTextFont = mShoppingFieldFont
         params.mLabelColor = mShoppingSectionFont.color
         params.mFieldBorderColor = mShoppingSectionFont.color
         params.mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)

         //first name field init
         firstNameField.run {
             initField(params, true)
             setLabel(Languages.getShopFirstName())
             setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS)

             //add listenner to text input:
             editTextContainer.textWatcherQueue.add(mTextWatcher)

         }

         //last name field init:
         lastNameField.run {
             initField(params, true)
             setLabel(Languages.getShopLastName())
             setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
             editTextContainer.textWatcherQueue.add(mTextWatcher)
         }

         //email field init:
         emailField.run {
             // The second argument is guest_order_enabled when base infos are loaded, and true
             // otherwise.
             initField(params, if (mViewModel?.mCommerceBaseInfosLiveData?.value != null) mViewModel?.mCommerceBaseInfosLiveData?.value!!.guest_order_enabled else true)
             setLabel(Languages.getEmail())
             editTextContainer.inputValidators.add(GBEmailInputValidator())
             setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
             editTextContainer.textWatcherQueue.add(mTextWatcher)
         }

         //phone number
         phoneNumberField.run {
             // The phone field takes the configured phone visibility, or OPTIONAL when base infos
             // are not loaded yet.
             initField(params, if (mViewModel?.mCommerceBaseInfosLiveData?.value != null) mViewModel?.mCommerceBaseInfosLiveData?.value!!.phone_number_visibility else GBCommerceBaseInfos.FieldVisibility.OPTIONAL)
             // With a minimum length of 4, a phone value such as "123" is reported as an error by
             // the validators.
             editTextContainer.inputValidators.add(GBMinimumLengthInputValidator(4))
             setLabel(Languages.getShopPhoneNumber())
             setInputType(InputType.TYPE_CLASS_PHONE)


             editTextContainer.textWatcherQueue.add(mTextWatcher)
         }
         // Snapshot of the phone text after setup, used as the first value the watcher compares
         // against.
         mLastPhoneFieldData = phoneNumberField.fieldData

    }


    /**
     * Each assignment happens only when the view model provides a non-null value, so missing data
     * leaves the earlier binding or the unassigned lateinit in place.
     */
    fun initData(){
     if(mViewModel?.mOrderLiveData != null) {
         mOrderLiveData = mViewModel?.mOrderLiveData!!
         mPhoneNumberForm = mOrderLiveData.value?.phone
     }

     if(mViewModel?.mShippingUserForm != null)
         mUserFormDataLiveData = mViewModel?.mShippingUserForm!!

     if(mViewModel?.getSignupLiveData() != null) {
         mSignupData = mViewModel?.getSignupLiveData()
     }

    }


    fun onTextWatch(): TextWatcher{
        return object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int, ) {
                // explain user currently editing with a boolean, to then update the form on server
                mViewModel?.changeEditingFormState(true)

                // update shipping adress live data
                val currentUserFormData = mUserFormDataLiveData.value ?: mViewModel.generateDefaultCustomerAddress()

                // Both names are copied on every change, whichever field was edited, by mutating
                // the address object in place; updateServerData then reassigns it to the LiveData.
                with(currentUserFormData) {
                    firstName = firstNameField.fieldData
                    lastName = lastNameField.fieldData
                }


                val signUpData = mSignupData?.value

                if (emailField.visibility == View.VISIBLE && signUpData != null && signUpData.email != emailField.fieldData)
                {
                    signUpData.updateToServer = false
                    signUpData.email = emailField.fieldData
                    mSignupData?.value = signUpData
                }

                val phoneFieldData = phoneNumberField.fieldData
                // The phone is only kept in memory here; the order itself is changed later, inside
                // the delayed update.
                if (phoneFieldData != mLastPhoneFieldData) {
                    mLastPhoneFieldData = phoneFieldData
                    mPhoneNumberForm = phoneFieldData
                }

                // Always delayed from the watcher, so a burst of keystrokes ends in a single
                // update.
                updateServerData(true,currentUserFormData)

            }

            override fun afterTextChanged(p0: Editable?) {


            }

        }
    }


    /**
     * Cancels any pending update, resets the editing flag and publishes the address at once; the
     * server push either runs now or is rescheduled.
     */
    fun updateServerData(withDelay : Boolean, currentUserFormData: GBCustomerAddress){
        mUpdateDelayHandler.removeCallbacksAndMessages(null)

        mViewModel?.changeEditingFormState(false)
        mUserFormDataLiveData.value = currentUserFormData


        if (withDelay)
        {
            // Keystrokes at 0, 300 and 600 ms cancel the first two posts, so only one update runs,
            // at 1600 ms.
            mUpdateDelayHandler.postDelayed({

                // The order is flagged for update and its value reassigned, to notify observers,
                // only when the stored phone differs from the form's phone.
                if (mOrderLiveData.value?.phone != mPhoneNumberForm){
                    mOrderLiveData.value?.toUpdateOnServer = true
                    mOrderLiveData.value?.phone = mPhoneNumberForm
                    mOrderLiveData.value = mOrderLiveData.value
                }
                // Sends the address captured when this update was scheduled.
                mViewModel?.updateShippingAddress(currentUserFormData)

            }, TIME_TO_UPDATE)
        }
        else{
            // Sends the value just assigned above, which is the same address as the parameter.
            mViewModel?.updateShippingAddress(mUserFormDataLiveData.value)
        }

    }


    /**
     * With fieldId -1, the fields are checked in order (first name, last name, email, phone) and
     * the first failing one is returned; a specific id checks only that field. For example, -1
     * with an empty last name and a bad email returns lastNameField.
     */
    fun getFieldViewWithError(fieldId: Int = -1): View? {
        when {
            ((fieldId == R.id.view_tv_firstname_field || fieldId == -1) && !firstNameField.isFieldReadyToBeSent) -> {
                return firstNameField
            }
            ((fieldId == R.id.view_tv_lastname_field || fieldId == -1) && !lastNameField.isFieldReadyToBeSent) -> {
                return lastNameField
            }
            ((fieldId == R.id.view_tv_email_field || fieldId == -1) && !emailField.isFieldReadyToBeSent) -> {
                return emailField
            }
            (fieldId == R.id.view_tv_phonenumber_field || fieldId == -1) ->
                return if (phoneNumberField.isFieldReadyToBeSent && !phoneNumberField.editTextContainer.inputValidators.hasError(phoneNumberField.fieldData)) {
                    null
                } else {
                    phoneNumberField
                }
            else -> return null
        }
    }

    /**
     * Uses the same order and conditions as getFieldViewWithError, so each call animates at most
     * one field.
     */
    fun displayFieldError(fieldId: Int = -1) {
        when {
            ((fieldId == R.id.view_tv_firstname_field || fieldId == -1) && !firstNameField.isFieldReadyToBeSent) -> {
                firstNameField.animateFieldError(Languages.getShopErrorFirstnameRequired())
            }
            ((fieldId == R.id.view_tv_lastname_field || fieldId == -1) && !lastNameField.isFieldReadyToBeSent) -> {
                lastNameField.animateFieldError(Languages.getShopErrorLastnameRequired())
            }
            ((fieldId == R.id.view_tv_email_field || fieldId == -1) && !emailField.isFieldReadyToBeSent) -> {
                emailField.animateFieldError(Languages.getShopErrorEmailRequired())
            }
            (fieldId == R.id.view_tv_phonenumber_field || fieldId == -1) -> {

                // A phone that is not ready gets the generic required message; otherwise the first
                // validator error message is shown, if there is one.
                if (!phoneNumberField.isFieldReadyToBeSent) {
                    phoneNumberField.animateFieldError(Languages.getShopErrorFieldRequired())
                } else {
                    if (phoneNumberField.editTextContainer.inputValidators.hasError(
                            phoneNumberField.fieldData
                        )
                    ) {
                        phoneNumberField.animateFieldError(
                            phoneNumberField.editTextContainer.inputValidators.getError(
                                phoneNumberField.fieldData
                            ).message
                        )
                    }
                }
            }
        }
    }
}
