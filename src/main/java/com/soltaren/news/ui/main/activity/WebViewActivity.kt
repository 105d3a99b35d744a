package com.soltaren.news.ui.main.activity

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R
import com.soltaren.news.common.H5toNative
import kotlinx.android.synthetic.main.act_webview.*

/**
 * 打开"url"所指的网页，标题取网页标题，网页可通过native调用H5toNative
 */
class WebViewActivity : CommonBaseActivity() {

    override fun layoutId(): Int {
        return R.layout.act_webview
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("")
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.addJavascriptInterface(H5toNative(this), "native")
        webview.webViewClient = WebViewClient()
        webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                setTitleAndBack(title ?: "")
            }
        }
    }

    override fun initData() {
        webview.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
