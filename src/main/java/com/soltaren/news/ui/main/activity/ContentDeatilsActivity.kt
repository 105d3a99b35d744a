/*
 * Shows one news item from the intent's "data" extra as HTML in a WebView and turns taps on its
 * images into calls to the native bridge. initView applies the title bar and the WebView settings,
 * including the "native" JavaScript interface. initData takes the item's title and content. The
 * content is sanitized and its images are resized by resetImgWidth, then loaded by loadUrl. The
 * client that loadUrl installs consumes every link and, once a page finishes, gives each image a
 * click handler that calls native.showPhoto.
 */
package com.soltaren.news.ui.main.activity

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R
import com.soltaren.news.common.H5toNative
import com.soltaren.news.model.task.ContentBean
import com.soltaren.news.widget.NewsDetailWebview

import kotlinx.android.synthetic.main.act_contentdetails.*

import org.jsoup.Jsoup
import org.jsoup.safety.Whitelist

class ContentDeatilsActivity : CommonBaseActivity() {
    override fun layoutId(): Int {
        return R.layout.act_contentdetails
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("详情")
        initWebsetting()
    }

    override fun initData() {
        // The nullable cast keeps a missing extra as null, so the title falls back to "详情" and an
        // empty page loads; an extra of another type throws ClassCastException.
        mBean = intent.getSerializableExtra("data") as ContentBean.ResultItem?
        setTitleAndBack(mBean?.title?:"详情")

        loadUrl(mBean?.content ?: "")
    }
    var mBean: ContentBean.ResultItem? = null

    private fun initWebsetting() {
        webview.setHorizontalScrollBarEnabled(false)//水平不显示
        webview.setVerticalScrollBarEnabled(false) //垂直不显示
        // The name "native" must match the object the script injected in onPageFinished calls,
        // native.showPhoto.
        webview.addJavascriptInterface(H5toNative(this), "native")
        val webSettings = webview.getSettings()
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)

        // getDir creates the private "database" directory if absent; its path serves both
        // geolocation and web database storage.
        val dir = context.getDir("database", Context.MODE_PRIVATE)
        val databasePath = dir.path
        webSettings.setGeolocationEnabled(true)
        webSettings.setGeolocationDatabasePath(databasePath)
        webSettings.setDatabasePath(databasePath)

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setBlockNetworkImage(false)

        // setMixedContentMode exists only from Lollipop (API 21), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }


        val appCachePath = context.getDir("cache", Context.MODE_PRIVATE).path
        webSettings.setAppCachePath(appCachePath)
        // 1024 * 1024 * 25 = 26,214,400 bytes, computed as Int and widened to Long for the setter.
        webSettings.setAppCacheMaxSize((1024 * 1024 * 25).toLong())

        webSettings.setLoadWithOverviewMode(true)
        webSettings.setJavaScriptEnabled(true)
        // Text is drawn at 280 percent of its normal size.
        webSettings.setTextZoom(280)
        webSettings.setUseWideViewPort(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setAllowFileAccess(true)
        webSettings.setLoadsImagesAutomatically(true)
    }

    fun loadUrl(content: String) {
        // There is no base URL, so the HTML is loaded as inline data after resetImgWidth rewrites
        // it.
        webview.loadDataWithBaseURL(null,resetImgWidth(content),"text/html", "UTF-8", null)

        webview.setWebViewClient(object : WebViewClient() {

            // Both overloads, the legacy one and the API 24 request-based one, route to handleUri,
            // so every platform level gets the same result. Returning true means the WebView does
            // not load the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val uri = Uri.parse(url)
                return handleUri(uri)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView,
                                                  request: WebResourceRequest): Boolean {
                val uri = request.url
                return handleUri(uri)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // This runs after every finished load. It gives each img present at that moment an
                // onclick that passes its src to native.showPhoto. Images added later get no
                // handler.
                webview.loadUrl("javascript:(" + "function()\n" +
                        " { var imgs = document.getElementsByTagName(\"img\");" + "for(var i = 0; i < imgs.length; i++){" +
                        "  imgs[i].onclick = function()\n" +
                        "{native.showPhoto(this.src);}" +
                        "}}" +
                        ")()")
            }

            // every link is consumed, so the page never navigates away
            private fun handleUri(uri: Uri): Boolean {
                return true
            }
        })
    }

    fun resetImgWidth(html: String): String {
        // clean drops tags and attributes outside the relaxed whitelist, with style kept on every
        // tag. The cleaned fragment is then reparsed into a full document.
        val doc = Jsoup.parse(Jsoup.clean(html, Whitelist.relaxed().addAttributes(":all", "style")))
        val elements = doc.getElementsByTag("img")
        if (!elements.isEmpty()) {
            for (element in elements) {
                // Any existing width or height is replaced, so every image spans the single-column
                // layout with its aspect ratio kept.
                element.attr("width", "100%").attr("height","auto")
            }
        }
        // The string is the whole document, including the html, head and body wrappers that parse
        // adds.
        return doc.toString()
    }
}
