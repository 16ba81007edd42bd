// Stand-in for Firebase Crashlytics (crash reporting): the real SDK can't start without a Google project.
// Only the members the app calls; it records the collection switch and sends nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    var collectionEnabled = true
        private set

    /**
     * Kept in memory only, unlike the SDK, which persists it.
     */
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
