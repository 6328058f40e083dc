/*
 * Plain result holder; statusCode is an int, so it defaults to 0.
 */
package com.evmero.ufallalert.model;

public class Status_Response {

    public int statusCode;
    public String status;
    public String response;
    public String message;
}
