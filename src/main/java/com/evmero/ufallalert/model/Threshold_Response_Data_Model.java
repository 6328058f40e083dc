/*
 * Wraps a list of threshold records with status, message and statusCode strings. Each
 * Threshold_Data entry holds vertical and horizontal acceleration limits and positions, dynamic
 * resultant differences with and without gyro, device identity fields and a creation date, all as
 * Strings.
 */
package com.evmero.ufallalert.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Threshold_Response_Data_Model {

    /**
     * Starts as an empty list, so a new instance can be iterated without a null check unless the
     * public field is reassigned.
     */
    public ArrayList<Threshold_Data> response=new ArrayList<Threshold_Data>();
    public String status,message;
    public String statusCode;

    /**
     * Because this is a non-static inner class, creating an instance needs an enclosing
     * Threshold_Response_Data_Model.
     */
    public class Threshold_Data implements Serializable {

        public String accel_along_y_vertical_max;
     public String accel_along_y_vertical_max_pos;
     public String accel_along_y_vertical_min;
     public String accel_along_y_vertical_min_pos;
     public String accel_along_z_horizantal_max;
     public String accel_along_z_horizantal_max_pos;
     public String accel_along_z_horizantal_min;
     public String accel_along_z_horizantal_min_pos;
     public String resultantAccelaration_differance_dynamic_max_vertical;
     public String resultantAccelaration_differance_dynamic_min_vertical;
     public String resultantAccelaration_differance_dynamic_max_horizantal;
     public String resultantAccelaration_differance_dynamic_min_horizantal;
     public String resultantAccelaration_gyro_differance_dynamic_max_vertical;
     public String resultantAccelaration_gyro_differance_dynamic_min_vertical;
     public String resultantAccelaration_gyro_differance_dynamic_max_horizantal;
     public String resultantAccelaration_gyro_differance_dynamic_min_horizantal;
     public String diffarence_accelaration_ang;
     public String device_analytics_unique_id;
     public String device_name;
     public String pressure_dynamic;
     public String os_Model;
     public String lin_accel_gravity_diff_max;
     public String lin_accel_gravity_diff_min;
     public String createdDate;

    }
}
