/*
 * Wraps the default EventBus. register checks isRegistered first, so registering one subscriber
 * twice does not make EventBus throw.
 */
package com.kotlin.basiclib.utils

import org.greenrobot.eventbus.EventBus

/**
 * EventBus 注册、注销与发送
 */
object EventBusUtil {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
