/*
 * PaymentsActivity opens the invoice only when getStatus_code() is 200.
 */
package com.evmero.ufallalert.model;

/**
 * Answer of saveUserSelectedPlanGooglePay.
 */
public class PaymentResponseModel {
    private Integer status_code;
    private String message;

    public Integer getStatus_code() {
        return status_code;
    }
}
