/*
 * Edits the postal part of a checkout address (company, VAT number, two street lines, zip code,
 * city, and country and state dropdowns) and keeps a MutableLiveData of GBCustomerAddress in step
 * with it. Construction inflates the layout and subscribes to the country, state and
 * auto-detected-state LiveData. initUI must then be called to bind the view model and the LiveData
 * and to configure the fields. User edits go through the text watchers and dropdown listeners into
 * currentUserFormData and then updateAddressServer. Incoming data goes through updateViewContent,
 * with mIsUpdatingContent blocking the write-back, while a state code waits in
 * mPendingStateSelection until its state list arrives.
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
import android.view.ViewGroup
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

/**
 * The context must be a LifecycleOwner (cast in the second init block) and, when initUI gets a
 * sectionId, a FragmentActivity; otherwise these casts throw ClassCastException.
 */
class CommerceFastCheckoutUserFormView : CommerceCheckoutBaseUserFormView {

    init {
        // Must stay above the property initializers: Kotlin runs init blocks and initializers in
        // declaration order, so the findViewById calls below only find children once this layout
        // is inflated.
        LayoutInflater.from(context).inflate(R.layout.commerce_fast_checkout_user_form_layout, this, true)
    }

    /**
     * Used as the scene root when the VAT field is animated in or out by the company watcher.
     */
    var formContainer: LinearLayout = findViewById(R.id.view_form_container)
    var vatNumberField: GBProfileBasicField = findViewById(R.id.view_tv_vat_number_field)
    var companyField: GBProfileBasicField = findViewById(R.id.view_tv_company_field)
    var addressField: GBProfileBasicField = findViewById(R.id.view_tv_address_field)
    var address2Field: GBProfileBasicField = findViewById(R.id.view_tv_address2_field)
    var zipcodeField: GBProfileBasicField = findViewById(R.id.view_tv_zipcode_field)
    var cityField: GBProfileBasicField = findViewById(R.id.view_tv_city_field)
    var dropdownsContainer: GBLinearLayout = findViewById(R.id.fastcheckout_userform_dropdowns_container)
    var countryDropdownField: GBProfileDropdown = findViewById(R.id.view_dropdown_country_field)
    var stateDropdownField: GBProfileDropdown = findViewById(R.id.view_dropdown_state_field)


    init {
        // Observers are tied to the context's lifecycle and registered at construction,
        // independently of initUI.
        mStatesLiveData.observe(context as LifecycleOwner, onStatesObserve())
        mCountriesLiveData.observe(context as LifecycleOwner, onCountriesObserve())
        mAutoDetectedStateLiveData.observe(context as LifecycleOwner, onAutoDetectedStateObserve())
    }

    /**
     * Each watcher is built once; the same mTextWatcher instance is attached to every text field,
     * so any keystroke rebuilds the whole address.
     */
    val mTextWatcher: TextWatcher = onTextWatch()
    val mAutoCompletionTextWatcher: TextWatcher = onTextWatchForAutocompletion()
    val mCompanyTextWatcher: TextWatcher = onCompanyTextWatch()
    /**
     * True while updateViewContent writes into the fields; the shared watcher and both dropdown
     * listeners then skip their write-back, so programmatic changes are not echoed into the
     * LiveData.
     */
    var mIsUpdatingContent: Boolean = false
    /**
     * State code waiting for a states list that contains it; onStatesObserve clears it only once a
     * match is found, so an unmatched code stays pending.
     */
    var mPendingStateSelection: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Binds mViewModel, keyed by sectionId so views with the same section share one
     * FastCheckoutViewModel in the activity. It stores both LiveData, styles the fields, attaches
     * watchers and listeners, and finally fills the fields from the form LiveData's current value.
     */
    fun initUI(sectionId: String?, userFormDataLiveData: MutableLiveData<GBCustomerAddress?>, orderLivedata: MutableLiveData<GBOrder?>) {
        if (sectionId != null) {
            mViewModel = ViewModelProviders.of(context as FragmentActivity).get(sectionId, FastCheckoutViewModel::class.java)
        }
        dropdownsContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        mUserFormDataLiveData = userFormDataLiveData
        mOrderLiveData = orderLivedata
        // One UIParams for all fields: transparent background, subtitle font for the input text,
        // and the text font's colour for labels and borders.
        val baseUIParams = GBAbsField.UIParams()
        val designType = DesignSettings.DesignType.COMMERCE_BAG
        val subtitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, designType)
        val textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, designType)
        baseUIParams.mFieldBackgroundColor = Color.TRANSPARENT
        baseUIParams.mFieldTextFont = subtitleFont
        baseUIParams.mLabelColor = textFont.color
        baseUIParams.mFieldBorderColor = textFont.color
        baseUIParams.mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        //Init fields object
        initCompanyField(baseUIParams)
        initVatField(baseUIParams)
        addressField.initField(baseUIParams, true)
        addressField.label = Languages.getAddress()
        addressField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        addressField.editTextContainer.textWatcherQueue.add(mTextWatcher)
        // Reads the visibility left by initCompanyField above; with the company field gone, the
        // address field is first, so its top margin is dropped.
        if(companyField.visibility == View.GONE) {
            val params = addressField.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
        }

        address2Field.initField(baseUIParams, false)
        address2Field.label = Languages.getAddressLine2()
        address2Field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        address2Field.editTextContainer.textWatcherQueue.add(mTextWatcher)

        zipcodeField.initField(baseUIParams, true)
        zipcodeField.label = Languages.getPostalOrZipCode()
        zipcodeField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        zipcodeField.editTextContainer.textWatcherQueue.add(mTextWatcher)
        // Zip code edits also go through mAutoCompletionTextWatcher, on top of the shared watcher
        // registered just above.
        zipcodeField.editText.addTextChangedListener(mAutoCompletionTextWatcher)
        zipcodeField.editText.imeOptions = EditorInfo.IME_ACTION_DONE

        cityField.initField(baseUIParams, true)
        cityField.label = Languages.getCity()
        cityField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        cityField.editTextContainer.textWatcherQueue.add(mTextWatcher)
        cityField.editText.imeOptions = EditorInfo.IME_ACTION_DONE

        countryDropdownField.initFieldMaterialStyle(baseUIParams, true)
        countryDropdownField.label = Languages.getCountry()
        generateCountriesElements()
        countryDropdownField.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // States are requested for every selection, including one made during
                // updateViewContent, so the state list always follows the country. The form is
                // written back only for a real change: if the form holds "FR" and the user picks a
                // country whose code is "DE", the country becomes "DE" and a delayed update is
                // scheduled.
                requestStatesForSelectedDropdown()
                val country = getCountryCodeFromSelectedDropdown()
                val userform = currentUserFormData
                if(!mIsUpdatingContent) {
                    if (!country.equals(userform.country)) {
                        userform.country = getCountryCodeFromSelectedDropdown()
                        updateAddressServer(true, userform)
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) { }
        })

        stateDropdownField.initFieldMaterialStyle(baseUIParams, true)
        stateDropdownField.label = Languages.getStateOrRegion()
        stateDropdownField.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A state pick is sent with withDelay false, so the flagged address is posted at
                // once instead of waiting out the typing delay.
                val stateCode = getStateCodeFromSelectedDropdown()
                val userform = currentUserFormData
                if(!mIsUpdatingContent) {
                    if (!stateCode.equals(userform.state)) {
                        userform.state = stateCode
                        updateAddressServer(false, userform)
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Clears the stored state and schedules a delayed update when the dropdown's field
                // data differs from the stored state.
                val userform = currentUserFormData
                if(!mIsUpdatingContent) {
                    if (!stateDropdownField.getFieldData().equals(userform.state)) {
                        userform.state = ""
                        updateAddressServer(true, userform)
                    }
                }
            }
        })

        updateViewContent(userFormDataLiveData.value)
    }

    /**
     * Returns the object held by the LiveData, so callers mutate it in place. When the value is
     * null, each read builds a fresh default through the view model, and changes to it persist
     * only once updateAddressServer stores it.
     */
    val currentUserFormData: GBCustomerAddress
        get() {
            return if(mUserFormDataLiveData.value != null) mUserFormDataLiveData.value as GBCustomerAddress
            else (mViewModel as FastCheckoutViewModel).generateDefaultCustomerAddress()
        }

    /**
     * A null address changes no field and only resets mIsUpdatingContent. The country is selected
     * by code, but the state is only parked in mPendingStateSelection, because its list arrives
     * later through mStatesLiveData and onStatesObserve selects it then.
     */
    fun updateViewContent(userFormData: GBCustomerAddress?) {
        if (userFormData != null) {
            mIsUpdatingContent = true
            if(id == R.id.view_userform_shipping && Utils.isStringValid(userFormData.company)) {
                // Only the shipping form with a company reveals the VAT field here; the !! makes
                // this path require loaded commerce base infos.
                val baseinfos = mViewModel.mCommerceBaseInfosLiveData.value!!
                if(baseinfos.vat_number_visibility != GBCommerceBaseInfos.FieldVisibility.HIDDEN) {
                    vatNumberField.visibility = View.VISIBLE
                }
            }
            companyField.setText(userFormData.company)
            vatNumberField.setText(userFormData.vatNumber)
            addressField.setText(userFormData.street)
            address2Field.setText(userFormData.extra)
            zipcodeField.setText(userFormData.zipcode)
            cityField.setText(userFormData.city)

            val countryCode = userFormData.country
            if(Utils.isStringNonNull(countryCode)) {
                selectCountry(countryCode!!)
            }
            if(Utils.isStringNonNull(userFormData.state)) {
                mPendingStateSelection = userFormData.state
            }
        }
        mIsUpdatingContent = false
    }

    /**
     * Without loaded base infos, the company field is treated as OPTIONAL. It carries both the
     * shared watcher and the company watcher that shows or hides the VAT field.
     */
    fun initCompanyField(uiParamsField: GBAbsField.UIParams) {
        val companyVisibility = if (mViewModel.mCommerceBaseInfosLiveData.value != null) {
            val baseInfos = mViewModel.mCommerceBaseInfosLiveData.value!!
            baseInfos.company_visibility
        } else
            GBCommerceBaseInfos.FieldVisibility.OPTIONAL

        // Init fields
        companyField.initField(uiParamsField, companyVisibility)
        companyField.label = Languages.getShopCompany()
        companyField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        companyField.editText.addTextChangedListener(mTextWatcher)
        companyField.editText.addTextChangedListener(mCompanyTextWatcher)
    }

    fun initVatField(uiParamsField: GBAbsField.UIParams) {
        val vatVisibility = if (mViewModel.mCommerceBaseInfosLiveData.value != null) {
            val baseInfos = mViewModel.mCommerceBaseInfosLiveData.value!!
            baseInfos.vat_number_visibility
        } else
            GBCommerceBaseInfos.FieldVisibility.OPTIONAL
        // Only MANDATORY forces the field visible here; when OPTIONAL, the company watcher toggles
        // it as the company text fills or empties.
        if (vatVisibility == GBCommerceBaseInfos.FieldVisibility.MANDATORY)
            vatNumberField.visibility = View.VISIBLE
        // Init fields
        vatNumberField.initField(uiParamsField, vatVisibility)
        vatNumberField.label = Languages.getShopVatNumber()
        // setFilters replaces the EditText's whole filter array with this single 50-character
        // limit.
        vatNumberField.editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        vatNumberField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        vatNumberField.editText.addTextChangedListener(mTextWatcher)
    }

    /**
     * Maps the code to a display name via the loaded countries, then finds that name's position in
     * the name list; an unknown code or an unloaded list gives index -1.
     */
    private fun selectCountry(countryCode: String) {
        val countries = mCountriesLiveData.value
        val countryName = ShippingUtils.getCountryNameByCode(countries, countryCode)

        val countriesList = ShippingUtils.getCountriesNameList(countries)
        val countryIndex = countriesList.indexOf(countryName)
        countryDropdownField.refreshSpinnerElements(countriesList, countryIndex)
    }

    /**
     * Assumes spinner position i matches region i of mStatesLiveData. Returns "" for an empty
     * spinner, no selection, INVALID_POSITION or a position past the list.
     */
    private fun getStateCodeFromSelectedDropdown(): String {
        if(stateDropdownField.spinner.count > 0) {
            if(stateDropdownField.hasOptionSelected()) {
                val stateindex = stateDropdownField.spinner.selectedItemPosition
                val regions = mStatesLiveData.value
                if(regions != null && stateindex != AdapterView.INVALID_POSITION && stateindex<regions.size)
                    return regions.get(stateindex).regionCode
                else
                    return ""
            }
        }
        return ""
    }

    /**
     * Example: regions Ontario/ON and Quebec/QC with pending "QC" give index 1; the pending code
     * is cleared and Quebec is selected. With no pending match, the list is shown with an empty
     * choice at position 0.
     */
    fun onStatesObserve(): Observer<List<GBGeoRegion>> {
        return Observer { regions: List<GBGeoRegion> ->
            val regionsStrList = ArrayList<String>()
            val regionsCodeList = ArrayList<String>()
            for (region in regions) {
                regionsStrList.add(region.regionName)
                regionsCodeList.add(region.regionCode)
            }
            val indexOfPending: Int = if (Utils.isStringNonNull(mPendingStateSelection) && regionsCodeList.contains(mPendingStateSelection)) {
                val index = regionsCodeList.indexOf(mPendingStateSelection)
                mPendingStateSelection = null
                index
            } else
                -1

            if (indexOfPending >= 0)
                stateDropdownField.refreshSpinnerElements(regionsStrList, indexOfPending)
            else
                stateDropdownField.refreshSpinnerElementsWithEmptyChoice(regionsStrList, 0)
            stateDropdownField.visibility = if (regionsStrList.isEmpty()) View.GONE else View.VISIBLE
            // An empty list hides the dropdown and blanks the stored state directly, without
            // calling updateAddressServer.
            if(regionsStrList.isEmpty()) {
                val userform = mUserFormDataLiveData.value
                if(userform != null) { userform.state = "" }
            }
            if(zipcodeField != null && zipcodeField.fieldData != null && !regionsStrList.isEmpty()) {
                // Re-runs state detection from the zip code already typed, so a freshly loaded
                // state list can be preselected from it.
                val value = zipcodeField.fieldData
                autoDetectState(value)
            }
        }
    }

    fun onCountriesObserve(): Observer<List<GBGeoRegion>> {
        // Picks the default country in rising priority. First comes the device locale's country
        // name, which must equal a server name exactly. Next is the shop's own country, whose
        // non-null code overrides the first even when not found (-1). Last is the form's saved
        // country, only if found. Any remaining -1 becomes 0.
        return Observer { regions: List<GBGeoRegion> ->
            val regionsStrList = ArrayList<String>()
            for (region in regions) regionsStrList.add(region.countryName)
            var indexOfPhoneCountry = regionsStrList.indexOf(Locale.getDefault().getDisplayCountry(Locale.getDefault()))
            val baseInfos = CommerceRepository.getInstance().commerceInfos.value
            if (baseInfos != null) {
                val countryCode = baseInfos.commerce_address.country
                if (countryCode != null) {
                    val countryName = ShippingUtils.getCountryNameByCode(regions, countryCode)
                    indexOfPhoneCountry = regionsStrList.indexOf(countryName)
                }
            }
            // A country already held by the form takes precedence over the defaults
            val savedCountryCode = mUserFormDataLiveData.value?.country
            if (Utils.isStringNonNull(savedCountryCode)) {
                val savedCountryIndex = regionsStrList.indexOf(ShippingUtils.getCountryNameByCode(regions, savedCountryCode!!))
                if (savedCountryIndex >= 0) indexOfPhoneCountry = savedCountryIndex
            }
            if (indexOfPhoneCountry < 0) indexOfPhoneCountry = 0
            countryDropdownField.refreshSpinnerElements(regionsStrList, indexOfPhoneCountry)
            requestStatesForSelectedDropdown()
        }
    }

    private fun onAutoDetectedStateObserve(): Observer<String?> {
        // A null code, or no loaded states, leaves the selection unchanged; an unknown code gives
        // -1, which updateSelectedStateByIndex ignores.
        return Observer { state: String? ->
            if (state != null) {
                val regions = mStatesLiveData.value
                if (regions != null) {
                    val newState = ShippingUtils.getIndexOfStateCode(regions, state)
                    updateSelectedStateByIndex(newState)
                }
            }
        }
    }

    private fun updateSelectedStateByIndex(newState: Int) {
        if (newState != -1) {
            val previousStateSelected = stateDropdownField.spinner.selectedItemPosition
            // Reselects when the position differs, or when it matches but no option counts as
            // selected.
            if (previousStateSelected != newState || !stateDropdownField.hasOptionSelected()) {
                stateDropdownField.setSelection(newState)
            }
        }
    }

    fun onTextWatch(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Marks the form as being edited on every change, programmatic ones included;
                // outside updateViewContent, updateAddressServer resets it to false in the same
                // call. The address is rebuilt from all fields, not just the one edited.
                mViewModel.changeEditingFormState(true)
                if(!mIsUpdatingContent) {
                    val userformdata = currentUserFormData
                    userformdata.company = companyField.getFieldData()
                    userformdata.vatNumber = vatNumberField.getFieldData()
                    userformdata.street = addressField.getFieldData()
                    userformdata.extra = address2Field.getFieldData()
                    userformdata.zipcode = zipcodeField.getFieldData()
                    userformdata.city = cityField.getFieldData()
                    userformdata.country = getCountryCodeFromSelectedDropdown()
                    userformdata.countryLabel = countryDropdownField.getFieldData()
                    userformdata.stateLabel = stateDropdownField.getFieldData()
                    userformdata.state = getStateCodeFromSelectedDropdown()
                    updateAddressServer(true, userformdata)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
    }

    fun onCompanyTextWatch(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (mViewModel.mCommerceBaseInfosLiveData.value != null) {
                    val baseInfos = mViewModel.mCommerceBaseInfosLiveData.value!!
                    // Applies only when VAT is OPTIONAL: typing "A" into an empty company animates
                    // the VAT field in, and deleting back to "" hides it and clears its content.
                    if(baseInfos.vat_number_visibility == GBCommerceBaseInfos.FieldVisibility.OPTIONAL) {
                        if (s!!.length > 0 && vatNumberField.visibility != View.VISIBLE) {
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

            override fun afterTextChanged(s: Editable?) { }
        }
    }

    fun updateAddressServer(withDelay: Boolean, currentUserFormData: GBCustomerAddress) {
        // Cancels the pending delayed send, and every other message on this handler, so a burst of
        // edits ends in one flagged update. Five keystrokes within TIME_TO_UPDATE_MULTIPLE give
        // five immediate setValue calls and one toUpdateOnServer send after the last. The
        // parameter shadows the currentUserFormData property.
        mUpdateDelayHandler.removeCallbacksAndMessages(null)
        mViewModel.changeEditingFormState(false)
        mUserFormDataLiveData.setValue(currentUserFormData)
        if(withDelay) {
            val updateRunnable = Runnable{
                currentUserFormData.toUpdateOnServer = true
                mUserFormDataLiveData.setValue(currentUserFormData)
            }
            mUpdateDelayHandler.postDelayed(updateRunnable, TIME_TO_UPDATE_MULTIPLE)
        }
        else {
            currentUserFormData.toUpdateOnServer = true
            // postValue delivers on the main thread later, unlike the immediate setValue above.
            mUserFormDataLiveData.postValue(currentUserFormData)
        }
    }

    /**
     * fieldId -1 checks every field in form order and returns the first invalid one; any other id
     * checks only that field. The VAT field counts only while visible, and the state only when its
     * dropdown has entries.
     */
    fun getFieldViewWithError(fieldId: Int = -1): View? {
        if((fieldId == R.id.view_tv_company_field || fieldId == -1) && !companyField.isFieldReadyToBeSent())
            return companyField

        if((fieldId == R.id.view_tv_vat_number_field || fieldId == -1) && !vatNumberField.isFieldReadyToBeSent() && vatNumberField.visibility == View.VISIBLE)
            return vatNumberField

        if((fieldId == R.id.view_tv_address_field || fieldId == -1) && !addressField.isFieldReadyToBeSent())
            return addressField

        if((fieldId == R.id.view_tv_address2_field || fieldId == -1) && !address2Field.isFieldReadyToBeSent())
            return address2Field

        if((fieldId == R.id.view_tv_zipcode_field || fieldId == -1) && !zipcodeField.isFieldReadyToBeSent())
            return zipcodeField

        if((fieldId == R.id.view_tv_city_field || fieldId == -1) && !cityField.isFieldReadyToBeSent())
            return cityField

        if((fieldId == R.id.view_dropdown_country_field || fieldId == -1) && !Utils.isStringValid(getCountryCodeFromSelectedDropdown()))
            return countryDropdownField

        if((fieldId == R.id.view_dropdown_state_field || fieldId == -1) && stateDropdownField.spinner.count > 0 && !Utils.isStringValid(stateDropdownField.getFieldData()))
            return stateDropdownField

        return null
    }

    // Only the first invalid field gets the error animation
    fun displayFieldError(fieldId: Int = -1) {
        // Conditions mirror getFieldViewWithError case by case; change both together so the
        // animated field is the one that method returns.
        if((fieldId == R.id.view_tv_company_field || fieldId == -1) && !companyField.isFieldReadyToBeSent())
            companyField.animateFieldError(Languages.getShopErrorFieldRequired())

        else if((fieldId == R.id.view_tv_vat_number_field || fieldId == -1) && !vatNumberField.isFieldReadyToBeSent() && vatNumberField.visibility == View.VISIBLE)
            vatNumberField.animateFieldError(Languages.getShopErrorFieldRequired())

        else if((fieldId == R.id.view_tv_address_field || fieldId == -1) && !addressField.isFieldReadyToBeSent())
            addressField.animateFieldError(Languages.getShopErrorFieldRequired())

        else if((fieldId == R.id.view_tv_address2_field || fieldId == -1) && !address2Field.isFieldReadyToBeSent())
            address2Field.animateFieldError(Languages.getShopErrorFieldRequired())

        else if((fieldId == R.id.view_tv_zipcode_field || fieldId == -1) && !zipcodeField.isFieldReadyToBeSent())
            zipcodeField.animateFieldError(Languages.getShopErrorFieldRequired())

        else if((fieldId == R.id.view_tv_city_field || fieldId == -1) && !cityField.isFieldReadyToBeSent())
            cityField.animateFieldError(Languages.getShopErrorFieldRequired())

        else if((fieldId == R.id.view_dropdown_country_field || fieldId == -1) && !Utils.isStringValid(getCountryCodeFromSelectedDropdown()))
            countryDropdownField.animateFieldError(Languages.getShopErrorFieldRequired())

        else if((fieldId == R.id.view_dropdown_state_field || fieldId == -1) && stateDropdownField.spinner.count > 0 && !Utils.isStringValid(stateDropdownField.getFieldData()))
            stateDropdownField.animateFieldError(Languages.getShopErrorFieldRequired())

    }

}
