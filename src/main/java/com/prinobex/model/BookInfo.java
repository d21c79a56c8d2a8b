/*
 * Gson target for the book replies. It holds the status block shared with Login, the admin number
 * that AddBookBiologyFragment stores as helpline_number, and a list of class/part pairs, one per
 * added book. Fields are filled from their SerializedName keys; a key missing from the reply
 * leaves its field null.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getBookInfo and addBook: the books the user has added for a subject.
 */
public class BookInfo {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;
    @SerializedName("admin_mobile")
    private String adminMobile;
    @SerializedName("book_info")
    private List<BookInfo_> bookInfo;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public String getAdminMobile() {
        return adminMobile;
    }

    public List<BookInfo_> getBookInfo() {
        return bookInfo;
    }

    public static class BookInfo_ {

        @SerializedName("class")
        private String class_;
        @SerializedName("part")
        private String part;

        public String getClass_() {
            return class_;
        }

        public String getPart() {
            return part;
        }
    }
}
