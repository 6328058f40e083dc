package com.evmero.ufallalert.model;

import java.util.ArrayList;

/**
 * Reply wrapper holding a status code, status text, message and a list of public service numbers,
 * each with id, IMEI and creation date.
 */
public class Public_Emergency_Response {
    public int statusCode;
    public String status;
    public String message;
    /**
     * Starts empty rather than null.
     */
    public ArrayList<Public_Emergency> response = new ArrayList<>();

    public class Public_Emergency {
        public String createdDate;
        public String id;
        public String imei;
        public String publicServiceNumber;
    }
}
