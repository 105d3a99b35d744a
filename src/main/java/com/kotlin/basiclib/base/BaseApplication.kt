/*
 * Saves the Application in onCreate for use anywhere; reading it before then throws, because the
 * property is lateinit.
 */
package com.kotlin.basiclib.base

import android.app.Application

/**
 * 全局Application，启动时保存实例供各处取用
 */
lateinit var application: Application
    private set

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
    }
}
