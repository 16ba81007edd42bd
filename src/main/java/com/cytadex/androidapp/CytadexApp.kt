/*
 * Configures process-wide services once at app start: the map user agent, the WebView data
 * directory, session preferences and store, a device id, sound, foreground tracking, push context,
 * the notification channel and crash reporting. The prefs migration runs before SessionStore.init
 * receives the prefs.
 */
package com.cytadex.androidapp

import android.app.Application
import android.os.Build
import android.provider.Settings
import android.webkit.WebView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cytadex.androidapp.audio.CytadexSoundManager
import com.cytadex.androidapp.push.CytadexNotificationHelper
import com.cytadex.androidapp.push.SessionPrefs
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripPushEvents
import org.osmdroid.config.Configuration

class CytadexApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Configuration.getInstance().userAgentValue = packageName
        initWebViewSafely()
        val prefs = SessionPrefs(this).apply {
            migrateDevUrlToProduction()
        }
        SessionStore.init(prefs)
        // If ANDROID_ID is null or blank, the package name is used instead, giving
        // "android-com.cytadex.androidapp".
        SessionStore.deviceId =
            "android-" + (
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                    ?.takeIf { it.isNotBlank() } ?: packageName
                )
        CytadexSoundManager.init(this)
        AppForegroundState.init()
        TripPushEvents.appContext = applicationContext
        CytadexNotificationHelper.ensureChannel(this)
        // Crash collection is on only in non-debug builds.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!BuildConfig.DEBUG)
    }

    private fun initWebViewSafely() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android requires the suffix to be set before any WebView exists in the process,
                // so it must precede the WebView created below.
                WebView.setDataDirectorySuffix("cytadex")
            }
            // Creating and then destroying a WebView loads the WebView provider at startup; any
            // exception is ignored so app startup continues.
            val dummy = WebView(this)
            dummy.destroy()
        } catch (e: Exception) {}
    }
}
