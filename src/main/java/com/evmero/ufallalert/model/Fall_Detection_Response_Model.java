/*
 * Reply wrapper holding a status code, status text, message and one fall record with coordinates,
 * text sensor readings, email, IMEI and creation date.
 */
package com.evmero.ufallalert.model;

public class Fall_Detection_Response_Model
{
    public int statusCode;
    public String status;
    public String message;
    /**
     * Unlike similar wrappers, this field is not initialised and stays null until assigned.
     */
    public ResponseModel response;

    class ResponseModel
    {
        public String fall_history_unique_id;
        public String latitude;
        public String longitude;
        public String accel;
        public String slope;
        public String angle_accel;
        public String orient_angle;
        public String avg_lin_total;
        public String email;
        public String imei;
        public String created_date;
    }
}
