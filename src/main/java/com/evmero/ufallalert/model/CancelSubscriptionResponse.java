/*
 * Holds the status code and message the server returns.
 */
package com.evmero.ufallalert.model;

/**
 * Answer of cancelGooglePay.
 */
public class CancelSubscriptionResponse {
    private Integer status_code;
    private String message;
}
