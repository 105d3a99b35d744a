/*
 * Covers the task flow under Robolectric against Backend.server: the task tab's lists, the details
 * screen, claiming, report upload, and the task records with refresh and paging. Tests set server
 * state directly. Steps.register creates a user, setClaims writes that user's claims, and claim
 * asks the API to claim. Screens are then opened and the main looper is idled until the expected
 * rows show. await turns ApiManager's callback calls into plain return values, so claim, task and
 * status can read or change server state between UI steps. reset runs before and after every test,
 * so no login, verify code or level carries over.
 */
package com.soltaren.news

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.kotlin.basiclib.utils.EventBusUtil
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.LoginSuccuess
import com.soltaren.news.model.Logout
import com.soltaren.news.model.task.TaskListBean
import com.soltaren.news.ui.main.activity.*
import com.soltaren.news.ui.task.activity.TaskGuidingDemoActivity
import com.soltaren.news.ui.task.adapter.TaskHistoryAdapter
import com.soltaren.news.ui.user.activity.IdCardVerifyActivity
import com.soltaren.news.ui.user.activity.LoginActivity
import com.soltaren.news.ui.user.activity.TaskReportActivity
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class TaskJobsTest {
    /**
     * qualifyLevel -1 is the unset value, which bonusFollowsQualifyLevel expects to show the same
     * as level 0.
     */
    @Before @After fun reset() { device(); UserManager.clearUserInfo(); UserManager.verifyCode = 0; UserManager.qualifyLevel = -1 }

    /**
     * Hands call a callback that stores the value and sets done, then idles the main looper until
     * it has run. It returns null when the callback passed null.
     */
    private fun <T> await(call: ((T?) -> Unit) -> Unit): T? {
        var done = false; var r: T? = null
        call { r = it; done = true }
        idleMainUntil { done }
        return r
    }

    /**
     * Claims the task for the current user and returns the first value of the receive callback.
     */
    private fun claim(id: String) = await<Int> { f -> ApiManager.receiveTask(id) { c, _, _ -> f(c) } }

    /** Server-side claims (task id to status) of the user, as the reviewers would have left them. */
    private fun setClaims(u: JsonObject, vararg c: Pair<Int, Int>) = synchronized(Backend.server) {
        // Replaces the whole tasks array, so each call sets the complete claim list. created_at
        // counts up by entry, so the first entry is 2020-07-01 and the fifth is 2020-07-05.
        u.add("tasks", JsonArray().apply { c.forEachIndexed { i, (id, s) -> add(JsonObject().apply {
            addProperty("task_id", id); addProperty("status", s); addProperty("created_at", "2020-07-%02d 10:00:00".format(i + 1)) }) } })
    }

    /**
     * Loads page "1" of the task list and picks the item with that id; it throws if the id is
     * absent.
     */
    private fun task(id: String) = await<TaskListBean> { f -> ApiManager.getTaskListsBean("1") { _, _, t -> f(t) } }!!.result!!.first { it.id == id }

    /**
     * Reads the claim status from the details answer: the tests expect 1 after a claim and 2 after
     * a report.
     */
    private fun status(id: String) = await<Int> { f -> ApiManager.getTaskDetails(id) { _, _, t -> f(t!!.result.status) } }

    private fun count(v: View, id: Int) = v.findViewById<ViewGroup>(id).childCount

    /** A finger drag of dy px over the view, as a pull down (dy > 0) or up. */
    private fun drag(v: View, dy: Int) {
        // All four events share one down time. y starts at mid-height, moves an eighth of dy and
        // then the whole dy, and lifts there, so dy 600 gives moves to +75 and +600.
        val t = SystemClock.uptimeMillis(); val y = v.height / 2f
        listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to dy / 8, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
                .forEach { (a, d) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 10f, y + d, 0)) }
    }

    @Test fun taskTabListsTasksAndRefreshes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(1).performClick()
        // Fragment "1" is created by the tab click, so the wait covers its view being null until
        // then.
        idleMainUntil { main.supportFragmentManager.findFragmentByTag("1")?.view?.let { count(it, R.id.ll_task_available) == 3 } == true }
        val tab = main.supportFragmentManager.findFragmentByTag("1")!!.view!!
        assertFalse(tab.findViewById<View>(R.id.ll_head1).isShown)
        assertTrue(visibleTexts(tab).contains("可领取的任务"))
        tab.findViewById<ViewGroup>(R.id.ll_task_available).getChildAt(0).performClick()
        // While logged out, tapping an available task opens login.
        assertEquals(LoginActivity::class.java.name, Steps.next(main).component!!.className)

        // Task 1 is claimed on the server, and the LoginSuccuess post makes the tab reload, moving
        // it from available to ongoing.
        Steps.register(); claim("1")
        EventBusUtil.post(LoginSuccuess())
        idleMainUntil { count(tab, R.id.ll_task_onGoing) == 1 && count(tab, R.id.ll_task_available) == 2 }
        assertTrue(visibleTexts(tab).contains("进行中的任务"))
        tab.findViewById<ViewGroup>(R.id.ll_task_onGoing).getChildAt(0).performClick()
        val details = Steps.next(main)
        assertEquals(TaskDeatilsActivity::class.java.name, details.component!!.className)
        assertEquals("1", (details.getSerializableExtra("data") as TaskListBean.ResultItem).id)

        claim("2")
        // The second claim shows only after a 600 px pull-down on the refresh layout.
        drag(tab.findViewById(R.id.refresh_layout), 600)
        idleMainUntil { count(tab, R.id.ll_task_onGoing) == 2 && count(tab, R.id.ll_task_available) == 1 }

        // Clearing the user and posting Logout empties the ongoing list and brings all three tasks
        // back to available.
        UserManager.clearUserInfo(); EventBusUtil.post(Logout())
        idleMainUntil { count(tab, R.id.ll_task_available) == 3 }
        assertEquals(0, count(tab, R.id.ll_task_onGoing))
        assertFalse(tab.findViewById<View>(R.id.ll_head1).isShown)
        tab.findViewById<View>(R.id.iv_taskinfo).performClick()
        assertEquals(TaskGuidingDemoActivity::class.java.name, Steps.next(main).component!!.className)
    }

    /**
     * Opens details with the item as "data" and waits until tv_submit is shown, which the later
     * label checks rely on.
     */
    private fun details(item: TaskListBean.ResultItem): TaskDeatilsActivity {
        val a = Robolectric.buildActivity(TaskDeatilsActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), TaskDeatilsActivity::class.java).putExtra("data", item)).setup().get()
        idleMainUntil { a.findViewById<View>(R.id.tv_submit).isShown }
        return a
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test fun taskDetailsShowsCopiesAndClaims() {
        val item = task("1")
        val user = Steps.register()
        // reviewers verified the user at the middle level; the app reads that at start
        user.add("verify", JsonObject().apply { addProperty("status", 2); addProperty("remark", "") })
        // Level 1 must appear as 中级资质 with 1.50元.
        user.addProperty("qualify_level", 1)
        // Starting the main screen makes the app read verify and qualify_level into UserManager,
        // which the next line awaits.
        Steps.main()
        idleMainUntil { UserManager.verifyCode == 2 && UserManager.qualifyLevel == 1 }
        val a = details(item)
        assertTrue(visibleTexts(a.window.decorView).containsAll(listOf("转发新闻到朋友圈", "中级资质", "1.50元", "今天的热点新闻，快来看看！", "说得太好了")))
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        a.findViewById<View>(R.id.tv_copy_content).performClick()
        assertEquals("今天的热点新闻，快来看看！", clip.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.tv_copy_comment).performClick()
        assertEquals("说得太好了", clip.primaryClip!!.getItemAt(0).text)
        val rv = a.findViewById<RecyclerView>(R.id.rv_photo)
        // Two example pictures; tapping the second opens the viewer with the whole list and
        // position 1.
        assertEquals(2, rv.childCount)
        rv.getChildAt(1).performClick()
        val viewer = Steps.next(a)
        assertEquals(ImglookActivity::class.java.name, viewer.component!!.className)
        assertEquals(item.postPicture, viewer.getStringArrayListExtra("url"))
        assertEquals(1, viewer.getIntExtra("position", -1))
        // a GIF example picture shows as a still picture
        val gif = File(a.cacheDir, "post.gif").also { ImageIO.write(BufferedImage(4, 8, BufferedImage.TYPE_INT_RGB), "gif", it) }
        a.mAdapter.setNewData(listOf(gif.path))
        idleMainUntil { rv.getChildAt(0)?.findViewById<ImageView>(R.id.iv_picture)?.scaleType == ImageView.ScaleType.CENTER_CROP }
        assertEquals("点击领取任务", text(a, R.id.tv_submit))
        // Claiming from details finishes the screen, toasts 领取成功 and sets the server status to 1.
        a.findViewById<View>(R.id.tv_submit).performClick()
        idleMainUntil { a.isFinishing }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, status("1"))
    }

    @Test fun taskButtonFollowsStatus() {
        val item = task("1")
        val user = Steps.register()
        // The label index equals the claim status: 0 means no claim, and 1 to 5 are written with
        // setClaims.
        val labels = listOf("点击领取任务", "点击提交任务", "任务审核中", "今日已完成", "任务未通过审核", "任务过时")
        for (s in 0..5) {
            // Status 0 is the absence of any claim entry, so setClaims is skipped.
            if (s > 0) setClaims(user, 1 to s)
            val a = details(item)
            assertEquals(labels[s], text(a, R.id.tv_submit))
            a.findViewById<View>(R.id.tv_submit).performClick()
            // Only statuses 0 and 1 start a screen. Status 0 goes to ID verification, because
            // reset leaves verifyCode 0. Status 1 goes to the report screen with the task id. The
            // others start nothing.
            val n = shadowOf(a).nextStartedActivity
            when (s) {
                0 -> assertEquals(IdCardVerifyActivity::class.java.name, n.component!!.className)
                1 -> { assertEquals(TaskReportActivity::class.java.name, n.component!!.className); assertEquals("1", n.getStringExtra("taskId")) }
                else -> assertNull(n)
            }
        }
    }

    @Test fun bonusFollowsQualifyLevel() {
        val item = task("1")
        // -1 and 0 both show the base 1.00元, 1 gives 1.50元 and 2 gives 2.00元.
        for ((level, shown) in listOf(-1 to "初级资质 1.00元", 0 to "初级资质 1.00元", 1 to "中级资质 1.50元", 2 to "高级资质 2.00元")) {
            UserManager.qualifyLevel = level
            val a = details(item)
            assertEquals(shown, text(a, R.id.tv_task_level) + " " + text(a, R.id.tv_task_money))
        }
    }

    @Test fun taskReportUploadsScreenshots() {
        Steps.register(); claim("1")
        // The main screen is opened first and kept, so the report's effect on the task tab can be
        // checked at the end.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(1).performClick()
        idleMainUntil { main.supportFragmentManager.findFragmentByTag("1")?.view?.let { count(it, R.id.ll_task_onGoing) == 1 } == true }
        val tab = main.supportFragmentManager.findFragmentByTag("1")!!.view!!
        // Task 2 is claimed after the tab has loaded, so it appears only if submitting the report
        // makes the tab reload.
        claim("2")
        val a = Robolectric.buildActivity(TaskReportActivity::class.java,
                Intent(main, TaskReportActivity::class.java).putExtra("taskId", "1")).setup().get()
        a.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请上传任务截图", ShadowToast.getTextOfLatestToast())
        val grid = a.findViewById<GridView>(R.id.gv_upload)
        // Cell 0 is the add cell; clicking it starts a GET_CONTENT picker for a result.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val png = File(a.cacheDir, "shot.png")
        FileOutputStream(png).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // An 8x8 PNG in the cache is returned to the picker request as the picked Uri.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        idleMainFor(100)
        // The count of 2 is the picked picture plus the add cell.
        assertEquals(2, grid.adapter.count)
        a.findViewById<View>(R.id.tv_submit).performClick()
        idleMainUntil { a.isFinishing }
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast())
        assertEquals(2, status("1"))
        idleMainUntil { count(tab, R.id.ll_task_onGoing) == 2 }
    }

    /**
     * Opens the record screen and returns it with its list adapter, cast to TaskHistoryAdapter.
     */
    private fun records(): Pair<TaskRecordActivity, TaskHistoryAdapter> {
        val a = Robolectric.buildActivity(TaskRecordActivity::class.java).setup().get()
        return a to a.findViewById<RecyclerView>(R.id.rv_list).adapter as TaskHistoryAdapter
    }

    /**
     * Finds the ClassicsFooter among refresh_layout's direct children and reads its text as a
     * TextView.
     */
    private fun footer(a: Activity) = (a.findViewById<ViewGroup>(R.id.refresh_layout).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
            .first { it is ClassicsFooter } as TextView).text.toString()

    @Test fun taskRecordsShowBadgesAndRefresh() {
        val user = Steps.register()
        // Entry i gets task id i%4+1 and status 5-i, so statuses run 5 down to 1 while created_at
        // runs 07-01 to 07-05.
        setClaims(user, *Array(5) { (it % 4 + 1) to 5 - it })
        val (a, adapter) = records()
        idleMainUntil { adapter.data.size == 5 }
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)
        assertTrue(visibleTexts(rv).containsAll(listOf("领取时间: 2020-07-05 10:00:00", "领取时间: 2020-07-04 10:00:00")))
        val badges = listOf(R.mipmap.icon_bg_submit, R.mipmap.icon_task_posting, R.mipmap.icon_bg_finish, R.mipmap.icon_task_refuse, R.mipmap.icon_task_unavailable)
        // Rows come newest first, so child 0 is the status-1 claim. The badges map status 1 to
        // submit, 2 to posting, 3 to finish, 4 to refuse and 5 to unavailable. Only laid-out
        // children are checked.
        for (i in 0 until rv.childCount) assertEquals(badges[i], shadowOf(rv.getChildAt(i).findViewById<ImageView>(R.id.iv_logo).drawable).createdFromResId)
        // Six claims replace the five, and only a pull-down refresh brings the count to six.
        setClaims(user, *Array(6) { (it % 4 + 1) to 1 })
        drag(a.findViewById(R.id.refresh_layout), 600)
        idleMainUntil { adapter.data.size == 6 }
    }

    @Test fun taskRecordsPageToTheEnd() {
        setClaims(Steps.register(), *Array(12) { 1 to 1 })
        val (a, adapter) = records()
        // The first page holds 10 of the 12 claims.
        idleMainUntil { adapter.data.size == 10 }
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)
        // Scrolls to the bottom so the pull-up reaches the load-more footer.
        rv.scrollBy(0, 100000); idleMainFor(50)
        drag(a.findViewById(R.id.refresh_layout), -600)
        // The pull-up loads the last 2, and the footer then reads 没有更多数据了.
        idleMainUntil { adapter.data.size == 12 && footer(a) == "没有更多数据了" }
        // A further pull-up past the end must load nothing, so the size stays at 12.
        drag(a.findViewById(R.id.refresh_layout), -600)
        idleMainFor(300)
        assertEquals(12, adapter.data.size)
    }

    @Test fun taskRecordsEmptyAndError() {
        val (a, adapter) = records()
        // With nobody logged in the request fails, and the page shows the retry text.
        idleMainUntil { visibleTexts(a.window.decorView).contains("加载失败了哦，请重试~~~") }
        Steps.register()
        val (b, _) = records()
        // A registered user with no claims gets the empty-records text instead.
        idleMainUntil { visibleTexts(b.window.decorView).contains("您还没有任务记录") }
        assertEquals(0, adapter.data.size)
    }
}
