/*
 * Declares the server's HTTP endpoints as Retrofit methods. Each method returns a Call that the
 * caller runs with enqueue or execute. Every path is relative, so the interface works against
 * whichever ApiClient Retrofit instance creates it. Parameters annotated with Body are serialized
 * to JSON, and responses are parsed, by the Gson converter that ApiClient installs, so model field
 * names must match the JSON keys the server uses.
 */
package com.evmero.ufallalert.retrofit;

import com.google.gson.JsonObject;
import com.evmero.ufallalert.model.Alert_History_Mdeol;
import com.evmero.ufallalert.model.CancelSubscriptionResponse;
import com.evmero.ufallalert.model.DeviceOSDetailsModel;
import com.evmero.ufallalert.model.Device_Standard_Data;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.Emergency_Alert_Response_Post;
import com.evmero.ufallalert.model.Emergency_Alert_post_data;
import com.evmero.ufallalert.model.Fall_Detection_Post_Model;
import com.evmero.ufallalert.model.Fall_Detection_Response_Model;
import com.evmero.ufallalert.model.GetForceUpdateModel;
import com.evmero.ufallalert.model.Get_Device_Sensitivity_Model;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
import com.evmero.ufallalert.model.PaymentHistoryResponseModel;
import com.evmero.ufallalert.model.PaymentResponseModel;
import com.evmero.ufallalert.model.Profile_Data;
import com.evmero.ufallalert.model.Profile_Data_Post;
import com.evmero.ufallalert.model.Public_Emergency_Response;
import com.evmero.ufallalert.model.Public_Service_Post_Model;
import com.evmero.ufallalert.model.RecommendusModel;
import com.evmero.ufallalert.model.SMSCountResponse;
import com.evmero.ufallalert.model.SavePaymentRequestModel;
import com.evmero.ufallalert.model.SaveProfileRes;
import com.evmero.ufallalert.model.Save_Mobile_Sensitivity_Model;
import com.evmero.ufallalert.model.Send_OTP_Post;
import com.evmero.ufallalert.model.Sms_Gmail_Alert_Post_Model;
import com.evmero.ufallalert.model.Status_Response;
import com.evmero.ufallalert.model.Threshold_Response_Data_Model;
import com.evmero.ufallalert.model.Verify_OTP_Post;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so they are appended to the base path. For example, through
 * ApiClient.getClient() getFallHistory resolves to the /fallapp_api/getFallHistory path.
 */
public interface ApiInterface {
    @GET("getMobileSensitivity")
    Call<Get_Device_Sensitivity_Model> getDeviceSensitivityData();

    /**
     * The body is an untyped JsonObject, so only the callers that build it decide which keys are
     * sent.
     */
    @POST("getUserInfo_v2")
    Call<Profile_Data> getUserProfileData(@Body JsonObject jsonObject);

    @POST("saveUserInfo_v2")
    Call<SaveProfileRes> savePorfileData(@Body Profile_Data_Post post_data);

    /**
     * The whole list goes out as one JSON array in a single request body.
     */
    @POST("saveFamilyAlertInfo_v2")
    Call<Emergency_Alert_Response_Post> saveFamilyAlertData(@Body ArrayList<Emergency_Alert_post_data> arrayList);

    @POST("getFamilyAlertInfo_v2")
    Call<Emergency_Alert_Response> getEmergencyAletInfo(@Body JsonObject jsonObject);

    @POST("sendFallAlertBatteryLowInactivity_v4")
    Call<Status_Response> sendsmsgmailalert(@Body Sms_Gmail_Alert_Post_Model alert_post_model);

    @POST("saveMobileDeviceDetails_v2")
    Call<Device_Standard_Data> sendDeviceDetails(@Body DeviceOSDetailsModel deviceOSDetailsModel);

    @POST("saveFallHistory_v2")
    Call<Fall_Detection_Response_Model> sendFallDetectDetails(@Body Fall_Detection_Post_Model detection_post_model);

    /**
     * The alert history screen sends a JsonObject holding a single imei property.
     */
    @POST("getFallHistory")
    Call<Alert_History_Mdeol> getFallHistory(@Body JsonObject jsonObject);

    @POST("sendOTP")
    Call<Status_Response> sendOTP(@Body Send_OTP_Post send_otp_post);

    @POST("verifyOTP")
    Call<Status_Response> verifyOTP(@Body Verify_OTP_Post verify_otp_post);

    /**
     * Retrofit URL-encodes the Query value and drops the parameter from the URL entirely when the
     * value is null.
     */
    @GET("getMobileSensitivityByModel")
    Call<Threshold_Response_Data_Model> getDeviceBasedThresholdData(@Query("device_name") String selected_device_modal);

    @POST("saveMobileSensitivity")
    Call<Status_Response> storeMobileSensitivityData(@Body Save_Mobile_Sensitivity_Model sensitivity_model);

    /**
     * Both values travel as query parameters on the URL, and either one is left out when it is
     * null.
     */
    @GET("getSMSCount")
    Call<SMSCountResponse> getSMSCount(@Query("emailId") String emailId, @Query("imei") String imei);

    @POST("saveUserSelectedPlanGooglePay")
    Call<PaymentResponseModel> saveUserSelectedPlanGooglePay(@Body SavePaymentRequestModel savePaymentRequestModel);

    @GET("getPaymentHistory")
    Call<PaymentHistoryResponseModel> getPaymentHistory(@Query("emailId") String emailId,
                                                @Query("appName") String appName);

    /**
     * This is a POST with no body; both values are sent as query parameters on the URL.
     */
    @POST("cancelGooglePay")
    Call<CancelSubscriptionResponse> cancelGooglePay(@Query("emailId") String emailId,
                                                @Query("appName") String appName);

    @GET("getPaymentDetails")
    Call<PaymentDetailsByEmailid> getPaymentDetailsbyEmailID(@Query("imei") String imei,
                                               @Query("emailId") String emailId,
                                               @Query("appName") String appName);

    @GET("getForceUpdate")
    Call<GetForceUpdateModel> getForceUpdate();

    @POST("saveEmergencyServices")
    Call<Status_Response> savePublicSafetyEmergencyContact(@Body Public_Service_Post_Model model);

    @GET("getEmergencyServicesByImei")
    Call<Public_Emergency_Response> getPublicSafetyEmergencyContact(@Query("imei") String imei);

    /**
     * The response is a bare JSON array rather than a wrapper object. The about screen calls this
     * through the getrecommendusapps client, whose base path differs from the other endpoints.
     */
    @GET("getAppsInfo")
    Call<ArrayList<RecommendusModel>> getapps();

}
