/*
 * Holds one snapshot of motion and location readings as text: raw x, y, z values, gravity and
 * linear acceleration components, angles and angular acceleration, per-axis acceleration and
 * rotation, three resultant accelerations, GPS position and its differences, pressure, thresholds,
 * a timestamp, device position, fall status and a remark. Every field has a getter and setter that
 * store and return the String unchanged. Most fields are public, but sixteen are package-private,
 * and code outside this package reaches those only through their accessors.
 */
package com.evmero.ufallalert.model;

public class Zvalues {
    /**
     * deviceinitialposition and deviceposition are separate fields, so a record can carry a
     * starting and a current position side by side; nothing here keeps them in sync.
     */
    public String deviceinitialposition;
    public String deviceposition;
    /**
     * fallstatus is public, while actual_fall_status below is package-private; the two are
     * independent values set through different setters.
     */
    public String fallstatus;
    String actual_fall_status;
    public String latitude;
    public String longitude;
    public String timestamp;
    /**
     * Raw axis readings are Strings, so arithmetic on them needs parsing first, and a null or
     * non-numeric value fails there rather than here.
     */
    public String x;
    public String y;
    public String z;
    /**
     * The gravity and linear acceleration triples are stored separately; no field here is derived
     * from them, so a combined value such as linaccgravity must be set explicitly.
     */
    public String gravityx0;
    public String gravityy1;
    public String gravityz2;
    public String linaccx;
    public String linaccy;
    public String linaccz;
    /**
     * Latitude and longitude differences are stored, not computed from latitude and longitude, so
     * a caller must set them to match.
     */
    public String latitudediff;
    public String longitudediff;
    public String linaccgravity;
    public String gdynamic;
    public String rdynamic;
    public String remark;

    /**
     * From here to the end of the fields, all are package-private except the two GPS thresholds
     * and pressure_data.
     */
    String angleX;
    String angleY;
    String angleZ;
    String ang_acc_x;
    String ang_acc_y;
    String ang_acc_z;
    public String horizantal_gps_threshold;
    public String vertical_gps_threshold;
    public String pressure_data;
    /**
     * Six per-axis values share one declaration; each still has its own getter and setter further
     * down.
     */
    String accel_along_x,accel_along_y,accel_along_z,rot_along_X,rot_along_Y,rot_along_Z;
    /**
     * The three resultant values, including the gyro and without-gravity variants, are plain text;
     * none is calculated from the axis fields.
     */
    String resultant_accelaration,resultant_accelaration_gyro,resultant_accelaration_withoutgravity;

    /**
     * remark is public and also has accessors, so a direct write and setRemark change the same
     * field.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPressure_data() {
        return pressure_data;
    }

    public void setPressure_data(String pressure_data) {
        this.pressure_data = pressure_data;
    }

    public String getRdynamic() {
        return rdynamic;
    }

    public void setRdynamic(String rdynamic) {
        this.rdynamic = rdynamic;
    }

    public String getGdynamic() {
        return gdynamic;
    }

    public void setGdynamic(String gdynamic) {
        this.gdynamic = gdynamic;
    }

    public String getResultant_accelaration_withoutgravity() {
        return resultant_accelaration_withoutgravity;
    }

    /**
     * Like every setter here, it stores the argument as given, including null.
     */
    public void setResultant_accelaration_withoutgravity(String resultant_accelaration_withoutgravity) {
        this.resultant_accelaration_withoutgravity = resultant_accelaration_withoutgravity;
    }

    public String getLatitudediff() {
        return latitudediff;
    }

    public void setLatitudediff(String latitudediff) {
        this.latitudediff = latitudediff;
    }

    public String getLongitudediff() {
        return longitudediff;
    }

    public void setLongitudediff(String longitudediff) {
        this.longitudediff = longitudediff;
    }

    public String getActual_fall_status() {
        return actual_fall_status;
    }

    /**
     * The only way to change actual_fall_status from another package, since the field has no
     * public modifier.
     */
    public void setActual_fall_status(String actual_fall_status) {
        this.actual_fall_status = actual_fall_status;
    }

    public String getResultant_accelaration() {
        return resultant_accelaration;
    }

    public void setResultant_accelaration(String resultant_accelaration) {
        this.resultant_accelaration = resultant_accelaration;
    }

    public String getResultant_accelaration_gyro() {
        return resultant_accelaration_gyro;
    }

    public void setResultant_accelaration_gyro(String resultant_accelaration_gyro) {
        this.resultant_accelaration_gyro = resultant_accelaration_gyro;
    }

    /**
     * Angles come back as the stored String; no unit conversion or formatting happens here.
     */
    public String getAngleX() {
        return angleX;
    }

    public void setAngleX(String angleX) {
        this.angleX = angleX;
    }

    public String getAngleY() {
        return angleY;
    }

    public void setAngleY(String angleY) {
        this.angleY = angleY;
    }

    public String getAngleZ() {
        return angleZ;
    }

    public void setAngleZ(String angleZ) {
        this.angleZ = angleZ;
    }

    public String getAng_acc_x() {
        return ang_acc_x;
    }

    public void setAng_acc_x(String ang_acc_x) {
        this.ang_acc_x = ang_acc_x;
    }

    public String getAng_acc_y() {
        return ang_acc_y;
    }

    public void setAng_acc_y(String ang_acc_y) {
        this.ang_acc_y = ang_acc_y;
    }

    public String getAng_acc_z() {
        return ang_acc_z;
    }

    public void setAng_acc_z(String ang_acc_z) {
        this.ang_acc_z = ang_acc_z;
    }

    /**
     * Threshold fields are held per record, so each instance may carry different limits.
     */
    public String getHorizantal_gps_threshold() {
        return horizantal_gps_threshold;
    }

    public void setHorizantal_gps_threshold(String horizantal_gps_threshold) {
        this.horizantal_gps_threshold = horizantal_gps_threshold;
    }

    public String getVertical_gps_threshold() {
        return vertical_gps_threshold;
    }

    public void setVertical_gps_threshold(String vertical_gps_threshold) {
        this.vertical_gps_threshold = vertical_gps_threshold;
    }

    /**
     * Rotation accessors use a capital X, Y and Z in their names, unlike the lowercase accel_along
     * accessors below.
     */
    public String getRot_along_X() {
        return rot_along_X;
    }

    public void setRot_along_X(String rot_along_X) {
        this.rot_along_X = rot_along_X;
    }

    public String getRot_along_Y() {
        return rot_along_Y;
    }

    public void setRot_along_Y(String rot_along_Y) {
        this.rot_along_Y = rot_along_Y;
    }

    public String getRot_along_Z() {
        return rot_along_Z;
    }

    public void setRot_along_Z(String rot_along_Z) {
        this.rot_along_Z = rot_along_Z;
    }

    public String getAccel_along_x() {
        return accel_along_x;
    }

    public void setAccel_along_x(String accel_along_x) {
        this.accel_along_x = accel_along_x;
    }

    public String getAccel_along_y() {
        return accel_along_y;
    }

    public void setAccel_along_y(String accel_along_y) {
        this.accel_along_y = accel_along_y;
    }

    public String getAccel_along_z() {
        return accel_along_z;
    }

    public void setAccel_along_z(String accel_along_z) {
        this.accel_along_z = accel_along_z;
    }

    /**
     * Latitude and longitude are text, so their precision is whatever the caller wrote.
     */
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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceinitialposition() {
        return deviceinitialposition;
    }

    public void setDeviceinitialposition(String deviceinitialposition) {
        this.deviceinitialposition = deviceinitialposition;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getLinaccy() {
        return linaccy;
    }

    public void setLinaccy(String linaccy) {
        this.linaccy = linaccy;
    }

    public String getDeviceposition() {
        return deviceposition;
    }

    public void setDeviceposition(String deviceposition) {
        this.deviceposition = deviceposition;
    }

    public String getFallstatus() {
        return fallstatus;
    }

    public void setFallstatus(String fallstatus) {
        this.fallstatus = fallstatus;
    }

    /**
     * Returns linaccgravity as set; it is not recomputed from the linear acceleration or gravity
     * fields.
     */
    public String getLinaccgravity() {
        return linaccgravity;
    }

    public void setLinaccgravity(String linaccgravity) {
        this.linaccgravity = linaccgravity;
    }

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getGravityx0() {
        return gravityx0;
    }

    public void setGravityx0(String gravityx0) {
        this.gravityx0 = gravityx0;
    }

    public String getGravityy1() {
        return gravityy1;
    }

    public void setGravityy1(String gravityy1) {
        this.gravityy1 = gravityy1;
    }

    public String getGravityz2() {
        return gravityz2;
    }

    public void setGravityz2(String gravityz2) {
        this.gravityz2 = gravityz2;
    }

    public String getLinaccx() {
        return linaccx;
    }

    public void setLinaccx(String linaccx) {
        this.linaccx = linaccx;
    }

    /**
     * Returns linaccz, which is null until setLinaccz has been called on this instance.
     */
    public String getLinaccz() {
        return linaccz;
    }

    public void setLinaccz(String linaccz) {
        this.linaccz = linaccz;
    }
}
