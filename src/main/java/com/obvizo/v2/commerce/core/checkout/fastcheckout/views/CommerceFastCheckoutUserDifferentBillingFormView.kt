/*
 * Shows and edits a separate billing address during fast checkout, keeping a shared
 * GBCustomerAddress live data in step with the form's text fields and its country and state
 * dropdowns. The host first constructs the view, which inflates the layout and registers the
 * region observers; it must then call initUI before any editing, because initUI binds the view
 * model and the address and order live data that every other method reads. Edits flow from the
 * text watchers and dropdown listeners into updateAddressServer, which debounces them and flags
 * the address for a server update. Incoming data flows back through updateViewContent, guarded by
 * mIsUpdatingContent so that filling the form does not echo back as a user edit.
 */
package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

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
import com.obvizo.v2.commerce.core.checkout.fastcheckout.FastCheckoutViewModel
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutBaseUserFormView
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileDropdown
import com.obvizo.v2.commerce.core.utils.ShippingUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBGeoRegion
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import java.util.Locale

class CommerceFastCheckoutUserDifferentBillingFormView : CommerceCheckoutBaseUserFormView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * State code waiting to be selected once the states list for the chosen country arrives;
     * onStatesObserve consumes it and resets it to null.
     */
    var mPendingStateSelection: String? = null
    /**
     * True while updateViewContent writes data into the fields, so watchers and listeners skip
     * turning those writes into a new server update.
     */
    var mIsUpdatingContent = false

    /**
     * Scene root for the transition that shows or hides the VAT field as the company text changes.
     */
    var formContainer: LinearLayout

    var firstNameField: GBProfileBasicField
    var lastNameField: GBProfileBasicField
    var companyField: GBProfileBasicField
    var vatNumberField: GBProfileBasicField
    var addressField: GBProfileBasicField
    var address2Field: GBProfileBasicField
    var zipcodeField: GBProfileBasicField
    var cityField: GBProfileBasicField

    var billingDropDownsContainer: GBLinearLayout

    var countryDropdownField: GBProfileDropdown
    var stateDropdownField: GBProfileDropdown

    init {
        LayoutInflater.from(context).inflate(R.layout.commerce_fast_checkout_user_different_billing_form_layout, this, true)
        formContainer = findViewById(R.id.view_form_container)
        firstNameField = findViewById(R.id.view_edt_first_name)
        lastNameField = findViewById(R.id.view_edt_last_name)
        companyField = findViewById(R.id.view_tv_company_field)
        vatNumberField = findViewById(R.id.view_tv_vat_number_field)
        addressField = findViewById(R.id.view_tv_address_field)
        address2Field = findViewById(R.id.view_tv_address2_field)
        zipcodeField = findViewById(R.id.view_tv_zipcode_field)
        cityField = findViewById(R.id.view_tv_city_field)
        billingDropDownsContainer = findViewById(R.id.fastcheckout_billing_dropdowns_container)
        countryDropdownField = findViewById(R.id.view_dropdown_country_field)
        stateDropdownField = findViewById(R.id.view_dropdown_state_field)

        // Casting the context means this view must be created by a LifecycleOwner. The observers
        // stop receiving updates when that owner is destroyed. The observer factories here do not
        // touch the text watcher properties, which are initialized only after this init block
        // runs.
        mStatesLiveData.observe(context as LifecycleOwner, onStatesObserve())
        mCountriesLiveData.observe(context as LifecycleOwner, onCountriesObserve())
        mAutoDetectedStateLiveData.observe(context as LifecycleOwner, onAutoDetectedStateObserve())
    }

    fun initUI(sectionId: String?, userFormDataLiveData: MutableLiveData<GBCustomerAddress?>, orderLivedata: MutableLiveData<GBOrder?>) {
        sectionId?.let {
            // The view model is keyed by section id and scoped to the activity, so forms in the
            // same section share one instance. It must be set before initCompanyField and
            // initVatField, which read its base commerce infos.
            mViewModel = ViewModelProviders.of(context as FragmentActivity).get(it, FastCheckoutViewModel::class.java)
        }
        billingDropDownsContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        mUserFormDataLiveData = userFormDataLiveData
        mOrderLiveData = orderLivedata
        // One UIParams instance styles every field. The label and border take the text font's
        // color, and the entry font uses the subtitle style.
        val uiParamsField = GBAbsField.UIParams()
        val textStyle = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId,
            DesignSettings.DesignType.COMMERCE_BAG)
        val titleStyle = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId,
            DesignSettings.DesignType.COMMERCE_BAG)

        uiParamsField.mFieldBackgroundColor = Color.TRANSPARENT
        uiParamsField.mFieldTextFont = titleStyle
        uiParamsField.mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        uiParamsField.mLabelColor = textStyle.color
        uiParamsField.mFieldBorderColor = textStyle.color

        initCompanyField(uiParamsField)
        initVatField(uiParamsField)

        firstNameField.initField(uiParamsField, true)
        firstNameField.setLabel(Languages.getShopFirstName())
        firstNameField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        // mTextWatcher goes into each field's watcher queue, so a change in any field rebuilds and
        // resends the whole address.
        firstNameField.editTextContainer.textWatcherQueue.add(mTextWatcher)

        lastNameField.initField(uiParamsField, true)
        lastNameField.setLabel(Languages.getShopLastName())
        lastNameField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        lastNameField.editTextContainer.textWatcherQueue.add(mTextWatcher)

        addressField.initField(uiParamsField, true)
        addressField.setLabel(Languages.getAddress())
        addressField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        addressField.editTextContainer.textWatcherQueue.add(mTextWatcher)

        address2Field.initField(uiParamsField, false)
        address2Field.setLabel(Languages.getAddressLine2())
        address2Field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        address2Field.editTextContainer.textWatcherQueue.add(mTextWatcher)

        zipcodeField.initField(uiParamsField, true)
        zipcodeField.setLabel(Languages.getPostalOrZipCode())
        zipcodeField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        zipcodeField.editTextContainer.textWatcherQueue.add(mTextWatcher)
        // Only the zipcode gets the autocompletion watcher, which feeds state auto-detection.
        zipcodeField.editText.addTextChangedListener(mAutoCompletionTextWatcher)
        zipcodeField.editText.imeOptions = EditorInfo.IME_ACTION_DONE

        cityField.initField(uiParamsField, true)
        cityField.setLabel(Languages.getCity())
        cityField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        cityField.editTextContainer.textWatcherQueue.add(mTextWatcher)
        cityField.editText.imeOptions = EditorInfo.IME_ACTION_DONE

        countryDropdownField.initFieldMaterialStyle(uiParamsField, true)
        countryDropdownField.setLabel(Languages.getCountry())
        generateCountriesElements()
        countryDropdownField.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // States are requested on every selection, including programmatic ones, so the
                // state list always follows the shown country.
                requestStatesForSelectedDropdown()
                val countryCode = getCountryCodeFromSelectedDropdown()
                val formUserData = getCurrentUserFormData()
                // The update is pushed only for a real user change. For example, if the form
                // already holds the country code that was selected, nothing is sent.
                if (!mIsUpdatingContent && !countryCode.equals(formUserData.country)) {
                    formUserData.country = getCountryCodeFromSelectedDropdown()
                    updateAddressServer(true, formUserData)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // No need to handle anything if there is no selection
            }
        }

        stateDropdownField.initFieldMaterialStyle(uiParamsField, true)
        stateDropdownField.setLabel(Languages.getStateOrRegion())
        stateDropdownField.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // A state pick is sent without delay, unlike typed text, because it is a single
            // discrete choice.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val stateCode = getStateCodeFromSelectedDropdown()
                val formUserData = getCurrentUserFormData()
                if (!mIsUpdatingContent && !stateCode.equals(formUserData.state)) {
                    formUserData.state = stateCode
                    updateAddressServer(false, formUserData)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // When nothing is selected but the form still holds a state, the state is cleared
                // to an empty string and sent with the usual delay.
                if (!mIsUpdatingContent && !stateDropdownField.fieldData.equals(getCurrentUserFormData().state)) {
                    val formData = getCurrentUserFormData()
                    formData.state = ""
                    updateAddressServer(true, formData)
                }
            }
        }
        // Fills the fields from whatever address is already held, so initUI must run after the
        // live data has been assigned.
        updateViewContent(userFormDataLiveData.value)
    }

    /**
     * Used to avoid null pointers if we need to modify the current form data
     *
     * @return the address form data of the user
     */
    fun getCurrentUserFormData(): GBCustomerAddress {
        // When no address is held yet, the view model's default address is returned. It is not
        // stored in the live data until updateAddressServer sets it.
        return if (mUserFormDataLiveData.value != null)
            mUserFormDataLiveData.value!!
        else (mViewModel as FastCheckoutViewModel).generateDefaultCustomerAddress()
    }

    /**
     * In this method, we update the view content. Each time a new user form data arrive, we put the new data to the
     * view field and set the mIsUpdatingContent to false.
     *
     * @param userFormData : the address form data of the user
     */
    fun updateViewContent(userFormData: GBCustomerAddress?) {

        userFormData?.let {
            mIsUpdatingContent = true
            // Only the view laid out with the billing id reveals the VAT field for an existing
            // company, and only when base infos do not mark VAT as HIDDEN.
            if (id == R.id.view_userform_billing) {
                if (Utils.isStringValid(userFormData.company)) {
                    // This dereference assumes the base commerce infos have already loaded by the
                    // time a billing form receives data with a company.
                    if (mViewModel.mCommerceBaseInfosLiveData.value!!.vat_number_visibility != GBCommerceBaseInfos.FieldVisibility.HIDDEN) {
                        vatNumberField.visibility = View.VISIBLE
                    }
                }
            }
            firstNameField.setText(userFormData.firstName)
            lastNameField.setText(userFormData.lastName)
            companyField.setText(userFormData.company)
            vatNumberField.setText(userFormData.vatNumber)
            addressField.setText(userFormData.street)
            address2Field.setText(userFormData.extra)
            zipcodeField.setText(userFormData.zipcode)
            cityField.setText(userFormData.city)

            if (Utils.isStringNonNull(userFormData.country)) {
                // Selecting the country here triggers the country listener. The state cannot be
                // set until that country's states are loaded.
                selectCountry(userFormData.country!!)
            }

            if (Utils.isStringNonNull(userFormData.state)) {
                // The state is deferred instead of selected because the state dropdown may still
                // hold the previous country's regions.
                mPendingStateSelection = userFormData.state
            }
        }
        mIsUpdatingContent = false
    }

    fun initCompanyField(uiParamsField: GBAbsField.UIParams) {
        // While base commerce infos are not yet loaded, the company field is treated as OPTIONAL.
        val fieldVisibility: GBCommerceBaseInfos.FieldVisibility = if (mViewModel.mCommerceBaseInfosLiveData.value == null)
            GBCommerceBaseInfos.FieldVisibility.OPTIONAL
        else mViewModel.mCommerceBaseInfosLiveData.value!!.company_visibility

        companyField.initField(uiParamsField, fieldVisibility)
        companyField.setLabel(Languages.getShopCompany())
        companyField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        // The company field gets two watchers: one syncs the address, and one shows or hides the
        // VAT field.
        companyField.editText.addTextChangedListener(mTextWatcher)
        companyField.editText.addTextChangedListener(mCompanyTextWatcher)
    }

    fun initVatField(uiParamsField: GBAbsField.UIParams) {
        val vatNumberVisibility: GBCommerceBaseInfos.FieldVisibility = if (mViewModel.mCommerceBaseInfosLiveData.value == null)
            GBCommerceBaseInfos.FieldVisibility.OPTIONAL
        else mViewModel.mCommerceBaseInfosLiveData.value!!.vat_number_visibility
        // Only MANDATORY forces the VAT field visible here. For OPTIONAL, visibility is driven by
        // the company text; for HIDDEN, it keeps the layout's own visibility.
        if (vatNumberVisibility == GBCommerceBaseInfos.FieldVisibility.MANDATORY) {
            vatNumberField.visibility = View.VISIBLE
        }
        vatNumberField.initField(uiParamsField, vatNumberVisibility)
        vatNumberField.setLabel(Languages.getShopVatNumber())
        // Assigning the filters array replaces any filters already on the edit text and caps VAT
        // input at 50 characters.
        vatNumberField.editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        vatNumberField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        vatNumberField.editText.addTextChangedListener(mTextWatcher)
    }

    /**
     * Select a country from a ISO country code
     * @param countryCode : country to select
     */
    private fun selectCountry(countryCode: String) {
        val geoRegionsList = mCountriesLiveData.value
        // Maps the code to its display name, then finds that name's position. For example, with
        // countries France and Spain and Spain's code, the index is 1. This relies on
        // mCountriesLiveData already holding the regions.
        val countryDesignation = ShippingUtils.getCountryNameByCode(geoRegionsList, countryCode)
        val countriesNameList = ShippingUtils.getCountriesNameList(geoRegionsList)
        val countryIndex = countriesNameList.indexOf(countryDesignation)
        countryDropdownField.refreshSpinnerElements(countriesNameList, countryIndex)
    }

    private fun getStateCodeFromSelectedDropdown(): String {
        // Returns an empty string whenever no code can be resolved: an empty spinner, no chosen
        // option, no loaded states, or a position outside the list.
        if (stateDropdownField.spinner.count > 0 && stateDropdownField.hasOptionSelected()) {
            val position = stateDropdownField.spinner.selectedItemPosition
            val stateList = mStatesLiveData.value
            stateList?.let {
                // Return state code at position
                if (position != AdapterView.INVALID_POSITION && position < it.size) {
                    // The spinner position indexes mStatesLiveData directly, so the spinner must
                    // list regions in the same order as that live data.
                    return (it[position].regionCode)
                }
            }
        }
        return ""
    }

    fun onStatesObserve() = Observer<List<GBGeoRegion>>
    { geoRegions ->
        val stateNameList: MutableList<String> = mutableListOf()
        val stateCodesList: MutableList<String> = mutableListOf()
        var stateIndexForRefresh = -1

        // Builds parallel name and code lists, so the same index identifies one region in both.
        geoRegions.forEach {
            stateNameList.add(it.regionName)
            stateCodesList.add(it.regionCode)
        }

        // For example, a pending "CA" with codes [NY, CA] selects index 1 and clears the pending
        // value, so it is applied only once.
        if (Utils.isStringNonNull(mPendingStateSelection) && stateCodesList.contains(mPendingStateSelection)) {
            stateIndexForRefresh = stateCodesList.indexOf(mPendingStateSelection)
            mPendingStateSelection = null
        }

        if (stateIndexForRefresh >= 0) {
            stateDropdownField.refreshSpinnerElements(stateNameList, stateIndexForRefresh)
        } else {
            // 'Select a region' default value, used to display the placeholder
            stateDropdownField.refreshSpinnerElementsWithEmptyChoice(stateNameList, 0)
        }

        stateDropdownField.visibility = if (stateNameList.isEmpty()) View.GONE else View.VISIBLE
        if (stateNameList.isEmpty()) {
            // For a country without regions, the dropdown is hidden and the state is cleared on
            // the held object. Mutating the object does not notify the live data's observers.
            mUserFormDataLiveData.value?.state = ""
        }
        (zipcodeField)?.let {
            if (it.fieldData != null) {
                // Detect the state from the zipcode already entered
                if (!stateNameList.isEmpty()) {
                    // A zipcode typed before the states arrived is reused to detect the state, but
                    // only when the country has regions to pick from.
                    autoDetectState(zipcodeField.fieldData)
                }
            }
        }
    }

    fun onCountriesObserve() = Observer<List<GBGeoRegion>> { geoRegions ->
        val countriesReadable: MutableList<String> = mutableListOf()

        geoRegions.forEach {
            countriesReadable.add(it.countryName)
        }

        // Choose and display countryName by default
        var currentCountryIndex = countriesReadable.indexOf(
            Locale.getDefault().getDisplayCountry(Locale.getDefault()))
        // If there is a base commerce address, displays the base commerce countryName by default
        val baseCommerceInfo = CommerceRepository.getInstance().commerceInfos.getValue()

        (baseCommerceInfo)?.let {
            val baseCountryCode = baseCommerceInfo.commerce_address.country
            // If base commerce infos hold an address country, that country's position replaces the
            // locale-based one.
            baseCountryCode?.let { countryCode ->
                val countryNameFromInitialCommerceInfos = ShippingUtils.getCountryNameByCode(geoRegions, countryCode)
                currentCountryIndex = countriesReadable.indexOf(countryNameFromInitialCommerceInfos)
            }
        }
        // A country already held by the form takes precedence over the defaults
        val savedCountryCode = mUserFormDataLiveData.value?.country
        // A country already held by the form wins over both defaults, but only if it is found in
        // the list.
        if (Utils.isStringNonNull(savedCountryCode)) {
            val savedCountryIndex = countriesReadable.indexOf(ShippingUtils.getCountryNameByCode(geoRegions, savedCountryCode!!))
            if (savedCountryIndex >= 0) {
                currentCountryIndex = savedCountryIndex
            }
        }
        // If no source gave a usable position, the first country is shown.
        if (currentCountryIndex < 0) {
            currentCountryIndex = 0
        }
        countryDropdownField.refreshSpinnerElements(countriesReadable, currentCountryIndex)
        // States are requested for the chosen country right away, so the state dropdown does not
        // wait for a selection callback.
        requestStatesForSelectedDropdown()
    }

    private fun onAutoDetectedStateObserve() = Observer<String>
    { stateCode ->
        if (stateCode != null) {
            val geoRegionsList: List<GBGeoRegion>? = mStatesLiveData.value
            if (geoRegionsList != null) {
                // An unknown code maps to -1, which updateSelectedStateByIndex ignores.
                updateSelectedStateByIndex(
                    ShippingUtils.getIndexOfStateCode(geoRegionsList, stateCode))
            }
        }
    }

    /**
     * Update the selected state in the dropdown
     * @param newState : state to select
     */
    private fun updateSelectedStateByIndex(newState: Int) {
        // The selection is changed only when it differs or nothing is chosen, which avoids a
        // redundant listener call and a repeated server update.
        if (newState != -1) {
            if (stateDropdownField.spinner.selectedItemPosition != newState
                || !stateDropdownField.hasOptionSelected()) {
                // Setting the selection fires the state listener, which sends the detected state
                // immediately if it differs from the form's state.
                stateDropdownField.setSelection(newState)
            }
        }
    }

    /**
     * These are initialized in declaration order after the init block, so they are available only
     * from initUI onward.
     */
    val mTextWatcher = onTextWatch()
    val mAutoCompletionTextWatcher = onTextWatchForAutocompletion()
    val mCompanyTextWatcher = onCompanyTextWatch()

    fun onCompanyTextWatch(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The VAT field is toggled only when VAT is OPTIONAL. MANDATORY keeps it visible,
                // and HIDDEN or unloaded infos leave it alone.
                if (mViewModel.mCommerceBaseInfosLiveData.value != null &&
                    mViewModel.mCommerceBaseInfosLiveData.value!!.vat_number_visibility == GBCommerceBaseInfos.FieldVisibility.OPTIONAL) {
                    // Typing the first company character reveals the VAT field with an animated
                    // transition. Later characters do nothing because the field is already
                    // visible.
                    if (s!!.length > 0 && vatNumberField.visibility != View.VISIBLE) {
                        TransitionManager.beginDelayedTransition(formContainer)
                        vatNumberField.visibility = View.VISIBLE
                    } else if (s.length == 0) {
                        TransitionManager.beginDelayedTransition(formContainer)
                        vatNumberField.visibility = View.GONE
                        // Emptying the company hides the VAT field and wipes its value, so a
                        // hidden VAT number is not kept.
                        vatNumberField.cleanField()
                    }
                }

            }
        }
    }

    fun updateAddressServer(withDelay: Boolean, currentUserFormData: GBCustomerAddress) {
        // Clearing every pending callback debounces updates: each new edit restarts the timer, so
        // only the last edit in a burst is flagged for the server.
        mUpdateDelayHandler.removeCallbacksAndMessages(null)
        mViewModel.changeEditingFormState(false)
        // The address is stored at once without the server flag, so observers see the edit
        // immediately even before it is sent.
        mUserFormDataLiveData.setValue(currentUserFormData)
        if (withDelay) {
            // After TIME_TO_UPDATE_MULTIPLE, the same object is flagged and set again, which
            // signals the live data's observers to send it.
            mUpdateDelayHandler.postDelayed(
                {
                    currentUserFormData.toUpdateOnServer = true
                    mUserFormDataLiveData.setValue(currentUserFormData)
                }, CommerceCheckoutBaseUserFormView.TIME_TO_UPDATE_MULTIPLE)
        } else {
            currentUserFormData.toUpdateOnServer = true
            // postValue delivers on the main thread later instead of synchronously like setValue,
            // but the flag is already set on the shared object.
            mUserFormDataLiveData.postValue(currentUserFormData)
        }
    }

    fun onTextWatch(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The editing state is marked even during programmatic updates.
                // updateAddressServer resets it to false once an update is queued.
                mViewModel.changeEditingFormState(true)
                if (!mIsUpdatingContent) {
                    // Every field is read back on each keystroke, so the address always mirrors
                    // the whole form, not just the field that changed.
                    val formUserData = getCurrentUserFormData()
                    formUserData.firstName = firstNameField.fieldData
                    formUserData.lastName = lastNameField.fieldData
                    formUserData.company = companyField.getFieldData()
                    formUserData.vatNumber = vatNumberField.getFieldData()
                    formUserData.street = addressField.fieldData
                    formUserData.extra = address2Field.fieldData
                    formUserData.zipcode = zipcodeField.fieldData
                    formUserData.city = cityField.fieldData
                    formUserData.country = getCountryCodeFromSelectedDropdown()
                    formUserData.countryLabel = countryDropdownField.fieldData
                    formUserData.stateLabel = stateDropdownField.fieldData
                    formUserData.state = getStateCodeFromSelectedDropdown()

                    updateAddressServer(true, formUserData)
                }
            }
        }
    }

    /**
     * With the default -1, fields are checked in form order and the first failing one is returned.
     * With a field id, only that field's branch can match, and null means it passed.
     */
    fun getFieldViewWithError(fieldId: Int = -1): View? {
        var fieldViewWithError: View? = null
        if ((fieldId == R.id.view_edt_first_name || fieldId == -1) && !firstNameField.isFieldReadyToBeSent) {
            fieldViewWithError = firstNameField
        } else if ((fieldId == R.id.view_edt_last_name || fieldId == -1) && !lastNameField.isFieldReadyToBeSent) {
            fieldViewWithError = lastNameField
        } else if ((fieldId == R.id.view_tv_company_field || fieldId == -1) && !companyField.isFieldReadyToBeSent) {
            fieldViewWithError = companyField
        } else if ((fieldId == R.id.view_tv_vat_number_field || fieldId == -1) && !vatNumberField.isFieldReadyToBeSent && vatNumberField.visibility == View.VISIBLE) {
            fieldViewWithError = vatNumberField
        } else if ((fieldId == R.id.view_tv_address_field || fieldId == -1) && !addressField.isFieldReadyToBeSent) {
            fieldViewWithError = addressField
        } else if ((fieldId == R.id.view_tv_address2_field || fieldId == -1) && !address2Field.isFieldReadyToBeSent) {
            fieldViewWithError = address2Field
        } else if ((fieldId == R.id.view_tv_zipcode_field || fieldId == -1) && !zipcodeField.isFieldReadyToBeSent) {
            fieldViewWithError = zipcodeField
        } else if ((fieldId == R.id.view_tv_city_field || fieldId == -1) && !cityField.isFieldReadyToBeSent) {
            fieldViewWithError = cityField
        } else if ((fieldId == R.id.view_dropdown_country_field || fieldId == -1) && !Utils.isStringValid(getCountryCodeFromSelectedDropdown())) {
            fieldViewWithError = countryDropdownField
        } else if (fieldId == R.id.view_dropdown_state_field || fieldId == -1) {
            // The state is required only when the chosen country has regions loaded into the
            // dropdown.
            if (stateDropdownField.spinner.count > 0 && !Utils.isStringValid(stateDropdownField.fieldData)) {
                fieldViewWithError = stateDropdownField
            }
        }
        return fieldViewWithError
    }

    /**
     * Uses the same order and conditions as getFieldViewWithError but animates only the first
     * failing field. For example, with both first and last name empty, only the first name shows
     * the error, so the two methods must be changed together.
     */
    fun displayFieldError(fieldId: Int = -1) {
        if ((fieldId == R.id.view_edt_first_name || fieldId == -1) && !firstNameField.isFieldReadyToBeSent) {
            firstNameField.animateFieldError(Languages.getShopErrorFieldRequired())

        } else if ((fieldId == R.id.view_edt_last_name || fieldId == -1) && !lastNameField.isFieldReadyToBeSent) {
            lastNameField.animateFieldError(Languages.getShopErrorFieldRequired())

        } else if ((fieldId == R.id.view_tv_company_field || fieldId == -1) && !companyField.isFieldReadyToBeSent) {
            companyField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_vat_number_field || fieldId == -1) && !vatNumberField.isFieldReadyToBeSent && vatNumberField.visibility == View.VISIBLE) {
            vatNumberField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_address_field || fieldId == -1) && !addressField.isFieldReadyToBeSent) {
            addressField.animateFieldError(Languages.getShopErrorFieldRequired())

        } else if ((fieldId == R.id.view_tv_address2_field || fieldId == -1) && !address2Field.isFieldReadyToBeSent) {
            address2Field.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_zipcode_field || fieldId == -1) && !zipcodeField.isFieldReadyToBeSent) {
            zipcodeField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_tv_city_field || fieldId == -1) && !cityField.isFieldReadyToBeSent) {
            cityField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if ((fieldId == R.id.view_dropdown_country_field || fieldId == -1) && !Utils.isStringValid(getCountryCodeFromSelectedDropdown())) {
            countryDropdownField.animateFieldError(Languages.getShopErrorFieldRequired())
        } else if (fieldId == R.id.view_dropdown_state_field || fieldId == -1) {
            if (stateDropdownField.spinner.count > 0 && !Utils.isStringValid(stateDropdownField.fieldData)) {
                stateDropdownField.animateFieldError(Languages.getShopErrorFieldRequired())
            }
        }
    }
}
