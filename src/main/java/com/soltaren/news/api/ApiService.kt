/*
 * Retrofit interface for the backend. Each method returns the raw ResponseBody as an RxJava
 * Observable, which a NetCallBack can parse into a model class. Form posts send their values as
 * url-encoded fields, GET calls send them as query parameters, and uploads send multipart parts or
 * a RequestBody the caller built.
 */
package com.soltaren.news.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The backend's endpoints, one per ApiManager call; every answer is the {"status","message","result"} envelope.
 */
interface ApiService {

    /**
     * Each map entry becomes one form field as given; the caller chooses the keys the server
     * expects.
     */
    @FormUrlEncoded
    @POST("api/user/loginoauth")
    fun loginoauth(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/user/logoinvifer")
    fun logoinvifer(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    /**
     * Takes no parameters; the token and uuid headers that ApiClient adds to every request
     * identify the user.
     */
    @GET("api/question/list")
    fun getQuestionList(): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/feedback")
    fun toFeedBack(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/user/phonevifer")
    fun phonevifer(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/user/register")
    fun registerUser(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/user/login")
    fun loginPassword(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/user/update")
    fun userUpdate(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/user/resetpwd")
    fun resetpwd(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/wallet/draw")
    fun takeMoney(@FieldMap map: Map<String, String>): Observable<ResponseBody>

    @GET("api/user/info")
    fun getUserInfo(): Observable<ResponseBody>

    /**
     * Also parameterless and identified only by the shared headers.
     */
    @GET("api/wallet/income")
    fun getReadTimeAndMoney(): Observable<ResponseBody>

    /**
     * mark becomes the query string: getAppconfig("x") requests api/config?mark=x relative to
     * baseHost.
     */
    @GET("api/config")
    fun getAppconfig(@Query("mark") mark: String): Observable<ResponseBody>

    @GET("api/verify/status")
    fun getUserVerification(): Observable<ResponseBody>

    /** body: a multipart body the caller built */
    @POST("api/verify/qualify")
    fun publicUserQualify(@Body body: RequestBody): Observable<ResponseBody>

    @POST("api/user/logout")
    fun logout(): Observable<ResponseBody>

    /**
     * type is sent as ?type=value and picks which task list comes back.
     */
    @GET("api/task/list")
    fun getTaskListsBean(@Query("type") type: String): Observable<ResponseBody>

    /**
     * page is sent as ?page=n; TaskRecordList's current_page and total tell the caller when to
     * stop.
     */
    @GET("api/task/history")
    fun getTaskHistroy(@Query("page") page: Int): Observable<ResponseBody>

    @GET("api/wallet/draws")
    fun getTakeMoneyList(): Observable<ResponseBody>

    /**
     * Paged the same way as the task history, one page per call.
     */
    @GET("api/wallet/records")
    fun getMoneyDetailsList(@Query("page") page: Int): Observable<ResponseBody>

    /**
     * taskId is sent as the single form field task_id.
     */
    @FormUrlEncoded
    @POST("api/task/receive")
    fun receiveTask(@Field("task_id") taskId: String): Observable<ResponseBody>

    /** body: multipart, task_id and the pictures */
    @POST("api/task/report")
    fun postTaskReport(@Body body: RequestBody): Observable<ResponseBody>

    /**
     * Parts are sent in this order; each Part carries its own form name, so the caller sets the
     * field names when building them.
     */
    @Multipart
    @POST("api/verify/submit")
    fun postVerify(@Part fileFront: MultipartBody.Part, @Part fileBack: MultipartBody.Part,
                   @Part name: MultipartBody.Part, @Part idnumber: MultipartBody.Part): Observable<ResponseBody>

    @GET("api/task/details")
    fun getTaskDetails(@Query("task_id") taskId: String): Observable<ResponseBody>

    @GET("api/verify/data")
    fun getVerifyData(): Observable<ResponseBody>

    @GET("api/module/list")
    fun getModuleLink(@Query("type") type: String): Observable<ResponseBody>

    /**
     * Paged with ?page=n like the other list calls.
     */
    @GET("api/user/invitees")
    fun getInviteFriendList(@Query("page") page: Int): Observable<ResponseBody>

    @GET("api/app/version")
    fun getUpdateInfo(): Observable<ResponseBody>

    @GET("api/user/sharelink")
    fun getUserShareLink(): Observable<ResponseBody>

    /**
     * A single part that the caller builds with its field name and file.
     */
    @Multipart
    @POST("api/user/picture")
    fun postUserReset(@Part file: MultipartBody.Part): Observable<ResponseBody>
}
