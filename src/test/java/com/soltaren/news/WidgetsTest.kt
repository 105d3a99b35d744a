/*
 * Robolectric tests for the app's custom widgets and dialogs, all hosted by a TaskReportActivity
 * that setUp builds again before each test. Each test mounts a widget, either through show or from
 * the activity's own layout. It then feeds the widget clicks, text, activity results or synthetic
 * touches and runs the main looper so that queued work happens. Finally it checks views, started
 * intents, the clipboard, toasts and dialogs through Robolectric shadows. The helpers frames and
 * touch move the looper clock forward, so the results of the scroller tests depend on the timing
 * between calls.
 */
package com.soltaren.news

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.kotlin.basiclib.widget.customview.WheelView
import com.luck.picture.lib.entity.LocalMedia
import com.soltaren.news.ui.main.activity.ImglookActivity
import com.soltaren.news.ui.user.activity.TaskReportActivity
import com.soltaren.news.utils.DialogUtils
import com.soltaren.news.widget.*
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private lateinit var act: TaskReportActivity

    @Before fun setUp() {
        device()
        // setup() takes the activity through create, start and resume, so its layout, including
        // gv_upload, exists before any test runs.
        act = Robolectric.buildActivity(TaskReportActivity::class.java, Intent().putExtra("taskId", "1")).setup().get()
    }

    /**
     * Replaces the activity's content with a FrameLayout that holds v at w by h pixels (300 by 200
     * by default), and returns v with its own type so callers can keep using it.
     */
    private fun <T : View> show(v: T, w: Int = 300, h: Int = 200): T {
        act.setContentView(FrameLayout(act).apply { addView(v, FrameLayout.LayoutParams(w, h)) })
        // Layout passes and posted work run only when the main looper is idled, so without this
        // step sizes would still be zero when the assertions run.
        shadowOf(Looper.getMainLooper()).idle()
        return v
    }

    @Test fun shareSheetCopiesAndSharesLinkAsText() {
        val url = "http://127.0.0.1/h5/invite?code=AB12"
        SharePopDialog(act, "", url, "邀请", "").apply { show() }.findViewById<View>(R.id.ll_copy_link).performClick()
        // The !! fails the test at once if the copy row put nothing on the clipboard.
        val clip = (act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(url, clip.getItemAt(0).text)
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // The second argument here is a drawable resource id rather than a string, so this dialog
        // is built through a different constructor.
        SharePopDialog(act, R.mipmap.icon_default_photo, url, "邀请", "来赚钱").apply { show() }.findViewById<View>(R.id.ll_share_more).performClick()
        // nextStartedActivity pops started intents in order; the chooser carries the real
        // ACTION_SEND intent in EXTRA_INTENT.
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
        // the picture variant has no link to copy, and shares its picture
        val pic = SharePopDialog(act, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        assertEquals(View.GONE, pic.findViewById<View>(R.id.ll_copy_link).visibility)
        var result: String? = null
        // Reflection swaps the private listener so the test can see how the share ends; onError
        // stores the message, so a failure shows up in the assertEquals diff instead of as a null.
        SharePopDialog::class.java.getDeclaredField("umShareListener").apply { isAccessible = true }.set(pic, object : UMShareListener {
            override fun onStart(p: SHARE_MEDIA) {}
            override fun onResult(p: SHARE_MEDIA) { result = "shared" }
            override fun onError(p: SHARE_MEDIA, t: Throwable) { result = t.message }
            override fun onCancel(p: SHARE_MEDIA) {}
        })
        pic.findViewById<View>(R.id.ll_wechat).performClick()
        idleMainUntil { result != null }
        assertEquals("shared", result)
        // its "more" row hands the picture to the system share
        SharePopDialog(act, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).findViewById<View>(R.id.ll_share_more).performClick()
        val image = shadowOf(act).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", image.type)
        assertNotNull(image.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    /**
     * Writes a 10-byte file for each name in cacheDir, so that the uris point to real files, and
     * packs the uris into ClipData, which is the shape a multi-select pick returns. The first uri
     * seeds the ClipData and the rest are added as items; with no names, uris[0] throws.
     */
    private fun picked(vararg names: String): Intent {
        val uris = names.map { Uri.fromFile(File(act.cacheDir, it).apply { writeBytes(ByteArray(10)) }) }
        return Intent().apply { clipData = ClipData.newRawUri("", uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } } }
    }

    @Test fun uploadGridAddsPicksDeletesAndStopsAtMax() {
        val grid = act.findViewById<UploadImageGridView>(R.id.gv_upload)
        val adapter = grid.uploadImageAdapter
        assertEquals(1, adapter.count) // only the add cell
        // With only the add cell, clicking position 0 is expected to start a pick for a result
        // that allows several files.
        grid.performItemClick(null, 0, 0)
        val req = shadowOf(act).nextStartedActivityForResult
        assertTrue(req.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // The result goes to the activity, which is expected to pass it on to the grid: two
        // pictures plus the add cell give a count of 3.
        shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, picked("a.png", "b.png"))
        assertEquals(listOf("a.png", "b.png"), adapter.displayImagesStringList.map { File(it).name })
        assertEquals(3, adapter.count)
        grid.performItemClick(null, 1, 1) // a picture opens the viewer at its place
        // Pops started intents until one has an explicit component, skipping implicit ones; if
        // none is left, the sequence ends and first throws.
        val look = generateSequence { shadowOf(act).nextStartedActivity }.first { it.component != null }
        assertEquals(ImglookActivity::class.java.name, look.component!!.className)
        assertEquals(1, look.getIntExtra("position", -1))
        var deleted = 0
        grid.setOnDelListener { deleted++ }
        // Builds the cell for the first picture and taps its delete icon, which is expected to
        // remove a.png and call the listener once.
        adapter.getView(0, null, grid).findViewById<View>(R.id.img_delect).performClick()
        assertEquals(listOf("b.png"), adapter.displayImagesStringList.map { File(it).name })
        assertEquals(1, deleted)

        // These files are never written, because only their paths are handed over: 1 remaining
        // picture plus 7 new ones makes 8.
        grid.onActivityResult((1..7).map { LocalMedia(File(act.cacheDir, "c$it.png").path) })
        assertEquals(8, adapter.displayImagesCount)
        grid.performItemClick(null, 8, 8) // one slot left: single pick
        // A single pick is expected to leave out the multiple flag entirely, not set it to false.
        assertFalse(shadowOf(act).nextStartedActivityForResult.intent.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE))
        grid.onActivityResult(listOf(LocalMedia(File(act.cacheDir, "d.png").path)))
        // With nine pictures, position 9 (where the add cell would be) hides its image view, while
        // the ninth picture at position 8 still shows its image.
        assertEquals(View.GONE, adapter.getView(9, null, grid).findViewById<View>(R.id.img_photo).visibility)
        assertEquals(View.VISIBLE, adapter.getView(8, null, grid).findViewById<View>(R.id.img_photo).visibility)
        // a grid set up for 3 takes 3 of 5 picks
        grid.initData(3, "", false)
        grid.onActivityResult((1..5).map { LocalMedia(File(act.cacheDir, "e$it.png").path) })
        assertEquals(3, grid.uploadImageAdapter.displayImagesCount)
        // raised to 5 afterwards, the picker gets the 2 left
        grid.setMaxNum(5)
        // With 3 pictures, position 3 is the add cell; the new limit leaves 5 - 3 = 2 slots, so a
        // multi-select pick is expected.
        grid.performItemClick(null, 3, 3)
        assertTrue(shadowOf(act).nextStartedActivityForResult.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
    }

    @Test fun tipsEditTextCountsLeftAndFindsPhones() {
        // Sets the character limit to 30 through an attribute set, in the same way inflation from
        // XML would.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.contentLength, "30").build()
        val tips = show(TipsEditText(act, attrs), h = 300)
        val et = tips.findViewById<EditText>(R.id.tv_content)
        val left = tips.findViewById<TextView>(R.id.tv_tips)
        var phones: List<String>? = null
        tips.setPhonesGetListener { phones = it }
        et.append("你好")
        // 30 - 2 characters = 28 left.
        assertEquals("最多还可输入28", left.text.toString())
        assertNull(phones)
        // This appends 25 characters (3 single characters plus two 11-digit runs), which makes 27
        // in total and leaves 3; each 11-digit run is reported as a phone.
        et.append("，打13812345678或15900001111")
        assertEquals(listOf("13812345678", "15900001111"), phones)
        assertEquals("最多还可输入3", left.text.toString())
        // Only 3 of the 6 digits fit, which turns the second number into the 14-digit run
        // 15900001111123.
        et.append("123456") // cut at the limit
        assertEquals(30, tips.length)
        assertEquals(listOf("13812345678"), phones) // the second ran into more digits
        assertEquals("最多还可输入0", left.text.toString())
        tips.setText("x".repeat(31)) // too long: ignored
        assertEquals(30, tips.length)
        // 2 + 11 + 1 + 12 = 26 characters, which leaves 4; the test expects neither the 11-digit
        // run that starts with 12 nor the 12-digit run to count as a phone.
        tips.setText("电话12345678901和138123456789")
        assertEquals("最多还可输入4", left.text.toString())
        assertEquals(listOf("13812345678"), phones) // none found: not reported
    }

    /**
     * Records the last value a child passed to requestDisallowInterceptTouchEvent (null before the
     * first call) and still forwards the call to the superclass.
     */
    class Parent(c: Context) : FrameLayout(c) {
        var disallow: Boolean? = null
        override fun requestDisallowInterceptTouchEvent(d: Boolean) { disallow = d; super.requestDisallowInterceptTouchEvent(d) }
    }

    @Test fun topScrollEditTextHandsEdgesToParentAndGuardsTopic() {
        val et = TopScrollEditText(act).apply { setText("新闻 正文内容") }
        val parent = Parent(act).apply { addView(et, FrameLayout.LayoutParams(300, 100)) }
        act.setContentView(parent)
        shadowOf(Looper.getMainLooper()).idle()
        val t = SystemClock.uptimeMillis()
        // A press inside the text is expected to claim the gesture from the parent.
        et.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(true, parent.disallow)
        et.scrollTo(0, 3); et.scrollTo(0, 0) // back at the top edge
        assertEquals(false, parent.disallow)
        val move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10f, 30f, 0)
        // The widget is expected to rewrite this event object in place: a downward drag while at
        // the top edge becomes a cancel and releases the parent.
        et.dispatchTouchEvent(move)
        assertEquals(MotionEvent.ACTION_CANCEL, move.action)
        assertEquals(false, parent.disallow)
        // A new press claims the gesture again.
        et.dispatchTouchEvent(MotionEvent.obtain(t + 20, t + 20, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(true, parent.disallow)

        et.setText("#新闻#正文")
        et.setTopicTile("新闻")
        et.setSelection(1)
        // The topic "#新闻#" covers characters 0 to 3, so a cursor placed at 1, inside it, is
        // expected to move to 4, just past the topic, while 6 is left alone.
        assertEquals(4, et.selectionStart)
        et.setSelection(6)
        assertEquals(6, et.selectionStart)
        et.setText("#新") // shorter than the topic
        // With text shorter than the topic, the expected cursor is the end of the text (2), not 4,
        // which would be out of range.
        assertEquals(2, et.selectionStart)
    }

    @Test fun topScrollEditTextReleasesAtBottomAfterFirstLayout() {
        val et = TopScrollEditText(act).apply { setText((1..30).joinToString("\n") { "第${it}行" }) }
        val parent = show(Parent(act).apply { addView(et, FrameLayout.LayoutParams(300, 100)) })
        // Scrolls to the largest offset: text height plus the top and bottom padding, minus the
        // view height. Reaching the bottom edge is expected to release the parent even though no
        // touch came first.
        et.scrollTo(0, et.layout.height + et.totalPaddingTop + et.totalPaddingBottom - et.height)
        assertEquals(false, parent.disallow)
    }

    @Test fun emptyViewStates() {
        val v = QsEmptyView(act).apply { setEmprtyText("您还没有提现记录"); setResIcon(R.mipmap.icon_empty_list) }
        show(v, h = 600)
        val layout = v.findViewById<View>(R.id.empty_layout)
        val list = v.findViewById<View>(R.id.iv_list)
        v.showState(QsEmptyView.LIST)
        assertEquals(View.GONE, layout.visibility); assertEquals(View.VISIBLE, list.visibility)
        v.showState(QsEmptyView.EMPTY)
        assertEquals(listOf("您还没有提现记录"), visibleTexts(v))
        assertEquals(View.GONE, list.visibility)
        var taps = 0
        v.setEmptyOnclickListner { taps++ }
        layout.performClick()
        assertEquals(1, taps)
        v.showState(QsEmptyView.ERROR)
        assertEquals(listOf("加载失败了哦，请重试~~~"), visibleTexts(v))
        // With no active network, the same ERROR state is expected to show the connection message
        // instead of the load-failure message.
        shadowOf(act.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        v.showState(QsEmptyView.ERROR)
        assertEquals(listOf("连接失败，检查网络并重试~~~"), visibleTexts(v))
        v.showState(QsEmptyView.NORMAL)
        assertEquals(View.GONE, layout.visibility); assertEquals(View.GONE, list.visibility)
    }

    /**
     * Draws n frames: each one moves the main-looper clock forward 16 ms and redraws the parent
     * onto a 100 by 200 bitmap, so animations driven by draws or by delayed posts move forward.
     * The view must already have a View parent, which show provides; the default of 40 frames
     * covers 640 ms.
     */
    private fun frames(v: View, n: Int = 40) {
        val c = Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))
        repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); (v.parent as View).draw(c) }
    }

    /**
     * Waits waitMs before sending the event, so the gaps between calls set the speed the widget
     * sees. Every event has a down time equal to its event time, at x = 50.
     */
    private fun touch(w: View, action: Int, y: Float, waitMs: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs))
        val t = SystemClock.uptimeMillis()
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
    }

    @Test fun wheelScrollsSelectsAndLoops() {
        val wheel = WheelView(act)
        val seen = mutableListOf<String>()
        wheel.setDataSet(arrayOf("一月", "二月", "三月", "四月", "五月"))
        wheel.setItemChangListener { _, item -> seen += item }
        show(wheel, 100, 200) // five slots of 40 px
        frames(wheel, 1)
        // "三月" is index 2 of the data set, and moving to it is expected to report it to the
        // listener.
        wheel.setPosition("三月")
        assertEquals("三月", wheel.selectData); assertEquals("三月", seen.last())
        // a drag of 2.75 items snaps on to the nearer item
        touch(wheel, MotionEvent.ACTION_DOWN, 180f)
        // 300 ms between moves keeps the drag slow, so on release the wheel is expected to snap
        // instead of fling. From 180 to 70 is 110 px, which is 2.75 slots of 40 px.
        for (y in listOf(160f, 140f, 120f, 100f, 80f, 70f)) { touch(wheel, MotionEvent.ACTION_MOVE, y, 300); frames(wheel, 1) }
        touch(wheel, MotionEvent.ACTION_UP, 70f, 300)
        frames(wheel)
        assertEquals("一月", wheel.selectData) // 2 + 3 wraps to 0
        // position keeps counting past the end (5), while selectData wraps around to the item it
        // stands for.
        assertEquals(5, wheel.position)
        // a tap above the centre slot steps back one, looping past the start
        touch(wheel, MotionEvent.ACTION_DOWN, 10f); touch(wheel, MotionEvent.ACTION_UP, 10f, 50)
        frames(wheel)
        assertEquals("五月", wheel.selectData); assertEquals("五月", seen.last())
        wheel.setPosition(-1)
        // -1 wraps to 5 - 1 = 4.
        assertEquals(4, wheel.realPosition)
        // -7 mod 5 gives 3 and 7 mod 5 gives 2, whichever sign the input has.
        assertEquals(3, wheel.processPosition(-7)); assertEquals(2, wheel.processPosition(7))
        // without loop a tap past the first item is ignored
        wheel.setSupportLoop(false); wheel.setPosition(0)
        touch(wheel, MotionEvent.ACTION_DOWN, 10f); touch(wheel, MotionEvent.ACTION_UP, 10f, 50)
        frames(wheel)
        assertEquals(0, wheel.position)
        // a new data set reports its own item
        wheel.setPosition(2)
        wheel.setDataSet(arrayOf("周一", "周二", "周三"))
        // Position 2 is kept across the new data set, so index 2 of the new set is reported.
        assertEquals("周三", seen.last())
    }

    @Test fun wheelScrollsToTargetsAndEndsWithoutLoop() {
        val wheel = WheelView(act).apply { setDataSet(Array(10) { "$it" }); setSupportLoop(false) }
        show(wheel, 100, 200) // five slots of 40 px
        frames(wheel, 1)
        // a scroll asked for while 30 px into the next item lands on the target
        touch(wheel, MotionEvent.ACTION_DOWN, 100f); touch(wheel, MotionEvent.ACTION_MOVE, 70f, 300); frames(wheel, 1)
        wheel.smoothScrollToPosition(2); frames(wheel)
        touch(wheel, MotionEvent.ACTION_UP, 70f, 300); frames(wheel)
        assertEquals(2, wheel.position)
        // dragged on past the last item the list follows the finger, damped, and springs back
        val shift = object : Canvas() { val dy = mutableListOf<Float>(); override fun translate(dx: Float, dy: Float) { this.dy += dy } }
        wheel.setPosition(9)
        touch(wheel, MotionEvent.ACTION_DOWN, 180f)
        // The drags go 30, 60 and 90 px past the last item; the offsets, negated, are expected to
        // grow each time.
        val offsets = listOf(150f, 120f, 90f).map { touch(wheel, MotionEvent.ACTION_MOVE, it, 300); shift.dy.clear(); wheel.draw(shift); -shift.dy.first() }
        touch(wheel, MotionEvent.ACTION_UP, 90f, 300); frames(wheel)
        assertTrue(offsets.toString(), offsets[0] < offsets[1] && offsets[1] < offsets[2])
        assertEquals(9, wheel.position)
        // from the last item a fling back goes to earlier items
        touch(wheel, MotionEvent.ACTION_DOWN, 20f); touch(wheel, MotionEvent.ACTION_MOVE, 40f, 5); touch(wheel, MotionEvent.ACTION_MOVE, 60f, 5)
        touch(wheel, MotionEvent.ACTION_UP, 60f, 5); frames(wheel)
        assertTrue(wheel.position.toString(), wheel.position < 8)
    }

    @Test fun dialogsConfirmCancelNoticeAndEdit() {
        var ok = 0; var cancel = 0
        // The message, a confirm callback, then a cancel callback.
        DialogUtils.showSimpleDialog(act, "确定提交认证吗？", { ok++ }, { cancel++ })
        var d = ShadowDialog.getLatestDialog()
        assertTrue("确定提交认证吗？" in visibleTexts(d.window!!.decorView))
        d.findViewById<View>(R.id.cancel).performClick()
        // Cancel is expected to call only the cancel callback and to dismiss the dialog.
        assertEquals(0 to 1, ok to cancel); assertFalse(d.isShowing)
        // Called without a cancel callback; ok still calls the confirm callback.
        DialogUtils.showSimpleDialog(act, "再来", { ok++ })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        assertEquals(1 to 1, ok to cancel)

        DialogUtils.showHomeTipsDialog(act, "今日任务已更新")
        d = ShadowDialog.getLatestDialog()
        assertEquals("今日任务已更新", d.findViewById<TextView>(R.id.tv_content).text.toString())
        d.findViewById<View>(R.id.iKnow).performClick()
        assertFalse(d.isShowing)

        val got = mutableListOf<String>()
        // Title, hint, 10, then a callback that gets the entered text.
        DialogUtils.showEditDialog(act, "修改昵称", "请输入昵称", 10) { got += it }
        d = ShadowDialog.getLatestDialog()
        assertEquals("请输入昵称", d.findViewById<EditText>(R.id.edit_text).hint.toString())
        d.findViewById<EditText>(R.id.edit_text).setText("小明")
        // Cancel is expected to drop the typed text without calling the callback, so got ends up
        // with only the second dialog's text.
        d.findViewById<View>(R.id.cancel).performClick()
        DialogUtils.showEditDialog(act, "修改昵称", "请输入昵称", 10) { got += it }
        d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.edit_text).setText("小红")
        d.findViewById<View>(R.id.ok).performClick()
        assertEquals(listOf("小红"), got); assertFalse(d.isShowing)
    }
}
