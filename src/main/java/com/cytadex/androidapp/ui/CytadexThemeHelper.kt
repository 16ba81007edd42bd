package com.cytadex.androidapp.ui

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen
import com.cytadex.androidapp.R

fun AppCompatActivity.installCytadexTheme() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        SplashScreen.installSplashScreen(this)
    }
    setTheme(R.style.Theme_CytadexAndroidApp)
}
