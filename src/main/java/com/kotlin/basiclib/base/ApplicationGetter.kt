/*
 * Returns the Application saved in BaseApplication.onCreate, as a plain function that Java can
 * call.
 */
package com.kotlin.basiclib.base

import android.app.Application

fun getApplication(): Application = application
