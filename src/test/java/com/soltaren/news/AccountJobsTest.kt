package com.soltaren.news

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.soltaren.news.api.ApiClient
import com.soltaren.news.api.ApiManager
import com.soltaren.news.api.NetCallBack
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.user.User
import com.soltaren.news.ui.main.activity.MainActivity
import com.soltaren.news.ui.user.activity.*
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @Before
    fun setUp() {
        device()
        UserManager.clearUserInfo()
    }

    @After
    fun tearDown() {
        System.clearProperty("umeng.wechat.openid")
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.next() = Steps.next(this)

    private fun <A : Activity> open(c: Class<A>, i: Intent = Intent()): A = Robolectric.buildActivity(c, i).setup().get()
    private fun menu(a: Activity, id: Int) = visibleTexts(a.findViewById(id)).last()
    private fun userTab(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("2")!!.view!!
    private fun tab(main: MainActivity, i: Int) {
        (main.findViewById<View>(R.id.tabLayout) as android.view.ViewGroup).getChildAt(i).performClick()
        idleMainFor(100)
    }

    @Test
    fun passwordLoginShowsUserOnUserTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        tab(main.get(), 2)
        val user = userTab(main.get())
        assertEquals("点击登录", user.findViewById<TextView>(R.id.tv_name).text)
        user.findViewById<View>(R.id.rl_login).performClick()
        val login = open(LoginActivity::class.java, main.get().next().also { assertEquals(LoginActivity::class.java.name, it.component!!.className) })
        login.type(R.id.et_phone, "13800000001")
        login.type(R.id.et_password, "123456")
        login.tap(R.id.iKnow)
        idleMainUntil { login.isFinishing }
        assertTrue(UserManager.isLogin())
        assertEquals("13800000001", UserManager.phone)
        val saved = UserManager.globalUser
        main.pause().resume()
        idleMainUntil { user.findViewById<TextView>(R.id.tv_name).text == "小明" }
        idleMainUntil { UserManager.globalUser !== saved } // the tab's own refresh of the user has landed
        assertEquals("我的邀请码:U00001", user.findViewById<TextView>(R.id.tv_invitecode).text)
    }

    @Test
    fun loginFormChecks() {
        val a = open(LoginActivity::class.java)
        fun tip(phone: String, pwd: String): String {
            a.type(R.id.et_phone, phone); a.type(R.id.et_password, pwd); a.tap(R.id.iKnow)
            return a.text(R.id.tv_tip)
        }
        assertEquals("请输入正确的手机号", tip("1380000000", "123456"))
        assertEquals("密码不能为空", tip("13800000001", ""))
        assertEquals("密码不能少于6位", tip("13800000001", "12345"))
        tip("13800000001", "654321")
        idleMainUntil { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertFalse(a.isFinishing || UserManager.isLogin())
    }

    @Test
    fun wechatLoginKnownAndBindUnknown() {
        val main = Steps.main()
        tab(main, 1)
        val onGoing = main.supportFragmentManager.findFragmentByTag("1")!!.view!!.findViewById<android.view.ViewGroup>(R.id.ll_task_onGoing)
        System.setProperty("umeng.wechat.openid", "wx-openid-0001")
        val known = open(LoginActivity::class.java)
        known.tap(R.id.iv_wechat_login)
        idleMainUntil { known.isFinishing }
        assertEquals("13800000001", UserManager.phone)
        idleMainUntil { onGoing.childCount > 0 } // the task tab refreshed for the user

        UserManager.clearUserInfo()
        System.setProperty("umeng.wechat.openid", "wx-new-" + System.nanoTime())
        val login = open(LoginActivity::class.java)
        login.tap(R.id.iv_wechat_login)
        val bindIntent = login.next()
        assertEquals(WechatLoginActivity::class.java.name, bindIntent.component!!.className)
        assertTrue(bindIntent.getStringExtra("oauth_id")!!.isNotEmpty() && bindIntent.getStringExtra("access_token")!!.isNotEmpty())
        assertTrue(login.isFinishing && !UserManager.isLogin())

        val bind = open(WechatLoginActivity::class.java, bindIntent)
        val phone = "137" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        bind.type(R.id.et_phone, phone)
        bind.tap(R.id.tv_getVerifycation)
        idleMainUntil { Backend.server.smsCode(phone) != null }
        bind.type(R.id.et_verification, Backend.server.smsCode(phone)!!)
        bind.tap(R.id.tv_submit)
        idleMainUntil { bind.isFinishing }
        assertEquals(phone, UserManager.phone)
        assertTrue(UserManager.wxisBind)
    }

    @Test
    fun registerLogsInAndClosesLogin() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.tv_register)
        val reg = open(RegisterActivity::class.java, login.next())
        val phone = "136" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        reg.type(R.id.et_phone, phone)
        reg.tap(R.id.tv_getVerifycation)
        idleMainUntil { Backend.server.smsCode(phone) != null }
        reg.type(R.id.et_verification, Backend.server.smsCode(phone)!!)
        reg.type(R.id.et_password, "abc123")
        reg.tap(R.id.tv_submit)
        idleMainUntil { reg.isFinishing }
        assertTrue(login.isFinishing)
        assertTrue(UserManager.isLogin())
        assertEquals(phone, UserManager.phone)
        assertEquals(200, Steps.call<User> { ApiManager.loginPassword(phone, "abc123", it) }.first)
    }

    @Test
    fun resetPasswordWithCodeCountdown() {
        val phone = Steps.register()["phone"].asString
        UserManager.clearUserInfo()
        val a = open(ChangePasswordActivity::class.java)
        a.tap(R.id.iKnow)
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())
        a.type(R.id.et_phone, phone)
        a.tap(R.id.iKnow)
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())
        val get = a.findViewById<TextView>(R.id.tv_getVerifycation)
        val label = get.text.toString()
        a.tap(R.id.tv_getVerifycation)
        idleMainUntil { get.text == "60s" }
        assertFalse(get.isEnabled)
        a.type(R.id.et_verification, Backend.server.smsCode(phone)!!)
        a.tap(R.id.iKnow)
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast())
        a.type(R.id.et_password, "newpass1")
        a.tap(R.id.iKnow)
        idleMainUntil { a.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(400, Steps.call<User> { ApiManager.loginPassword(phone, "123456", it) }.first)
        assertEquals(200, Steps.call<User> { ApiManager.loginPassword(phone, "newpass1", it) }.first)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(label, get.text.toString())
        assertTrue(get.isEnabled)
    }

    @Test
    fun userTabMoneyShareAndLogout() {
        Steps.login()
        val saved = UserManager.globalUser
        val main = open(MainActivity::class.java)
        tab(main, 1)
        val tasks = main.supportFragmentManager.findFragmentByTag("1")!!.view!!
        val onGoing = tasks.findViewById<android.view.ViewGroup>(R.id.ll_task_onGoing)
        idleMainUntil { onGoing.childCount > 0 }
        tab(main, 2)
        val user = userTab(main)
        fun t(id: Int) = user.findViewById<TextView>(id).text.toString()
        idleMainUntil { t(R.id.tv_money_today) == "14.50" && UserManager.globalUser !== saved }
        assertEquals("46.50", t(R.id.tv_allincome))
        assertEquals(Backend.server.data.getAsJsonArray("users")[0].asJsonObject["amount"].asString, t(R.id.tv_money))
        assertEquals("我的邀请码:U00001", t(R.id.tv_invitecode))
        user.findViewById<View>(R.id.tv_sharelink).performClick()
        val share = main.next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("U00001", share.getStringExtra(Intent.EXTRA_TEXT))

        user.findViewById<View>(R.id.ll_logout).performClick()
        assertFalse(UserManager.isLogin())
        assertEquals("点击登录", t(R.id.tv_name))
        assertEquals("0.00", t(R.id.tv_money))
        assertEquals(View.GONE, user.findViewById<View>(R.id.ll_logout).visibility)
        idleMainUntil { onGoing.childCount == 0 }
        assertEquals(View.GONE, tasks.findViewById<View>(R.id.ll_head1).visibility)
    }

    @Test
    fun editProfile() {
        val server = Steps.register()
        val phone = server["phone"].asString
        val a = open(EditUserActivity::class.java)
        idleMainUntil { menu(a, R.id.mtv_verfication) == "未认证" }
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), menu(a, R.id.mtv_phone))

        val img = File(RuntimeEnvironment.getApplication().cacheDir, "head.png")
        img.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        a.tap(R.id.ll_head)
        val pick = a.next()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(img)))
        idleMainUntil { server["picture"].asString.isNotEmpty() }

        a.tap(R.id.mtv_nickname)
        val dialog = ShadowDialog.getLatestDialog()
        val nick = dialog.findViewById<EditText>(R.id.edit_text)
        nick.setText("阿明".repeat(7) + "阿") // 15 characters: the dialog keeps 10
        assertEquals("阿明".repeat(5), nick.text.toString())
        dialog.findViewById<View>(R.id.ok).performClick()
        idleMainUntil { menu(a, R.id.mtv_nickname) == "阿明".repeat(5) }
        assertEquals("阿明".repeat(5), server["nickname"].asString)

        a.tap(R.id.cb_nv)
        assertFalse(a.findViewById<CheckBox>(R.id.cb_nv).isEnabled)
        idleMainUntil { UserManager.globalUser!!.result!!.info!!.gender == 2 }
        assertEquals(2, server["gender"].asInt)

        assertEquals("点击绑定微信", menu(a, R.id.mtv_wechat))
        a.tap(R.id.mtv_wechat)
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast())
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        System.setProperty("umeng.wechat.openid", "wx-edit-" + System.nanoTime())
        a.tap(R.id.mtv_wechat)
        assertEquals(WechatLoginActivity::class.java.name, a.next().component!!.className)

        val b = open(EditUserActivity::class.java)
        b.tap(R.id.mtv_verfication)
        assertEquals(IdCardVerifyActivity::class.java.name, b.next().component!!.className)

        // refused by the server, as the session ended there: the user is told and nothing changes
        ApiClient.service.logout().blockingFirst()
        ShadowToast.reset()
        b.tap(R.id.cb_nan)
        idleMainUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals(false to true, b.findViewById<CheckBox>(R.id.cb_nan).isChecked to b.findViewById<CheckBox>(R.id.cb_nv).isChecked)
        b.tap(R.id.mtv_nickname)
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.edit_text).setText("小明"); findViewById<View>(R.id.ok).performClick() }
        idleMainUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("阿明".repeat(5), menu(b, R.id.mtv_nickname))
        assertEquals(2 to "阿明".repeat(5), UserManager.globalUser!!.result!!.info!!.let { it.gender to it.nickname })
    }

    @Test
    fun netCallBackEnvelopeAndErrors() {
        var got: Triple<Int, String, User?>? = null
        val cb = object : NetCallBack<User>(User::class.java) {
            override fun onResponse(code: Int, msg: String, t: User?) { got = Triple(code, msg, t) }
        }
        cb.onNext(ResponseBody.create(null, """{"status":302,"message":"请绑定手机号","result":{"oauth_id":"o1","access_token":"a1"}}"""))
        assertEquals(302, got!!.first)
        assertEquals("请绑定手机号", got!!.second)
        assertEquals("o1", got!!.third!!.result!!.oauth_id)
        cb.onNext(ResponseBody.create(null, "<html>busy</html>"))
        assertEquals(Triple(-1, "数据解析失败", null), got)
        cb.onError(IOException("refused"))
        assertEquals(Triple(-1, "网络异常，请稍后再试", null), got)
    }

    @Test
    fun tokenSentAndLoginKeptAcrossRestart() {
        assertEquals(401, Steps.call<User> { ApiManager.getUserInfo(it) }.first)
        Steps.login()
        assertEquals(200, Steps.call<User> { ApiManager.getUserInfo(it) }.first)
        val token = UserManager.getToken()
        UserManager.globalUser = null // a new process: only the stored preferences remain
        assertTrue(UserManager.isLogin())
        assertEquals(token, UserManager.getToken())
        assertEquals("13800000001", UserManager.phone)
        UserManager.clearUserInfo()
        UserManager.globalUser = null
        assertFalse(UserManager.isLogin())
    }

}
