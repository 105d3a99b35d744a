// Stand-in for Umeng share / WeChat sign-in: a plain sign-in service that answers with the user data WeChat would give.
// The openid comes from the system property umeng.wechat.openid (default "wx-openid-demo").
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_INFO = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Every platform gets the same WeChat-shaped data here, while Umeng asks the chosen platform.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String openid = System.getProperty("umeng.wechat.openid", "wx-openid-demo");
        final Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("uid", openid);
        data.put("unionid", openid);
        data.put("access_token", "token-" + openid);
        data.put("accessToken", "token-" + openid);
        data.put("name", "微信用户");
        data.put("iconurl", "");
        data.put("gender", "男");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, ACTION_GET_INFO, data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
