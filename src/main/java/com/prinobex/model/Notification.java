/*
 * Gson target for the notification replies. It holds a status block and a list of day groups, each
 * with a date string and that day's notifications. Each notification has an id, title, description
 * and time. The id is the value deleteNotification sends as notification_id. Dates and times stay
 * as the strings received and are not parsed or sorted.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getNotification and deleteNotification: notifications grouped by date.
 */
public class Notification {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;
    /**
     * Stays null when the reply has no result key, as can each group's data list.
     */
    @SerializedName("result")
    private List<Result> result;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("date")
        private String date;
        @SerializedName("data")
        private List<Datum> data;

        public String getDate() {
            return date;
        }

        public List<Datum> getData() {
            return data;
        }
    }

    public static class Datum {

        @SerializedName("notification_id")
        private String notificationId;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("time")
        private String time;

        public String getNotificationId() {
            return notificationId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }
    }
}
