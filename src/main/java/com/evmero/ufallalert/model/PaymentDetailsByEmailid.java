/*
 * PaymentsActivity passes this answer to Utility.savedatatosession only when getData() is
 * non-null. Data is Serializable too, since serializing the outer object also writes its data
 * field.
 */
package com.evmero.ufallalert.model;

import java.io.Serializable;

/**
 * Answer of getPaymentDetails: the latest plan bought with an e-mail id. The payment API keys its
 * code as status_code.
 */
public class PaymentDetailsByEmailid implements Serializable {
    /**
     * A boxed Integer, so it is null when the answer has no code.
     */
    private Integer status_code;
    private String message;
    private Data data;

    public Integer getStatus_code() {
        return status_code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String emailId;
        private String transactionId;
        private String updatedDate;
        private String cancelStatus;
        /**
         * A primitive int, so an answer without it reads as 0.
         */
        private int remainingDays;

        public String getEmailId() {
            return emailId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getUpdatedDate() {
            return updatedDate;
        }

        public String getCancelStatus() {
            return cancelStatus;
        }

        public int getRemainingDays() {
            return remainingDays;
        }
    }
}
