/*
 * Maps country codes to calling codes through a static map that only init fills, so lookups made
 * before Utility.loadJSONFromAsset has run find nothing.
 */
package com.evmero.ufallalert.utility;

import com.evmero.ufallalert.model.CountryCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a SIM's two-letter country code into the country's calling code, such as "in" into "+91",
 * from the country-code list that Utility.loadJSONFromAsset reads.
 */
public class IsotoCountry {
    private static final Map<String, String> CALLING_CODES = new HashMap<>();

    static void init(List<CountryCode> codes) {
        for (CountryCode code : codes) {
            // Keys are stored as given while getPhone lower-cases its input, so only lower-case
            // codes in the list can ever match; a repeated code keeps its last calling code.
            CALLING_CODES.put(code.getIso(), code.getCallingCode());
        }
    }

    /**
     * The calling code for the country code, or "" for a country the list doesn't hold.
     */
    public static String getPhone(String iso) {
        String code = iso == null ? null : CALLING_CODES.get(iso.toLowerCase());
        return code == null ? "" : code;
    }
}
