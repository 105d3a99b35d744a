package com.soltaren.news.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 新闻详情与网页所用的WebView
 */
class NewsDetailWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
