/*
 * Gson target for the test submission reply. It reads only transaction_message, and any other keys
 * in the reply are dropped.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getSubjectTestDataSubmit: only the status.
 */
public class CommonResponce {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }
}
