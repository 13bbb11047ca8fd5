package com.obvizo.v2.core.users.data

/**
 * A customer's address as the checkout shows it: the name, the company, the postal address and
 * the VAT number, one a line (unset parts left out).
 */
object AddressFormatter {

    @JvmStatic
    fun getFormattedAddress(address: GBCustomerAddress, vat: String?): CharSequence =
        listOfNotNull(listOfNotNull(address.firstName, address.lastName).filter { it.isNotEmpty() }.joinToString(" "),
            address.company, address.toString(), vat).filter { it.isNotEmpty() }.joinToString("\n")
}
