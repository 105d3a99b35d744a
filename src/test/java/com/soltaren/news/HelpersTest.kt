/*
 * Exercises app helpers under Robolectric: the APK downloader, the date formatters, the MD5 hex
 * encoder, the blank fragment and the feedback list adapter. Each test calls the helper directly.
 * Where a result arrives by callback, the test pumps the main looper until the callback sets a
 * local flag, then checks it. setUp clears the stored user before every test. The date test
 * changes the JVM-wide default time zone and puts it back in a finally block.
 */
package com.soltaren.news

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.kotlin.basiclib.utils.DateUtil
import com.kotlin.basiclib.utils.FileUtils
import com.kotlin.basiclib.utils.MD5EncryptNf
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.main.AppUpdate
import com.soltaren.news.model.user.FeedBackMsgList
import com.soltaren.news.ui.main.fragment.EmptyFragment
import com.soltaren.news.ui.user.adapter.FeedBackToUserListAdapter
import com.soltaren.news.utils.DownloadUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * A getter, so each use asks Robolectric for the current run's application rather than keeping
     * one from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        device()
        UserManager.clearUserInfo()
    }

    /**
     * Starts a download, then idles the main looper until the listener's finish() fires. It
     * returns each percent in the order it was reported, with the file under the app file path.
     * The File is built from the name whether or not anything was written, so callers check
     * length() or exists().
     */
    private fun download(url: String, name: String): Pair<List<Int>, File> {
        val progress = mutableListOf<Int>()
        var finished = false
        DownloadUtils(app, url, name, object : DownloadUtils.DownloadListener {
            override fun finish() { finished = true }
            override fun onProgress(percent: Int) { progress += percent }
        })
        // The failing download below also waits here, so finish() is expected on failure too.
        idleMainUntil { finished }
        return progress to File(FileUtils.getAppFilePath(), name)
    }

    @Test fun apkDownloadReportsProgressAndFailure() {
        var update: AppUpdate? = null
        // The URL is taken from the server's update answer, so the next assert also checks that
        // the answer points at app/news.apk on the backend.
        ApiManager.getAppUpdate { _, r -> update = r }
        idleMainUntil { update != null }
        val url = update!!.result.url!!
        assertEquals(Backend.server.baseUrl + "app/news.apk", url)
        val (progress, file) = download(url, "赚钱_${update!!.result.version}.apk")
        // More than two reports rules out a jump straight from start to 100.
        assertTrue(progress.size > 2)
        // sorted().distinct() equals the list only if each value is greater than the one before
        // it, so a repeat fails too: [10, 10, 100] becomes [10, 100].
        assertEquals(progress.sorted().distinct(), progress) // only rises
        assertEquals(100, progress.last())
        assertEquals(300 * 1024L, file.length())

        // This path is not served: the test expects the 下载失败 toast, no progress at all and no file
        // left behind.
        val (none, missing) = download(Backend.server.baseUrl + "app/old.apk", "old.apk")
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast())
        assertTrue(none.isEmpty())
        assertFalse(missing.exists())
    }

    @Test fun dateConversions() {
        // as the invitee rows show their join time
        fun row(t: String) = DateUtil.stampToDate(DateUtil.getTimestampByDateTime(t).toString(), "MM-dd HH:mm")
        // The round trip drops the seconds: 08:07:09 is parsed, then formatted with MM-dd HH:mm.
        assertEquals("03-05 08:07", row("2019-03-05 08:07:09"))
        // Slash-separated input doesn't match the parser, and the helper answers 0 rather than
        // throwing.
        assertEquals(0L, DateUtil.getTimestampByDateTime("2019/03/05"))
        val now = System.currentTimeMillis()
        val day = 86400000L
        assertEquals("昨天", DateUtil.getTime(now - day))
        assertEquals("3天前", DateUtil.getTime(now - 3 * day))
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date(now - 11 * day)), DateUtil.getTime(now - 11 * day))
        // Seconds become m:ss, so 75 gives 1:15 and 5 gives 0:05, while 0 gives a plain "0" with
        // no colon.
        assertEquals(listOf("0", "0:05", "1:00", "1:15"), listOf(0L, 5, 60, 75).map { DateUtil.getMandS(it) })
        // the same day of another month this year shows its date
        val other = Calendar.getInstance().apply { set(Calendar.MONTH, if (get(Calendar.MONTH) == 0) 2 else 0) }
        // The other month is January, or March when this is January; both have 31 days, so keeping
        // today's day of month never rolls over.
        assertEquals(SimpleDateFormat("MM-dd").format(other.time), DateUtil.getTime(other.timeInMillis, 0))
        // days are counted on the local calendar: yesterday at 01:00 and at 23:00, 12 hours east of UTC
        val zone = TimeZone.getDefault()
        // At UTC+12, 01:00 local yesterday is 13:00 UTC the day before, so counting days in UTC
        // would put it two days back.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"))
        try {
            val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
            // One Calendar is changed for both hours, and timeInMillis is read before the next
            // set, so the two stamps differ only in hour.
            val times = listOf(1, 23).map { yesterday.apply { set(Calendar.HOUR_OF_DAY, it) }.timeInMillis }
            var shown = listOf<String>()
            // a new thread, as its date formats take the zone
            thread { shown = times.map { DateUtil.getTime(it) } + times.map { DateUtil.getTimeInfo(it).substringBefore(' ') } }.join()
            // getTime and the date part of getTimeInfo, taken before its first space, must both
            // read 昨天 for both hours.
            assertEquals(List(4) { "昨天" }, shown)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test fun md5KnownDigests() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5EncryptNf.encode("123456"))
        assertNull(MD5EncryptNf.encode(null))
        // The two-argument form digests the joined text: "123" plus "456" must match the digest of
        // "123456".
        assertEquals(MD5EncryptNf.encode("123456"), MD5EncryptNf.encode("123", "456"))
        assertNull(MD5EncryptNf.encode("123", ""))
        // Each byte becomes two zero-padded lowercase hex digits, with negative bytes read
        // unsigned: 0 gives 00, -1 gives ff and 10 gives 0a.
        assertEquals("00ff0a", MD5EncryptNf.hexString(byteArrayOf(0, -1, 10)))
    }

    @Test fun emptyFragmentShowsBlankPage() {
        val act = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = EmptyFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        val v = f.requireView()
        assertTrue(v.isShown)
        assertEquals(app.resources.getColor(R.color.pagebg), (v.background as ColorDrawable).color)
        assertTrue(visibleTexts(v).isEmpty())
    }

    @Test fun feedbackRowsShowReplyOrPending() {
        // Three rows: a reply, an empty reply string, and no attach key at all.
        val json = """{"status":200,"message":"","result":[{"content":"提现没到账","attach":"已处理，请查收"},
            {"content":"任务审核太慢","attach":""},{"content":"怎么邀请好友"}]}"""
        val items = Gson().fromJson(json, FeedBackMsgList::class.java).result!!
        val act = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act) }
        act.setContentView(list)
        val adapter = FeedBackToUserListAdapter()
        list.adapter = adapter
        // Swaps in the data and drains the main looper so the adapter update lands. It then
        // measures and lays out at 480x800 by hand, because nothing draws in a test, and returns
        // the laid-out rows in adapter order.
        fun rows(data: List<FeedBackMsgList.ResultItem>): List<View> {
            adapter.setNewData(data)
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        fun status(v: View) = v.findViewById<TextView>(R.id.tv_status)
        var r = rows(items)
        assertEquals(listOf("提现没到账", "已答复", "已处理，请查收"), visibleTexts(r[0]))
        assertEquals(app.resources.getColor(R.color.themecolor), status(r[0]).currentTextColor)
        // An empty attach counts as pending, just like a missing one, and it hides view_line.
        assertEquals(listOf("任务审核太慢", "处理中"), visibleTexts(r[1]))
        assertEquals(View.GONE, r[1].findViewById<View>(R.id.view_line).visibility)
        assertEquals(listOf("怎么邀请好友", "处理中"), visibleTexts(r[2]))
        assertEquals(app.resources.getColor(R.color.textgray), status(r[2]).currentTextColor)
        // Reversed data makes each recycled row bind a different item, so state left from the
        // earlier binding must be reset.
        r = rows(items.reversed()) // rows reused for other items
        assertEquals(listOf("怎么邀请好友", "处理中"), visibleTexts(r[0]))
        assertEquals(listOf("提现没到账", "已答复", "已处理，请查收"), visibleTexts(r[2]))
        // The replied row, now last, has to show view_line again after a pending row hid it.
        assertEquals(View.VISIBLE, r[2].findViewById<View>(R.id.view_line).visibility)
    }
}
