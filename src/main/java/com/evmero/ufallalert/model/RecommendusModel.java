/*
 * Seven public String fields and no methods; callers read and write them directly.
 */
package com.evmero.ufallalert.model;

public class RecommendusModel {

    public String title;
    public String image;
    public String logo_imag;
    public String description;
    public String added_date;
    public String packageName;
    public String id;
}
