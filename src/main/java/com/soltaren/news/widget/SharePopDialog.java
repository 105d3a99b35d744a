/*
 * A bottom-sheet share dialog. Each constructor stores its inputs, then initView builds the
 * content and the window and initData builds the share media: a UMImage, plus a UMWeb when a link
 * is given. onClick routes each row by view id. Platform rows go through withMedia, which sends
 * the web page if one was built and the image otherwise. Copy-link and more rows use ShareUtils.
 * Every click ends by dismissing the dialog. Platform rows cast mContext to Activity, so the
 * dialog must be created with an Activity.
 */
package com.soltaren.news.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.soltaren.news.R;
import com.soltaren.news.common.PublicConstants;
import com.soltaren.news.utils.ShareUtils;
import com.soltaren.news.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SharePopDialog extends Dialog implements View.OnClickListener {
    UMImage image;
    UMWeb web;
    Context mContext;
    int localResImg;
    String mUrl, title, content;
    Bitmap mBitmap;

    /**
     * Link variant. imgUrl becomes the thumbnail unless it is empty or the literal "undefined".
     */
    public SharePopDialog(Context mContext, String imgUrl, String mUrl, String title, String content) {
        super(mContext, R.style.action_sheet_dialog);
        this.mContext = mContext;
        this.mUrl = mUrl;
        this.title = title;
        this.content = content;
        initView();
        initData(imgUrl, title, content);
    }

    /**
     * Local-image variant. It passes an empty imgUrl, so the thumbnail is resImg, or the default
     * share icon when resImg is 0.
     */
    public SharePopDialog(Context mContext, int resImg, String mUrl, String title, String content) {
        super(mContext, R.style.action_sheet_dialog);
        this.mContext = mContext;
        this.mUrl = mUrl;
        this.title = title;
        this.content = content;
        this.localResImg = resImg;
        initView();
        initData("", title, content);
    }
    public SharePopDialog(Context mContext, Bitmap bitmap) {
        super(mContext, R.style.action_sheet_dialog);
        this.mContext = mContext;
        this.mBitmap = bitmap;
        // The bitmap variant hides the copy-link row; only image is built and shared, web stays null.
        initView(true);
        initData(bitmap, false);
    }

    /**
     * requestWindowFeature has to run before setContentView, which Android requires before content
     * is added. setContentView in turn has to come before the findViewById calls.
     */
    public void initView(boolean isHiddenCopyLinks) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_share);
        LinearLayout ll_wechat =  findViewById(R.id.ll_wechat);
        TextView tv_cancel =  findViewById(R.id.tv_cancel);
        LinearLayout ll_wechat_circle =  findViewById(R.id.ll_wechat_circle);
        LinearLayout ll_share_more =  findViewById(R.id.ll_share_more);
        LinearLayout ll_copy_link =  findViewById(R.id.ll_copy_link);
        LinearLayout ll_qq =  findViewById(R.id.ll_qq);
        LinearLayout ll_sina =  findViewById(R.id.ll_sina);
        LinearLayout ll_qqzone =  findViewById(R.id.ll_qqzone);
        ll_wechat.setOnClickListener(this);
        ll_wechat_circle.setOnClickListener(this);
        ll_copy_link.setOnClickListener(this);
        ll_share_more.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_qqzone.setOnClickListener(this);
        ll_sina.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        if (isHiddenCopyLinks) {
            ll_copy_link.setVisibility(View.GONE);
        } else {
            ll_copy_link.setVisibility(View.VISIBLE);
        }
        Window dialogWindow = getWindow();
        // Bottom gravity plus full screen width makes the dialog span the bottom edge of the
        // screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = ScreenUtils.getScreenWidth(mContext);
        dialogWindow.setAttributes(p);
        setCanceledOnTouchOutside(true);
        dialogWindow.setWindowAnimations(R.style.action_sheet_animation);
    }

    public void initView() {
        initView(false);
    }

    /**
     * An empty mUrl returns at once and leaves both image and web null.
     */
    private void initData(String imgUrl, String title, String content) {
       // 使用图片地址初始化图片
        if (TextUtils.isEmpty(mUrl))
            return;
        // Thumbnail priority is remote URL, then local resource, then
        // PublicConstants.share_icon_id. For example, imgUrl "undefined" with localResImg 0 falls
        // through to the default icon.
        if (!TextUtils.isEmpty(imgUrl) && !"undefined".equals(imgUrl))
            image = new UMImage(mContext, imgUrl);
        else if (localResImg != 0)
            image = new UMImage(mContext, localResImg);
        else
            image = new UMImage(mContext, PublicConstants.share_icon_id);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        web = new UMWeb(mUrl);
        web.setTitle(title);
        web.setThumb(image);
        // An empty description is replaced by a single space before it is set on the web page.
        if (TextUtils.isEmpty(content)) {
            content = " ";
        }
        web.setDescription(content);
    }
    private void initData(Bitmap bitmap, boolean isAllowScale) {
        // A null bitmap falls back to the default share icon. The image then uses QUALITY
        // compression as PNG and serves as its own thumbnail.
        if (bitmap == null) {
            image = new UMImage(mContext, PublicConstants.share_icon_id);
        } else {
            image = new UMImage(mContext, bitmap);
        }
        // 使用bitmap初始化图片
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        image.setThumb(image);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_wechat) {
            // The cast requires mContext to be an Activity. Any other Context throws
            // ClassCastException here.
            withMedia(new ShareAction((Activity) mContext))
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener).share();
        } else if (id == R.id.ll_wechat_circle) {
            withMedia(new ShareAction((Activity) mContext))
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener).share();
        } else if (id == R.id.ll_sina) {
            withMedia(new ShareAction((Activity) mContext))
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(umShareListener).share();
        } else if (id == R.id.ll_qq) {
            withMedia(new ShareAction((Activity) mContext))
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(umShareListener).share();
        } else if (id == R.id.ll_qqzone) {
            withMedia(new ShareAction((Activity) mContext))
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(umShareListener).share();
        } else if (id == R.id.ll_copy_link) {
            // Copies mUrl as is. This row is hidden in the bitmap variant.
            ShareUtils.INSTANCE.copyText(mUrl);

        } else if (id == R.id.ll_share_more) {
            // The bitmap constructor never sets mUrl, so "more" shares the bitmap there. The link
            // constructors share the URL text, even when it is empty but not null.
            if (mUrl != null) {
                ShareUtils.INSTANCE.shareText(getContext(), mUrl);
            } else {
                ShareUtils.INSTANCE.shareImage(getContext(), mBitmap);
            }
        } else if (id == R.id.tv_cancel) {
        }
        // Runs after every row, including cancel and copy link, so each tap closes the dialog.
        dismiss();
    }

    /**
     * 有链接时分享链接，否则分享图片
     */
    private ShareAction withMedia(ShareAction action) {
        // web is null in the bitmap variant or when the link was empty. In those cases the image
        // alone is shared.
        return web != null ? action.withMedia(web) : action.withMedia(image);
    }

    /**
     * 分享结果回调，取消时提示
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel is the only outcome that gives feedback. Start, result and error do nothing.
            ToastUtil.INSTANCE.toast("取消分享");
        }
    };
}
