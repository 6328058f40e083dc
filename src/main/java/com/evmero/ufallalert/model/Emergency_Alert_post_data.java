/*
 * Write-only record filled through setters, with no getters. emailVerified and mobileVerified are
 * strings, not booleans, so whatever text the caller sets is what the record holds, and unset
 * fields stay null.
 */
package com.evmero.ufallalert.model;

/**
 * One emergency contact in the list that saveFamilyAlertInfo_v2 stores.
 */
public class Emergency_Alert_post_data {
    private String imei;
    private String name;
    private String email;
    /**
     * The calling code is kept apart from mobileNo, matching the countryCode and mobile number
     * pair of the OTP bodies.
     */
    private String countryCode;
    private String mobileNo;
    private String emailVerified;
    private String mobileVerified;
    private String deviceType;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setMobileVerified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
