/*
 * Checks checkout addresses and single form fields against the store's field-visibility settings.
 * These settings are read from the current value of the repository's commerceInfos LiveData. A
 * validity check fails only when a field is MANDATORY and its value is missing. A display check
 * shows a field when it is not HIDDEN and has no usable value yet. While the LiveData holds no
 * value, each setting compares as neither MANDATORY nor HIDDEN, so validity checks pass and
 * unfilled fields are offered for display.
 */
package com.obvizo.v2.commerce.core.data

import androidx.lifecycle.LiveData

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos.FieldVisibility.HIDDEN
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos.FieldVisibility.MANDATORY
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos.FieldVisibility.OPTIONAL
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.core.users.data.GBCustomerAddress.CheckoutAddressType.CHECKOUT_ADDRESS_FAST

object CommerceFormValidator {

    /**
     * Holds the LiveData itself rather than a copied value, so each check reads the value present
     * at call time. resetData takes a fresh reference from the current repository instance.
     */
    var mCommerceBaseInfosLiveData: LiveData<GBCommerceBaseInfos> = CommerceRepository.getInstance().commerceInfos
        private set

    fun resetData() {
        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().commerceInfos
    }

    fun isAddressValid(address: GBCustomerAddress?): Boolean {
        if (address == null) {
            return false
        }
        // Fast checkout addresses pass without any field check, and every other type goes through
        // the normal check.
        return when (address.checkoutAddressType) {
            CHECKOUT_ADDRESS_FAST -> true
            else -> isCheckoutAddressNormalValid(address)
        }
    }

    fun isCheckoutAddressNormalValid(address: GBCustomerAddress): Boolean {
        // Uses the non-short-circuit and, so every check runs and the result is true only if all
        // pass. Names, street, zipcode, city and country must pass Utils.isStringValid, while
        // company and VAT depend on the settings.
        var isAddressValid = Utils.isStringValid(address.firstName)
        isAddressValid = isAddressValid and Utils.isStringValid(address.lastName)

        isAddressValid = isAddressValid and isCompanyValid(address.company)
        isAddressValid = isAddressValid and isVatNumberValid(address.vatNumber)

        isAddressValid = isAddressValid and Utils.isStringValid(address.street)
        isAddressValid = isAddressValid and Utils.isStringValid(address.zipcode)
        isAddressValid = isAddressValid and Utils.isStringValid(address.city)
        isAddressValid = isAddressValid and Utils.isStringValid(address.country)
        isAddressValid = isAddressValid and Utils.isStringValid(address.firstName)

        return isAddressValid
    }

    /**
     * Same fields as the normal check, except first and last name, and it also rejects null.
     */
    fun isCheckoutAddressFastValid(address: GBCustomerAddress?): Boolean {
        if (address == null) {
            return false
        }
        var isAddressValid = isCompanyValid(address.company)
        isAddressValid = isAddressValid and isVatNumberValid(address.vatNumber)

        isAddressValid = isAddressValid and Utils.isStringValid(address.street)
        isAddressValid = isAddressValid and Utils.isStringValid(address.zipcode)
        isAddressValid = isAddressValid and Utils.isStringValid(address.city)
        isAddressValid = isAddressValid and Utils.isStringValid(address.country)

        return isAddressValid
    }

    /**
     * Same fields as the normal check, and it also rejects null.
     */
    fun isCheckoutDifferentBillingAddressFastValid(address: GBCustomerAddress?): Boolean {
        if (address == null) {
            return false
        }
        var isAddressValid = Utils.isStringValid(address.firstName)
        isAddressValid = isAddressValid and Utils.isStringValid(address.lastName)

        isAddressValid = isAddressValid and isCompanyValid(address.company)
        isAddressValid = isAddressValid and isVatNumberValid(address.vatNumber)

        isAddressValid = isAddressValid and Utils.isStringValid(address.street)
        isAddressValid = isAddressValid and Utils.isStringValid(address.zipcode)
        isAddressValid = isAddressValid and Utils.isStringValid(address.city)
        isAddressValid = isAddressValid and Utils.isStringValid(address.country)

        return isAddressValid
    }

    /**
     * Fails only when the setting is MANDATORY and Utils.isStringValid rejects the value.
     * OPTIONAL, HIDDEN or missing settings all pass.
     */
    fun isCompanyValid(company: String?): Boolean {
        return (mCommerceBaseInfosLiveData.value?.company_visibility != MANDATORY
                || Utils.isStringValid(company))
    }

    /**
     * Shown while not hidden and not yet valid, so a company already filled in is not asked for
     * again.
     */
    fun shouldDisplayCompanyField(company: String?): Boolean {
        return (mCommerceBaseInfosLiveData.value?.company_visibility != HIDDEN
                && !Utils.isStringValid(company))
    }

    /**
     * Also shown when the number differs from the order's. For example, vatNumber "A1" with
     * orderVatNumber "B2" shows the field, while a valid number equal to the order's hides it.
     */
    fun shouldDisplayVATnumberField(vatNumber: String?, orderVatNumber: String?): Boolean {
        return (mCommerceBaseInfosLiveData.value?.vat_number_visibility != HIDDEN
                && (!Utils.isStringValid(vatNumber) || vatNumber != orderVatNumber))
    }

    fun isVatNumberValid(vatNumber: String?): Boolean {
        return (mCommerceBaseInfosLiveData.value?.vat_number_visibility != MANDATORY
                || Utils.isStringValid(vatNumber))
    }

    fun isCustomerNoteValid(customerNote: String?): Boolean {
        return (mCommerceBaseInfosLiveData.value?.customer_note_visibility != MANDATORY
                || Utils.isStringValid(customerNote))
    }

    /**
     * An OPTIONAL number may be absent, but once Utils.isStringValid accepts it, it needs at least
     * 4 characters. For example, OPTIONAL with "123" returns false.
     */
    fun isPhoneNumberValid(phoneNumber: String?): Boolean {
        if (mCommerceBaseInfosLiveData.value?.phone_number_visibility == OPTIONAL
            && Utils.isStringValid(phoneNumber)
        ) {
            return phoneNumber!!.length >= 4
        }

        // A MANDATORY number must pass Utils.isStringValid and have at least 4 characters.
        if (mCommerceBaseInfosLiveData.value?.phone_number_visibility == MANDATORY) {
            if (!Utils.isStringValid(phoneNumber)) {
                return false
            }

            if (phoneNumber!!.length < 4) {
                return false
            }
        }

        // HIDDEN, missing settings, and an OPTIONAL number that Utils.isStringValid rejects all
        // end here as valid.
        return true
    }

    /**
     * Stays visible until a non-null number of at least 4 characters exists. This uses
     * Utils.isStringNonNull, not Utils.isStringValid as the validity check does.
     */
    fun shouldDisplayPhoneNumberField(phoneNumber: String?): Boolean {
        return if (mCommerceBaseInfosLiveData.value?.phone_number_visibility != HIDDEN) {
            !(Utils.isStringNonNull(phoneNumber) && phoneNumber!!.length >= 4)
        } else false
    }
}
