/*
 * Empty subclass whose behavior all comes from Umeng's WeChat callback activity.
 */
package com.soltaren.news.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
