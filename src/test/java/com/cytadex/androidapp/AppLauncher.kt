package com.cytadex.androidapp

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytadex.stubs.CytadexBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host, Robolectric, as Android's launcher would, against the stand-in backend, and
 * prints what the screen shows. README's start command runs [start]; the tests use [launch] and [backend].
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        val activity = launch()
        println("== ${activity.javaClass.simpleName} (backend ${backend.baseUrl})")
        screenText(activity.window.decorView).forEach { println(it) }
    }

    companion object {
        /** The stand-in backend; the app's base-URL setting points at it before the app reads it. */
        val backend: CytadexBackend by lazy {
            // The property is set inside the lazy initializer, so whatever first touches [backend]
            // also points the app at it.
            CytadexBackend().start().also { System.setProperty("cytadex.apiBaseUrl", it.baseUrl) }
        }

        /** Launches MainActivity from the launcher intent and follows the activities it starts. */
        fun launch(): Activity {
            // Touched only to start the backend and set the base URL before any activity reads it.
            backend
            // Animations off (as with "remove animations" on a device): the search animation's frames would eat the waits.
            ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
            var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cytadex.androidapp", MainActivity::class.java.name)
            var activity: Activity? = null
            // Each activity is set up and the next intent it started is followed, until one starts
            // no activity of the app.
            while (intent != null) {
                val next = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(next, intent).setup().get()
                // Skip what isn't an activity of the app, such as the notification-permission request.
                intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
            }
            return activity!!
        }

        /** The visible texts and hints of a view tree, one line per view. */
        fun screenText(view: View): List<String> = when {
            // Hidden views and all their children are left out.
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { screenText(view.getChildAt(it)) }
            view is TextView -> listOfNotNull(
                (view.text?.toString() ?: "").ifBlank { view.hint?.toString() }?.ifBlank { null }
                    ?.let { "[${view.javaClass.simpleName}] $it" },
            )
            else -> emptyList()
        }
    }
}
