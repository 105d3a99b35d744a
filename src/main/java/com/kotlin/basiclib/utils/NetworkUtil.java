/*
 * Reports connectivity as 1 or 0. The result is 0 when there is no ConnectivityManager, no active
 * network, or an active network that is not connected.
 */
package com.kotlin.basiclib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {
    /** 当前网络类型：0 无网络，1 有网络 */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? 0 : 1;
    }
}
