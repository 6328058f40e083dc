/*
 * Its code is a primitive int named statusCode, unlike the payment answers' boxed status_code, so
 * a missing code reads as 0.
 */
package com.evmero.ufallalert.model;

/**
 * Answer of saveUserInfo_v2.
 */
public class SaveProfileRes {
    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
