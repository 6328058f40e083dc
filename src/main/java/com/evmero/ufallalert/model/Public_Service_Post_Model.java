/*
 * Write-only pair of strings filled through setters: the device's imei and the number, both null
 * until set.
 */
package com.evmero.ufallalert.model;

/**
 * Body of saveEmergencyServices: the public-safety number the device calls after a fall.
 */
public class Public_Service_Post_Model {
    private String imei;
    private String publicServiceNumber;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPublicServiceNumber(String publicServiceNumber) {
        this.publicServiceNumber = publicServiceNumber;
    }
}
