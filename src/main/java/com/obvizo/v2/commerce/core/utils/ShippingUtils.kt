/*
 * Looks up countries and regions in a GBGeoRegion list by exact string match. Each lookup scans
 * the list in order and stops at the first match. A null list or no match gives "", null or -1.
 */
package com.obvizo.v2.commerce.core.utils

import com.obvizo.v2.core.data.commerce.models.GBGeoRegion

object ShippingUtils {
    /**
     * contentEquals makes the match exact and case-sensitive. A region with a null countryName
     * throws before any later entry is checked.
     */
    fun getCountryCodeByName(geoRegions : List<GBGeoRegion>?, countryName : String) : String {
        geoRegions?.let { regions ->
            regions.forEach { region ->
                if(region.countryName!!.contentEquals(countryName)) {
                    return region.countryCode
                }
            }
        }

        return ""
    }

    fun getCountryNameByCode(geoRegions: List<GBGeoRegion>?, countryCode: String) : String {
        geoRegions?.let { regions ->
            regions.forEach { region ->
                if(region.countryCode!!.contentEquals(countryCode)) {
                    return region.countryName
                }
            }
        }

        return ""
    }

    /**
     * Returns names in list order, keeping duplicates. A null list gives an empty list.
     */
    fun getCountriesNameList(geoRegions: List<GBGeoRegion>?) : List<String> {
        val list = arrayListOf<String>()
        geoRegions?.let { geoRegions.forEach {
            list.add(it.countryName)
        } }

        return list
    }

    fun getGeoRegionFromCountryCode(geoRegions: List<GBGeoRegion>?, countryCode: String) : GBGeoRegion? {
        geoRegions?.let { regions ->
            regions.forEach { region ->
                if(region.countryCode!!.contentEquals(countryCode)) {
                    return region
                }
            }
        }

        return null
    }

    /**
     * The result comes from indexOf, so it is the index of the first element equal to the matched
     * region. The method returns -1 when no regionCode matches.
     */
    fun getIndexOfStateCode(geoRegions : List<GBGeoRegion>?, stateCode : String) : Int {
        geoRegions?.let { regions ->
            regions.forEach { region ->
                if(region.regionCode!!.contentEquals(stateCode)) {
                    return regions.indexOf(region)
                }
            }
        }

        return -1
    }
}
