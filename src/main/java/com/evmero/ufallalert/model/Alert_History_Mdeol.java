/*
 * Holds a server reply about alert history: a status code, status text, message and a list of fall
 * records. Each record holds coordinates, sensor readings as text, contact details, an IMEI and a
 * creation time. Fields are public and most also have plain accessors, so callers may use either
 * without any conversion or validation.
 */
package com.evmero.ufallalert.model;

import java.util.ArrayList;

public class Alert_History_Mdeol {

        public int statusCode;
        public String status;
        public String message;
        /**
         * Starts as an empty list, so a freshly constructed object yields no null here until
         * something assigns one.
         */
        public ArrayList<Alert_Response> response = new ArrayList<>();

    /**
     * Static nested, so a record can be created on its own without an enclosing response object.
     */
    public static class Alert_Response {
        public String getSqdate() {
            return sqdate;
        }

        public void setSqdate(String sqdate) {
            this.sqdate = sqdate;
        }

        /**
         * date and sqdate are only ever set through these setters or by direct field access.
         * Nothing here derives them from created_date.
         */
        public void setDate(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public String fall_history_unique_id;
        public String date;

        /**
         * The coordinates are text, not numbers, so using them as numbers needs parsing and
         * handling of malformed or missing values.
         */
        public String latitude;
        public String longitude;
        /**
         * These sensor readings are also text and are stored exactly as received.
         */
        public String accel;
        public String slope;
        public String angle_accel;
        public String orient_angle;
        public String avg_lin_total;
        public String email;
        public String mobileNo;
        public String imei;
        /**
         * A boxed Long, unlike the text dates, so it stays null when absent. Unboxing it to a long
         * would then throw a NullPointerException.
         */
        public Long created_date;
        public String sqdate;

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

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public Long getCreated_date() {
            return created_date;
        }

        public void setCreated_date(Long created_date) {
            this.created_date = created_date;
        }

    }


    }
