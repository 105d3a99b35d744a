package com.soltaren.news

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: the host's part of starting the app, as a phone's launcher would.
 * It starts the backend stand-in from stubs/ on this machine and points the app's setting at it, launches the
 * launcher activity that the manifest names, lets its countdown run, follows each activity it starts, and prints
 * the activity reached with its visible texts and a screenshot under target/.
 * Surefire's includes skip it in `mvn test`; run it with:  mvn -B -q test -Dtest=StartApp
 *   optional: -Dstart.activity=com.soltaren.news.ui.main.activity.QuestionListAcitvity -Dstart.waitMs=4000
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        device()
        println("=== backend stand-in: ${Backend.server.baseUrl}")
        // A default screen size and density, overridable with -Dstart.qualifiers.
        RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers", "w411dp-h891dp-xhdpi"))
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().packageName)
        // The first activity matching the launcher intent.
        val info = RuntimeEnvironment.getApplication().packageManager
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).first().activityInfo
        // -Dstart.activity=<class> starts that screen by its own start instead of the launcher
        val name = System.getProperty("start.activity", info.name)
        // The intent keeps the launcher action and category, as a launcher start would.
        var activity: Activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java),
                launch.setClassName(info.packageName, name)).setup().get()
        println("=== launched ${activity.javaClass.name}")
        val waitMs = System.getProperty("start.waitMs", "4000").toLong()
        // Wall-clock deadline, while idleMainFor advances the looper in 100 ms steps.
        val until = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < until) {
            idleMainFor(100)
            // Follows chains: each newly started activity becomes the one watched.
            val next = shadowOf(activity).nextStartedActivity ?: continue
            // Intents without a component, such as permission requests, cannot be built here, so
            // they are only logged.
            if (next.component == null) { println("=== asked the system: ${next.action}"); continue }
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java),
                    next).setup().get()
            println("=== started ${activity.javaClass.name}")
        }
        // A last idle lets late answers draw before the screenshot.
        idleMainFor(1000)
        val png = saveScreenshot(activity, File("target/start-${activity.javaClass.simpleName}.png"))
        println("=== ${activity.javaClass.name}: visible texts")
        visibleTexts(activity.window.decorView).forEach { println(it) }
        println("=== screenshot: ${png.absolutePath}")
    }
}
