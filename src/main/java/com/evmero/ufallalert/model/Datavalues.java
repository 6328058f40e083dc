/*
 * Plain container for five sensor-derived values held as strings. Each value has a getter and
 * setter with no validation or conversion.
 */
package com.evmero.ufallalert.model;

public class Datavalues {
    /**
     * Package-private fields that stay null until set. Code outside the package must go through
     * the accessors.
     */
    String accel, angle_acc, slope, orient_ang, avglintotal;

    public String getSlope() {
        return slope;
    }

    public void setSlope(String slope) {
        this.slope = slope;
    }

    public String getAccel() {
        return accel;
    }

    public void setAccel(String accel) {
        this.accel = accel;
    }

    public String getAngle_acc() {
        return angle_acc;
    }

    public void setAngle_acc(String angle_acc) {
        this.angle_acc = angle_acc;
    }

    public String getOrient_ang() {
        return orient_ang;
    }

    public void setOrient_ang(String orient_ang) {
        this.orient_ang = orient_ang;
    }

    public String getAvglintotal() {
        return avglintotal;
    }

    public void setAvglintotal(String avglintotal) {
        this.avglintotal = avglintotal;
    }
}
