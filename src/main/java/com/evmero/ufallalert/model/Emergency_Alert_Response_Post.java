/*
 * Reply wrapper holding a status code, status text, message and one saved emergency contact
 * record.
 */
package com.evmero.ufallalert.model;

public class Emergency_Alert_Response_Post {
    public int statusCode;
    public String status;
    public String message;
    public ResponseAlert response = new ResponseAlert();


    /**
     * Package-private, so code outside this package cannot name the type of response.
     */
    class ResponseAlert {
        public String family_alert_unique_id;
        public String imei;
        public String mobileNo;
        public String email;
        public String createdDate;
        public String updatedDate;
    }
}
