/*
 * Serializable holder of double values, grouped mostly as min/max pairs. The groups cover
 * acceleration along the z and y axes, one acceleration-angle difference, and horizontal and
 * vertical pairs for resultant acceleration difference and for resultant acceleration gyro
 * difference. Each field is public and also has a plain getter and setter, so callers may use
 * either. Because the class is Serializable, a whole instance can be written out or passed along
 * as one object.
 */
package com.evmero.ufallalert.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or renaming a field changes that id and makes previously serialized instances fail to
 * deserialize.
 */
public class Device_SensorData implements Serializable {

    /**
     * Doubles default to 0.0, so a value never set reads as zero and cannot be told apart from a
     * real zero.
     */
    public double accel_along_z_horizantal_min;
    /**
     * Nothing checks that a min is at most its max. Values may be set in either order, and NaN or
     * infinite values are stored as given.
     */
    public double accel_along_z_horizantal_max;
    public double accel_along_y_vertical_min;
    public double accel_along_y_vertical_max;
    /**
     * A single value rather than a min/max pair, unlike its neighbours.
     */
    public double diffarence_accelaration_ang;


    /**
     * Each getter returns the field unchanged, so a caller sees exactly what the setter or a
     * direct assignment stored last.
     */
    public double getAccel_along_z_horizantal_min() {
        return accel_along_z_horizantal_min;
    }

    /**
     * The setters overwrite the field with no range check. A field may also be assigned directly,
     * bypassing the setter, because it is public.
     */
    public void setAccel_along_z_horizantal_min(double accel_along_z_horizantal_min) {
        this.accel_along_z_horizantal_min = accel_along_z_horizantal_min;
    }

    public double getAccel_along_z_horizantal_max() {
        return accel_along_z_horizantal_max;
    }

    public void setAccel_along_z_horizantal_max(double accel_along_z_horizantal_max) {
        this.accel_along_z_horizantal_max = accel_along_z_horizantal_max;
    }

    public double getAccel_along_y_vertical_min() {
        return accel_along_y_vertical_min;
    }

    public void setAccel_along_y_vertical_min(double accel_along_y_vertical_min) {
        this.accel_along_y_vertical_min = accel_along_y_vertical_min;
    }

    public double getAccel_along_y_vertical_max() {
        return accel_along_y_vertical_max;
    }

    public void setAccel_along_y_vertical_max(double accel_along_y_vertical_max) {
        this.accel_along_y_vertical_max = accel_along_y_vertical_max;
    }

    public double getDiffarence_accelaration_ang() {
        return diffarence_accelaration_ang;
    }

    public void setDiffarence_accelaration_ang(double diffarence_accelaration_ang) {
        this.diffarence_accelaration_ang = diffarence_accelaration_ang;
    }

    ///////////////////////     Resultant Accelaration_differance_dynamic   From Horizantal and Verticial///////////////////////////

    public double resultantAccelaration_differance_dynamic_min_horizantal;
    /**
     * The horizontal and vertical min/max pairs for resultant acceleration difference follow the
     * same rules as the axis pairs above. They default to zero, with no ordering enforced between
     * min and max.
     */
    public double resultantAccelaration_differance_dynamic_max_horizantal;
    public double resultantAccelaration_differance_dynamic_min_vertical;
    public double resultantAccelaration_differance_dynamic_max_vertical;

    /**
     * Reads the horizontal minimum of the resultant difference exactly as stored, so it is 0.0 if
     * nothing set it.
     */
    public double getResultantAccelaration_differance_dynamic_min_horizantal() {
        return resultantAccelaration_differance_dynamic_min_horizantal;
    }

    public void setResultantAccelaration_differance_dynamic_min_horizantal(double resultantAccelaration_differance_dynamic_min_horizantal) {
        this.resultantAccelaration_differance_dynamic_min_horizantal = resultantAccelaration_differance_dynamic_min_horizantal;
    }

    /**
     * Reads the horizontal maximum. A caller that needs min ≤ max must check that itself.
     */
    public double getResultantAccelaration_differance_dynamic_max_horizantal() {
        return resultantAccelaration_differance_dynamic_max_horizantal;
    }

    public void setResultantAccelaration_differance_dynamic_max_horizantal(double resultantAccelaration_differance_dynamic_max_horizantal) {
        this.resultantAccelaration_differance_dynamic_max_horizantal = resultantAccelaration_differance_dynamic_max_horizantal;
    }

    /**
     * Reads the vertical minimum, which is independent of the horizontal pair.
     */
    public double getResultantAccelaration_differance_dynamic_min_vertical() {
        return resultantAccelaration_differance_dynamic_min_vertical;
    }

    public void setResultantAccelaration_differance_dynamic_min_vertical(double resultantAccelaration_differance_dynamic_min_vertical) {
        this.resultantAccelaration_differance_dynamic_min_vertical = resultantAccelaration_differance_dynamic_min_vertical;
    }

    public double getResultantAccelaration_differance_dynamic_max_vertical() {
        return resultantAccelaration_differance_dynamic_max_vertical;
    }

    public void setResultantAccelaration_differance_dynamic_max_vertical(double resultantAccelaration_differance_dynamic_max_vertical) {
        this.resultantAccelaration_differance_dynamic_max_vertical = resultantAccelaration_differance_dynamic_max_vertical;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////




    ///////////////////////     Resultant Accelaration_gyro_differance_dynamic    From Horizantal and Verticial///////////////////////////

    public double resultantAccelaration_gyro_differance_dynamic_min_horizantal;
    /**
     * The gyro-based pairs are kept separately from the plain resultant pairs above. Setting one
     * group never changes the other.
     */
    public double resultantAccelaration_gyro_differance_dynamic_max_horizantal;
    public double resultantAccelaration_gyro_differance_dynamic_min_vertical;
    public double resultantAccelaration_gyro_differance_dynamic_max_vertical;


    /**
     * Getters in this group return the stored doubles directly, with no scaling or unit
     * conversion.
     */
    public double getResultantAccelaration_gyro_differance_dynamic_min_horizantal() {
        return resultantAccelaration_gyro_differance_dynamic_min_horizantal;
    }

    /**
     * Setters in this group store whatever double they are given, including negative values.
     */
    public void setResultantAccelaration_gyro_differance_dynamic_min_horizantal(double resultantAccelaration_gyro_differance_dynamic_min_horizantal) {
        this.resultantAccelaration_gyro_differance_dynamic_min_horizantal = resultantAccelaration_gyro_differance_dynamic_min_horizantal;
    }

    public double getResultantAccelaration_gyro_differance_dynamic_max_horizantal() {
        return resultantAccelaration_gyro_differance_dynamic_max_horizantal;
    }

    public void setResultantAccelaration_gyro_differance_dynamic_max_horizantal(double resultantAccelaration_gyro_differance_dynamic_max_horizantal) {
        this.resultantAccelaration_gyro_differance_dynamic_max_horizantal = resultantAccelaration_gyro_differance_dynamic_max_horizantal;
    }

    public double getResultantAccelaration_gyro_differance_dynamic_min_vertical() {
        return resultantAccelaration_gyro_differance_dynamic_min_vertical;
    }

    public void setResultantAccelaration_gyro_differance_dynamic_min_vertical(double resultantAccelaration_gyro_differance_dynamic_min_vertical) {
        this.resultantAccelaration_gyro_differance_dynamic_min_vertical = resultantAccelaration_gyro_differance_dynamic_min_vertical;
    }

    public double getResultantAccelaration_gyro_differance_dynamic_max_vertical() {
        return resultantAccelaration_gyro_differance_dynamic_max_vertical;
    }

    public void setResultantAccelaration_gyro_differance_dynamic_max_vertical(double resultantAccelaration_gyro_differance_dynamic_max_vertical) {
        this.resultantAccelaration_gyro_differance_dynamic_max_vertical = resultantAccelaration_gyro_differance_dynamic_max_vertical;
    }
}
