/*
 * Status-bar helpers that work together: immersive lets content run under the status bar, or on
 * KitKat only makes the bar translucent. setPadding then moves a header down by getStatusBarHeight
 * so the bar does not cover it. StatusBarLightMode switches the bar icons to dark from Marshmallow
 * on.
 */
package com.kotlin.basiclib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：沉浸式、浅色模式、给头部留出状态栏高度
 */
public class StatusBarUtil {

    /** 状态栏高度(px) */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimension by name; an id of 0 means it was not found, and the
        // height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 顶部加上状态栏高度的padding，固定高度的view同时加高 */
    public static void setPadding(Context context, View view) {
        // Matches immersive, which does nothing below KitKat, so no room is added there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed height grows too, so the padding does not squeeze the content: a 48px bar under
        // a 72px status bar becomes 120px. WRAP_CONTENT and MATCH_PARENT are negative and stay as
        // they are.
        if (lp != null && lp.height > 0) {
            lp.height += height;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** 状态栏深色文字(6.0以上) */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** 内容延伸到状态栏下，状态栏设为给定颜色 */
    public static void immersive(Activity activity, int color) {
        Window window = activity.getWindow();
        // From Lollipop the translucent flag is cleared so that the given color shows, and the
        // layout flags let content draw beneath the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
