/*
 * Write-only request body filled through setters, with no getters. Beside latitude and longitude
 * it holds five numbers (accel, slope, angle_accel, orient_angle, avg_lin_total) and the user's
 * e-mail and mobile number.
 */
package com.evmero.ufallalert.model;

/**
 * Body of saveFallHistory_v2: one detected fall with where it happened.
 */
public class Fall_Detection_Post_Model {
    private String imei;
    /**
     * Doubles default to 0.0, so a coordinate or reading that is never set stays 0.0 and can't be
     * told apart from a measured zero.
     */
    private double latitude;
    private double longitude;
    private String deviceType;
    private double accel;
    private double slope;
    private double angle_accel;
    private double orient_angle;
    private double avg_lin_total;
    private String email;
    private String mobileNo;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAccel(double accel) {
        this.accel = accel;
    }

    public void setSlope(double slope) {
        this.slope = slope;
    }

    public void setAngle_accel(double angle_accel) {
        this.angle_accel = angle_accel;
    }

    public void setOrient_angle(double orient_angle) {
        this.orient_angle = orient_angle;
    }

    public void setAvg_lin_total(double avg_lin_total) {
        this.avg_lin_total = avg_lin_total;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
