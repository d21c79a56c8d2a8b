/*
 * Gson fills a transaction message and a list of Datum rows, one row per test. Every field is a
 * String as sent, including the counts, durations, marks and the attempt flag. Callers must parse
 * the numbers and compare the flag text themselves, because the getters convert nothing.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getSubjectTestList: the tests of a subject with the user's attempt state.
 */
public class TestListResponce {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;
    @SerializedName("data")
    private List<Datum> data;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One test row. A missing key leaves its field null, so a caller that parses total_question,
     * time or the marks must guard against that first.
     */
    public static class Datum {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("code")
        private String code;
        @SerializedName("total_question")
        private String totalQuestion;
        @SerializedName("time")
        private String time;
        /**
         * Marks per question and negative marks stay as text. Parse them before multiplying by a
         * question count, for example when working out a total score.
         */
        @SerializedName("pre_que_marks")
        private String preQueMarks;
        @SerializedName("negative_marks")
        private String negativeMarks;
        /**
         * The attempt state is text, not a boolean, so any check on it is a string comparison made
         * by the caller.
         */
        @SerializedName("is_attempted")
        private String isAttempted;
        /**
         * result_data is kept as one opaque string, and nothing here splits or parses it.
         */
        @SerializedName("result_data")
        private String resultData;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getTotalQuestion() {
            return totalQuestion;
        }

        public String getTime() {
            return time;
        }

        public String getPreQueMarks() {
            return preQueMarks;
        }

        public String getNegativeMarks() {
            return negativeMarks;
        }

        public String getIsAttempted() {
            return isAttempted;
        }

        public String getResultData() {
            return resultData;
        }
    }
}
