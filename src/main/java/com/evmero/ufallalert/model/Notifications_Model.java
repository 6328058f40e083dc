/*
 * Mutable holder that Notifications_Adapter shows through getTitle, getDescrptions and getTime. On
 * delete the whole object goes to dbHelper.deleteNotificastionRecord.
 */
package com.evmero.ufallalert.model;

/**
 * One stored push notification, as dbHelper reads it back.
 */
public class Notifications_Model {
    /**
     * id travels with the object, so the delete call gets it together with the rest of the row.
     */
    private String id;
    private String title;
    private String descrptions;
    private String packageName;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescrptions() {
        return descrptions;
    }

    public void setDescrptions(String descrptions) {
        this.descrptions = descrptions;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
