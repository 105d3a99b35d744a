package com.soltaren.news

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonObject
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.user.User
import com.soltaren.news.ui.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** The backend stand-in from stubs/, started once on this machine; the app's setting points at it. */
object Backend {
    /**
     * Port 0 lets the system pick a free port. The property is set before any app code reads it,
     * and the lazy block runs once per JVM.
     */
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("news.baseHost", it.baseUrl) }
    }
}

/** The host's part before the app runs: the backend stand-in, and the android id that a phone has and Robolectric's lacks. */
fun device() {
    // Reading the property forces the server to start before the app looks up news.baseHost.
    Backend.server
    // FileProvider keeps each authority's folders in a static cache; each test here has new folders
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
}

/** Runs the main looper, moving Robolectric's clock on with real time, until [done] is true; fails after [timeoutMs]. */
fun idleMainUntil(timeoutMs: Long = 8000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    // If done() is already true, this returns without idling at all.
    while (!done()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out after $timeoutMs ms")
        // The sleep lets background threads do real work. The matching idleFor then moves the
        // looper clock by the same 10 ms, so delayed posts fall due.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

/** Lets background work post back, and timers run, for [ms] milliseconds. */
fun idleMainFor(ms: Long) {
    val until = System.currentTimeMillis() + ms
    // A do-while runs at least one idle pass, even when ms is zero or negative.
    do { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) } while (System.currentTimeMillis() < until)
}

/** Texts of all shown, non-empty TextViews (and subclasses), in layout order. */
fun visibleTexts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
    // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
    // skipped whole.
    if (!v.isShown) return out
    if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
    if (v is ViewGroup) for (i in 0 until v.childCount) visibleTexts(v.getChildAt(i), out)
    return out
}

/** Draws the activity's whole window into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
fun saveScreenshot(activity: Activity, file: File): File {
    // Pending layout runs first. Before layout the size is 0, and createBitmap throws on a zero
    // width or height.
    shadowOf(Looper.getMainLooper()).idle()
    val root = activity.window.decorView
    val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bmp))
    file.parentFile?.mkdirs()
    FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Test steps shared by the test classes: what a user or the app does before the part under test. */
internal object Steps {
    /** Makes one ApiManager call and waits for its answer: the code and the data. */
    fun <T> call(f: ((Int, String?, T?) -> Unit) -> Unit): Pair<Int, T?> {
        var r: Pair<Int, T?>? = null
        // The message is ignored. r is set on the main thread when the answer is posted back.
        f { c, _, t -> r = c to t }
        idleMainUntil { r != null }
        // The loop above ends only once r is non-null.
        return r!!
    }

    /** Logs the sample user 13800000001 in, as LoginActivity does. */
    fun login() = UserManager.saveUserInfo(call<User> { ApiManager.loginPassword("13800000001", "123456", it) }.second)

    /** Registers a fresh phone with its SMS code and logs it in, as RegisterActivity does; returns its record on the stand-in. */
    fun register(): JsonObject {
        // nanoTime mod 10^8 gives up to 8 digits, padded to 8, so the number is always 11 digits;
        // 12345 gives 13900012345.
        val phone = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        call<Any> { ApiManager.getPhonevifer(phone, "reg", it) }
        val (code, user) = call<User> { ApiManager.registerUser(mapOf("phone" to phone, "password" to "123456",
                "phonevifer" to Backend.server.smsCode(phone)!!), it) }
        assertEquals(200, code)
        UserManager.saveUserInfo(user)
        // This is the server's live record, so edits to it change later answers. first throws if
        // the phone is absent.
        return Backend.server.data.getAsJsonArray("users").map { it.asJsonObject }.first { it["phone"].asString == phone }
    }

    /** The next screen [a] starts. */
    fun next(a: Activity): Intent {
        var i: Intent? = null
        // nextStartedActivity removes the intent from the queue, so each intent is returned once.
        idleMainUntil { shadowOf(a).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    fun open(i: Intent): Activity =
        Robolectric.buildActivity(Class.forName(i.component!!.className).asSubclass(Activity::class.java), i).setup().get()

    /** MainActivity, past its storage permission request. */
    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { next(it) }

    fun tab(main: MainActivity, i: Int) {
        main.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(i).performClick()
        // Idling runs the fragment work the click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun name(i: Intent) = i.component!!.className.substringAfterLast('.')

    /**
     * This edits the server data directly; the next version request sees it.
     */
    fun version(v: String) = Backend.server.data.getAsJsonObject("version").addProperty("version", v)
}
