/*
 * Waits for the splash by idling the main looper and polling its started intents every 10 ms of
 * real time, with a 20 s limit. It then builds whatever activity class the next intent names and
 * prints that screen's shown, non-empty texts.
 */
package com.melranex.moviedownloader

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The README's start command: launches the app as Android's launcher does, with the stand-in
 * server up, waits until it has left the splash and prints the screen it reached.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = open(launch)
        var next: Intent? = null
        // Unlike AppTestBase.waitFor, this loop does not assert; a timeout leaves next null and
        // open(next!!) throws.
        val deadline = System.currentTimeMillis() + 20000
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            next = shadowOf(splash).nextStartedActivity
        }
        println("Left ${splash.javaClass.simpleName} (finished: ${splash.isFinishing})")
        val screen = open(next!!)
        println("Reached ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun texts(view: View): List<String> = when {
        // isShown also drops views under a hidden parent, and empty texts are skipped, unlike
        // AppTestBase.texts.
        view is TextView && view.isShown && view.text.isNotEmpty() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
