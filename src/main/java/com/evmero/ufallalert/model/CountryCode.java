/*
 * Has only getters, so its three strings are set when the list is parsed and never changed by app
 * code.
 */
package com.evmero.ufallalert.model;

/**
 * One country of the country-code list (assets/countrycodes.json): its name, calling code and two-letter
 * code, such as "India", "+91" and "in".
 */
public class CountryCode {
    private String country;
    private String callingCode;
    private String iso;

    public String getCountry() {
        return country;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public String getIso() {
        return iso;
    }
}
