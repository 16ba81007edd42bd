/*
 * Sends the app launch to the home screen when a session is stored, or to login otherwise, and
 * clears the task so this activity never stays in back history.
 */
package com.cytadex.androidapp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytadex.androidapp.push.SessionStore

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (SessionStore.isLoggedIn()) {
            AppNavigator.homeIntent(this)
        } else {
            Intent(this, LoginActivity::class.java)
        }
        startActivity(
            next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }
}
