package com.soltaren.news

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** The backend stand-in from stubs/, started once on this machine; the app's setting points at it. */
object Backend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("news.baseHost", it.baseUrl) }
    }
}

/** The host's part before the app runs: the backend stand-in, and the android id that a phone has and Robolectric's lacks. */
fun device() {
    Backend.server
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
}

/** Runs the main looper, moving Robolectric's clock on with real time, until [done] is true; fails after [timeoutMs]. */
fun idleMainUntil(timeoutMs: Long = 8000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out after $timeoutMs ms")
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

/** Lets background work post back, and timers run, for [ms] milliseconds. */
fun idleMainFor(ms: Long) {
    val until = System.currentTimeMillis() + ms
    do { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) } while (System.currentTimeMillis() < until)
}

/** Texts of all shown, non-empty TextViews (and subclasses), in layout order. */
fun visibleTexts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
    if (!v.isShown) return out
    if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
    if (v is ViewGroup) for (i in 0 until v.childCount) visibleTexts(v.getChildAt(i), out)
    return out
}

/** Draws the activity's whole window into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
fun saveScreenshot(activity: Activity, file: File): File {
    shadowOf(Looper.getMainLooper()).idle()
    val root = activity.window.decorView
    val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bmp))
    file.parentFile?.mkdirs()
    FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
