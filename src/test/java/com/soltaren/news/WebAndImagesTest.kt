/*
 * Robolectric tests for the pages built on WebView and for the image screens: article details, the
 * image viewer with its save and share sheet, the face-to-face invite QR code, the question list
 * and the user agreement page. Instead of running page script, the tests call the H5toNative
 * object that each WebView registers under "native". They then read the Intent that follows with
 * Steps.next and often open it with Steps.open. Image URLs point under Backend.server's img/ path,
 * and setUp resets the device and logs out before each test.
 */
package com.soltaren.news

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.kotlin.basiclib.utils.FileUtils
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.H5toNative
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.task.ContentBean
import com.soltaren.news.ui.main.activity.ContentDeatilsActivity
import com.soltaren.news.ui.main.activity.ImglookActivity
import com.soltaren.news.ui.main.activity.QuestionListAcitvity
import com.soltaren.news.ui.main.activity.WebViewActivity
import com.soltaren.news.ui.main.fragment.ImageDetailFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebAndImagesTest {
    private fun img(name: String) = Backend.server.baseUrl + "img/$name.png"
    /**
     * Every screen here shares a header whose title view is tv_header_title; the tests read the
     * page title from it.
     */
    private fun title(a: android.app.Activity) = a.findViewById<TextView>(R.id.tv_header_title).text.toString()

    @Before
    fun setUp() {
        device()
        UserManager.clearUserInfo()
    }

    @Test
    fun contentDetailsShowsHtmlFullWidthAndTappedImageOpensViewer() {
        var item: ContentBean.ResultItem? = null
        // The first item of the "hot" module is taken from the server; it is passed whole as the
        // "data" extra below.
        ApiManager.getModuleLink("hot") { _, _, r -> item = r?.result?.get(0) }
        idleMainUntil { item != null }
        val act = Robolectric.buildActivity(ContentDeatilsActivity::class.java, Intent().putExtra("data", item)).setup().get()
        assertEquals("热门推荐一", title(act))
        val web = shadowOf(act.findViewById<WebView>(R.id.webview))
        // The article HTML is loaded with loadDataWithBaseURL after its img tags have been
        // rewritten to full width with automatic height.
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("<img src=\"${img("hot1")}\" width=\"100%\" height=\"auto\">"))
        // Both tags end up with the same attribute pair, the one without a width and the one with
        // width="30", so the count is 2.
        assertEquals(2, Regex("width=\"100%\" height=\"auto\"")
            .findAll(act.resetImgWidth("<img src=\"${img("a")}\"><p><img src=\"${img("b")}\" width=\"30\"></p>")).count())
        (web.getJavascriptInterface("native") as H5toNative).showPhoto(img("hot1"))
        val i = Steps.next(act)
        assertEquals("ImglookActivity", Steps.name(i))
        // The viewer gets a one-item list with just the tapped image's URL.
        assertEquals(arrayListOf(img("hot1")), i.getStringArrayListExtra("url"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the picture
    fun imageViewerPagesFromPositionAndLongPressOpensSaveShareSheet() {
        val urls = arrayListOf(img("hot1"), img("hot2"), img("hot3"))
        val act = Robolectric.buildActivity(ImglookActivity::class.java,
            Intent().putStringArrayListExtra("url", urls).putExtra("position", 1)).setup().get()
        val pager = act.findViewById<ViewPager>(R.id.photoviewpager_imglook)
        // single() throws if no fragment, or more than one, has userVisibleHint set, so this also
        // checks that exactly one page is current.
        fun page() = act.supportFragmentManager.fragments.filterIsInstance<ImageDetailFragment>().single { it.userVisibleHint }
        assertEquals(3, pager.adapter!!.count)
        // position 1 opens the second URL, not the first.
        assertEquals(urls[1], page().arguments!!.getString("url"))
        pager.currentItem = 2
        // Idling lets the pager switch the visible fragment before page() is asked again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(urls[2], page().arguments!!.getString("url"))
        page().view!!.findViewById<View>(R.id.iv_image).performLongClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertEquals(listOf("保存图片", "分享给微信好友"), visibleTexts(sheet.window!!.decorView))
        sheet.findViewById<View>(R.id.tv_savephoto).performClick()
        assertFalse(sheet.isShowing)
        // Saving runs off the main thread, so the test waits for the toast; its text starts with
        // the app's file path.
        idleMainUntil { ShadowToast.getTextOfLatestToast()?.startsWith("图片已保存至" + FileUtils.getAppFilePath()) == true }
        // with WeChat installed, 分享给微信好友 hands the picture to WeChat
        shadowOf(act.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        page().view!!.findViewById<View>(R.id.iv_image).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sharetowechat).performClick()
        val share = Steps.next(act)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.tencent.mm", share.`package`)
        assertEquals("content", share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.scheme)
    }

    @Test
    fun faceToFaceInviteFromWebPageShowsQrCodeOfShareLink() {
        Steps.login()
        var link: String? = null
        // The link comes from the logged-in user's share-link call; the page is opened with it and
        // the QR code must encode the same text.
        ApiManager.getUserShareLink { _, _, t -> link = t?.result?.url }
        idleMainUntil { link != null }
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", link)).setup().get()
        val view = shadowOf(web.findViewById<WebView>(R.id.webview))
        assertEquals(link, view.lastLoadedUrl)
        (view.getJavascriptInterface("native") as H5toNative).toFaceToFacePage()
        val f2f = Steps.open(Steps.next(web))
        assertEquals("面对面邀请扫码", title(f2f))
        val qr = f2f.findViewById<ImageView>(R.id.iv_QRCode)
        // The QR bitmap is made off the main thread, so this waits until the ImageView holds a
        // BitmapDrawable.
        idleMainUntil { qr.drawable is BitmapDrawable }
        // getQRBitmapFromUrl: 400 px square, read back by ZXing's reader
        val b = (qr.drawable as BitmapDrawable).bitmap
        assertEquals(400, b.width)
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // The pixels are turned into a luminance source, binarized and decoded by ZXing's reader;
        // the text read back must be exactly the link.
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px)))).text)
    }

    @Test
    fun questionListRowsOpenTheirAnswers() {
        val list = Robolectric.buildActivity(QuestionListAcitvity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        // The test waits until exactly three visible texts are present, one per question row.
        idleMainUntil { visibleTexts(rv).size == 3 }
        assertEquals(listOf("如何提现？", "任务多久审核？", "为什么要实名认证？"), visibleTexts(rv))
        // The second row is tapped, so the detail page must show that row's question and answer.
        rv.getChildAt(1).performClick()
        val detail = Steps.open(Steps.next(list))
        assertEquals("任务多久审核？", detail.findViewById<TextView>(R.id.tv_question).text.toString())
        assertEquals("一般在24小时内完成审核。", detail.findViewById<TextView>(R.id.tv_answer).text.toString().trim())
    }

    @Test
    fun agreementPageBridgeGivesTokenLoginAndPhoto() {
        // Steps.main also takes the start past the storage permission request, so the next screen
        // started is the one the test taps.
        val main = Steps.main()
        Steps.tab(main, 2)
        main.findViewById<View>(R.id.ll_user_agreement).performClick()
        val web = Steps.open(Steps.next(main))
        val webView = web.findViewById<WebView>(R.id.webview)
        val view = shadowOf(webView)
        assertEquals(Backend.server.baseUrl + "h5/agreement", view.lastLoadedUrl)
        // Robolectric does not run page script, so the title callback is called by hand; the
        // header should take the page's title.
        view.webChromeClient.onReceivedTitle(webView, "用户协议")
        assertEquals("用户协议", title(web))
        val native = view.getJavascriptInterface("native") as H5toNative
        // When logged out, the token the bridge gives is an empty string.
        assertEquals("", native.getUserToken())
        native.toLogin()
        assertEquals("LoginActivity", Steps.name(Steps.next(web)))
        Steps.login()
        // This bridge was created before login but returns the new token, so it reads the token
        // when it is called rather than keeping one.
        assertEquals(UserManager.globalUser!!.result!!.token, native.getUserToken())
        assertTrue(native.getUserToken().isNotEmpty())
        native.showPhoto(img("how1"))
        assertEquals(arrayListOf(img("how1")), Steps.next(web).getStringArrayListExtra("url"))
    }
}
