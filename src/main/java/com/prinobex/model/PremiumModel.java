/*
 * Gson fills this reply through the @SerializedName keys: a transaction message and a list of Data
 * entries, each a title with a URL. Callers only read it through the getters, and any key missing
 * from the reply leaves its field null.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getPremiumVideo and getLiveVideo: titled video links.
 */
public class PremiumModel {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;
    @SerializedName("result")
    private List<Data> result;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public List<Data> getResult() {
        return result;
    }

    /**
     * One entry of the result list. Title and url stay null when the reply leaves them out, so
     * check them before showing or opening the link.
     */
    public static class Data {

        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
