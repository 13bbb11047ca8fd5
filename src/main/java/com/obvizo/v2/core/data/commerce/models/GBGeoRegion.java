package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

import java.util.Comparator;

/**
 * A country the shop ships to (with its number of states), or one state of a country, as the
 * commerce API's geo routes give them.
 */
public class GBGeoRegion {

    private final String countryCode;
    private final String countryName;
    private final String regionCode;
    private final String regionName;
    private final int nbRegions;

    public GBGeoRegion(JSONObject json) {
        countryCode = json.optString("country_code");
        countryName = json.optString("country_name");
        regionCode = json.optString("region_code");
        regionName = json.optString("region_name");
        nbRegions = json.optInt("nb_regions");
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public int getNbRegions() {
        return nbRegions;
    }

    /** Orders regions by their name. */
    public static class RegionNameComparator implements Comparator<GBGeoRegion> {
        @Override
        public int compare(GBGeoRegion a, GBGeoRegion b) {
            return a.regionName.compareToIgnoreCase(b.regionName);
        }
    }
}
