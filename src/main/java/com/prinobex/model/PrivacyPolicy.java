/*
 * Gson maps the reply's "privacy_policy" and "reg_terms" keys onto two strings beside the
 * transaction message. Each getter returns the raw text unchanged, or null when the key is
 * missing.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getStaticPage: the pages as HTML.
 */
public class PrivacyPolicy {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;
    @SerializedName("privacy_policy")
    private String privacyPolicy;
    @SerializedName("reg_terms")
    private String regTerms;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getRegTerms() {
        return regTerms;
    }
}
