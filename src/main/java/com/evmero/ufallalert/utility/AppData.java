/*
 * Holds in-memory app state in two tiers. The first is an eagerly created singleton instance that
 * carries eight sensor thresholds, a sensor-data object and an identifier string. The second is a
 * set of static fields for profile data, two status flags and an emergency contact list, which
 * every caller reads and writes directly without going through the instance. Nothing here is
 * persisted, so values last only as long as the process and start at Java defaults unless
 * assigned. getInstance and getOurInstance return the same field.
 */
package com.evmero.ufallalert.utility;

import com.evmero.ufallalert.model.Device_SensorData;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.Profile_Data;

import java.util.ArrayList;

public class AppData {
    private String imeiNo;

    /**
     * Created when the class loads, so getInstance returns a usable object from the first call
     * unless setOurInstance has been passed null.
     */
    private static AppData ourInstance = new AppData();
    public static AppData getInstance() {
        return ourInstance;
    }

    /**
     * Static, so it is shared no matter which AppData instance is current, and it stays null until
     * setProfileData is called.
     */
    public static Profile_Data.ProfileDataRes profileData;
    /**
     * Both flags start true rather than false, so code that reads them before any assignment sees
     * true.
     */
    public static boolean isfivepercentbelow=true;
    public static boolean isbatterymailsent=true;

    public static Profile_Data.ProfileDataRes getProfileData() {
        return profileData;
    }
    public static void setProfileData(Profile_Data.ProfileDataRes profileData) {
        AppData.profileData = profileData;
    }


    /**
     * Stored as four min/max pairs that all default to 0. Nothing here checks that a min stays at
     * or below its max.
     */
    public int accel_min,accel_max,angle_access_min,angle_access_max,orient_angle_min,orient_angle_max,lin_gravity_min,lin_gravity_max;


    public Device_SensorData deviceSensorData;
    public Device_SensorData getDeviceSensorData() {
        return deviceSensorData;
    }
    public void setDeviceSensorData(Device_SensorData deviceSensorData) {
        this.deviceSensorData = deviceSensorData;
    }

    public static AppData getOurInstance() {
        return ourInstance;
    }

    public int getAccel_min() {
        return accel_min;
    }
    public void setAccel_min(int accel_min) {
        this.accel_min = accel_min;
    }
    public int getAccel_max() {
        return accel_max;
    }
    public void setAccel_max(int accel_max) {
        this.accel_max = accel_max;
    }
    public int getAngle_access_min() {
        return angle_access_min;
    }
    public void setAngle_access_min(int angle_access_min) {
        this.angle_access_min = angle_access_min;
    }
    public int getAngle_access_max() {
        return angle_access_max;
    }
    public void setAngle_access_max(int angle_access_max) {
        this.angle_access_max = angle_access_max;
    }
    public int getOrient_angle_min() {
        return orient_angle_min;
    }
    public void setOrient_angle_min(int orient_angle_min) {
        this.orient_angle_min = orient_angle_min;
    }
    public int getOrient_angle_max() {
        return orient_angle_max;
    }
    public void setOrient_angle_max(int orient_angle_max) {
        this.orient_angle_max = orient_angle_max;
    }
    public int getLin_gravity_min() {
        return lin_gravity_min;
    }
    public void setLin_gravity_min(int lin_gravity_min) {
        this.lin_gravity_min = lin_gravity_min;
    }
    public int getLin_gravity_max() {
        return lin_gravity_max;
    }
    public void setLin_gravity_max(int lin_gravity_max) {
        this.lin_gravity_max = lin_gravity_max;
    }

    /**
     * Replaces the singleton for all later getInstance calls. Static fields such as profileData
     * and list are untouched because they do not belong to the instance.
     */
    public static void setOurInstance(AppData ourInstance) {
        AppData.ourInstance = ourInstance;
    }

    /**
     * One mutable list shared by every caller. It starts empty, and because the reference is
     * public and non-final it can be reassigned as well as modified.
     */
    public static ArrayList<Emergency_Alert_Response.Emergency_Contacts> list = new ArrayList<>();

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }
}
