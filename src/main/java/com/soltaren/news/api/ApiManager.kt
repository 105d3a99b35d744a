/*
 * Wraps each endpoint of ApiClient.service, which hands back an Observable of raw ResponseBody,
 * and subscribes it through RxSchedulers.ioMain() with a NetCallBack that parses the body into the
 * type the caller's lambda names. Each public method picks one of two private netCallBack
 * overloads by the arity of the caller's lambda: (code, t) drops the message, while (code, msg, t)
 * keeps it. Results come back only through these callbacks. Nothing returned lets a caller cancel
 * a request. The only state is the lazy uuid, kept in SpUtil under the key "uuid".
 */
package com.soltaren.news.api

import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings
import com.kotlin.basiclib.base.getApplication
import com.kotlin.basiclib.utils.MD5EncryptNf
import com.kotlin.basiclib.utils.SpUtil
import com.soltaren.news.model.main.AppConfigLink
import com.soltaren.news.model.main.AppLink
import com.soltaren.news.model.main.AppUpdate
import com.soltaren.news.model.main.JustMsgBean
import com.soltaren.news.model.main.QuestionListBean
import com.soltaren.news.model.task.ContentBean
import com.soltaren.news.model.task.TaskDetails
import com.soltaren.news.model.task.TaskListBean
import com.soltaren.news.model.task.TaskRecordList
import com.soltaren.news.model.user.IDCardBean
import com.soltaren.news.model.user.MoneyChangeList
import com.soltaren.news.model.user.ReadTimeAndTodayMoney
import com.soltaren.news.model.user.TakeMoneyRecordList
import com.soltaren.news.model.user.User
import com.soltaren.news.model.user.UserInviteList
import com.soltaren.news.model.user.VerifyResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

object ApiManager {

    // Cached android id; falls back to the MD5 of the WebView user agent when it is empty.
    val uuid: String by lazy {
        // An empty saved value is what triggers the lookup of ANDROID_ID below.
        var deviceId = SpUtil.getString("uuid", "")
        if (deviceId?.isEmpty()!!) {
            // The result may be null, and it is saved even then.
            deviceId = Settings.Secure.getString(getApplication().contentResolver, Settings.Secure.ANDROID_ID)
            SpUtil.saveValue("uuid", deviceId)
        }
        // getDefaultUserAgent exists only from API 17 (JELLY_BEAN_MR1), so below that an empty id
        // stays empty.
        if (deviceId?.isEmpty()!! && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            deviceId = MD5EncryptNf.encode(WebSettings.getDefaultUserAgent(getApplication()))
        }
        deviceId!!
    }

    /**
     * Making T reified is what lets T::class.java reach NetCallBack, which needs the class to
     * parse the body. crossinline is needed because callBack runs inside the anonymous observer,
     * not in this inline body. The message is discarded here; getQuestionList and getAppUpdate use
     * this form.
     */
    private inline fun <reified T> netCallBack(
            observable: Observable<ResponseBody>, crossinline callBack: (code: Int, t: T?) -> Unit) {
        observable.compose(RxSchedulers.ioMain())
                .subscribe(object : NetCallBack<T>(T::class.java) {

                    override fun onResponse(code: Int, msg: String, t: T?) {
                        callBack(code, t)
                    }
                })
    }

    /**
     * Callers whose lambdas declare String? for msg still match this String parameter, because
     * function parameter types are contravariant.
     */
    private inline fun <reified T> netCallBack(
            observable: Observable<ResponseBody>, crossinline callBack: (code: Int, msg: String, t: T?) -> Unit) {
        observable.compose(RxSchedulers.ioMain())
                .subscribe(object : NetCallBack<T>(T::class.java) {

                    override fun onResponse(code: Int, msg: String, t: T?) {
                        callBack(code, msg, t)
                    }
                })
    }

    /**
     * Parses into Any and ignores every outcome, so neither success nor failure reaches the
     * caller.
     */
    private fun noCallBack(observable: Observable<ResponseBody>) {
        observable.compose(RxSchedulers.ioMain()).subscribe(object : NetCallBack<Any>(Any::class.java) {

            override fun onResponse(code: Int, msg: String, t: Any?) {
            }
        })
    }


    //---------user-------------------------
    fun loginOauth(website: String, token: String, action: (Int, String, User?) -> Unit) {
        // Website and token are sent as the two entries of one map, under the keys "website" and
        // "token".
        netCallBack(ApiClient.service.loginoauth(mapOf("website" to website, "token" to token)), action)
    }

    /**
     * The map goes to the service exactly as the caller built it. The same holds for registerUser,
     * toFeedBack, userUpdate and takeMoney.
     */
    fun logoinvifer(map: Map<String, String>, action: (Int, String?, User?) -> Unit) {
        netCallBack(ApiClient.service.logoinvifer(map), action)
    }

    fun getQuestionList(action: (Int, QuestionListBean?) -> Unit) {
        netCallBack(ApiClient.service.getQuestionList(), action)
    }

    fun toFeedBack(map: Map<String, String>, func: (Int, String?, JustMsgBean?) -> Unit) {
        netCallBack(ApiClient.service.toFeedBack(map), func)
    }

    fun getPhonevifer(phone: String, action: String, func: (Int, String?, Any?) -> Unit) {
        // The action string is forwarded untouched next to the phone number.
        netCallBack(ApiClient.service.phonevifer(mapOf("phone" to phone, "action" to action)), func)
    }

    fun registerUser(map: Map<String, String>, func: (Int, String?, User?) -> Unit) {
        netCallBack(ApiClient.service.registerUser(map), func)
    }

    fun loginPassword(phone: String, password: String, func: (Int, String?, User?) -> Unit) {
        netCallBack(ApiClient.service.loginPassword(mapOf("phone" to phone, "password" to password)), func)
    }

    fun userUpdate(map: Map<String, String>, func: (Int, String, User?) -> Unit) {
        netCallBack(ApiClient.service.userUpdate(map), func)
    }

    fun resetpwd(phone: String, password: String, phonevifer: String, func: (Int, String?, User?) -> Unit) {
        // All three values travel in one map keyed "phone", "password" and "phonevifer".
        netCallBack(ApiClient.service.resetpwd(mapOf("phone" to phone, "password" to password, "phonevifer" to phonevifer)), func)
    }

    fun takeMoney(map: Map<String, String>, func: (Int, String?, JustMsgBean?) -> Unit) {
        netCallBack(ApiClient.service.takeMoney(map), func)
    }

    fun getUserInfo(func: (Int, String?, User?) -> Unit) {
        netCallBack(ApiClient.service.getUserInfo(), func)
    }

    fun getReadTimeAndMoney(func: (Int, String?, ReadTimeAndTodayMoney?) -> Unit) {
        netCallBack(ApiClient.service.getReadTimeAndMoney(), func)
    }

    fun getAppConfig(mark: String, func: (Int, String?, AppConfigLink?) -> Unit) {
        // The mark value is passed straight through as the single argument to getAppconfig.
        netCallBack(ApiClient.service.getAppconfig(mark), func)
    }

    fun getUserVerification(func: (Int, String?, VerifyResult?) -> Unit) {
        netCallBack(ApiClient.service.getUserVerification(), func)
    }

    fun putUserQualify(Body: RequestBody, action: (code: Int, msg: String?, t: JustMsgBean?) -> Unit) {
        netCallBack(ApiClient.service.publicUserQualify(Body), action)
    }

    fun logout() {
        // Fire and forget: the caller gets no signal that the server accepted the logout.
        noCallBack(ApiClient.service.logout())
    }


    //--------任务模块------------------------------------------------

    fun getTaskListsBean(type: String, func: (code: Int, String?, t: TaskListBean?) -> Unit) {
        netCallBack(ApiClient.service.getTaskListsBean(type), func)
    }

    fun getTaskHistroy(page: Int, func: (code: Int, msg: String?, t: TaskRecordList?) -> Unit) {
        // The page number is forwarded unchanged; this method does no paging or bounds checking
        // itself.
        netCallBack(ApiClient.service.getTaskHistroy(page), func)
    }

    fun getTakeMoneyList(func: (code: Int, msg: String?, t: TakeMoneyRecordList?) -> Unit) {
        netCallBack(ApiClient.service.getTakeMoneyList(), func)
    }

    fun getMoneyDetailsList(page: Int, func: (code: Int, msg: String?, t: MoneyChangeList?) -> Unit) {
        netCallBack(ApiClient.service.getMoneyDetailsList(page), func)
    }

    fun receiveTask(taskId: String, func: (code: Int, String?, any: Any?) -> Unit) {
        // Typed as Any, so the payload is parsed without a concrete model and callers should rely
        // mainly on code and msg.
        netCallBack(ApiClient.service.receiveTask(taskId), func)
    }

    fun postTaskReport(Body: RequestBody, action: (code: Int, msg: String?, t: JustMsgBean?) -> Unit) {
        netCallBack(ApiClient.service.postTaskReport(Body), action)
    }


    fun postVerify(fileFront: MultipartBody.Part, fileBack: MultipartBody.Part, name: MultipartBody.Part,
                   idnumber: MultipartBody.Part, action: (code: Int, msg: String?, t: JustMsgBean?) -> Unit) {
        // Sends the four parts, two images then name and id number, in the order the service
        // method declares them.
        netCallBack(ApiClient.service.postVerify(fileFront, fileBack, name, idnumber), action)
    }

    fun getTaskDetails(taskId: String, func: (code: Int, msg: String?, t: TaskDetails?) -> Unit) {
        netCallBack(ApiClient.service.getTaskDetails(taskId), func)
    }

    fun getVerifyData(action: (code: Int, msg: String?, t: IDCardBean?) -> Unit) {
        netCallBack(ApiClient.service.getVerifyData(), action)
    }

    fun getModuleLink(type: String, action: (code: Int, msg: String?, t: ContentBean?) -> Unit) {
        netCallBack(ApiClient.service.getModuleLink(type), action)
    }

    fun getInviteFriendList(page: Int, func: (code: Int, msg: String?, t: UserInviteList?) -> Unit) {
        netCallBack(ApiClient.service.getInviteFriendList(page), func)
    }

    fun getAppUpdate(action: (code: Int, t: AppUpdate?) -> Unit) {
        // Uses the two-argument overload, so any server message about the update is dropped.
        netCallBack(ApiClient.service.getUpdateInfo(), action)
    }

    fun getUserShareLink(func: (code: Int, msg: String?, t: AppLink?) -> Unit) {
        netCallBack(ApiClient.service.getUserShareLink(), func)
    }

    fun updateUserInfo(file: MultipartBody.Part, action: (code: Int, msg: String?, t: JustMsgBean?) -> Unit) {
        // The single multipart file is sent to postUserReset.
        netCallBack(ApiClient.service.postUserReset(file), action)
    }
}
