/*
 * Write-only request body filled through setters, with no getters. The phone is split into
 * countryCode and mobileNumber, and both verified flags are strings. The setter for mobileVerified
 * is spelled setMobileverified, so callers must use that name.
 */
package com.evmero.ufallalert.model;

/**
 * Body of saveUserInfo_v2: the profile as the user saved it.
 */
public class Profile_Data_Post {
    private String imei;
    private String firstName;
    private String lastName;
    private String email;
    private String countryCode;
    private String mobileNumber;
    private String emailVerified;
    private String mobileVerified;
    /**
     * profilePic is a string, so the picture is held as whatever text the caller sets.
     */
    private String profilePic;
    private String deviceType;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setMobileverified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
