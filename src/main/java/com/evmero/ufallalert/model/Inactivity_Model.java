/*
 * Serializable so AddInactivityTrackerActivity can get a window through the "inactivitydata"
 * intent extra, change that same object and hand it to dbHelper. Times are 12-hour text such as
 * "9:30", with the AM or PM half in fromformat and toformat, so a time needs both fields.
 */
package com.evmero.ufallalert.model;

import java.io.Serializable;

/**
 * One inactive window: the user is not expected to move from fromtime to totime. switchStatus is
 * "1" while the window is enabled.
 */
public class Inactivity_Model implements Serializable {
    /**
     * AddInactivityTrackerActivity leaves id null for a new window; an edited window keeps the id
     * it arrived with, and that object goes to the update and delete calls.
     */
    private String id;
    private String fromtime;
    private String totime;
    private String subject;
    private String fromformat;
    private String toformat;
    private String switchStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromtime() {
        return fromtime;
    }

    public void setFromtime(String fromtime) {
        this.fromtime = fromtime;
    }

    public String getTotime() {
        return totime;
    }

    public void setTotime(String totime) {
        this.totime = totime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFromformat() {
        return fromformat;
    }

    public void setFromformat(String fromformat) {
        this.fromformat = fromformat;
    }

    public String getToformat() {
        return toformat;
    }

    public void setToformat(String toformat) {
        this.toformat = toformat;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }
}
