/*
 * Write-only body that PaymentsActivity.savePlan fills with the session e-mail id,
 * Utility.getImeiNo, APP_NAME, the billing order id and PLAN_AMOUNT as the string "4.99".
 */
package com.evmero.ufallalert.model;

/**
 * Body of saveUserSelectedPlanGooglePay: the plan the user bought.
 */
public class SavePaymentRequestModel {
    private String emailId;
    private String imei;
    private String appName;
    private String orderId;
    private String planAmount;

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }
}
