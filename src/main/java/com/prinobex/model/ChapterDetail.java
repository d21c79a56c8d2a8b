/*
 * Gson target for getChapterDetail. It holds a status block extended with an add-book flag, four
 * per-medium counts and a list of chapters. Each chapter has a video and a simulation topic list,
 * and every topic detail carries a title and a URL. Result also extends the expandable-recycler
 * library's group type, so a chapter can be shown as an expandable row.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Reply of getChapterDetail: a subject's chapters with their video and simulation topics, the
 * topic counts per medium and the user's add-book status.
 */
public class ChapterDetail {

    @SerializedName("transaction_message")
    private TransactionMessage transactionMessage;
    /**
     * Each count reads as 0 when its key is absent from the reply.
     */
    @SerializedName("video_count_eng")
    private int videoCountEng;
    @SerializedName("simulation_count_eng")
    private int simulationCountEng;
    @SerializedName("video_count_hi")
    private int videoCountHi;
    @SerializedName("simulation_count_hi")
    private int simulationCountHi;
    @SerializedName("result")
    private List<Result> result;

    public TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public int getVideoCountEng() {
        return videoCountEng;
    }

    public int getSimulationCountEng() {
        return simulationCountEng;
    }

    public int getVideoCountHi() {
        return videoCountHi;
    }

    public int getSimulationCountHi() {
        return simulationCountHi;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * Adds add_book_status to the shared status as an int. Each chapter also carries its own
     * add_book_status, but as a String.
     */
    public static class TransactionMessage extends Login.TransactionMessage {

        @SerializedName("add_book_status")
        private int addBookStatus;

        public int getAddBookStatus() {
            return addBookStatus;
        }
    }

    /**
     * A chapter; as an expandable group its title is the chapter and its items the topics it was
     * built with.
     */
    public static class Result extends ExpandableGroup<Topic> {

        @SerializedName("chapter")
        private String chapter;
        /**
         * Both lists hold the same Topic type; only the JSON key they came from tells them apart.
         */
        @SerializedName("topic")
        private List<Topic> topic;
        @SerializedName("simulation_topic")
        private List<Topic> simulationtopic;
        @SerializedName("add_book_status")
        private String addBookStatus;

        /**
         * Title and items go to ExpandableGroup and are kept apart from the chapter and topic
         * fields, which are set by Gson or by their setters.
         */
        public Result(String title, List<Topic> items) {
            super(title, items);
        }

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public List<Topic> getTopic() {
            return topic;
        }

        public void setTopic(List<Topic> topic) {
            this.topic = topic;
        }

        public List<Topic> getSimulationtopic() {
            return simulationtopic;
        }

        public String getAddBookStatus() {
            return addBookStatus;
        }

        public void setAddBookStatus(String addBookStatus) {
            this.addBookStatus = addBookStatus;
        }
    }

    public static class Topic {

        @SerializedName("title")
        private String title;
        /**
         * Kept as the raw string from the reply; nothing in this class interprets it.
         */
        @SerializedName("type")
        private String type;
        @SerializedName("topic_detail")
        private List<TopicDetail> topicDetail;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public List<TopicDetail> getTopicDetail() {
            return topicDetail;
        }
    }

    public static class TopicDetail {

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
