/*
 * Holds four text values for an app entry (title, description, encoded logo and package name)
 * behind plain getters and setters. There is no constructor logic and no checking, so each field
 * stays null until its setter runs.
 */
package com.evmero.ufallalert.model;

public class RecommendUsData {
    private String apptitle;
    private String appDesc;
    /**
     * Kept as a String; nothing here decodes it.
     */
    private String encodedLogo;
    private String packageName;

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getEncodedLogo() {
        return encodedLogo;
    }

    public void setEncodedLogo(String encodedLogo) {
        this.encodedLogo = encodedLogo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
