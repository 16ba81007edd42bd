// Stand-in for Firebase Cloud Messaging (push server): the real SDK can't start without a Google project.
// The push token is this install's own random id; messages reach the app through
// CytadexFirebaseMessagingService.onMessageReceived, as FCM would deliver them.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val installToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(installToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
