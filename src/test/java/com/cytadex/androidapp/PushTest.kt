/*
 * Tests CytadexFirebaseMessagingService by calling its onNewToken and onMessageReceived directly,
 * then checks the token sent to the backend, the notifications posted, the screens their tap
 * intents open, the sounds played and the state of an open passenger screen. setUp grants the
 * notification permission, sets animation durations to zero and rebuilds androidx.startup's
 * provider, so AppForegroundState can follow the process lifecycle in each new Robolectric app.
 * Every activity opened through open is tracked and closed in tearDown, so a test starts in the
 * background unless it opens a screen itself. Tests that need a session call signIn first.
 */
package com.cytadex.androidapp

import android.Manifest
import android.animation.ValueAnimator
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Typeface
import android.media.SoundPool
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.cytadex.androidapp.DriverTestSteps.idle
import com.cytadex.androidapp.DriverTestSteps.waitUntil
import com.cytadex.androidapp.audio.CytadexSoundManager
import com.cytadex.androidapp.push.CytadexFirebaseMessagingService
import com.cytadex.androidapp.push.CytadexNotificationHelper
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.PromoCampaignActivity
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.shared.TripPhase
import com.cytadex.stubs.addPastTrip
import com.cytadex.stubs.booking
import com.cytadex.stubs.realtimeConnections
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Push messages as FCM delivers them (the service's onNewToken / onMessageReceived), against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Shared backend; the per-test email from signIn keeps each test's trips separate.
     */
    private val backend = AppLauncher.backend
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds every controller created by open so tearDown can take each one down.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private lateinit var email: String

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Animations off, as AppLauncher does: the search animation's frames would eat the waits.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
        // Android creates the manifest's InitializationProvider at process start (androidx.startup attaches
        // ProcessLifecycleOwner, which AppForegroundState reads); Robolectric doesn't, and makes a new app per test.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The authority follows androidx.startup's applicationId-plus-"androidx-startup" form; the
        // reflective reset above clears the cached AppInitializer so this provider can initialize
        // again for the new app.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.cytadex.androidapp.androidx-startup")
    }

    /** Leaves the app in the background (ProcessLifecycleOwner reports the stop after its delay). */
    @After
    fun tearDown() {
        // Each screen goes through pause, stop and destroy in lifecycle order; the one-second idle
        // then lets ProcessLifecycleOwner deliver its delayed stop.
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    // ── helpers ──
    private fun signIn() {
        // A fresh account per test keeps addPastTrip trips and pushed events separate from earlier
        // tests.
        email = "push${System.nanoTime()}@test.example"
        backend.addAccount(email, "secreto123", "passenger", "Ana Pérez", "+584120000001")
        val tokens = backend.signIn(email)
        SessionStore.saveSession(LoginResult(true, tokens.accessToken, tokens.refreshToken, email, "passenger", null))
    }

    /**
     * setup() runs the activity through create, start and resume; by default the intent targets
     * cls with no extras.
     */
    private fun <A : android.app.Activity> open(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()

    /**
     * Each call builds and creates a new service instance, as the system would for a delivery.
     */
    private fun service() = Robolectric.buildService(CytadexFirebaseMessagingService::class.java).create().get()

    private fun push(vararg data: Pair<String, String>) {
        // Builds the message from the given key-value pairs and delivers it; idle() then runs
        // whatever the service posted.
        service().onMessageReceived(RemoteMessage(mapOf(*data)))
        idle()
    }

    private fun notifications(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * single fails unless exactly one posted notification carries this title.
     */
    private fun notification(title: String): Notification =
        notifications().single { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /**
     * The PendingIntent's saved Intent is what a tap on the notification would launch.
     */
    private fun tap(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    private fun played(resId: Int): Boolean {
        // soundPool is a private static field read by reflection; its shadow records which
        // resource ids were played.
        val pool = CytadexSoundManager::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(null)
        return shadowOf(pool as SoundPool).wasResourcePlayed(resId)
    }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text

    // ── jobs ──
    @Test
    fun loginAndNewTokenReachTheServerForTheUserAndDevice() {
        backend.addAccount("push.login@test.example", "Clave1234", "passenger", "Pía", "+584121111119")
        // Passing an empty Intent makes the login screen start with no extras.
        val login = open(LoginActivity::class.java, Intent())
        login.findViewById<EditText>(R.id.etEmail).setText("push.login@test.example")
        login.findViewById<EditText>(R.id.etPassword).setText("Clave1234")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Reads the installation token's result directly, assuming its task has already completed.
        val installToken = FirebaseMessaging.getInstance().token.result
        // Re-queries on each poll: a map from device id to push token for that user.
        val tokens = { backend.pushTokens("push.login@test.example") }
        waitUntil("token at login") { tokens()[SessionStore.deviceId] == installToken }

        // A renewed token replaces the token stored under the same device id, so the user still
        // has exactly one entry.
        service().onNewToken("tok-renovado")
        waitUntil("new token") { tokens()[SessionStore.deviceId] == "tok-renovado" }
        assertEquals(1, tokens().size)
    }

    @Test
    fun loggedOutNewTokenIsNotSent() {
        // With no session, the device token must not be sent; the one-second sleep gives any
        // background send time to show up in the request count.
        SessionStore.clearSession()
        val sent = { backend.requests().count { it == "POST /api/v1/devices/push-token" } }
        val before = sent()

        service().onNewToken("tok-sin-sesion")
        Thread.sleep(1000)

        assertEquals(before, sent())
        assertTrue(backend.allPushTokens().none { it.token == "tok-sin-sesion" })
    }

    @Test
    fun backgroundTripEventPostsAlertAndTapOpensHomeOnThatTrip() {
        signIn()
        // No activity is open yet, so the app must count as background before the push arrives.
        val tripId = backend.addPastTrip(email, status = "COMPLETED").getString("id")
        assertFalse(AppForegroundState.isForeground)

        push("event" to "trip.completed", "tripId" to tripId, "title" to "Viaje finalizado", "body" to "Gracias por viajar")

        val n = notification("Viaje finalizado")
        assertEquals(CytadexNotificationHelper.CHANNEL_ID, n.channelId)
        // Tapping the notification opens PassengerActivity, and the intent carries enough to show
        // that trip as finished.
        val intent = tap(n)
        assertEquals(PassengerActivity::class.java.name, intent.component?.className)
        val home = open(PassengerActivity::class.java, intent)
        waitUntil("finished trip shown") { home.tripViewModel.uiState.value.finishedTripId == tripId }
    }

    @Test
    fun foregroundTripEventRefreshesTheOpenHomeInsteadOfNotifying() {
        signIn()
        val trip = backend.addPastTrip(email, status = "SEARCHING")
        val tripId = trip.getString("id")
        val home = open(PassengerActivity::class.java)
        waitUntil("searching") { home.tripViewModel.uiState.value.phase == TripPhase.SEARCHING }
        // Waits for the realtime connection, then idles so the lifecycle reports the app as
        // foreground.
        waitUntil("realtime") { backend.realtimeConnections(email) == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(AppForegroundState.isForeground)
        // The trip ends on the server with no realtime message; only the push tells the app.
        synchronized(backend.lock) { backend.booking.trips.first { it.getString("id") == tripId }.put("lifecycleStatus", "COMPLETED") }

        // In the foreground, the push only triggers a refresh that picks up the server's COMPLETED
        // status; no notification is posted.
        push("event" to "trip.completed", "tripId" to tripId, "title" to "Viaje finalizado", "body" to "Gracias por viajar")

        waitUntil("trip refreshed") { home.tripViewModel.uiState.value.finishedTripId == tripId }
        assertEquals(emptyList<Notification>(), notifications())
    }

    @Test
    fun eventSoundIsPlayedOnTheOpenScreen() {
        signIn()
        open(PassengerActivity::class.java)

        // The trip id matches no trip, yet the accepted-event sound still plays on the open
        // screen, and the error sound does not.
        push("event" to "trip.accepted", "tripId" to "trp_otro", "title" to "Conductor asignado", "body" to "Va en camino")

        assertTrue(played(R.raw.sound_trip_accepted))
        assertFalse(played(R.raw.sound_error))
    }

    @Test
    fun campaignNotificationOpensPromoWithItsTextsAndLink() {
        signIn()
        // The body uses ** and * markers; the promo screen strips them and turns **30%** into a
        // bold span.
        push(
            "event" to "system.campaign", "title" to "Semana Cytadex", "body" to "Hasta **30%** en *todos* tus viajes",
            "highlight" to "Código CYTA30", "ctaLabel" to "Ver promo", "ctaUrl" to "https://cytadex.example/promo",
        )

        val intent = tap(notification("Semana Cytadex"))
        val promo = open(PromoCampaignActivity::class.java, intent)
        assertEquals("Semana Cytadex", text(promo, R.id.tvPromoTitle).toString())
        val body = text(promo, R.id.tvPromoBody) as Spanned
        assertEquals("Hasta 30% en todos tus viajes", body.toString())
        val bold = body.getSpans(0, body.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("30%", body.substring(body.getSpanStart(bold), body.getSpanEnd(bold)))
        assertEquals("Código CYTA30", text(promo, R.id.tvPromoHighlight).toString())
        // A highlight sent in the push makes its view visible.
        assertTrue(promo.findViewById<View>(R.id.tvPromoHighlight).isShown)
        assertEquals("Ver promo", text(promo, R.id.btnPromoCta).toString())

        // The call-to-action button starts ACTION_VIEW with ctaUrl as its data.
        promo.findViewById<View>(R.id.btnPromoCta).performClick()
        val view = shadowOf(promo).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://cytadex.example/promo", view.dataString)
    }

    @Test
    fun accountSuspendedShowsNotificationBannerAndDialogAndReactivatedClearsIt() {
        signIn()
        val home = open(PassengerActivity::class.java)
        val banner = home.findViewById<View>(R.id.accountSuspendedBanner)
        // Collects every text inside the most recent dialog's window.
        fun dialogText() = AppLauncher.screenText(ShadowDialog.getLatestDialog().window!!.decorView).joinToString("\n")

        push("event" to "passenger.suspended", "title" to "Cuenta suspendida", "body" to "Pagos pendientes")

        // Called for its check: exactly one notification with this title must exist.
        notification("Cuenta suspendida")
        waitUntil("banner") { banner.isShown }
        assertEquals("Cuenta suspendida", text(home, R.id.tvSuspendedTitle).toString())
        assertTrue(text(home, R.id.tvSuspendedMessage).contains("Pagos pendientes"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(dialogText(), dialogText().contains("Pagos pendientes"))

        push("event" to "passenger.reactivated", "title" to "Cuenta reactivada", "body" to "Ya puedes viajar")

        // Reactivation hides the banner and puts its own message in the latest dialog.
        waitUntil("banner cleared") { !banner.isShown }
        assertTrue(dialogText(), dialogText().contains("Ya puedes viajar"))
    }

    @Test
    fun messageWithNoEventPostsPlainNotificationOpeningHome() {
        signIn()
        assertFalse(AppForegroundState.isForeground)

        // With no event key, the tap intent opens PassengerActivity with event "system.unknown"
        // and no trip id.
        push("title" to "Aviso", "body" to "Mantenimiento esta noche")

        val intent = tap(notification("Aviso"))
        assertEquals(PassengerActivity::class.java.name, intent.component?.className)
        assertEquals("system.unknown", intent.getStringExtra(CytadexNotificationHelper.EXTRA_EVENT))
        assertNull(intent.getStringExtra(CytadexNotificationHelper.EXTRA_TRIP_ID))
    }
}
