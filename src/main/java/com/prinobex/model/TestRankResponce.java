/*
 * Gson fills a transaction message and a Rank object holding the user's rank and the total number
 * of users, both as Strings. getRank() is null when the reply has no "rank" key, and neither value
 * is parsed here.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getSubjectTestRank: the user's place among everyone who took the test.
 */
public class TestRankResponce {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;
    @SerializedName("rank")
    private Rank rank;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public Rank getRank() {
        return rank;
    }

    public static class Rank {

        @SerializedName("user_rank")
        private String userRank;
        @SerializedName("total_user")
        private String totalUser;

        public String getUserRank() {
            return userRank;
        }

        public String getTotalUser() {
            return totalUser;
        }
    }
}
