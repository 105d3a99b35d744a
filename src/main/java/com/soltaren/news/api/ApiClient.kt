package com.soltaren.news.api

import com.kotlin.basiclib.base.getApplication
import com.soltaren.news.R
import com.soltaren.news.common.UserManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Built on first use. baseHost needs the application to be set before that.
 */
object ApiClient {

    /** Backend address: the system property news.baseHost, else the base_host setting. */
    val baseHost: String = System.getProperty("news.baseHost") ?: getApplication().getString(R.string.base_host)

    // Every request carries the user's token and the device id; the backend reads both headers.
    private val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                        .header("token", UserManager.getToken())
                        .header("uuid", ApiManager.uuid)
                        .build())
            }
            .build()

    /**
     * Retrofit rejects a baseUrl whose path does not end with '/'. Paths below are relative to it.
     */
    val service: ApiService = Retrofit.Builder()
            .baseUrl(baseHost)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
}
