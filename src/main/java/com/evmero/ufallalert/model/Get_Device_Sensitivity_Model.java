package com.evmero.ufallalert.model;

import java.util.ArrayList;

/**
 * Reply wrapper holding a status code, status text, message and a list of sensitivity presets.
 * Each preset has min/max bounds for linear gravity, acceleration, orientation angle and angle
 * access.
 */
public class Get_Device_Sensitivity_Model {
    public int statusCode;
    public String status;
    public String message;
    public ArrayList<GetResponseModel> response = new ArrayList<>();

    /**
     * A non-static inner class, so every preset needs an enclosing model instance.
     */
    public class GetResponseModel {
        public String mobilesensitivity_lkp_unique_id;
        public double lin_gravity_min;
        public double lin_gravity_max;
        public double accel_min;
        public double accel_max;
        public double orient_angle_min;
        public double orient_angle_max;
        public double angle_access_min;
        public double angle_access_max;
    }
}
