/*
 * Gson fills a transaction message and a single Data object from the reply's "data" key. Data
 * keeps every figure as the String the server sent, and no getter converts anything, so callers
 * parse marks and times themselves before doing arithmetic or comparing them.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getSubjectTestResult: the user's score and times for one test.
 */
public class ResultResponce {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;
    @SerializedName("data")
    private Data data;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public Data getData() {
        return data;
    }

    /**
     * Scores and durations arrive as text. user_total_marks can only be compared with total_marks
     * after both are parsed, and a missing key yields null, not zero.
     */
    public static class Data {

        @SerializedName("name")
        private String name;
        @SerializedName("user_total_marks")
        private String userTotalMarks;
        @SerializedName("total_marks")
        private String totalMarks;
        @SerializedName("total_time")
        private String totalTime;
        @SerializedName("time_taken")
        private String timeTaken;
        @SerializedName("quiz_name")
        private String quizName;
        /**
         * The test code travels beside quiz_name, so a result screen can show both without
         * fetching the test list again.
         */
        @SerializedName("code")
        private String code;

        public String getName() {
            return name;
        }

        public String getUserTotalMarks() {
            return userTotalMarks;
        }

        public String getTotalMarks() {
            return totalMarks;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public String getTimeTaken() {
            return timeTaken;
        }

        public String getQuizName() {
            return quizName;
        }

        public String getCode() {
            return code;
        }
    }
}
