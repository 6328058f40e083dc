/*
 * Groups app-wide constants as nested members of one interface: integer request codes, string keys
 * for stored settings and data, and a class holding two mutable static flags. Fields declared in
 * an interface are implicitly public static final, so the codes and keys cannot change at run
 * time. AppConstants, by contrast, is a nested class whose static booleans can be set by any code.
 */
package com.evmero.ufallalert.utility;

public interface AppStrings {

    /**
     * The values 1 to 5 are all distinct, so code receiving a result can match it to the request
     * that used that code. A new code must not reuse one of these.
     */
    interface  PermissionCode {
        int Storage=1;
        int Contacts=2;
        int Location=3;
        int call_phone_permission=4;

       int PERMISSION_REQUEST_CODE = 5;
    }

    /**
     * Only the string values matter at run time. Renaming a constant is harmless, but changing its
     * value means lookups no longer match entries written under the old string.
     */
    interface Constants{
        String BATTERY_STATUS = "batterylevel";
        String SKIP_CLICKED = "skipclicked";
        String IS_FIRST_TIME = "firsttime";
        String EMERGENCY_ALERTDATA="emergencyalertdata";
        String EMERGENCY_ALERT_NUMBER="emergencyalertnumber";
        String EMERGENCY_ALERT_COUNTRY_CODE="emergencyalertcounttrycode";
        String EMERGENCY_ALERT_EMAILID="emergencyalertemail";
        String EMERGENCY_ALERT_RELATIONSHIP="emergencyrelationship";
        String USER_FIRST_NAME = "userfirstname";
        String USER_LAST_NAME = "userlastname";
        String USER_MOBILE_NUMBER = "usermobilenumber";
        String USER_EMAILID ="useremailid";
        String USER_PROFILE_PIC = "profilepic";
        String PUBLIC_SAFETY_NUMBER = "publicnumber";
        String FAMILY_ALERT_KEY = "familyalert";
        String CONFIG_KEY = "configuremobile";
        String ISFROM_FALL_CONFIG = "fallconfig";
        String DEVICE_DETAILS = "devicedetails";
        String RINGTONE_CATEGORY = "ringtone_categoty";
        String SETTINGS_PUBLIC_SAFETY_EMERGENCY = "publicsafetyemergency";
        String SETTINGS_LOWBATTERY_SWITCH = "lowbatterySettings";
        String SETTINGS_INACTIVITY_SWITCH = "inactivitySettings";
        String RINGTONE_NAME = "ringtone_name";
        String RINGTONE_PATH = "ringtone_path";
        String BATTERY_STATUS_SELECTED = "batterylevelselected";
        String PUBLIC_SAFETY_SELECTED = "publicsafetyselected";
        String DEFAULT_SENSITIVITY_RANGE = "sensitivityrangeselected";
        String RAW_RINGTONE_NAME = "rawringtone";
        String RAW_RING_TONE_SELECTED = "rawringtoneselected";
        String DEVICE_NAME = "devicename";
        String INACTIVITY_SWITCH_STATUS = "inactivitystatus";
        String USER_COUNTRYCODE= "userCountryCode";
        String INACTIVITYDATA = "inactivitydata";
        /**
         * Unlike the key names around them, these three hold level words that can be stored as
         * values, such as a sensitivity choice.
         */
        String LOW = "low";
        String MEDIUM = "medium";
        String HIGH = "high";
        String IS_BATTERY_MAIL_SENT = "isbatterymailsent";
        String ISACTIVITYTRACKEREDIT = "editactivity";
        String ISFIVE_PERCENT_BELOW = "isfivepercentbelow";




     }

    /**
     * These fields are not final: both start false, any code may flip them, and the change is seen
     * everywhere in the process.
     */
    class AppConstants{
        public static boolean isDrawOverOtherAppsGranted = false;
          public static boolean isFromOurApp = false;


     }



}
