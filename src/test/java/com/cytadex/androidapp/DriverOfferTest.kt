/*
 * Checks each way the app shows a pushed trip offer to a signed-in driver, against the stub
 * backend shared through AppLauncher. setUp registers and approves a driver, saves its session,
 * and has a separate passenger request a trip, so tripId and fare are known. Each test then calls
 * push to feed a trip.offer message into the messaging service and follows one path: the
 * full-screen DriverOfferActivity, the notification's actions run through DriverTripOfferReceiver,
 * an overlay window when drawing over apps is allowed, or a presenter set on DriverOfferBridge.
 * Results are checked on screen and in the trip record on the server. tearDown resets the
 * presenter and the overlay permission, which are global and would otherwise carry into the next
 * test.
 */
package com.cytadex.androidapp

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManagerImpl
import android.widget.TextView
import com.cytadex.androidapp.DriverTestSteps.waitUntil
import com.cytadex.androidapp.driver.DriverIncomingOffer
import com.cytadex.androidapp.driver.DriverOfferActivity
import com.cytadex.androidapp.driver.DriverOfferBridge
import com.cytadex.androidapp.driver.DriverTripOfferReceiver
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.CytadexFirebaseMessagingService
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.stubs.approveDriver
import com.cytadex.stubs.booking
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** A trip offer for a driver whose app is in the background: full-screen screen, notification actions, overlay, in-app bridge. */
@RunWith(RobolectricTestRunner::class)
class DriverOfferTest {
    private val backend = AppLauncher.backend
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started activities pile up here because nextStartedActivity removes each intent as it is
     * read. Keeping them lets startedIntent be called again and again, as
     * assertAcceptedAndHomeOpened does, and still find an earlier start.
     */
    private val started = mutableListOf<Intent>()
    private lateinit var driverId: String
    private lateinit var tripId: String
    private var fare = 0

    /** An approved driver signed in, and a passenger's trip searching for one. */
    @Before
    fun setUp() {
        // The notification tests read the posted offer notification, so posting notifications must
        // be permitted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val api = CytadexApi(backend.baseUrl)
        // The nanoTime suffix gives every test a new driver account on the backend, which all
        // tests share.
        val email = "drv${System.nanoTime()}@driver.example"
        val r = api.registerDriver(
            email = email, fullName = "Ana Pérez", phone = "+584121112233",
            password = "Clave#2024", nationalId = "V-20111222", nationalIdType = "ve_cedula",
            dateOfBirth = "1990-05-01", licenseNumber = "LIC-5521", criminalRecordDeclared = true, vehiclePlate = "AC452BD",
            vehicleMake = "Chevrolet", vehicleModel = "Aveo", vehicleYear = 2015, vehicleColor = "Blanco",
            acceptedTerms = true, acceptedPrivacy = true,
        )
        // If registration fails, the server's error text becomes the failure message.
        assertTrue(r.error, r.ok)
        // Approval is set directly on the stub backend, with no admin step in the app.
        backend.approveDriver(email)
        // Later app requests then run with this driver's tokens.
        SessionStore.saveSession(LoginResult(true, r.accessToken, r.refreshToken, r.email, r.role, r.driverId))
        // Kept so the test can compare it with the driver that serverDriver finds assigned to the
        // trip.
        driverId = r.driverId!!
        val rider = "rider${System.nanoTime()}@test.example"
        backend.addAccount(rider, "secreto123", "passenger", "Luis Mora", "+584120000001")
        // The trip is requested with the passenger's token. Its quoted fare goes into the push
        // payload and is expected on screen.
        val trip = api.requestTrip(
            backend.signIn(rider).accessToken,
            TripPoint(10.4969, -66.8532, "Altamira, Caracas"), TripPoint(10.4806, -66.8573, "Las Mercedes, Caracas"),
        )
        assertTrue(trip.error, trip.ok)
        tripId = trip.tripId!!
        fare = trip.fareAmount!!
    }

    @After
    fun tearDown() {
        DriverOfferBridge.presenter = null
        ShadowSettings.setCanDrawOverlays(false)
    }

    // ── helpers ──
    private fun push() {
        // create() runs the service's lifecycle so it has a context before it handles the message.
        val service = Robolectric.buildService(CytadexFirebaseMessagingService::class.java).create().get()
        // The data map carries every value as a string, fareAmount included, the way a data
        // message arrives.
        service.onMessageReceived(RemoteMessage(mapOf(
            "event" to "trip.offer", "tripId" to tripId, "title" to "Nuevo viaje", "body" to "Altamira → Las Mercedes",
            "fareAmount" to "$fare", "etaMinutes" to "4", "pickupAddress" to "Altamira, Caracas",
            "dropoffAddress" to "Las Mercedes, Caracas", "currency" to "USD",
        )))
        // Moves the main looper's clock 600 ms ahead and runs the tasks due in that window, so the
        // offer handling posted by the service has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun startedIntent(cls: Class<*>): Intent? {
        // Drains the shadow's queue into started until nextStartedActivity returns null.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it }
        // lastOrNull returns the newest start of that class, matched by component class name.
        return started.lastOrNull { it.component?.className == cls.name }
    }

    /**
     * The offer notification is posted under the id tripId.hashCode(). This returns null once it
     * has been cancelled.
     */
    private fun notification(): Notification? =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(tripId.hashCode())

    /**
     * Reads under backend.lock because the backend serves requests on other threads. first throws
     * if the trip is missing. optString with a null default returns null while no driver is
     * assigned.
     */
    private fun serverDriver(): String? =
        synchronized(backend.lock) { backend.booking.trips.first { it.getString("id") == tripId }.optString("driverId", null) }

    private fun assertAcceptedAndHomeOpened() {
        // Acceptance completes in background work, so the test polls instead of asserting at once.
        waitUntil("DriverActivity opened") { startedIntent(DriverActivity::class.java) != null }
        assertEquals(tripId, startedIntent(DriverActivity::class.java)!!.getStringExtra("trip_id"))
        assertEquals(driverId, serverDriver())
        assertNull(notification())
    }

    private fun offerScreen(): ActivityController<DriverOfferActivity> {
        // The failure message lists every start seen so far, which makes a wrong or missing start
        // easier to trace.
        val intent = startedIntent(DriverOfferActivity::class.java) ?: throw AssertionError("no full-screen offer: $started")
        // setup() runs the activity through create, start, resume and visible, so its views hold
        // the offer.
        return Robolectric.buildActivity(DriverOfferActivity::class.java, intent).setup()
    }

    /** Leaves the app in the background again (ProcessLifecycleOwner reports the stop after its delay). */
    private fun close(c: ActivityController<*>) {
        c.pause().stop().destroy()
        // One second covers that delay. Without it the app would still count as in the foreground
        // for the next push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun assertShowsOffer(root: View) {
        // Formats with the app's own MoneyFormat, so the test does not fix a currency format of
        // its own.
        assertEquals(MoneyFormat.format(fare, "USD"), text(root, R.id.tvOfferFare))
        assertEquals("Altamira, Caracas", text(root, R.id.tvOfferPickup))
        assertEquals("Las Mercedes, Caracas", text(root, R.id.tvOfferDropoff))
    }

    // ── jobs ──
    @Test
    fun backgroundPushShowsFullScreenOfferAndAcceptAssignsTheTrip() {
        push()
        val screen = offerScreen()
        val a = screen.get()
        assertShowsOffer(a.window.decorView)
        // Accepts 170 to 180 seconds, for example "178 s", because time passes on the looper
        // before the screen is read.
        assertTrue(text(a.window.decorView, R.id.tvOfferCountdown), text(a.window.decorView, R.id.tvOfferCountdown).matches(Regex("17\\d s|180 s")))

        a.findViewById<View>(R.id.btnOfferAccept).performClick()
        // The screen finishes at once on accept. The server assignment and the home screen are
        // awaited afterwards.
        assertTrue(a.isFinishing)
        assertAcceptedAndHomeOpened()
        close(screen)
    }

    @Test
    fun countdownReachingZeroDeclines() {
        push()
        val screen = offerScreen()
        // The 180 s countdown ticks second by second (the looper's delayed ticks drift a little): idle past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200))
        assertTrue(screen.get().isFinishing)
        // A timeout counts as a decline: the notification is gone and the trip still has no
        // driver.
        assertNull(notification())
        assertNull(serverDriver())
        close(screen)
    }

    @Test
    fun notificationAcceptActionAssignsTheTripThroughTheReceiver() {
        push()
        // The action is found by its title string resource, not by its position among the actions.
        val action = notification()!!.actions.first { it.title.toString() == app.getString(R.string.driver_offer_accept) }
        // savedIntent is the intent the PendingIntent wraps. onReceive is called directly instead
        // of sending a broadcast.
        DriverTripOfferReceiver().onReceive(app, shadowOf(action.actionIntent).savedIntent)
        assertAcceptedAndHomeOpened()
    }

    @Test
    fun notificationDeclineActionCancelsTheOffer() {
        push()
        val action = notification()!!.actions.first { it.title.toString() == app.getString(R.string.driver_offer_decline) }
        DriverTripOfferReceiver().onReceive(app, shadowOf(action.actionIntent).savedIntent)
        // Runs the work the receiver posted before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notification())
        assertNull(serverDriver())
    }

    @Test
    fun withOverlayPermissionTheOverlayWindowShowsTheOffer() {
        // With overlay drawing allowed, the offer should go to a window instead of a full-screen
        // activity.
        ShadowSettings.setCanDrawOverlays(true)
        push()
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManagerImpl
        // Polls the views added to the window manager for the one holding offerSheet.
        waitUntil("overlay") { Shadow.extract<ShadowWindowManagerImpl>(wm).views.any { it.findViewById<View>(R.id.offerSheet) != null } }
        // single() fails if more than one overlay with the offer was added.
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(wm).views.single { it.findViewById<View>(R.id.offerSheet) != null }
        // The fare is filled in after the window is added, so the test waits for it separately.
        waitUntil("offer on overlay") { text(overlay, R.id.tvOfferFare).isNotEmpty() }
        assertShowsOffer(overlay)
        assertNull(startedIntent(DriverOfferActivity::class.java))
    }

    @Test
    fun aRegisteredPresenterGetsTheOfferOnceAndNoFullScreenStarts() {
        val offers = mutableListOf<DriverIncomingOffer>()
        // The presenter collects every offer it is handed. The assertions below then prove it
        // received exactly one, for this trip.
        DriverOfferBridge.presenter = { offers += it }
        push()
        assertEquals(listOf(tripId), offers.map { it.tripId })
        assertEquals(fare, offers.single().fareAmount)
        assertNull(startedIntent(DriverOfferActivity::class.java))
    }
}
