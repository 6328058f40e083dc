package com.evmero.ufallalert.model;

/**
 * Reply wrapper holding a status code, status text, message and one user profile with name,
 * contact details, verification flags, IMEI, profile picture, dates and id.
 */
public class Profile_Data {
    public int statusCode;
    public String status;
    public String message;
    /**
     * Initialised, so response is non-null right after construction.
     */
    public ProfileDataRes response = new ProfileDataRes();

    public class ProfileDataRes {
        public String countryCode;
        public String email;
        public String emailVerified;
        public String firstName;
        public String imei;
        public String lastName;
        public String mobileNumber;
        public String mobileVerified;
        public String profilePic;
        public String createdDate;
        public String updatedDate;
        public String user_unique_id;
    }
}
