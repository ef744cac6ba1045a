/*
 * Shared Robolectric harness for the app's tests. Before each test it starts StandInServer and
 * runs GetData's init, blocking until the load callback fires, so config values exist before any
 * screen opens. The helpers that wait (startStandIn, started, row) all go through waitFor, which
 * advances the main looper in small steps so that work posted from network threads gets delivered.
 * serving overrides one path only while a block runs, and row forces a layout so RecyclerView rows
 * get view holders.
 */
package com.melranex.moviedownloader

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dcdhameliya.adsutils.GetData
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.sun.net.httpserver.HttpExchange
import standin.StandInServer
import java.time.Duration

/** Starts the stand-in server and loads GetData's config as the splash does. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStandIn() {
        StandInServer.start()
        var loaded = false
        // The callback sets loaded, and waitFor polls it while idling the main looper, failing the
        // test after 10 s.
        GetData(app, 2).init(object : GetData.SetOnDataLoadListener {
            override fun onDataLoad() {
                loaded = true
            }
        })
        waitFor { loaded }
    }

    /** Answers [path] on the stand-in with [status] and [body] while [block] runs; returns the raw paths asked. */
    fun serving(path: String, body: String, status: Int = 200, block: () -> Unit): List<String> {
        val asked = ArrayList<String>()
        StandInServer.serve(path) { exchange: HttpExchange ->
            asked.add(exchange.requestURI.rawPath)
            // The length is the byte count, not the char count. For an empty body (j12's 404),
            // length 0 makes HttpServer use chunked encoding, which the close then ends with no
            // data.
            exchange.sendResponseHeaders(status, body.toByteArray().size.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        try {
            block()
        } finally {
            // Done in finally, so the override never outlives block, even when an assert inside it
            // throws.
            StandInServer.serve(path, null)
        }
        return asked
    }

    fun waitFor(condition: () -> Boolean) {
        // The deadline is 10 s in nanoseconds. Each round moves looper time 20 ms and sleeps 10 ms
        // of real time so other threads can post results.
        val deadline = System.nanoTime() + 10_000_000_000
        var met = condition()
        while (!met && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
            met = condition()
        }
        assertTrue("timed out", met)
    }

    inline fun <reified T : Activity> open(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** The next activity that [from] started, waiting for it. */
    fun started(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so two calls read two different
        // starts in order.
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The row at [position] once the list shows at least [count] rows. */
    fun row(list: RecyclerView, position: Int, count: Int = position + 1): View {
        waitFor { (list.adapter?.itemCount ?: 0) >= count }
        // Robolectric lays nothing out by itself. Measuring at 1080 px wide with unbounded height
        // gives the list its full height, so the row at position gets a holder and the !! holds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun texts(view: View): List<String> = when {
        // Only VISIBLE TextViews count, but a ViewGroup is descended whatever its own visibility.
        view is TextView && view.visibility == View.VISIBLE -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
