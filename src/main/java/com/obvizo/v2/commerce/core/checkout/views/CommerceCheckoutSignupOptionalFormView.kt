/*
 * Builds the checkout section where a guest can opt to create an account by entering a password.
 * initUI must run before any typing: it assigns the signup LiveData, wires the toggle and
 * configures the password field. The toggle writes the create-account flag into the view model and
 * shows or hides the password area. Each keystroke copies the field text into the shared signup
 * data, which is republished one second after typing stops. validateInputData checks the password
 * only while account creation is on.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.lifecycle.MutableLiveData

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.DesignSettings

/**
 * Checkout view with an optional password field to create an account
 */
class CommerceCheckoutSignupOptionalFormView : CommerceCheckoutBaseView {

    /**
     * One handler is shared by every text change, so clearing it cancels any pending republish.
     * Built with no looper argument, it posts to the thread that created the view.
     */
    val mUpdateDelayHandler = Handler()

    var passwordToggle: CommerceCheckoutToggleLineView
    var passwordBaseContainer: FrameLayout
    var passwordContainer: LinearLayout
    var passwordField: GBProfileBasicField

    /**
     * Set in initUI; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var mSignupDataLiveData: MutableLiveData<CommerceCheckoutSignupData?>

    companion object {
        // Debounce delay in milliseconds before typed text is republished.
        private const val TIME_TO_UPDATE_MULTIPLE: Long = 1000
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_optional_form_layout, this, true)

        passwordToggle = findViewById(R.id.view_password_toggle_container)
        passwordBaseContainer = findViewById(R.id.view_password_base_container)
        passwordContainer = findViewById(R.id.view_password_container)
        passwordField = findViewById(R.id.view_edt_password_input)
    }

    fun initUI(uiParams: UIParams) {
        initUI(uiParams.sectionId)

        setBackgroundColor(uiParams.backgroundColor)

        // Must be assigned before the text watcher is attached below, because the watcher reads it
        // on every change.
        mSignupDataLiveData = mViewModel?.getSignupLiveData()!!

        passwordToggle.initUI(Languages.getCommerceCheckoutCreateAccount(), uiParams.labelFont,
                uiParams.toggleColor, uiParams.selectedToggleColor, uiParams.isRtl)
        // The toggle says whether the guest creates an account, and so types a password
        passwordToggle.setSwitchListener { _, isChecked ->
            mViewModel?.setIsCreateAccountActive(isChecked)
            passwordBaseContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Restores the visibility from the view model's stored flag, so a rebuilt view matches the
        // guest's earlier choice.
        passwordBaseContainer.visibility = if (mViewModel?.getIsCreateAccountActive()?.value == true) View.VISIBLE else View.GONE

        val fieldParams = GBAbsField.UIParams()
        val fieldFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        // Only this font's colour is used, for both the label and the border; the subtitle font
        // above styles the typed text.
        val fieldColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        fieldParams.mFieldBackgroundColor = Color.TRANSPARENT
        fieldParams.mFieldTextFont = fieldFont
        fieldParams.mLabelColor = fieldColor.color
        fieldParams.mFieldBorderColor = fieldColor.color
        fieldParams.mIsRtl = uiParams.isRtl

        passwordField.initField(fieldParams, true)
        passwordField.editText.setTextColor(uiParams.editTextColor)
        passwordField.editText.setHintTextColor(uiParams.editTextHintColor)
        passwordField.setLabel(Languages.getPassword())
        passwordField.editText.addTextChangedListener(onTextWatch(passwordField))
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
        passwordField.editText.typeface = null
        // The minimum of 8 here matches the 8 in the error message in validateInputData.
        passwordField.editTextContainer.inputValidators.add(GBPasswordLengthInputValidator(8))
    }

    fun isPasswordValid(): Boolean {
        if (mSignupDataLiveData != null) {
            return mSignupDataLiveData.value?.isPasswordValid()!!
        }
        return false
    }

    /**
     * A null view checks every field; otherwise only the given view is checked. Returns the first
     * failing field so the caller can point to it, or null when nothing fails, which is always the
     * case while account creation is off.
     */
    fun validateInputData(view: View?): View? {
        if (mViewModel?.mIsCreateAccountActive?.value!!) {
            //Password first
            if (!mSignupDataLiveData.value!!.isPasswordValid() && (view == null || view == passwordField)) {
                passwordField.animateFieldError(Languages.getPasswordLengthError(8))
                return passwordField
            }
        }

        return null
    }

    fun onTextWatch(view: View?) = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Cancels the previous pending update, so a burst of keystrokes yields one publish.
            // For example, typing "abc" quickly sets the value once, 1000 ms after the "c".
            mUpdateDelayHandler.removeCallbacksAndMessages(null)

            var data = mSignupDataLiveData.value

            // Mutates the object held by the LiveData in place. Observers only hear of it once the
            // value is reassigned in the delayed block.
            data?.apply {
                password = passwordField.fieldData
            }

            mUpdateDelayHandler.postDelayed({
                // Focus is read before the value is set and requested again afterwards, so the
                // field keeps focus if observers triggered by the assignment take it away.
                val isPasswordFocused = passwordField.hasFocus()
                mSignupDataLiveData.value = data
                if (isPasswordFocused == true) {
                    passwordField.editTextContainer.askFocus()
                }
            }, TIME_TO_UPDATE_MULTIPLE)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Styling passed to initUI. The sectionId also selects the design settings that supply the
     * password field's font and colours.
     */
    data class UIParams(val sectionId: String,
                        @ColorInt val backgroundColor: Int,
                        @ColorInt val toggleColor: Int,
                        @ColorInt val selectedToggleColor: Int,
                        val labelFont: GBSettingsFont,
                        @ColorInt val editTextColor: Int,
                        @ColorInt val editTextHintColor: Int,
                        val isRtl: Boolean) : BaseUIParameters()
}
