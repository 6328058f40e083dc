/*
 * Write-only request body with no getters. Besides email and mobileNo it has a separate userEmail.
 * Place and time are held as text in latlang and alert_time, not as numbers or dates.
 */
package com.evmero.ufallalert.model;

/**
 * Body of sendFallAlertBatteryLowInactivity_v4: one alert (fall, low battery or inactivity) for the emergency contacts.
 */
public class Sms_Gmail_Alert_Post_Model {
    private String imei;
    private String email;
    private String mobileNo;
    /**
     * Free text: nothing here limits it to the three kinds of alert.
     */
    private String alertType;
    private String batteryStatus;
    private String userEmail;
    /**
     * A primitive boolean, so a body whose caller never sets it carries false.
     */
    private boolean fallAlertEmergencyContact;
    private String name;
    private String deviceName;
    private String latlang;
    /**
     * Unset strings here and above stay null, so a low-battery body can leave latlang empty and a
     * fall body can leave batteryStatus empty.
     */
    private String alert_time;
    private String deviceType;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setFallAlertEmergencyContact(boolean fallAlertEmergencyContact) {
        this.fallAlertEmergencyContact = fallAlertEmergencyContact;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLatlang(String latlang) {
        this.latlang = latlang;
    }

    public void setAlert_time(String alert_time) {
        this.alert_time = alert_time;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
