/*
 * Declares the app's server calls as a Retrofit interface. ServiceGenerator builds the
 * implementation once, and a caller gets a Call that it enqueues, as AddBookBiologyFragment does.
 * Each method posts to the path in its POST annotation, with keys taken from its Field
 * annotations. Gson turns the reply into the declared model. Several calls share a model: Login
 * serves the sign-in, OTP, count and logout calls, and BookInfo serves both book calls.
 */
package com.prinobex.config;

import com.prinobex.model.BookInfo;
import com.prinobex.model.ChapterDetail;
import com.prinobex.model.CommonResponce;
import com.prinobex.model.Login;
import com.prinobex.model.Notification;
import com.prinobex.model.PremiumModel;
import com.prinobex.model.PrivacyPolicy;
import com.prinobex.model.Profile;
import com.prinobex.model.ResultResponce;
import com.prinobex.model.TestDetailsResponce;
import com.prinobex.model.TestListResponce;
import com.prinobex.model.TestRankResponce;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's API: form-encoded POSTs, one field per argument, answered with JSON.
 */
public interface ClientService {

    @FormUrlEncoded
    @POST("login")
    Call<Login> login(@Field("name") String name, @Field("mobile") String mobile);

    /**
     * All four values travel as strings. The answer is read into the same Login shape that login
     * returns.
     */
    @FormUrlEncoded
    @POST("verifyOTP")
    Call<Login> verifyOTP(@Field("user_id") String userId, @Field("otp") String otp,
                          @Field("device_token") String deviceToken, @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("resendOTP")
    Call<Login> resendOTP(@Field("user_id") String userId);

    /**
     * The answer comes back as Login, the model that has an int count field.
     */
    @FormUrlEncoded
    @POST("getNotificationCount")
    Call<Login> getNotificationCount(@Field("user_id") String userId, @Field("device_id") String deviceId,
                                     @Field("device_token") String deviceToken);

    @FormUrlEncoded
    @POST("getNotification")
    Call<Notification> getNotification(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("deleteNotification")
    Call<Notification> deleteNotification(@Field("user_id") String userId,
                                          @Field("notification_id") String notificationId);

    @FormUrlEncoded
    @POST("getLogout")
    Call<Login> getLogout(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("getStaticPage")
    Call<PrivacyPolicy> getStaticPage(@Field("page") String page);

    /**
     * The path string must match the server exactly, so renaming the Java method is safe only if
     * the annotation keeps myPofile.
     */
    @FormUrlEncoded
    @POST("myPofile")
    Call<Profile> myPofile(@Field("user_id") String userId, @Field("type") String type,
                           @Field("value") String value);

    /**
     * AddBookBiologyFragment sends the saved user_id and the subject code "BIO". The reply lists
     * the class and part of each book already added.
     */
    @FormUrlEncoded
    @POST("getBookInfo")
    Call<BookInfo> getBookInfo(@Field("user_id") String userId, @Field("subject") String subject);

    /**
     * The Java parameter cannot be named class, so it is classType; the form key is still class.
     * AddBookBiologyFragment passes "BIO", class "11" or "12", part "1" or "2", the trimmed code
     * the user typed, and the saved user_medium preference.
     */
    @FormUrlEncoded
    @POST("addBook")
    Call<BookInfo> addBook(@Field("user_id") String userId, @Field("subject") String subject,
                           @Field("class") String classType, @Field("part") String part,
                           @Field("book_code") String bookCode, @Field("medium") String medium);

    /**
     * Takes the same subject, class, part and medium keys as addBook, without book_code.
     */
    @FormUrlEncoded
    @POST("getChapterDetail")
    Call<ChapterDetail> getChapterDetail(@Field("user_id") String userId, @Field("subject") String subject,
                                         @Field("class") String classType, @Field("part") String part,
                                         @Field("medium") String medium);

    @FormUrlEncoded
    @POST("getLiveVideo")
    Call<PremiumModel> getLiveVideo(@Field("user_id") String userId);

    /**
     * This call, getStaticPage and getSubjectTestDetails are the three here that send no user_id.
     */
    @FormUrlEncoded
    @POST("getPremiumVideo")
    Call<PremiumModel> getPremiumVideo(@Field("class") String classType, @Field("subject") String subject,
                                       @Field("part") String part, @Field("medium") String medium);

    @FormUrlEncoded
    @POST("getSubjectTestList")
    Call<TestListResponce> getSubjectTestList(@Field("user_id") String userId, @Field("subject") String subject,
                                              @Field("class") String classType, @Field("part") String part,
                                              @Field("medium") String medium);

    @FormUrlEncoded
    @POST("getSubjectTestDetails")
    Call<TestDetailsResponce> getSubjectTestDetails(@Field("test_id") String testId);

    /**
     * test_data and marks are plain form strings, so any structured answers must be turned into
     * text by the caller before this call.
     */
    @FormUrlEncoded
    @POST("getSubjectTestDataSubmit")
    Call<CommonResponce> getSubjectTestDataSubmit(@Field("user_id") String userId, @Field("test_id") String testId,
                                                  @Field("test_data") String testData, @Field("marks") String marks);

    @FormUrlEncoded
    @POST("getSubjectTestResult")
    Call<ResultResponce> getSubjectTestResult(@Field("user_id") String userId, @Field("test_id") String testId);

    @FormUrlEncoded
    @POST("getSubjectTestRank")
    Call<TestRankResponce> getSubjectTestRank(@Field("user_id") String userId, @Field("test_id") String testId);
}
