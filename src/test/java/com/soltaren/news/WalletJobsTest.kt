/*
 * Robolectric tests for the real-name verification form, the wallet and its money records,
 * withdrawing, the withdrawal list and the invite team list, each run against Backend.server.
 * setUp resets the device and logs out. Each test then logs in or registers through Steps, and
 * often edits the returned user JsonObject, which lives in Backend.server.data, before it starts
 * an activity. Answers come back on other threads and post to the main looper, so the tests wait
 * with idleMainUntil rather than asserting right after a tap. pickCard answers the image picker
 * with a file, and pullUp sends a synthetic drag to the list's refresh layout.
 */
package com.soltaren.news

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.soltaren.news.api.ApiClient
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.main.JustMsgBean
import com.soltaren.news.model.user.User
import com.soltaren.news.ui.user.activity.IdCardVerifyActivity
import com.soltaren.news.ui.user.activity.InviteFriendListActivity
import com.soltaren.news.ui.user.activity.MyWalletActivity
import com.soltaren.news.ui.user.activity.TakeMoneyListActivity
import com.soltaren.news.ui.user.activity.TakeOutMoneyActivity
import com.soltaren.news.ui.user.adapter.TakeMoneyListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** Jobs 15-19: real-name verification, wallet, withdraw, withdrawal records, invite team. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class WalletJobsTest {

    @Before
    fun setUp() {
        // device() comes first: it starts the backend on first use and clears FileProvider's
        // static cache, so every test sees the same device id and no folders left over from an
        // earlier test.
        device()
        // Whatever user an earlier test saved is dropped, so a test is only logged in if it calls
        // Steps.login or Steps.register.
        UserManager.clearUserInfo()
    }

    /**
     * setup() takes the activity through create, start and resume with an empty Intent; nothing
     * waits for its network calls, so callers poll for the data they need.
     */
    private fun <T : Activity> start(c: Class<T>): T = Robolectric.buildActivity(c, Intent()).setup().get()

    private fun texts(a: Activity) = visibleTexts(a.window.decorView)

    /**
     * The !! makes a missing view fail at the lookup, with the id at hand, rather than later as a
     * null.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    private fun confirmDialog() {
        // Submitting first shows a confirm dialog; only its ok button runs the form checks. This
        // throws if no dialog with R.id.ok has been shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok)!!.performClick()
    }

    /** Taps a card image and answers the picker with a small PNG written to a file. */
    private fun pickCard(a: IdCardVerifyActivity, id: Int, name: String) {
        // The tap must start an activity for result, which is the picker;
        // nextStartedActivityForResult below takes that recorded start, and it is null if none was
        // started.
        a.v<View>(id).performClick()
        val file = File(a.cacheDir, "$name.png")
        // A 40×30 blank bitmap is enough for the form to accept a picture; it is written to the
        // cache dir so the result can carry a real file Uri.
        FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The user's pull up at the list's end. */
    private fun pullUp(a: Activity) {
        val rv = a.v<RecyclerView>(R.id.rv_list)
        // The list is scrolled to its last item first, so the drag starts with the list already at
        // its end; the 100 ms idle lets that scroll lay out.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        idleMainFor(100)
        val t = SystemClock.uptimeMillis()
        // The drag goes from y 600 to 100, a 500 px move upward, given one DOWN, two MOVEs and one
        // UP. All four events share timestamp t and are sent to refresh_layout, not to the
        // RecyclerView.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 540f,
                MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
            a.v<View>(R.id.refresh_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
    }

    /**
     * This replaces the user's money array with n records, ids 1..n. amount_type is i % 3 + 1, and
     * every third record is negative. For n = 3: id 1 is type 2 with "1.00", id 2 is type 3 with
     * "2.00", id 3 is type 1 with "-3.00". The seconds digit of created_at is i % 10.
     */
    private fun seedMoney(user: JsonObject, n: Int) {
        val money = JsonArray()
        for (i in 1..n) money.add(JsonObject().apply {
            addProperty("id", i); addProperty("amount_type", i % 3 + 1)
            addProperty("amount", if (i % 3 == 0) "-$i.00" else "$i.00"); addProperty("created_at", "2020-07-01 10:00:0${i % 10}")
        })
        user.add("money", money)
    }

    @Test
    fun realNameVerificationSubmitsAndGoesUnderReview() {
        Steps.register()
        val a = start(IdCardVerifyActivity::class.java)
        // mBean is set once the user's verification record has been fetched, and the form is
        // filled in from it, so typing before this could be overwritten.
        idleMainUntil { a.mBean != null }
        assertTrue(texts(a).containsAll(listOf("实名认证", "提交认证")))
        a.v<EditText>(R.id.et_name).setText("张三")
        a.v<EditText>(R.id.et_number).setText("110101199002021234")
        pickCard(a, R.id.iv_frontCard, "front")
        // The picked file is handled after receiveResult returns, so the front image is awaited
        // before submitting; otherwise the check would still stop at the front image.
        idleMainUntil { a.fileFront != null }
        a.v<View>(R.id.tv_submit).performClick()
        confirmDialog()
        // With name, number and front image in place, the only check left is the back image.
        assertEquals("请上传身份证背面图片", ShadowToast.getTextOfLatestToast())
        pickCard(a, R.id.iv_backCard, "back")
        idleMainUntil { a.fileBack != null }
        a.v<View>(R.id.tv_submit).performClick()
        confirmDialog()
        // Finishing is the sign that the submission went through; a fresh instance then loads the
        // stored record from the server.
        idleMainUntil { a.isFinishing }
        val again = start(IdCardVerifyActivity::class.java)
        idleMainUntil { again.mBean != null }
        assertTrue(texts(again).containsAll(listOf("实名认证中", "张三", "110101199002021234")))
        assertFalse(again.v<View>(R.id.tv_submit).isShown)
    }

    @Test
    fun verificationFormChecksNameNumberAndFrontInOrder() {
        Steps.register()
        val a = start(IdCardVerifyActivity::class.java)
        idleMainUntil { a.mBean != null }
        // The order is the point of this test. Each submit with the earlier fields filled must
        // give the next message. The front image has no text field, so 0 marks the end and nothing
        // is filled after it.
        val expected = listOf("请填写真实姓名" to R.id.et_name, "请填写身份证" to R.id.et_number, "请上传身份证正面图片" to 0)
        for ((toast, fill) in expected) {
            a.v<View>(R.id.tv_submit).performClick()
            confirmDialog()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // "1" is enough for a field to count as filled; only emptiness is checked at this
            // step.
            if (fill != 0) a.v<EditText>(fill).setText("1")
        }
    }

    @Test
    fun verificationStatusViews() {
        val user = Steps.register()
        val verify = JsonObject().apply {
            addProperty("remark", "照片模糊"); addProperty("name", "李四"); addProperty("identity_number", "110101199003031234")
            addProperty("card_front", Backend.server.baseUrl + "img/card1.png"); addProperty("card_reverse", Backend.server.baseUrl + "img/card2.png")
        }
        // verify is the same object that user now holds, and user sits in Backend.server.data, so
        // setting status on it in each pass changes what the next activity receives.
        user.add("verify", verify)
        for (status in 0..3) {
            verify.addProperty("status", status)
            val a = start(IdCardVerifyActivity::class.java)
            idleMainUntil { a.mBean != null }
            val hint = a.v<TextView>(R.id.tv_hint)
            val submit = a.v<TextView>(R.id.tv_submit)
            val name = a.v<EditText>(R.id.et_name)
            when (status) {
                // Status 0 behaves like having no record: the hint is hidden and the form is blank
                // and editable.
                0 -> assertTrue(!hint.isShown && submit.isShown && name.isEnabled && name.text.isEmpty())
                1, 2 -> {
                    assertEquals(if (status == 1) "实名认证中" else "实名认证通过", hint.text.toString())
                    assertTrue(!submit.isShown && !name.isEnabled && !a.v<View>(R.id.iv_frontCard).isEnabled)
                    assertEquals("李四", name.text.toString())
                }
                3 -> {
                    assertEquals("实名未通过:照片模糊", hint.text.toString())
                    assertEquals(Color.parseColor("#E91E63"), hint.currentTextColor)
                    assertEquals("请重新提交", submit.text.toString())
                    // fileFront stays null here even though card_front holds a URL, so a resubmit
                    // still needs a newly picked front image.
                    assertTrue(hint.isShown && name.isEnabled && a.fileFront == null)
                }
            }
        }
    }

    @Test
    fun walletShowsBalanceRecordsAndOpensWithdraw() {
        Steps.login()
        val a = start(MyWalletActivity::class.java)
        // The sample user has at least four records; the extra 100 ms lets the rows bind before
        // their texts are read.
        idleMainUntil { a.mMoneyAdapter.data.size >= 4 }
        idleMainFor(100)
        // The first argument prints every visible text when the check fails.
        assertTrue(texts(a).toString(), texts(a).containsAll(listOf("我的余额", "36.50", "任务收入", "代理佣金", "提现", "-10.00", "14.50")))
        a.v<View>(R.id.tv_totake).performClick()
        assertEquals(TakeOutMoneyActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun moneyRecordsPageByTen() {
        val me = Steps.register().also { seedMoney(it, 12) }
        val a = start(MyWalletActivity::class.java)
        // 12 records are seeded, but only 10 arrive on the first page.
        idleMainUntil { a.mMoneyAdapter.data.size == 10 }
        // page 2 refused, as the session ended on the server: the pull up ends, and after logging in again it is asked for again
        ApiClient.service.logout().blockingFirst()
        // The pull up and the wait for the loading footer run while this thread holds
        // Backend.server's monitor, so any server code that locks the same object waits until the
        // footer has been seen.
        synchronized(Backend.server) { pullUp(a); idleMainUntil { texts(a).contains("正在加载...") } }
        idleMainUntil { texts(a).contains("上拉加载更多") }
        // Logging in again through the API and saving the user gives the app a valid token for the
        // repeated request.
        UserManager.saveUserInfo(Steps.call<User> { ApiManager.loginPassword(me["phone"].asString, "123456", it) }.second)
        pullUp(a)
        idleMainUntil { a.mMoneyAdapter.data.size == 12 }
        pullUp(a)
        idleMainUntil { texts(a).contains("没有更多数据了") }
        assertEquals(12, a.mMoneyAdapter.data.size)
        // The last row is record id 1 ("1.00"), so the list runs from the highest id down.
        assertEquals("1.00", a.mMoneyAdapter.data.last().amount)
    }

    @Test
    fun moneyRecordTypeSetsLabelAndColour() {
        seedMoney(Steps.register(), 3)
        val a = start(MyWalletActivity::class.java)
        idleMainUntil { a.mMoneyAdapter.data.size == 3 }
        idleMainFor(100)
        val rv = a.v<RecyclerView>(R.id.rv_list)
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }.map { row ->
            val money = row.findViewById<TextView>(R.id.tv_money)!!
            Triple(row.findViewById<TextView>(R.id.tv_action)!!.text.toString(), money.text.toString(), money.currentTextColor)
        }
        val red = Color.parseColor("#E91E63")
        val green = Color.parseColor("#0DC52B")
        // This matches seedMoney(3): the row order is ids 3, 2, 1. It shows type 1 as a red
        // withdrawal, type 3 as a green agent commission and type 2 as green task income.
        assertEquals(listOf(Triple("提现", "-3.00", red), Triple("代理佣金", "2.00", green), Triple("任务收入", "1.00", green)), rows)
    }

    @Test
    fun withdrawLowersBalanceAndRefusesTooMuch() {
        // The balance lives on the server user's amount field, so setting it before the activity
        // starts fixes the starting balance at 20.00.
        Steps.register().addProperty("amount", "20.00")
        val a = start(TakeOutMoneyActivity::class.java)
        val balance = a.v<TextView>(R.id.tv_money_all)
        idleMainUntil { balance.text.toString() == "20.00" }
        val amount = a.v<EditText>(R.id.et_money)
        amount.setText("100")
        a.v<View>(R.id.tv_submit).performClick()
        // 100 is more than 20.00, so the request is refused with the insufficient-balance toast.
        idleMainUntil { ShadowToast.getTextOfLatestToast() == "余额不足" }
        amount.setText("5")
        a.v<View>(R.id.tv_submit).performClick()
        // 20.00 − 5 = 15.00. Waiting on the header text is enough to know that the withdrawal
        // answer was handled.
        idleMainUntil { balance.text.toString() == "15.00" }
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast())
        assertEquals("", amount.text.toString())
        // back on the wallet, its header shows the new balance
        assertEquals("15.00", start(MyWalletActivity::class.java).v<TextView>(R.id.tv_money_all).text.toString())
    }

    @Test
    fun withdrawalRecordsListAndEmptyState() {
        val user = Steps.register()
        val empty = start(TakeMoneyListActivity::class.java)
        idleMainUntil { texts(empty).contains("您还没有提现记录") }
        user.addProperty("amount", "100.00")
        // The twelve withdrawals total 3 + 4.5 + 10 × 1 = 17.50, well under the 100.00 balance, so
        // none is refused.
        for (m in listOf("3", "4.5") + List(10) { "1" }) Steps.call<JustMsgBean> { ApiManager.takeMoney(mapOf("draw_amount" to m), it) }
        val a = start(TakeMoneyListActivity::class.java)
        idleMainUntil { texts(a).contains("1.00元") }
        assertTrue(texts(a).containsAll(listOf("提现记录", "提现方式: 微信", "已成功")))
        // all 12, past one page of 10, down to the first two
        val adapter = a.v<RecyclerView>(R.id.rv_list).adapter as TakeMoneyListAdapter
        // The oldest records sit at the end of the adapter: the ten 1.00s come first, then 4.50
        // and 3.00.
        assertEquals(listOf("1.00", "4.50", "3.00"), adapter.data.takeLast(3).map { it.drawAmount })
    }

    @Test
    fun inviteTeamListsInviteesSharesLinkAndShowsEmpty() {
        Steps.login()
        val a = start(InviteFriendListActivity::class.java)
        idleMainUntil { texts(a).contains("小刚") }
        assertTrue(texts(a).containsAll(listOf("我的团队", "小红", "13800000002", "13800000003")))
        a.v<View>(R.id.iv_invitebutton).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent, and that intent's text must be the user's share
        // link.
        assertEquals(UserManager.shareLink, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        UserManager.clearUserInfo()
        val me = Steps.register()
        val none = start(InviteFriendListActivity::class.java)
        idleMainUntil { texts(none).contains("您还没有好友邀请记录哦") }
        // 25 invitees come 10 a page: each pull up brings the next page, then the end
        synchronized(Backend.server) {
            val users = Backend.server.data.getAsJsonArray("users")
            // New ids continue from the last user in the array, so they do not clash with existing
            // users.
            val id0 = users.last().asJsonObject["id"].asLong
            for (i in 1..25) users.add(JsonObject().apply {
                // parent_id is set to the fresh user's id so that these users count as its
                // invitees. The phone is "1350000" followed by the id padded to four digits; for
                // example, id 42 gives 13500000042.
                addProperty("id", id0 + i); add("parent_id", me["id"]); addProperty("phone", "1350000%04d".format(id0 + i))
                addProperty("nickname", "好友$i"); addProperty("picture", ""); addProperty("gender", 0); addProperty("created_at", "2020-07-01 10:00:00")
            })
        }
        val team = start(InviteFriendListActivity::class.java)
        val adapter = team.v<RecyclerView>(R.id.rv_list).adapter!!
        idleMainUntil { adapter.itemCount == 10 }
        // Each pull up must add exactly one page: 10 to 20, then the last 5 for 25.
        for (n in listOf(20, 25)) { pullUp(team); idleMainUntil { adapter.itemCount == n } }
        idleMainUntil { texts(team).contains("没有更多数据了") }
    }
}
