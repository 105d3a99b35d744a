// Stand-in for Umeng share: a share with something to share reports success to its listener, one without an error.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike Umeng, which hands the content to the chosen platform's app, this stub opens nothing
     * and reports success whenever media is set.
     */
    public void share() {
        listener.onStart(platform);
        Handler main = new Handler(Looper.getMainLooper());
        if (web == null && image == null) {
            main.post(() -> listener.onError(platform, new IllegalArgumentException("nothing to share")));
        } else {
            main.post(() -> listener.onResult(platform));
        }
    }
}
