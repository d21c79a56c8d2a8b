/*
 * Gson builds a list of Datum questions from the reply's "data" key, each question with its own
 * Option list. Unlike the other replies, these objects are mutable. setMark, setQuestionIndex and
 * setUserAns record the user's progress on the very objects that came from the server. Every class
 * implements Serializable so the whole tree can be written out. For that to work, a non-null
 * transactionMessage must itself be Serializable, or writing fails with NotSerializableException.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getSubjectTestDetails: a test's questions and options. It also carries the user's
 * answers and marks while the test runs, travels in Bundles and is sent back inside the
 * submitted answers.
 */
public class TestDetailsResponce implements Serializable {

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
     * One question. Its option list and the two client-side fields, is_mark and question_index,
     * are what change while the test is being taken.
     */
    public static class Datum implements Serializable {

        @SerializedName("que_id")
        private String queId;
        @SerializedName("question")
        private String question;
        @SerializedName("question_image")
        private String questionImage;
        @SerializedName("explain")
        private String explain;
        @SerializedName("explain_image")
        private String explainImage;
        @SerializedName("option")
        private List<Option> option;
        /**
         * A primitive, so a reply without is_mark leaves it false. setMark then flips it locally
         * for this question.
         */
        @SerializedName("is_mark")
        private boolean isMark;
        /**
         * Defaults to 0 when the reply has no question_index. setQuestionIndex lets the client
         * assign a position after the list has loaded.
         */
        @SerializedName("question_index")
        private int questionIndex;

        public String getQueId() {
            return queId;
        }

        public String getQuestion() {
            return question;
        }

        public String getQuestionImage() {
            return questionImage;
        }

        public String getExplain() {
            return explain;
        }

        public String getExplainImage() {
            return explainImage;
        }

        public List<Option> getOption() {
            return option;
        }

        public boolean isMark() {
            return isMark;
        }

        public void setMark(boolean mark) {
            isMark = mark;
        }

        public int getQuestionIndex() {
            return questionIndex;
        }

        public void setQuestionIndex(int questionIndex) {
            this.questionIndex = questionIndex;
        }
    }

    /**
     * One answer choice of a question. correct_ans comes from the server, while user_ans is the
     * only field the client writes.
     */
    public static class Option implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("option")
        private String option;
        @SerializedName("correct_ans")
        private String correctAns;
        /**
         * Null unless the reply sends it. setUserAns overwrites it on this same object, so every
         * list or holder that shares the Option sees the new choice.
         */
        @SerializedName("user_ans")
        private String userAns;

        public String getId() {
            return id;
        }

        public String getOption() {
            return option;
        }

        public String getCorrectAns() {
            return correctAns;
        }

        public String getUserAns() {
            return userAns;
        }

        public void setUserAns(String userAns) {
            this.userAns = userAns;
        }
    }
}
