/*
 * Write-only request body filled through setters. Fields left unset stay null, so a caller can
 * fill only the e-mail or only the countryCode and mobileNumber pair. Verify_OTP_Post has the same
 * target fields, so the check can name the same target the code went to.
 */
package com.evmero.ufallalert.model;

/**
 * Body of sendOTP: the e-mail or mobile number that gets a code; isEmailOrMobileType is "email" or "sms".
 */
public class Send_OTP_Post {
    private String email;
    private String countryCode;
    private String mobileNumber;
    private String isEmailOrMobileType;
    private String deviceType;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setIsEmailOrMobileType(String isEmailOrMobileType) {
        this.isEmailOrMobileType = isEmailOrMobileType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
