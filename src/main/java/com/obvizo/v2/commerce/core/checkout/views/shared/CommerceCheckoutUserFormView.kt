/*
 * Checkout address form view that edits a customer's name, company, VAT number, email, phone and
 * postal address, with country and state dropdowns, and keeps them in step with shared LiveData.
 * Once constructed it observes the inherited country, state and auto-detected-state LiveData.
 * initUI then styles and wires every field, fills it from the given address, and lets the
 * logged-in account's names replace the first and last name. Each keystroke or user-driven
 * dropdown change copies the field values into the shared GBCustomerAddress and passes it to
 * updateAddressServer, which debounces the change and flags the address for a server update. The
 * mIsUpdatingContent flag stops programmatic filling from being saved as user edits, and
 * mPendingStateSelection holds a saved state code until the states of its country arrive.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileDropdown
import com.obvizo.v2.commerce.core.utils.ShippingUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMinimumLengthInputValidator
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBGeoRegion
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomer
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import java.util.Locale

/**
 * Form view used by checkout address sections. A view whose id is view_userform_shipping drops the
 * phone field and may show the VAT field as soon as a saved company is loaded.
 */
class CommerceCheckoutUserFormView : CommerceCheckoutBaseUserFormView {

    /**
     * Parent of the fields, used as the scene root when the VAT field is animated in or out.
     */
    lateinit var formContainer: LinearLayout
    lateinit var firstNameField: GBProfileBasicField
    lateinit var lastNameField: GBProfileBasicField
    lateinit var companyField: GBProfileBasicField
    lateinit var vatNumberField: GBProfileBasicField
    lateinit var emailField: GBProfileBasicField
    lateinit var phoneNumberField: GBProfileBasicField
    lateinit var addressField: GBProfileBasicField
    lateinit var address2Field: GBProfileBasicField
    lateinit var zipcodeField: GBProfileBasicField
    lateinit var cityField: GBProfileBasicField
    /**
     * Holds both dropdowns; initUI sets its RTL direction from the section setting.
     */
    lateinit var dropdownsContainer: GBLinearLayout
    lateinit var countryDropdownField: GBProfileDropdown
    lateinit var stateDropdownField: GBProfileDropdown

    /**
     * Whether the email field is shown and required. initUI reads it when building the email
     * field, and updateViewContent and the text watcher read it too, so setHasEmailField should
     * run before initUI.
     */
    var mHasEmailField = false
    /**
     * Set while updateViewContent writes into the fields, so the text watcher and the dropdown
     * listeners do not save those writes as user edits.
     */
    var mIsUpdatingContent = false
    /**
     * State code from saved form data, kept until the states list of its country arrives;
     * onStatesObserve consumes it once, and only when the code is in that list.
     */
    var mPendingStateSelection: String? = null
    /**
     * Optional signup data whose email mirrors the email field; it is only read or written when
     * mHasEmailField is true.
     */
    var mSignupData: MutableLiveData<CommerceCheckoutSignupData?>? = null

    /**
     * Phone number kept outside the address object. It is read from the order in initUI, refreshed
     * from the phone field on each edit, and copied into the order only on the delayed path of
     * updateAddressServer.
     */
    var mPhoneFormData: String? = ""
    /**
     * Each watcher is built once per view, so the same instance is attached to every field that
     * uses it.
     */
    val mTextWatcher = onTextWatch()
    val mAutoCompletionTextWatcher = onTextWatchForAutocompletion()
    val mCompanyTextWatcher = onCompanyTextWatch()

    /**
     * Each constructor inflates the same layout attached to this view, binds the child fields and
     * observes the three inherited LiveData sources. The context must be a LifecycleOwner, or the
     * casts throw ClassCastException.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.commerce_checkout_userform_layout, this, true)

        formContainer = findViewById(R.id.view_form_container) as LinearLayout
        firstNameField = findViewById(R.id.view_tv_firstname_field) as GBProfileBasicField
        lastNameField = findViewById(R.id.view_tv_lastname_field) as GBProfileBasicField
        companyField = findViewById(R.id.view_tv_company_field) as GBProfileBasicField
        vatNumberField = findViewById(R.id.view_tv_vat_number_field) as GBProfileBasicField
        emailField = findViewById(R.id.view_tv_email_field) as GBProfileBasicField
        phoneNumberField = findViewById(R.id.view_tv_phonenumber_field) as GBProfileBasicField
        addressField = findViewById(R.id.view_tv_address_field) as GBProfileBasicField
        address2Field = findViewById(R.id.view_tv_address2_field) as GBProfileBasicField
        zipcodeField = findViewById(R.id.view_tv_zipcode_field) as GBProfileBasicField
        cityField = findViewById(R.id.view_tv_city_field) as GBProfileBasicField
        dropdownsContainer = findViewById(R.id.userform_dropdowns_container) as GBLinearLayout
        countryDropdownField = findViewById(R.id.view_dropdown_country_field) as GBProfileDropdown
        stateDropdownField = findViewById(R.id.view_dropdown_state_field) as GBProfileDropdown
        // The observers are tied to the hosting lifecycle, so LiveData stops delivering to them
        // once that owner is destroyed.
        mStatesLiveData.observe(context as LifecycleOwner, onStatesObserve())
        mCountriesLiveData.observe(context as LifecycleOwner, onCountriesObserve())
        mAutoDetectedStateLiveData.observe(context as LifecycleOwner, onAutoDetectedStateObserve())
    }

    /**
     * Same setup as the single-argument constructor, also passing the XML attributes to the parent
     * view.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.commerce_checkout_userform_layout, this, true)

        formContainer = findViewById(R.id.view_form_container) as LinearLayout
        firstNameField = findViewById(R.id.view_tv_firstname_field) as GBProfileBasicField
        lastNameField = findViewById(R.id.view_tv_lastname_field) as GBProfileBasicField
        companyField = findViewById(R.id.view_tv_company_field) as GBProfileBasicField
        vatNumberField = findViewById(R.id.view_tv_vat_number_field) as GBProfileBasicField
        emailField = findViewById(R.id.view_tv_email_field) as GBProfileBasicField
        phoneNumberField = findViewById(R.id.view_tv_phonenumber_field) as GBProfileBasicField
        addressField = findViewById(R.id.view_tv_address_field) as GBProfileBasicField
        address2Field = findViewById(R.id.view_tv_address2_field) as GBProfileBasicField
        zipcodeField = findViewById(R.id.view_tv_zipcode_field) as GBProfileBasicField
        cityField = findViewById(R.id.view_tv_city_field) as GBProfileBasicField
        dropdownsContainer = findViewById(R.id.userform_dropdowns_container) as GBLinearLayout
        countryDropdownField = findViewById(R.id.view_dropdown_country_field) as GBProfileDropdown
        stateDropdownField = findViewById(R.id.view_dropdown_state_field) as GBProfileDropdown
        mStatesLiveData.observe(context as LifecycleOwner, onStatesObserve())
        mCountriesLiveData.observe(context as LifecycleOwner, onCountriesObserve())
        mAutoDetectedStateLiveData.observe(context as LifecycleOwner, onAutoDetectedStateObserve())
    }

    /**
     * Same setup as the other constructors, also passing the default style attribute to the parent
     * view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.commerce_checkout_userform_layout, this, true)

        formContainer = findViewById(R.id.view_form_container) as LinearLayout
        firstNameField = findViewById(R.id.view_tv_firstname_field) as GBProfileBasicField
        lastNameField = findViewById(R.id.view_tv_lastname_field) as GBProfileBasicField
        companyField = findViewById(R.id.view_tv_company_field) as GBProfileBasicField
        vatNumberField = findViewById(R.id.view_tv_vat_number_field) as GBProfileBasicField
        emailField = findViewById(R.id.view_tv_email_field) as GBProfileBasicField
        phoneNumberField = findViewById(R.id.view_tv_phonenumber_field) as GBProfileBasicField
        addressField = findViewById(R.id.view_tv_address_field) as GBProfileBasicField
        address2Field = findViewById(R.id.view_tv_address2_field) as GBProfileBasicField
        zipcodeField = findViewById(R.id.view_tv_zipcode_field) as GBProfileBasicField
        cityField = findViewById(R.id.view_tv_city_field) as GBProfileBasicField
        dropdownsContainer = findViewById(R.id.userform_dropdowns_container) as GBLinearLayout
        countryDropdownField = findViewById(R.id.view_dropdown_country_field) as GBProfileDropdown
        stateDropdownField = findViewById(R.id.view_dropdown_state_field) as GBProfileDropdown
        mStatesLiveData.observe(context as LifecycleOwner, onStatesObserve())
        mCountriesLiveData.observe(context as LifecycleOwner, onCountriesObserve())
        mAutoDetectedStateLiveData.observe(context as LifecycleOwner, onAutoDetectedStateObserve())
    }


    /**
     * Configures and fills the form, and must run once after construction. sectionId selects both
     * the per-section view model and the design settings. When sectionId is null, no view model is
     * fetched here, yet the company, VAT and phone setup below read mViewModel.
     */
    fun initUI(
        sectionId: String?,
        userFormDataLiveData: MutableLiveData<GBCustomerAddress?>,
        orderLivedata: MutableLiveData<GBOrder?>
    ) {
        // The view model is keyed by sectionId within the activity, so form views of the same
        // section share one instance. Here the context must be a FragmentActivity.
        sectionId?.let { sectionId ->
            this.mViewModel = ViewModelProviders.of(context as FragmentActivity)
                .get(sectionId, CommerceCheckoutViewModel::class.java)
        }
        dropdownsContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        mUserFormDataLiveData = userFormDataLiveData
        mOrderLiveData = orderLivedata

        // All fields share one UIParams: a transparent background, the subtitle font for entered
        // text, and the text font's color for both labels and borders.
        val uiParams = GBAbsField.UIParams()
        val fieldTextFont: GBSettingsFont? =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
                sectionId, DesignSettings.DesignType.COMMERCE_BAG
            )
        val fieldLabelFont: GBSettingsFont? =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(
                sectionId, DesignSettings.DesignType.COMMERCE_BAG
            )

        uiParams.mFieldBackgroundColor = Color.TRANSPARENT
        uiParams.mFieldTextFont = fieldTextFont
        // The label font is asserted non-null, so a section without that design setting throws
        // here.
        uiParams.mLabelColor = fieldLabelFont!!.color
        uiParams.mFieldBorderColor = fieldLabelFont.color
        uiParams.mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)


        // Last name and first name are both required, use person-name input with capitalized
        // words, and feed the shared watcher.
        lastNameField.run {
            initField(uiParams, true)
            label = Languages.getShopLastName()
            inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            editText.addTextChangedListener(mTextWatcher)
        }
        firstNameField.run {
            initField(uiParams, true)
            label = Languages.getShopFirstName()
            inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            editText.addTextChangedListener(mTextWatcher)
        }
        // Company, VAT and phone take their visibility from the view model's commerce infos, so
        // they are set up by helper methods.
        initCompanyField(uiParams)
        initVatField(uiParams)

        // Email is required only if mHasEmailField is already true at this point, and it gets an
        // email-format validator.
        emailField.run {
            initField(uiParams, mHasEmailField)
            label = Languages.getEmail()
            editTextContainer.inputValidators.add(
                GBEmailInputValidator()
            )
            inputType =
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            editText.addTextChangedListener(mTextWatcher)
        }

        initPhoneNumberField(uiParams)

        // The phone is read from the order before updateViewContent runs, so the phone field is
        // filled from the order rather than from the address.
        mPhoneFormData = this.mOrderLiveData.value?.phone

        addressField.run {
            initField(uiParams, true)
            label = Languages.getAddress()
            inputType =
                InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            editText.addTextChangedListener(mTextWatcher)
        }
        address2Field.run {
            // The second address line is the only address field built as optional.
            initField(uiParams, false)
            label = Languages.getAddressLine2()
            inputType =
                InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            editText.addTextChangedListener(mTextWatcher)
        }
        // Zipcode gets two watchers: the shared one that saves the form and the auto-completion
        // one used for state detection.
        zipcodeField.run {
            initField(uiParams, true)
            label = Languages.getPostalOrZipCode()
            inputType =
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_CLASS_TEXT
            editText.addTextChangedListener(mTextWatcher)
            // A new text watcher to be able auto detect the current state selection when user fill the zip code field
            // depend on the country dropdown selection
            editText.addTextChangedListener(mAutoCompletionTextWatcher)
            // The keyboard shows a Done action on the zipcode and city fields.
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
        }
        cityField.run {
            initField(uiParams, true)
            label = Languages.getCity()
            inputType =
                InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            editText.addTextChangedListener(mTextWatcher)
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
        }
        // The country dropdown is required and gets the same style as the text fields before its
        // elements are generated.
        countryDropdownField.run {
            initFieldMaterialStyle(uiParams, true)
            label = Languages.getCountry()
            generateCountriesElements()
        }

        // Every country selection re-requests the states, even during programmatic updates, so the
        // state list follows the country shown.
        countryDropdownField.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // States are requested before the stored country is compared, so the reload
                // happens even when nothing is saved.
                requestStatesForSelectedDropdown()

                val currentDropdownCountryCode = getCountryCodeFromSelectedDropdown()
                val userFormData = currentUserFormData

                // Only a user-driven change to a different country is saved, on the delayed path.
                // For example, with country A stored, reselecting A only reloads the states.
                if (!mIsUpdatingContent && currentDropdownCountryCode != userFormData.country) {
                    userFormData.country = getCountryCodeFromSelectedDropdown()
                    updateAddressServer(true, userFormData)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }


        // The state dropdown is required, but validation only enforces it while the dropdown has
        // entries.
        stateDropdownField.run {
            initFieldMaterialStyle(uiParams, true)
            label = Languages.getStateOrRegion()
        }

        // A user-driven state selection that differs from the stored code is saved immediately,
        // without the delay.
        stateDropdownField.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val currentDropdownStateCode = getStateCodeFromSelectedDropdown()
                val userFormData = currentUserFormData

                if (!mIsUpdatingContent && currentDropdownStateCode != userFormData.state) {
                    userFormData.state = currentDropdownStateCode
                    updateAddressServer(false, userFormData)
                }
            }

            // When nothing is selected and the dropdown value differs from the stored state, the
            // stored state is cleared and saved on the delayed path.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                val userFormData = currentUserFormData
                if (!mIsUpdatingContent && stateDropdownField.fieldData != userFormData.state) {
                    userFormData.state = ""
                    updateAddressServer(true, userFormData)
                }
            }
        }

        // The form is filled from saved data first, then account names overwrite the first and
        // last name.
        updateViewContent(userFormDataLiveData.value)
        autoFillFields()
    }


    /**
     * Return the current user form data
     *
     * @return a [GBCustomerAddress] object
     * or initialize a new one if is null
     */
    val currentUserFormData: GBCustomerAddress
        get() = mUserFormDataLiveData.value ?: GBCustomerAddress()


    /**
     * Company visibility comes from commerce infos and defaults to OPTIONAL while they are not
     * loaded. The company watcher is added after the shared one, so it runs second on each change.
     */
    fun initCompanyField(uiParams: GBAbsField.UIParams) {
        var companyVisibility = GBCommerceBaseInfos.FieldVisibility.OPTIONAL
        mViewModel.mCommerceBaseInfosLiveData.value?.let {
            companyVisibility = it.company_visibility
        }
        companyField.run {
            initField(uiParams, companyVisibility)
            label = Languages.getShopCompany()
            inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            editText.addTextChangedListener(mTextWatcher)
            editText.addTextChangedListener(mCompanyTextWatcher)
        }
    }

    /**
     * VAT visibility defaults to OPTIONAL. Only MANDATORY makes the field visible from the start;
     * an optional field appears when a company is typed, as handled in onCompanyTextWatch.
     */
    fun initVatField(uiParams: GBAbsField.UIParams) {
        var vatFieldVisibility = GBCommerceBaseInfos.FieldVisibility.OPTIONAL
        mViewModel.mCommerceBaseInfosLiveData.value?.let {
            vatFieldVisibility = it.vat_number_visibility
        }
        if (vatFieldVisibility == GBCommerceBaseInfos.FieldVisibility.MANDATORY) {
            vatNumberField.visibility = View.VISIBLE
        }
        vatNumberField.run {

            initField(uiParams, vatFieldVisibility)
            label = Languages.getShopVatNumber()
            // This replaces any existing input filters with a single 50-character cap.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
            inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            editText.addTextChangedListener(mTextWatcher)
        }
    }

    /**
     * Non-shipping forms get a phone field whose required state comes from commerce infos and
     * which needs at least 4 characters. Shipping forms take the field out of the layout.
     */
    fun initPhoneNumberField(uiParams: GBAbsField.UIParams) {
        if (this.id != R.id.view_userform_shipping) {

            var phoneFieldVisibility = GBCommerceBaseInfos.FieldVisibility.OPTIONAL
            mViewModel.mCommerceBaseInfosLiveData.value?.let {
                phoneFieldVisibility = it.phone_number_visibility
            }
            phoneNumberField.run {
                initField(uiParams, phoneFieldVisibility)
                editTextContainer.inputValidators.add(
                    GBMinimumLengthInputValidator(4)
                )

                label = Languages.getShopPhoneNumber()
                inputType = InputType.TYPE_CLASS_PHONE
                editTextContainer.textWatcherQueue.add(mTextWatcher)
            }
        } else {
            //hide the phone number field for the shipping address.
            // then also remove the visibility layout to avoid taking layout space.
            phoneNumberField.visibility = View.GONE
            removeView(phoneNumberField)
            phoneNumberField.removeAllViews()
        }
    }

    /**
     * allow us to display the given user form data to view
     *
     * @param userFormData an used form data to display
     */
    fun updateViewContent(userFormData: GBCustomerAddress?) {
        // Null data leaves the fields untouched but still runs the email fill below and clears the
        // guard.
        userFormData?.let {
            mIsUpdatingContent = true
            // In the shipping form, a saved company shows the VAT field unless commerce infos mark
            // VAT as HIDDEN. If the infos are not loaded yet, the field keeps its current
            // visibility.
            if (this.id == R.id.view_userform_shipping &&
                Utils.isStringValid(userFormData.company) && mViewModel.mCommerceBaseInfosLiveData.value?.let { infos -> infos.vat_number_visibility != GBCommerceBaseInfos.FieldVisibility.HIDDEN } == true
            ) {
                vatNumberField.visibility = View.VISIBLE
            }

            firstNameField.text = it.firstName
            lastNameField.text = it.lastName
            companyField.text = it.company
            vatNumberField.text = it.vatNumber

            // The phone comes from mPhoneFormData rather than from the address, and null is shown
            // as empty.
            phoneNumberField.setText(mPhoneFormData.orEmpty())

            addressField.text = it.street
            address2Field.text = it.extra
            zipcodeField.text = it.zipcode
            cityField.text = it.city

            // Only the country dropdown is updated here; the saved state stays pending until the
            // states list arrives in onStatesObserve.
            if (Utils.isStringNonNull(it.country)) {
                selectCountry(it.country!!)
            }

            // in case we have a state will be set right after we asked server for country's states
            if (Utils.isStringNonNull(it.state)) {
                mPendingStateSelection = it.state
            }
        }

        // The email comes from the signup data rather than from the address, and only when the
        // email field is enabled.
        if (mHasEmailField) {
            mSignupData?.let { signupLiveData ->
                emailField.setText(signupLiveData.value?.email)
            }
        }
        mIsUpdatingContent = false
    }

    /**
     * Publishes the address and schedules the flag that marks it for the server. Any pending
     * delayed update is cancelled first, so quick edits collapse: three keystrokes within
     * TIME_TO_UPDATE_MULTIPLE leave only the last post to run. The data is set at once without
     * setting the flag here, and the editing state is switched off.
     */
    fun updateAddressServer(
        withDelay: Boolean,
        currentUserFormData: GBCustomerAddress
    ) {
        mUpdateDelayHandler.removeCallbacksAndMessages(null)

        mViewModel.changeEditingFormState(false)
        mUserFormDataLiveData.value = currentUserFormData

        if (withDelay) {
            // After the delay, a changed phone is copied into the order, and then the same address
            // object is republished with toUpdateOnServer set to true.
            mUpdateDelayHandler.postDelayed({
                mPhoneFormData?.let {
                    if (mOrderLiveData.value?.phone != mPhoneFormData) {
                        mOrderLiveData.value?.let {
                            it.phone = mPhoneFormData
                        }

                        // we have to notify by setting the mOrderLiveData
                        mOrderLiveData.value = mOrderLiveData.value
                    }
                }

                currentUserFormData.toUpdateOnServer = true
                mUserFormDataLiveData.value = currentUserFormData
            }, CommerceCheckoutBaseUserFormView.TIME_TO_UPDATE_MULTIPLE)
        } else {
            // The immediate path uses postValue and does not copy the phone into the order.
            currentUserFormData.toUpdateOnServer = true
            mUserFormDataLiveData.postValue(currentUserFormData)
        }
    }

    /**
     * Maps the country code to its display name through the countries list, then rebuilds the
     * dropdown with that name selected. A code that is not in the list gives an index of -1.
     */
    private fun selectCountry(countryIdent: String) {
        val countriesList = mCountriesLiveData.value
        val countryNameToSelect =
            ShippingUtils.getCountryNameByCode(countriesList, countryIdent)
        val countriesName = ShippingUtils.getCountriesNameList(countriesList)

        val selectedCountryIndex = countriesName.indexOf(countryNameToSelect)
        countryDropdownField.refreshSpinnerElements(countriesName, selectedCountryIndex)
    }

    /**
     * Fill user form fields by account user information (first name and last name)
     */
    private fun autoFillFields() {
        // Runs only for a logged-in user and replaces only names that are valid strings, so blank
        // account names keep the saved values.
        GBApiUserManager.instance().let { userManager ->
            if (userManager.isLoggedIn) {
                val customer: GBCustomer = GBAppUser.instance().customer

                if (Utils.isStringValid(customer.firstName)) {
                    firstNameField.text = customer.firstName
                }
                if (Utils.isStringValid(customer.lastName)) {
                    lastNameField.text = customer.lastName
                }
            }
        }
    }

    /**
     * Retrieves the state code, to apply on the current user form data, from the state dropdown
     *
     * @return the region code of the state selected by the user, or an empty string
     * if no state is selected
     */
    private fun getStateCodeFromSelectedDropdown(): String {
        var selectedState = ""
        // Nothing is read unless the dropdown has entries and an option is actually chosen.
        if (stateDropdownField.spinner.count > 0
            && stateDropdownField.hasOptionSelected()
        ) {
            val selectedStatePosition = stateDropdownField.spinner.selectedItemPosition
            val statesList = mStatesLiveData.value

            if (statesList != null) {
                // The position must be valid and inside the states list. For example, with 3
                // states a position of 3 gives an empty code.
                if (selectedStatePosition != AdapterView.INVALID_POSITION
                    && selectedStatePosition < statesList.size
                ) {
                    val stateNewSelection =
                        statesList[selectedStatePosition]
                    selectedState = stateNewSelection.regionCode
                }
            }
        }
        return selectedState
    }


    /**
     * Check the user form fields are correctly filled
     *
     * @param fieldId : The id of the field to check, if not provide or equals to -1
     * all the fields will be checked.
     * @return The first view which has errors else null
     */

    fun getFieldViewWithError(fieldId: Int = -1): View? {
        // Checks run in a fixed order and return the first failing field. For example, with
        // fieldId set to the city id only the city is checked, and a valid city gives null.
        if ((fieldId == R.id.view_tv_firstname_field || fieldId == -1) && !firstNameField.isFieldReadyToBeSent) {
            return firstNameField
        }
        if ((fieldId == R.id.view_tv_lastname_field || fieldId == -1) && !lastNameField.isFieldReadyToBeSent) {
            return lastNameField
        }
        if ((fieldId == R.id.view_tv_email_field || fieldId == -1) && !emailField.isFieldReadyToBeSent) {
            return emailField
        }
        if ((fieldId == R.id.view_tv_company_field || fieldId == -1) && !companyField.isFieldReadyToBeSent) {
            return companyField
        }
        // VAT is only validated while it is visible, so a hidden optional VAT field never blocks
        // the form.
        if ((fieldId == R.id.view_tv_vat_number_field || fieldId == -1) && !vatNumberField.isFieldReadyToBeSent && vatNumberField.visibility == View.VISIBLE) {
            return vatNumberField
        }
        // The phone fails either when it is not ready to be sent or when its validators, such as
        // the 4-character minimum, report an error on its current value.
        if ((fieldId == R.id.view_tv_phonenumber_field || fieldId == -1)) {
            if (!phoneNumberField.isFieldReadyToBeSent) {
                return phoneNumberField
            } else if (phoneNumberField.editTextContainer.inputValidators
                    .hasError(phoneNumberField.fieldData)
            ) {
                return phoneNumberField
            }
        }
        if ((fieldId == R.id.view_tv_address_field || fieldId == -1) && !addressField.isFieldReadyToBeSent) {
            return addressField
        }
        if ((fieldId == R.id.view_tv_address2_field || fieldId == -1) && !address2Field.isFieldReadyToBeSent) {
            return address2Field
        }
        if ((fieldId == R.id.view_tv_zipcode_field || fieldId == -1) && !zipcodeField.isFieldReadyToBeSent) {
            return zipcodeField
        }
        if ((fieldId == R.id.view_tv_city_field || fieldId == -1) && !cityField.isFieldReadyToBeSent) {
            return cityField
        }
        // The country is checked through the code behind the selection, not the displayed text.
        if ((fieldId == R.id.view_dropdown_country_field || fieldId == -1) && !Utils.isStringValid(
                getCountryCodeFromSelectedDropdown()
            )
        ) {
            return countryDropdownField
        }
        // The state is required only when the dropdown has entries, so a country without states
        // passes.
        if ((fieldId == R.id.view_dropdown_state_field || fieldId == -1)
            && stateDropdownField.spinner.count > 0
            && !Utils.isStringValid(stateDropdownField.fieldData)
        ) {
            return stateDropdownField
        } else {
            return null
        }
    }

    /**
     *
     * In this method we search for the wrong filled field and then display to the user
     * those which has problem
     *
     * @param fieldId : The id of the field to show error, if not provide or equals to -1
     * all the fields will be checked.
     */
    fun displayFieldError(fieldId: Int = -1) {
        // Uses the same order and conditions as getFieldViewWithError, but the else-if chain
        // animates only the first failing field.
        if ((fieldId == R.id.view_tv_firstname_field || fieldId == -1) && !firstNameField.isFieldReadyToBeSent) {
            firstNameField.animateFieldError(Languages.getShopErrorFirstnameRequired())
        } else if ((fieldId == R.id.view_tv_lastname_field || fieldId == -1) && !lastNameField.isFieldReadyToBeSent) {
            lastNameField.animateFieldError(Languages.getShopErrorLastnameRequired())
        } else if ((fieldId == R.id.view_tv_email_field || fieldId == -1) && !emailField.isFieldReadyToBeSent) {
            emailField.animateFieldError(Languages.getShopErrorEmailRequired())
        } else if ((fieldId == R.id.view_tv_company_field || fieldId == -1) && !companyField.isFieldReadyToBeSent) {
            companyField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_vat_number_field || fieldId == -1) && !vatNumberField.isFieldReadyToBeSent && vatNumberField.visibility == View.VISIBLE) {
            vatNumberField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_phonenumber_field || fieldId == -1)
            && (!phoneNumberField.isFieldReadyToBeSent
                    || phoneNumberField.editTextContainer.inputValidators.hasError(phoneNumberField.fieldData))
        ) {
            // A phone that is not ready gets the generic required message; otherwise the first
            // validator's own message is shown.
            if (!phoneNumberField.isFieldReadyToBeSent) {
                phoneNumberField.animateFieldError(Languages.getShopErrorFieldRequired())
            } else {
                phoneNumberField.animateFieldError(
                    phoneNumberField.editTextContainer.inputValidators
                        .getError(phoneNumberField.fieldData)?.message
                )
            }
        } else if ((fieldId == R.id.view_tv_address_field || fieldId == -1) && !addressField.isFieldReadyToBeSent) {
            addressField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_address2_field || fieldId == -1) && !address2Field.isFieldReadyToBeSent) {
            address2Field.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_zipcode_field || fieldId == -1) && !zipcodeField.isFieldReadyToBeSent) {
            zipcodeField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_city_field || fieldId == -1) && !cityField.isFieldReadyToBeSent) {
            cityField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_dropdown_country_field || fieldId == -1) && !Utils.isStringValid(
                getCountryCodeFromSelectedDropdown()
            )
        ) {
            countryDropdownField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_dropdown_state_field || fieldId == -1)
            && stateDropdownField.spinner.count > 0
            && !Utils.isStringValid(stateDropdownField.fieldData)
        ) {
            stateDropdownField.animateFieldError(Languages.getShopErrorFieldRequired())
        }
    }

    /**
     * Sets the required flag and visibility together. Call it before initUI, because initUI reads
     * mHasEmailField when building the email field.
     */
    fun setHasEmailField(hasEmailField: Boolean) {
        mHasEmailField = hasEmailField
        emailField.isRequired = hasEmailField
        emailField.visibility = if (mHasEmailField) View.VISIBLE else View.GONE
    }

    /**
     * Call this before initUI so that updateViewContent can fill the email from the signup data.
     */
    fun setSignupLiveData(signupLiveData: MutableLiveData<CommerceCheckoutSignupData?>) {
        mSignupData = signupLiveData
    }

    /**
     * Shared watcher for every text field. Each change marks the form as being edited. Unless
     * content is being filled programmatically, it then rebuilds the whole address from all fields
     * and both dropdowns, not just the changed field, and sends it through the debounced update.
     */
    fun onTextWatch(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mViewModel.changeEditingFormState(true)
                // do not update the address while the view content is being filled programmatically
                if (!mIsUpdatingContent) {
                    val userFormData = currentUserFormData

                    val currentDropdownCountryCode = getCountryCodeFromSelectedDropdown()
                    val currentDropdownStateCode = getStateCodeFromSelectedDropdown()

                    userFormData.apply {
                        firstName = firstNameField.fieldData
                        lastName = lastNameField.fieldData
                        company = companyField.fieldData
                        vatNumber = vatNumberField.fieldData
                        street = addressField.fieldData
                        extra = address2Field.fieldData
                        zipcode = zipcodeField.fieldData
                        city = cityField.fieldData
                        country = currentDropdownCountryCode
                        countryLabel = countryDropdownField.fieldData
                        stateLabel = stateDropdownField.fieldData
                        state = currentDropdownStateCode
                        email = emailField.fieldData
                    }
                    // The phone stays outside the address and reaches the order only when the
                    // delayed update runs.
                    mPhoneFormData = phoneNumberField.fieldData

                    val signupData = mSignupData?.value

                    // compare the new field email address to the previous signup data
                    if (mHasEmailField && signupData != null
                        && signupData.email != userFormData.email
                    ) {
                        // An email that differs from the signup data is written into it after
                        // setUpdateToServer(false), and the LiveData is then republished.
                        signupData.setUpdateToServer(false)
                        signupData.email = emailField.fieldData
                        mSignupData?.value = signupData
                    }

                    // Each keystroke restarts the delay, so only the last one in a burst marks the
                    // address for the server.
                    updateAddressServer(true, userFormData)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }
    }

    /**
     * A text listener for the company field
     */
    fun onCompanyTextWatch(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            /**
             * Acts only when commerce infos are loaded and VAT is OPTIONAL; a MANDATORY VAT field
             * stays visible and a HIDDEN one is never touched.
             */
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mViewModel.mCommerceBaseInfosLiveData.value?.let {
                    val vatNumberVisibility = it.vat_number_visibility

                    // display the VAT field when user enter the company only if is OPTIONAL;
                    // the mandatory already visible
                    if (vatNumberVisibility == GBCommerceBaseInfos.FieldVisibility.OPTIONAL) {
                        // The first character typed into an empty company shows VAT with an
                        // animated layout change. Clearing the company hides VAT and empties its
                        // value.
                        if ((s.isNotEmpty()) && vatNumberField.visibility != View.VISIBLE) {
                            TransitionManager.beginDelayedTransition(formContainer)
                            vatNumberField.visibility = View.VISIBLE
                        } else if (s.isEmpty()) {
                            TransitionManager.beginDelayedTransition(formContainer)
                            vatNumberField.visibility = View.GONE
                            vatNumberField.cleanField()
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }
    }

    /**
     * Rebuilds the state dropdown whenever the states of the current country arrive. It uses
     * parallel name and code lists, so a state has the same index in both.
     */
    fun onStatesObserve(): Observer<List<GBGeoRegion>> {
        return Observer { statesList: List<GBGeoRegion> ->
            val statesNameList: ArrayList<String> = ArrayList<String>()
            val statesCodeList: ArrayList<String> = ArrayList<String>()
            for (state in statesList) {
                statesNameList.add(state.regionName)
                statesCodeList.add(state.regionCode)
            }

            // Try to select the pending state, if there is one and it exists in the list
            var selectedIndex = -1

            // For example, a pending code B2 with codes [A1, B2] selects index 1 and clears the
            // pending value.
            if (Utils.isStringNonNull(mPendingStateSelection) && statesCodeList.contains(mPendingStateSelection)) {
                val index = statesCodeList.indexOf(mPendingStateSelection)
                selectedIndex = index

                // the pending state selection is only applied once
                mPendingStateSelection = null
            }


            // If state by code not found, show the list with an empty choice
            if (selectedIndex >= 0) {
                stateDropdownField.refreshSpinnerElements(statesNameList, selectedIndex)
            } else {
                stateDropdownField.refreshSpinnerElementsWithEmptyChoice(
                    statesNameList,
                    0
                )
            }
            // An empty list hides the dropdown and clears the stored state in place, without
            // republishing the LiveData.
            stateDropdownField.visibility = if (statesNameList.isEmpty()) View.GONE else View.VISIBLE

            if (statesNameList.isEmpty()) {
                mUserFormDataLiveData.value?.let {
                    it.state = ""
                }
            }
            // check if state can be detected
            if (zipcodeField != null
                && zipcodeField.fieldData != null
                && statesNameList.isNotEmpty()
            ) {
                autoDetectState(zipcodeField.fieldData)
            }
        }
    }

    /**
     * Fills the country dropdown and picks one by precedence: a country saved in the form, else
     * the commerce address country, else the device locale's country name, else the first entry.
     */
    fun onCountriesObserve(): Observer<List<GBGeoRegion>> {
        return Observer { countriesList: List<GBGeoRegion> ->

            val countriesNameList: ArrayList<String> = ArrayList<String>()
            for (country in countriesList) {
                countriesNameList.add(country.countryName)
            }

            // country to display when app opened
            var countryIndexToSelect = countriesNameList.indexOf(
                Locale.getDefault().getDisplayCountry(Locale.getDefault())
            )
            val commerceBaseInfos =
                CommerceRepository.getInstance().commerceInfos.value

            // in case that country already defined in commerceInfos, we have to display it instead of
            // our local
            if (commerceBaseInfos != null) {
                val defaultCommerceCountry = commerceBaseInfos.commerce_address.country
                if (defaultCommerceCountry != null) {
                    // A commerce country replaces the locale match even if it is not in the list;
                    // the index then becomes -1 and later falls back to 0.
                    countryIndexToSelect = countriesNameList.indexOf(
                        ShippingUtils.getCountryNameByCode(countriesList, defaultCommerceCountry)
                    )
                }
            }

            // A country already held by the form takes precedence over the defaults
            val savedCountryCode = mUserFormDataLiveData.value?.country
            if (Utils.isStringNonNull(savedCountryCode)) {
                val savedCountryIndex = countriesNameList.indexOf(
                    ShippingUtils.getCountryNameByCode(countriesList, savedCountryCode!!)
                )
                // A saved code that is not in the list keeps the earlier choice.
                if (savedCountryIndex >= 0) countryIndexToSelect = savedCountryIndex
            }

            // if country not found select the first element using 0 index
            countryIndexToSelect = if (countryIndexToSelect < 0) 0 else countryIndexToSelect

            // refresh the spinner list choices and request the states of the selected country
            countryDropdownField.refreshSpinnerElements(countriesNameList, countryIndexToSelect)
            // States are requested at once so the state dropdown follows the chosen country.
            requestStatesForSelectedDropdown()
        }
    }

    /**
     * Moves the state dropdown to a detected state code once the states list is loaded; a null
     * code is ignored.
     */
    private fun onAutoDetectedStateObserve(): Observer<String> {
        return Observer { stateCodeToSelect: String? ->
            stateCodeToSelect?.let { code ->
                mStatesLiveData.value?.let {
                    updateSelectedStateByIndex(ShippingUtils.getIndexOfStateCode(it, code))
                }
            }
        }
    }

    /**
     * Skips -1 and only re-selects the current position when no option is selected yet, so
     * repeated detections of the same state leave the selection as it is.
     */
    private fun updateSelectedStateByIndex(newState: Int) {
        if (newState != -1
            && (stateDropdownField.spinner.selectedItemPosition != newState
                    || !stateDropdownField.hasOptionSelected())
        ) {
            stateDropdownField.setSelection(newState)
        }
    }
}
