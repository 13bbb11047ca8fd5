package com.obvizo.v2.commerce.core.data.requests

/**
 * Guesses the state of an address from its zipcode: locally for Canada, whose postal code starts
 * with its province's letter, else through the commerce API.
 */
object AddressStateGuesser {

    private val CANADA_PROVINCES = mapOf(
        'A' to "NL", 'B' to "NS", 'C' to "PE", 'E' to "NB", 'G' to "QC", 'H' to "QC", 'J' to "QC",
        'K' to "ON", 'L' to "ON", 'M' to "ON", 'N' to "ON", 'P' to "ON", 'R' to "MB", 'S' to "SK",
        'T' to "AB", 'V' to "BC", 'Y' to "YT"
    )

    fun isLocallyDetected(country: String): Boolean = country == "CA"

    /** The state of a zipcode of a locally detected country, or null. */
    fun getState(country: String, zipcode: String): String? =
        if (country == "CA") CANADA_PROVINCES[zipcode.trim().firstOrNull()?.uppercaseChar()] else null

    fun getShippingStateFromCountryZipcode(country: String, zipcode: String, callback: (String?) -> Unit) {
        if (zipcode.isBlank()) return
        GeoAPIManager.instance().getStateFromZipcode(country, zipcode, callback)
    }
}
