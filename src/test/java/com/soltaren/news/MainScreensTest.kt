/*
 * Drives the main screens end to end under Robolectric against Backend.server: the splash
 * countdown into MainActivity, the tabs, the home tab's tiles and links, the update check's
 * version comparison, and teardown while answers are still pending. Started activities are taken
 * with Steps.next and opened with Steps.open. Asynchronous answers are awaited by idling the main
 * looper until a condition holds. The server object is shared, so tests that change the reported
 * version or the force flag restore them in finally blocks. setUp clears the logged-in user before
 * each test.
 */
package com.soltaren.news

import android.Manifest
import android.content.Intent
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.task.ContentBean
import com.soltaren.news.model.task.TaskListBean
import com.soltaren.news.ui.main.activity.MainActivity
import com.soltaren.news.ui.main.activity.SplashActivity
import com.soltaren.news.ui.main.fragment.HomeFragment
import com.soltaren.news.ui.main.fragment.TaskFragment
import com.soltaren.news.ui.main.fragment.UserFragment
import com.soltaren.news.ui.user.activity.NewUserActivity
import com.soltaren.news.utils.DialogUtils
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    @Before
    fun setUp() {
        device()
        UserManager.clearUserInfo()
    }

    @Test
    fun startCountsDownToMainWithTabsPermissionAndUpdate() {
        // setup() runs create through resume, so the countdown has started and shows 2s.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("2s", splash.findViewById<TextView>(R.id.coundDown).text.toString())
        val t0 = SystemClock.uptimeMillis()
        val i = Steps.next(splash)
        // At least 2000 ms of uptime must pass before the splash starts the next screen.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 2000)
        // The splash finishes itself once it has started MainActivity.
        assertTrue(splash.isFinishing)
        val main = Steps.open(i) as MainActivity
        assertEquals(listOf("首页", "任务", "我的"), visibleTexts(main.findViewById(R.id.tabLayout)))
        // The permission request shows up as an ordinary started intent with the system's
        // request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Steps.next(main).action)
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in shadowOf(main).lastRequestedPermission.requestedPermissions)
        // the stand-in's 1.0.1 is newer than the app's 1.0.0
        idleMainUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.version) != null }
        // The wait above keys on the version view, because the latest dialog can be a different
        // one until the update answer arrives.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(visibleTexts(dialog.window!!.decorView).map { it.trim() }.containsAll(listOf("发现新版本", "1.0.1", "修复了一些问题")))
        // tv_dismiss closes an optional update; with force set, the update test expects this
        // button to be GONE.
        dialog.findViewById<View>(R.id.tv_dismiss).performClick()
        assertFalse(dialog.isShowing)
        // the version row on 我的, when none is newer
        Steps.tab(main, 2)
        // The server now reports 1.0.0, the same as the app, so the version row on 我的 shows a
        // toast instead of a dialog; finally puts 1.0.1 back.
        Steps.version("1.0.0")
        try {
            main.findViewById<View>(R.id.ll_version).performClick()
            idleMainUntil { ShadowToast.getTextOfLatestToast() == "~~已经是最新版本了哦" }
        } finally {
            Steps.version("1.0.1")
        }
    }

    @Test
    fun homeTabNoticeTilesTasksAndLinks() {
        val main = Steps.main()
        // The home fragment is tagged "0" in the main activity's fragment manager.
        val v = main.supportFragmentManager.findFragmentByTag("0")!!.view!!
        val hot = v.findViewById<ViewGroup>(R.id.ll_recommend)
        val tasks = v.findViewById<ViewGroup>(R.id.ll_recommend2)
        val notice = v.findViewById<TextView>(R.id.tv_notice)
        // Waits for every home answer: three hot tiles, one task card, the notice text and the
        // service tile's listener, since clicking ll_service without a listener would start
        // nothing.
        idleMainUntil { hot.childCount == 3 && tasks.childCount == 1 && notice.text.isNotEmpty() && v.findViewById<View>(R.id.ll_service).hasOnClickListeners() }
        assertEquals("欢迎使用，完成任务即可获得收入！", notice.text.toString())
        // A marquee-ellipsized TextView only scrolls while it is selected.
        assertTrue(notice.isSelected)
        // Each tap must start an activity, which Steps.next takes from the shadow.
        fun tap(view: View): Intent { view.performClick(); return Steps.next(main) }
        fun title(i: Intent) = (i.getSerializableExtra("data") as ContentBean.ResultItem).title
        // Tiles keep server order: child i opens the i-th item, passed as a serializable
        // ContentBean item under "data".
        assertEquals(listOf("热门推荐一", "热门推荐二", "热门推荐三"), (0..2).map { title(tap(hot.getChildAt(it))) })
        assertEquals("如何赚钱", title(tap(v.findViewById(R.id.ll_how))))
        // a task card asks for login first
        assertEquals("LoginActivity", Steps.name(tap(tasks.getChildAt(0))))
        // After login, the same card opens task details carrying the TaskListBean item.
        Steps.login()
        val task = tap(tasks.getChildAt(0))
        assertEquals("TaskDeatilsActivity", Steps.name(task))
        assertEquals("兼职：每日阅读打卡", (task.getSerializableExtra("data") as TaskListBean.ResultItem).taskTitle)

        // Each of the three pictures on the new-user page starts its own demo screen, which is
        // checked by opening the started intent.
        val newUser = Steps.open(tap(v.findViewById(R.id.ll_newuser)))
        assertEquals(listOf("IdentifyVerificationDemoActivity", "TaskVerificationDemoActivity", "TakeMoneyDemoActivity"),
            listOf(R.id.iv_picture1, R.id.iv_picture2, R.id.iv_picture3).map {
                newUser.findViewById<View>(it).performClick()
                Steps.open(Steps.next(newUser)).javaClass.simpleName
            })
        val agent = Steps.open(tap(v.findViewById(R.id.ll_agent_money)))
        val items = agent.findViewById<ViewGroup>(R.id.ll_content)
        // The agent page loads its two rows asynchronously, and the second row opens the item
        // titled 代理等级.
        idleMainUntil { items.childCount == 2 }
        items.getChildAt(1).performClick()
        assertEquals("代理等级", title(Steps.next(agent)))
        val web = tap(v.findViewById(R.id.ll_service))
        assertEquals("WebViewActivity", Steps.name(web))
        // The service tile passes the hotline page on the backend's base URL under "url".
        assertEquals(Backend.server.baseUrl + "h5/hotline", web.getStringExtra("url"))
    }

    @Test
    fun updateCheckComparesServerVersionWithApps() {
        val act = Robolectric.buildActivity(NewUserActivity::class.java).setup().get()
        // Reports whether checkForUpdate opened a new dialog, by comparing identity with the
        // dialog that was latest before the call. Otherwise it waits for the "none" toast, which
        // the call shows as its tips. ShadowToast.reset clears an earlier "none" so the wait can't
        // end early.
        fun opens(v: String): Boolean {
            Steps.version(v)
            ShadowToast.reset()
            val before = ShadowDialog.getLatestDialog()
            DialogUtils.checkForUpdate(act, "none")
            idleMainUntil { ShadowDialog.getLatestDialog() !== before || ShadowToast.getTextOfLatestToast() == "none" }
            return ShadowDialog.getLatestDialog() !== before
        }
        try {
            // the app is 1.0.0: newer opens the dialog, the same or older toasts the tips
            assertEquals(listOf(true, true, true, false, false),
                listOf("1.0.1", "1.2.0", "2.0.0", "1.0.0", "0.9.9").map(::opens))
            // a forced update can't be closed: 立即更新 downloads the APK and hands it to the installer
            Backend.server.data.getAsJsonObject("version").addProperty("force", "1")
            assertTrue(opens("1.0.1"))
            // A forced update has no dismiss button.
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dismiss).visibility)
            // iKnow is the update button. After the download, the app must start a VIEW intent
            // with the APK MIME type.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.iKnow).performClick()
            val install = Steps.next(act)
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            // A content Uri with FLAG_GRANT_READ_URI_PERMISSION lets the installer read the APK
            // without a file path.
            assertEquals("content", install.data!!.scheme)
            assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        } finally {
            Steps.version("1.0.1")
            Backend.server.data.getAsJsonObject("version").addProperty("force", "0")
        }
    }

    @Test
    fun tabsSwitchMainFragments() {
        // The controller is kept so recreate() can restart this same activity later.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = c.get()
        val tabs = main.findViewById<ViewGroup>(R.id.tabLayout)
        val fm = main.supportFragmentManager
        val home = fm.findFragmentByTag("0")
        // The visits go to 1, 2 and back to 0, so home is hidden and shown again rather than
        // replaced, which the assertSame after the loop checks.
        for ((i, cls) in listOf(1 to TaskFragment::class.java, 2 to UserFragment::class.java, 0 to HomeFragment::class.java)) {
            Steps.tab(main, i)
            val f = fm.findFragmentByTag("$i")!!
            assertTrue(cls.isInstance(f))
            assertSame(f, main.getCurrentFragment())
            // Exactly one tagged fragment is not hidden, and it is the one just selected.
            assertEquals(listOf(f), listOf("0", "1", "2").mapNotNull { fm.findFragmentByTag(it) }.filter { !it.isHidden })
            // The second child of each tab holds its label, and the selected label turns
            // themecolor.
            val text = (tabs.getChildAt(i) as ViewGroup).getChildAt(1) as TextView
            assertEquals(ContextCompat.getColor(main, R.color.themecolor), text.currentTextColor)
        }
        assertSame(home, fm.findFragmentByTag("0"))
        // restarted on 我的, the restored fragments are used and the first tab alone is shown
        Steps.tab(main, 2)
        // recreate destroys the activity and builds a new one, whose fragment manager already
        // holds the restored tagged fragments.
        val again = c.recreate().get().supportFragmentManager
        assertEquals(listOf(again.findFragmentByTag("0")), listOf("0", "1", "2").mapNotNull { again.findFragmentByTag(it) }.filter { !it.isHidden })
        assertSame(again.findFragmentByTag("0"), c.get().getCurrentFragment())
    }

    @Test
    fun leavingMainBeforeItsAnswersArrive() {
        Steps.login()
        val errors = mutableListOf<Throwable>()
        // RxJava sends errors it cannot deliver to this handler; collecting them lets the test
        // require that there are none.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            val c = Robolectric.buildActivity(MainActivity::class.java)
            // the backend answers only after the user has opened each tab and left
            val task = synchronized(Backend.server) {
                c.setup(); Steps.tab(c.get(), 1); Steps.tab(c.get(), 2)
                c.get().supportFragmentManager.findFragmentByTag("1").also { c.pause().stop().destroy() }
            }
            // One second of looper time for the held answers to reach the destroyed screen.
            idleMainFor(1000)
            assertEquals(listOf<Throwable>(), errors)
            // The task fragment must have unregistered from EventBus when it was destroyed.
            assertFalse(EventBus.getDefault().isRegistered(task))
        } finally {
            // Resets the handler so it doesn't carry into other tests.
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
