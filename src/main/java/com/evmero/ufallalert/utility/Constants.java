/*
 * Collects shared string constants: lookup keys, a MIME type, a mail URI scheme prefix, a
 * preferences name, a loading message and a group of AWS_-prefixed keys. Most fields are final,
 * but several are plain static and can be reassigned at run time. AWS_DEVICEDETAILS holds the same
 * string as AppStrings.Constants.DEVICE_DETAILS, so both names address one key in any store they
 * share.
 */
package com.evmero.ufallalert.utility;

public class Constants {
    public static final String FROMSPLASHSCREEN = "fromSplash";
    public static final String TEXTPLAIN = "text/plain";
    public static final String ISFIRSTRUNSPLASH = "isFirstRunSplash";
    public static final String PAYMENTCLICKED = "paymentclicked";
    public static final String PAYMENT_DATA = "paymentsData";
    /**
     * IMEI, AWS_SET, AWS_TOKEN and PERMISSION lack final, so any reassignment changes the key for
     * every later reader.
     */
    public static String IMEI="imei";
    public static String AWS_SET="awsSet";
    public static String AWS_TOKEN="awsToken";

    public static final String TUTORIAL_KEY="TUTORIALSCREEN";
    public static String PERMISSION="permission";
    public static final String PREFERENCE="Preference";
    public static final String LOADING = "Loading...";
    public static final String EMAILID = "emailid";
    public static final String WEBURL = "weburl";
    public static final String SAVERESPONSE = "saveresponse";
    /**
     * Includes the colon, so a mail URI is formed by appending the address directly.
     */
    public static final String MAILTO = "mailto:";
    public static String AWS_DEVICEDETAILS = "devicedetails";
    public static String AWS_DEVICEOSDETAILS = "deviceosdetails";
    public static String AWS_DEVICESIMDETAILS = "devicesimdetails";
    public static String AWS_DEVICEAPPDETAILS = "deviceappdetails";
    public static String AWS_PUSHNOTIFICATION = "pushnotification";
    public static String AWS_DEVICELOCATIONDETAILS = "devicelocationdetails";
    public static String AWS_DEVICE_PREVIOUS_LOCATION_DETAILS = "previousCountry";
    public static String AWS_MODIFIED_USER_CONTACT_DETAILS = "modifiedUserContactDetails";
    public static String AWS_DEVICECONTACTDETAILS = "devicecontactdetails";
    public static String AWS_LAUNCHDETAILS = "launch";
    public static String AWS_APP_VERSION_NAME = "allertVersionName";


    /**
     * Same value as TEXTPLAIN, so either name gives the text/plain MIME type.
     */
    public static String TEXT_TO_PLAIN = "text/plain";
}
