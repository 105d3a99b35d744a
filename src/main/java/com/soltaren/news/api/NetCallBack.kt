package com.soltaren.news.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

/**
 * Reads the {"status","message","result"} envelope: code = status, msg = message, t = the whole
 * body as T. A failed request or an unreadable body answers code -1 and null.
 */
abstract class NetCallBack<T>(private val clazz: Class<T>) : Observer<ResponseBody> {

    abstract fun onResponse(code: Int, msg: String, t: T?)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(body: ResponseBody) {
        val code: Int
        val msg: String
        val t: T?
        try {
            // string() reads and closes the body, so it can be read only once.
            val json = body.string()
            val envelope = gson.fromJson(json, JsonObject::class.java)
            // A missing or non-numeric status throws here and falls through to the -1 answer.
            code = envelope.get("status").asInt
            // An absent or JSON-null message becomes an empty string.
            msg = envelope.get("message")?.takeUnless { it.isJsonNull }?.asString ?: ""
            // T is parsed from the whole envelope, so it declares result, message and status
            // itself.
            t = gson.fromJson(envelope, clazz)
        } catch (e: Exception) {
            onResponse(-1, "数据解析失败", null)
            // Returns so that onResponse runs exactly once per body.
            return
        }
        onResponse(code, msg, t)
    }

    override fun onError(e: Throwable) {
        onResponse(-1, "网络异常，请稍后再试", null)
    }

    override fun onComplete() {
    }

    companion object {
        private val gson = Gson()
    }
}
