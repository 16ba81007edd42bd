// Stand-in for Firebase Cloud Messaging's message (push server stand-in, see FirebaseMessaging.kt).
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String>,
    val notification: Notification? = null,
) {
    class Notification(val title: String?, val body: String?)
}
