/*
 * Carries sensor limit settings for one imei value: four min/max pairs (accel, angle_access,
 * orient_angle, lin_gravity) plus the imei itself. Every field is a public String with a matching
 * getter and setter, so code may use either route and both see the same value.
 */
package com.evmero.ufallalert.model;

public class Save_Mobile_Sensitivity_Model {
    public String accel_min;
    /**
     * All nine fields are text, so whoever reads them must parse numeric limits; nothing here
     * compares a min with its max or rejects null.
     */
    public String accel_max,angle_access_min,imei,orient_angle_min,orient_angle_max,angle_access_max,lin_gravity_min,lin_gravity_max;

    public String getAccel_min() {
        return accel_min;
    }

    /**
     * Stores the argument as given, with no trimming or validation.
     */
    public void setAccel_min(String accel_min) {
        this.accel_min = accel_min;
    }

    public String getAccel_max() {
        return accel_max;
    }

    public void setAccel_max(String accel_max) {
        this.accel_max = accel_max;
    }

    public String getAngle_access_min() {
        return angle_access_min;
    }

    public void setAngle_access_min(String angle_access_min) {
        this.angle_access_min = angle_access_min;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOrient_angle_min() {
        return orient_angle_min;
    }

    public void setOrient_angle_min(String orient_angle_min) {
        this.orient_angle_min = orient_angle_min;
    }

    public String getOrient_angle_max() {
        return orient_angle_max;
    }

    public void setOrient_angle_max(String orient_angle_max) {
        this.orient_angle_max = orient_angle_max;
    }

    public String getAngle_access_max() {
        return angle_access_max;
    }

    public void setAngle_access_max(String angle_access_max) {
        this.angle_access_max = angle_access_max;
    }

    public String getLin_gravity_min() {
        return lin_gravity_min;
    }

    public void setLin_gravity_min(String lin_gravity_min) {
        this.lin_gravity_min = lin_gravity_min;
    }

    public String getLin_gravity_max() {
        return lin_gravity_max;
    }

    public void setLin_gravity_max(String lin_gravity_max) {
        this.lin_gravity_max = lin_gravity_max;
    }
}
