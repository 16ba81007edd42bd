/*
 * Extension for an activity: on Android 12 and later it installs the splash screen first, then
 * always switches the activity to the app theme.
 */
package com.cytadex.androidapp.ui

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.cytadex.androidapp.R

fun AppCompatActivity.installCytadexTheme() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        installSplashScreen()
    }
    setTheme(R.style.Theme_CytadexAndroidApp)
}
