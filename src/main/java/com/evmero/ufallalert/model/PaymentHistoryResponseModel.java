/*
 * PaymentHistoryActivity shows the list only when the body, its data list and at least one entry
 * are present, and otherwise shows its no-payments text. planAmount and createdDate are held as
 * text, not as numbers or dates.
 */
package com.evmero.ufallalert.model;

import java.util.List;

/**
 * Answer of getPaymentHistory: every plan bought with an e-mail id.
 */
public class PaymentHistoryResponseModel {
    private Integer status_code;
    private String message;
    private List<Data> data;

    public Integer getStatus_code() {
        return status_code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String emailId;
        private String orderId;
        private String planAmount;
        private String createdDate;

        public String getEmailId() {
            return emailId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPlanAmount() {
            return planAmount;
        }

        public String getCreatedDate() {
            return createdDate;
        }
    }
}
