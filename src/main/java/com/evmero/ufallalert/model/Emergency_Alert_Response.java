/*
 * Reply wrapper holding a status code, status text, message and a list of emergency contacts. Each
 * contact has phone, email, verification flags as text, an IMEI and dates.
 */
package com.evmero.ufallalert.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Emergency_Alert_Response {
    public int statusCode;
    public String status;
    public String message;
    public ArrayList<Emergency_Contacts> response = new ArrayList<>();


    /**
     * Only the contact class is Serializable, so single contacts can be serialized on their own
     * while the outer response class cannot.
     */
    public static class Emergency_Contacts implements Serializable
    {
        public String countryCode;
        public String createdDate;
        public String email;
        public String emailVerified;
        public String family_alert_unique_id;
        public String imei;
        public String mobileNo;
        public String mobileVerified;
        public String name;
        public String updatedDate;
    }


    }
