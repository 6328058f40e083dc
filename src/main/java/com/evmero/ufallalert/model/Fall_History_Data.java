/*
 * Flat fall record whose every field is a public string with a plain getter and setter. The fields
 * are an id, coordinates, four sensor readings plus an average, email, IMEI and a creation date.
 * Nothing is parsed or validated, and every field is null until set.
 */
package com.evmero.ufallalert.model;

public class Fall_History_Data {
    /**
     * The identifier is text, and nothing here checks that it is unique or non-empty.
     */
    public String fall_history_unique_id;
    /**
     * Latitude and longitude are strings, so numeric use needs parsing and a fallback for values
     * that do not parse.
     */
    public String latitude;
    public String longitude;
    public String accel;
    public String slope;
    public String angle_accel;
    public String orient_angle;
    public String avg_lin_total;
    public String email;
    public String imei;
    /**
     * The creation date is text here, whereas Alert_Response stores created_date as a Long.
     * Mapping between the two classes needs a conversion.
     */
    public String created_date;

    /**
     * Each accessor reads or writes its field directly, so a getter returns exactly what the last
     * setter or direct assignment stored.
     */
    public String getFall_history_unique_id() {
        return fall_history_unique_id;
    }

    public void setFall_history_unique_id(String fall_history_unique_id) {
        this.fall_history_unique_id = fall_history_unique_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAccel() {
        return accel;
    }

    public void setAccel(String accel) {
        this.accel = accel;
    }

    public String getSlope() {
        return slope;
    }

    public void setSlope(String slope) {
        this.slope = slope;
    }

    public String getAngle_accel() {
        return angle_accel;
    }

    public void setAngle_accel(String angle_accel) {
        this.angle_accel = angle_accel;
    }

    public String getOrient_angle() {
        return orient_angle;
    }

    public void setOrient_angle(String orient_angle) {
        this.orient_angle = orient_angle;
    }

    public String getAvg_lin_total() {
        return avg_lin_total;
    }

    public void setAvg_lin_total(String avg_lin_total) {
        this.avg_lin_total = avg_lin_total;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
