/*
 * A checkout section view that shows a signup form with an email field, a password field and a
 * button that opens the login or signup screen, all styled from the section's design settings.
 * initUI must run before any text is typed or validateInputData is called, because it binds
 * mSignupDataLiveData from the view model. Each edit in either field copies both fields into the
 * current signup value and posts it to the LiveData after a one-second debounce. validateInputData
 * checks that stored value, email before password, and returns the first field that fails.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.commerce.core.users.login.activities.LoginOrSignupV2Activity
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CommerceCheckoutSignupFormView: CommerceCheckoutBaseView{

    /**
     * Assigned only in initUI, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mSignupDataLiveData: MutableLiveData<CommerceCheckoutSignupData?>

    init {
        // This init block comes before the findViewById property initializers below, and Kotlin
        // runs them in declaration order, so the layout is inflated before those views are looked
        // up.
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_signup_layout, this, true)
    }

    /**
     * Both fields' watchers share this handler, so an edit in either field cancels the update
     * still pending from the other.
     */
    val mUpdateDelayHandler = Handler()

    var viewContainer:LinearLayout = findViewById(R.id.view_container)
    var loginButton:GBButtonIcon = findViewById(R.id.view_btn_login)
    var formContainer:LinearLayout = findViewById(R.id.view_form_container)
    var titleContainer:GBLinearLayout = findViewById(R.id.signup_title_container)
    var titleTextView:GBTextView = findViewById(R.id.view_tv_title)
    var loginField:GBProfileBasicField = findViewById(R.id.view_et_login)
    var passwordField: GBProfileBasicField = findViewById(R.id.view_et_password)

    constructor(context: Context?): super(context)

    constructor(context: Context?,attrs: AttributeSet?): super(context,attrs)

    constructor(context: Context?,attrs: AttributeSet?, defStyleAttr:Int): super(context,attrs,defStyleAttr)


    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        titleContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)))

        // The double-bang throws if the view model or its signup LiveData is null.
        mSignupDataLiveData = getMViewModel()?.getSignupLiveData()!!

        //Login button
        loginButton?.let { button ->
            button.styleButtonWithLevel(1,DesignSettings.getGbsettingsSectionsDesignCheckoutInfosCustomerbutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
            button.text = Languages.getCommerceCheckoutAccountQuestion()
            button.setOnClickListener {
                // The cast assumes the view's context is an Activity and throws ClassCastException
                // otherwise.
                LoginOrSignupV2Activity.startActivity(button.context as Activity, false)
            }
        }

        //If the guest order is enabled the signup will be hidden
        formContainer.visibility = if(getMViewModel()?.mCommerceBaseInfosLiveData?.value != null && getMViewModel()?.mCommerceBaseInfosLiveData?.value?.guest_order_enabled!!) View.GONE else View.VISIBLE

        //Title label
        titleTextView?.let {
            it.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(sectionId,
                DesignSettings.DesignType.COMMERCE_BAG))
            it.text = Languages.getSignup()
        }

        //initFields
        var fieldParams = GBAbsField.UIParams()
        // One UIParams object configures both fields: field text uses the subtitle font, and label
        // and border colors come from the text font's color.
        var subtitleFont =  DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        var textFont =  DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        fieldParams.apply {
            mFieldBackgroundColor = Color.TRANSPARENT
            mFieldTextFont = subtitleFont
            mLabelColor = textFont.color
            mFieldBorderColor = textFont.color
            mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        }
        //login
        loginField.initField(fieldParams,true)
        // The email validator is added to the field's container rather than the edit text itself.
        loginField.editTextContainer.inputValidators.add(GBEmailInputValidator())
        loginField.setLabel(Languages.getEmail())
        loginField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
        loginField.editText.addTextChangedListener(onTextWatch(loginField))
        //password
        passwordField.initField(fieldParams,true)
        passwordField.setLabel(Languages.getPassword())
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
        // Clearing the typeface makes the edit text fall back to the default typeface after the
        // password input type is set.
        passwordField.editText.typeface = null
        passwordField.editText.addTextChangedListener(onTextWatch(passwordField))
        // Together these enforce a minimum of 8 characters and the whitespace check.
        passwordField.editTextContainer.inputValidators.add(InputValidatorPassword())
        passwordField.editTextContainer.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
    }




    /**
     * Validate the data and return the first view error if there is one
     */
    fun validateInputData(viewWhichTriggeredCheck:View?):View?{
        // The email is checked first, so a password error is only reported once the email is
        // valid. With an invalid email and passwordField as the trigger, the method returns null
        // without checking the password.
        if(!mSignupDataLiveData.value!!.isEmailValid()){
            if(viewWhichTriggeredCheck == null || viewWhichTriggeredCheck == loginField) {
                loginField.animateFieldError(Languages.getYourEmailIsInvalid())
                return loginField
            }
        }else if(!mSignupDataLiveData.value!!.isPasswordValid()){
            if(viewWhichTriggeredCheck == null || viewWhichTriggeredCheck == passwordField) {
                // The 8 here matches the minimum count in InputValidatorPassword.
                passwordField.animateFieldError(Languages.getPasswordLengthError(8))
                return passwordField
            }
        }
        return null
    }

    //region onTextWatch
    /**
     * Text watcher which will be triggered when something is changed in the form
     */
    fun onTextWatch(view: View?): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            /**
             * Both fields are read on every change, not only the field whose text changed.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                //Cancel all pending jobs because we dont want to update the livedata too much time
                mUpdateDelayHandler.removeCallbacksAndMessages(null)

                //Update the data
                val latesLiveDataValue = mSignupDataLiveData.value
                // These lines change the object already held by the LiveData. Its value shows the
                // new text at once, and validateInputData can see it, but observers hear of it
                // only when the delayed post runs.
                latesLiveDataValue?.email = loginField.fieldData
                latesLiveDataValue?.password = passwordField.fieldData

                //Trigger the livedata change with the delay
                mUpdateDelayHandler.postDelayed({
                    // postValue hands the value to the main thread. Each edit within
                    // TIME_TO_UPDATE_MULTIPLE restarts the wait: typing "abc" quickly gives one
                    // post, one second after "c".
                    mSignupDataLiveData.postValue(latesLiveDataValue)
                },TIME_TO_UPDATE_MULTIPLE)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
    }
    //endregion


    //region InputValidatorPassword
    class InputValidatorPassword : GBUIMinimumCountInputValidator(8)  {
        /**
         * The message repeats the same 8-character minimum passed to the superclass constructor.
         */
        override fun getErrorMessage(): String {
            return Languages.getPasswordLengthError(8)
        }
    }
    //endregion

    companion object {
          /**
           * Debounce delay in milliseconds, passed to postDelayed.
           */
          private const val TIME_TO_UPDATE_MULTIPLE: Long = 1000
    }
}
