package com.evmero.ufallalert.model;

/**
 * Reply wrapper holding a status code, status text, message and one device sensitivity record with
 * min/max bounds for linear gravity, acceleration, orientation angle and angle access, plus id,
 * IMEI and dates.
 */
public class Device_Standard_Data {

    public int statusCode;
    public String status;
    public String message;
    public DeviceResponse response = new DeviceResponse();

    /**
     * A non-static inner class, so each instance is tied to an enclosing Device_Standard_Data.
     */
    public class DeviceResponse {
        public String mobilesensitivity_unique_id;
        public String imei;
        public double lin_gravity_min;
        public double lin_gravity_max;
        public double accel_min;
        public double accel_max;
        public double orient_angle_min;
        public double orient_angle_max;
        public double angle_access_min;
        public double angle_access_max;
        public String createdDate;
        public String updatedDate;
    }
}
