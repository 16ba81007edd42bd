/*
 * Picks the home activity for the user's role and launches it.
 */
package com.cytadex.androidapp

import android.content.Context
import android.content.Intent
import com.cytadex.androidapp.push.SessionStore

object AppNavigator {

    // The role fixed for this build wins; the stored session role is only a fallback.
    fun homeIntent(context: Context): Intent =
        when ("passenger") {
            "driver" -> Intent(context, DriverActivity::class.java)
            "passenger" -> Intent(context, PassengerActivity::class.java)
            else -> {
                if (SessionStore.userRole == "driver") {
                    Intent(context, DriverActivity::class.java)
                } else {
                    Intent(context, PassengerActivity::class.java)
                }
            }
        }

    fun openHome(context: Context) {
        // NEW_TASK lets this start from a non-activity context. CLEAR_TOP removes the activities
        // above an existing instance of the home activity.
        context.startActivity(
            homeIntent(context).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK,
            ),
        )
    }
}
