/*
 * Write-only request body: values go in through setters and it has no getters. Fields never set
 * stay null.
 */
package com.evmero.ufallalert.model;

/**
 * Body of saveMobileDeviceDetails_v2: the device and OS details.
 */
public class DeviceOSDetailsModel {
    /**
     * PaymentsActivity fills its own request's imei from Utility.getImeiNo, and the other request
     * bodies carry the same field.
     */
    private String imei;
    private String device_name;
    private String os_version;
    private String kernel_version;
    private String cpu_make;
    private String cpu_model;
    private String serial_number;
    private String fcm_id;
    private String deviceType;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setKernel_version(String kernel_version) {
        this.kernel_version = kernel_version;
    }

    public void setCpu_make(String cpu_make) {
        this.cpu_make = cpu_make;
    }

    public void setCpu_model(String cpu_model) {
        this.cpu_model = cpu_model;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setFcm_id(String fcm_id) {
        this.fcm_id = fcm_id;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
