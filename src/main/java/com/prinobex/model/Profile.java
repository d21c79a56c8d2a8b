/*
 * Gson fills the outer object with a transaction message and a nested Profile_ that holds name,
 * mobile, email and image as strings. Callers reach the user's fields through getProfile(). That
 * returns null if the reply has no "profile" object, so it must be checked before any of its
 * getters are called.
 */
package com.prinobex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of myPofile: the user's profile after the read or update.
 */
public class Profile {

    @SerializedName("transaction_message")
    private Login.TransactionMessage transactionMessage;
    @SerializedName("profile")
    private Profile_ profile;

    public Login.TransactionMessage getTransactionMessage() {
        return transactionMessage;
    }

    public Profile_ getProfile() {
        return profile;
    }

    public static class Profile_ {

        /**
         * Each field stays null when its key is absent. An image that was never set, for example,
         * comes back as null and not as an empty string.
         */
        @SerializedName("name")
        private String name;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("email")
        private String email;
        @SerializedName("image")
        private String image;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }
    }
}
