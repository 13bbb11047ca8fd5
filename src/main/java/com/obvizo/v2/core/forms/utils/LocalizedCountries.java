/*
 * Builds a map from each country's display name in the default locale to its ISO code, ordered by
 * that locale's collation. It serves the names to dropdowns and the codes to lookups.
 */
package com.obvizo.v2.core.forms.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The countries' names in the device's language, with their ISO codes.
 */
public class LocalizedCountries {

    private static LocalizedCountries sInstance;
    private final Map<String, String> mCodeByName = new LinkedHashMap<>();

    private LocalizedCountries() {
        ArrayList<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.getDefault());
            mCodeByName.put(name, code);
            names.add(name);
        }
        // A Collator sorts by the locale's own rules, so accented names fall where a reader
        // expects rather than by raw character value.
        Collections.sort(names, Collator.getInstance(Locale.getDefault()));
        Map<String, String> sorted = new LinkedHashMap<>();
        for (String name : names) {
            sorted.put(name, mCodeByName.get(name));
        }
        mCodeByName.clear();
        mCodeByName.putAll(sorted);
    }

    public static synchronized LocalizedCountries getInstance() {
        // The cache is rebuilt when France's name in the current locale is not among its keys,
        // which is how a change of device language is detected.
        if (sInstance == null || !sInstance.mCodeByName.containsKey(new Locale("", "FR").getDisplayCountry(Locale.getDefault()))) {
            sInstance = new LocalizedCountries();
        }
        return sInstance;
    }

    public String getCodeByCountryName(String countryName) {
        return mCodeByName.get(countryName);
    }

    /** The names, in alphabetical order. */
    public ArrayList<String> getCountryNames() {
        return new ArrayList<>(mCodeByName.keySet());
    }
}
