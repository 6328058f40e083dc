/*
 * data is a primitive int, so a missing count reads as 0.
 */
package com.evmero.ufallalert.model;

/**
 * Answer of getSMSCount: how many SMS alerts were sent for an e-mail id and device.
 */
public class SMSCountResponse {
    private Integer status_code;
    private String message;
    private int data;
}
