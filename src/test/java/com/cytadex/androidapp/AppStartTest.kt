/*
 * Checks where the launcher ends up when the app starts. AppLauncher.launch follows each activity
 * started from MainActivity, so the result is the final screen: the login form when no session is
 * stored, the passenger home when one is.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun withoutSessionTheLauncherShowsTheLoginForm() {
        val activity = AppLauncher.launch()

        assertTrue(activity is LoginActivity)
        val screen = AppLauncher.screenText(activity.window.decorView).joinToString("\n")
        for (text in listOf(R.string.btn_login, R.string.forgot_password, R.string.btn_go_register)) {
            assertTrue(screen, screen.contains(activity.getString(text)))
        }
    }

    @Test
    fun withStoredSessionTheLauncherOpensThePassengerHome() {
        // Touching the lazy backend starts it and sets the base-URL property before the session is
        // saved or any app code runs.
        AppLauncher.backend
        SessionStore.saveSession(LoginResult(true, "access", "refresh", "laura.ruiz@demo.example", "passenger", null))

        assertEquals(PassengerActivity::class.java, AppLauncher.launch().javaClass)
    }
}
