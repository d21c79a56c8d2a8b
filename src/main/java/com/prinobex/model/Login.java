/*
 * Gson target for the account replies. It holds the shared status block plus the user id, mobile,
 * admin number and count that those calls may fill. A missing key leaves its field null, or 0 for
 * count. TransactionMessage is the status type that BookInfo, CommonResponce and Notification
 * reuse and that ChapterDetail extends.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of login, verifyOTP, resendOTP, getNotificationCount and getLogout.
 */
public class Login {

    @SerializedName("transaction_message")
    private TransactionMessage transactionMessage;
    @SerializedName("id")
    private String id;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("admin_mobile")
    private String adminMobile;
    @SerializedName("count")
    private int count;

    public TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAdminMobile() {
        return adminMobile;
    }

    public int getCount() {
        return count;
    }

    /**
     * Status and message every reply carries.
     */
    public static class TransactionMessage implements Serializable {

        /**
         * AddBookBiologyFragment treats 1 as success. A reply without a status key reads as 0.
         * Serializable lets the object travel in an Intent extra or a Bundle.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("message")
        private String message;

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
