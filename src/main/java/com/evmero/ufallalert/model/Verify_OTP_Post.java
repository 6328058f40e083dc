/*
 * Write-only body with the same target fields as Send_OTP_Post plus otp, so a caller fills email,
 * or the countryCode and mobileNumber pair, to match the request that sent the code. Unset fields
 * stay null.
 */
package com.evmero.ufallalert.model;

/**
 * Body of verifyOTP: the code the user typed for that e-mail or mobile number.
 */
public class Verify_OTP_Post {
    private String email;
    private String countryCode;
    private String mobileNumber;
    private String isEmailOrMobileType;
    private String otp;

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

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
