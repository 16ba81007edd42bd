package com.cytadex.androidapp

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cytadex.androidapp.DriverTestSteps.count
import com.cytadex.androidapp.DriverTestSteps.idle
import com.cytadex.androidapp.DriverTestSteps.item
import com.cytadex.androidapp.DriverTestSteps.type
import com.cytadex.androidapp.DriverTestSteps.waitUntil
import com.cytadex.androidapp.driver.DriverEarningsActivity
import com.cytadex.androidapp.driver.DriverIncomingOffer
import com.cytadex.androidapp.driver.DriverProfileActivity
import com.cytadex.androidapp.location.DriverLocationService
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.CytadexFirebaseMessagingService
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.stubs.CytadexBackend
import com.cytadex.stubs.addPastTrip
import com.cytadex.stubs.approveDriver
import com.cytadex.stubs.booking
import com.cytadex.stubs.driverAccount
import com.cytadex.stubs.driverEarnings
import com.cytadex.stubs.driverHome
import com.cytadex.stubs.isDriverAvailable
import com.cytadex.stubs.offerTripToDrivers
import com.cytadex.stubs.realtimeConnections
import com.cytadex.stubs.tripLifecycle
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DriverHomeTest {
    /**
     * The backend is started once per AppLauncher companion, so accounts and trips from earlier
     * tests are still present.
     */
    private val backend = AppLauncher.backend
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept so close can take the activity through pause, stop and destroy; it is null when a test
     * never calls open.
     */
    private var controller: ActivityController<DriverActivity>? = null
    private lateinit var driver: CytadexBackend.Account
    private lateinit var a: DriverActivity

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    @Test
    fun goingOnlineSetsAvailabilityAndTracksPositionGoingOfflineStopsBoth() {
        signedInDriver("online@driver.example")
        open()
        // The permission is granted before the switch is tapped, so going online is not stopped by
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        a.findViewById<View>(R.id.switchAvailable).performClick()
        waitUntil("online") { text(R.id.tvStatus) == a.getString(R.string.driver_waiting_requests) }
        assertTrue(backend.isDriverAvailable(driver.email))
        // Robolectric only records a started service and does not run it, so the test builds
        // DriverLocationService from that intent and starts it by hand.
        val start = shadowOf(app).nextStartedService
        assertEquals(DriverLocationService::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(DriverLocationService::class.java, start).create().startCommand(0, 1)

        val gps = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // This GPS fix should reach the server as the driver's position; its coordinates are the
        // pickup point used by passengerTrip's trips.
        shadowOf(gps).simulateLocation(location(10.4969, -66.8532))
        waitUntil("position posted") { position()?.getDouble("lat") == 10.4969 }
        waitUntil("gps shown") { text(R.id.tvGpsStatus) == a.getString(R.string.gps_active) }

        a.findViewById<View>(R.id.switchAvailable).performClick()
        waitUntil("offline") { !backend.isDriverAvailable(driver.email) }
        // Going offline must stop the location service. The test then destroys its own instance,
        // since Robolectric does not.
        assertEquals(DriverLocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        // A fix after the service is gone must not be posted. The sleep and idle give any stray
        // post time to arrive before the stored latitude is checked against the first fix.
        shadowOf(gps).simulateLocation(location(10.4806, -66.8573))
        Thread.sleep(300)
        idle()
        assertEquals(10.4969, position()!!.getDouble("lat"), 0.0)
        assertEquals(a.getString(R.string.gps_inactive), text(R.id.tvGpsStatus))
    }

    @Test
    fun aPendingDriverCannotGoOnlineAndSeesWhy() {
        signedInDriver("pending@driver.example", approved = false)
        open()
        assertEquals(a.getString(R.string.driver_pending_approval), text(R.id.tvStatus))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The tap is sent even though the account is pending, to show the refusal path.
        a.findViewById<View>(R.id.switchAvailable).performClick()

        waitUntil("refusal") { text(R.id.tvStatus).startsWith("Tu cuenta está pendiente de aprobación: no puedes conectarte") }
        assertFalse(a.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchAvailable).isChecked)
        assertFalse(backend.isDriverAvailable(driver.email))
        // A refused driver must not start location tracking, so no service start is recorded.
        assertTrue(shadowOf(app).nextStartedService == null)

        // A reviewer approves the account: the push reloads the home, which shows the offline status.
        backend.approveDriver(driver.email)
        // The service is built and fed a data message directly; the event key tells the app the
        // account was approved.
        Robolectric.buildService(CytadexFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("event" to "driver.approved", "title" to "Cuenta aprobada")))
        waitUntil("offline status") { text(R.id.tvStatus) == a.getString(R.string.driver_offline_warning) }
    }

    @Test
    fun requestsListCounterOfferReachesThePassengerAndAcceptAssignsTheTrip() {
        signedInDriver("requests@driver.example")
        // Only the two trips made below stay open, so the list count is exactly 2.
        closeOpenRequests()
        val (negotiated, passengerToken) = passengerTrip("req1", fare = 500, negotiation = true)
        val (standard, _) = passengerTrip("req2", fare = 800)
        open()
        a.findViewById<View>(R.id.btnLoadRequests).performClick()
        waitUntil("requests") { count(a, R.id.rvDriverTrips) == 2 }
        assertEquals("2 solicitudes abiertas", text(R.id.tvDriverTrips))

        // 650 is a counter to the 500-cent negotiated fare. The check reads the negotiated trip's
        // offers with the passenger's token, as the passenger would see them.
        type(a, R.id.etCounterFare, "650")
        a.findViewById<View>(R.id.btnCounterOffer).performClick()
        waitUntil("counter-offer") {
            CytadexApi(backend.baseUrl).listCounterOffers(passengerToken, negotiated).offers.any { it.fareAmount == 650 }
        }

        // Rows are labelled with the first 8 characters of the trip id; tapping the standard
        // trip's row accepts it.
        item(a, R.id.rvDriverTrips, "Viaje ${standard.take(8)}")!!.performClick()
        waitUntil("accepted") { trip(standard).optString("driverId") == driver.driverId }
        assertEquals("ACCEPTED", trip(standard).getString("lifecycleStatus"))
        waitUntil("active trip") { a.findViewById<View>(R.id.activeTripSection).isShown }
        // Once a trip is active, the requests panel must be hidden.
        assertFalse(a.findViewById<View>(R.id.requestsPanel).isShown)
    }

    @Test
    fun anOfferInTheForegroundShowsInTheInAppPanelWithCountdownAndAccepts() {
        signedInDriver("offer@driver.example")
        closeOpenRequests()
        val (tripId, _) = passengerTrip("offer", fare = 900)
        open()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        a.findViewById<View>(R.id.switchAvailable).performClick()
        // The offer arrives over the realtime connection, so the wait also requires exactly one
        // connection for this driver.
        waitUntil("online and connected") {
            text(R.id.tvStatus) == a.getString(R.string.driver_waiting_requests) && backend.realtimeConnections(driver.email) == 1
        }
        // Closes any dialog left open after going online before the offer is sent.
        dismissDialogs()

        // offerTripToDrivers returns how many drivers got the offer; only this online driver
        // should.
        assertEquals(1, backend.offerTripToDrivers(tripId))
        waitUntil("offer panel") { a.findViewById<View>(R.id.driverOfferOverlay).isShown }
        // The 900-cent fare is shown as $9.00; the countdown is whole seconds followed by " s".
        assertEquals("$9.00", text(R.id.tvOfferFare))
        assertTrue(text(R.id.tvOfferCountdown), text(R.id.tvOfferCountdown).matches(Regex("\\d+ s")))

        a.findViewById<View>(R.id.btnOfferAccept).performClick()
        waitUntil("accepted") { trip(tripId).optString("driverId") == driver.driverId }
        waitUntil("active trip") { a.findViewById<View>(R.id.activeTripSection).isShown }
        assertFalse(a.findViewById<View>(R.id.driverOfferOverlay).isShown)

        // Explicit nulls in an offer are unknown values, not zeros.
        val offer = DriverIncomingOffer.fromJson(JSONObject(
            """{"tripId":"$tripId","distanceMeters":null,"etaMinutes":null,"tripDistanceMeters":null,"surgeMultiplier":null}"""))!!
        assertEquals(listOf(null, null, null, null), listOf(offer.distanceMeters, offer.etaMinutes, offer.tripDistanceMeters, offer.surgeMultiplier))
    }

    @Test
    fun activeTripStepsNavigatesChatsBothWaysSendsSosAndCancels() {
        signedInDriver("active@driver.example")
        val (tripId, passengerToken) = passengerTrip("active", fare = 700)
        // CytadexSessionApi uses the session signedInDriver saved, so the trip is accepted as this
        // driver before the home opens with its id.
        assertTrue(CytadexSessionApi().acceptTrip(tripId).ok)
        open(tripId)
        waitUntil("trip") { text(R.id.tvActivePickup) == "Recogida: Altamira, Caracas" }
        assertEquals("Pasajero: Pasajera active", text(R.id.tvActivePassenger))

        // step taps the trip action and checks the next label, so EN_ROUTE must come before
        // ARRIVED.
        step(tripId, "EN_ROUTE")
        step(tripId, "ARRIVED")

        a.findViewById<View>(R.id.btnNavigate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val nav = shadowOf(app).nextStartedActivity
        assertEquals("google.navigation:q=10.4969,-66.8532&mode=d", nav.dataString)
        assertEquals("com.google.android.apps.maps", nav.`package`)

        // The passenger's reply is expected to appear in the open chat, so the realtime connection
        // must be up before chatting.
        waitUntil("realtime") { backend.realtimeConnections(driver.email) == 1 }
        a.findViewById<View>(R.id.btnChat).performClick()
        type(a, R.id.etDriverChat, "Estoy en la puerta")
        a.findViewById<View>(R.id.btnSendChat).performClick()
        waitUntil("sent") { messages(tripId).any { it.getString("body") == "Estoy en la puerta" && it.getString("senderRole") == "driver" } }
        assertTrue(CytadexApi(backend.baseUrl).sendTripMessage(passengerToken, tripId, "Ya bajo").ok)
        waitUntil("received") { item(a, R.id.rvDriverChat, "Ya bajo") != null }

        a.findViewById<View>(R.id.btnSos).performClick()
        // The SOS alert is stored with the account's user id (driver.id), not its driverId.
        waitUntil("sos") { synchronized(backend.lock) { backend.tripLifecycle.sosAlerts.any { it.getString("tripId") == tripId && it.getString("userId") == driver.id } } }

        a.findViewById<View>(R.id.btnCancelTrip).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        waitUntil("cancelled") { trip(tripId).getString("lifecycleStatus") == "CANCELLED" }
        assertEquals("driver", trip(tripId).getString("cancelledBy"))
        assertEquals("El pasajero no se presentó", trip(tripId).getString("cancelReason"))
        waitUntil("back to requests") { !a.findViewById<View>(R.id.activeTripSection).isShown }
    }

    @Test
    fun finishingShowsSummaryWithCommissionReportsCashAndRatesThePassenger() {
        signedInDriver("finish@driver.example")
        val (tripId, _) = passengerTrip("finish", fare = 1000)
        // Accepting and marking ARRIVED through the API before opening makes the home start with
        // the start-trip action.
        val api = CytadexSessionApi()
        assertTrue(api.acceptTrip(tripId).ok)
        assertTrue(api.updateTripStatus(tripId, "ARRIVED").ok)
        open(tripId)
        waitUntil("trip") { text(R.id.btnTripAction) == a.getString(R.string.btn_trip_start) }

        step(tripId, "IN_PROGRESS")
        // With the trip in progress, this tap completes it and opens the summary dialog.
        a.findViewById<View>(R.id.btnTripAction).performClick()
        waitUntil("summary") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true && dialogText().contains("Comisión") }
        assertEquals("COMPLETED", trip(tripId).getString("lifecycleStatus"))
        // On a 1000-cent fare, the 15% commission is 150 cents ($1.50) and the fare is $10.00.
        assertTrue(dialogText(), dialogText().contains("Comisión (15%): $1.50"))
        assertTrue(dialogText(), dialogText().contains("$10.00"))

        // A refused report keeps the dialog on screen with the error, and the driver can send it again.
        val live = synchronized(backend.lock) { backend.booking.trips.first { it.getString("id") == tripId } }
        // Putting the trip back in progress makes the server refuse the cash report.
        synchronized(backend.lock) { live.put("lifecycleStatus", "IN_PROGRESS") }
        val cash = ShadowDialog.getLatestDialog() as AlertDialog
        cash.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("refusal shown") { dialogText().contains("El viaje aún no ha terminado") }
        // After the refusal, the same dialog must still be showing with its button enabled, so the
        // report can be sent again.
        assertTrue(cash.isShowing && cash.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        synchronized(backend.lock) { live.put("lifecycleStatus", "COMPLETED") }
        cash.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The second attempt, on a completed trip, stores the collection as "collected".
        waitUntil("reported") { synchronized(backend.lock) { backend.driverHome.cashCollections[tripId] } == "collected" }
        // The rating dialog only comes after the cash report is accepted.
        waitUntil("rating dialog") { dialogText().contains(a.getString(R.string.driver_rate_passenger_message, "Pasajera finish")) }
        val rating = ShadowDialog.getLatestDialog() as AlertDialog
        rating.findViewById<RatingBar>(R.id.ratingPassenger)!!.rating = 4f
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("rated") { synchronized(backend.lock) { backend.driverHome.passengerRatings[tripId]?.getInt("stars") } == 4 }
    }

    @Test
    fun demandZonesAndAutoAcceptLoadAndSave() {
        signedInDriver("demand@driver.example")
        // Closing earlier tests' trips leaves only the two below in the demand zone, so its count
        // is exactly 2.
        closeOpenRequests()
        passengerTrip("zone1", fare = 500)
        passengerTrip("zone2", fare = 600)
        // Setting the preference on the server before opening lets the test see that the switch is
        // loaded from it.
        synchronized(backend.lock) { backend.driverEarnings.preferences[driver.driverId!!] = JSONObject().put("autoAccept", true) }
        open()
        waitUntil("demand") { item(a, R.id.rvDriverDemand, "Altamira") != null }
        assertTrue(item(a, R.id.rvDriverDemand, "2 solicitudes recientes") != null)
        val auto = a.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchAutoAccept)
        waitUntil("preference") { auto.isChecked }

        // Turning the switch off must save autoAccept as false on the server.
        auto.performClick()
        waitUntil("saved") {
            synchronized(backend.lock) { backend.driverEarnings.preferences[driver.driverId!!]!!.getBoolean("autoAccept") } == false
        }
    }

    @Test
    fun headerOpensProfileHistoryScheduledAndEarningsAndLogoutShowsLogin() {
        signedInDriver("header@driver.example")
        open()
        // Each header control must start its own screen; they are checked one after another in
        // this order.
        for ((id, screen) in listOf(R.id.tvDriverName to DriverProfileActivity::class.java, R.id.btnDriverHistory to TripHistoryActivity::class.java,
                R.id.btnDriverScheduled to ScheduledTripsActivity::class.java, R.id.btnDriverEarnings to DriverEarningsActivity::class.java)) {
            a.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(a).nextStartedActivity.component!!.className)
        }

        a.findViewById<View>(R.id.btnLogout).performClick()
        waitUntil("logged out") { SessionStore.accessToken == null }
        val login = shadowOf(a).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Logout must reach the server, not only clear the stored tokens.
        assertTrue(backend.requests().contains("POST /api/v1/auth/logout"))
        // The recorded login intent is started to check that the login form actually shows.
        val screen = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        assertTrue(screen.findViewById<View>(R.id.btnLogin).isShown)
    }

    // ── helpers ──────────────────────────────────────────────────────────────────────────────────────

    /** A driver added on the server (approved unless told), signed in as the login screen would. */
    private fun signedInDriver(email: String, approved: Boolean = true) {
        // A random suffix from 1000000 to 9999999 gives the accounts different phone numbers.
        // Every driver gets the same display name, which open waits for.
        driver = backend.addAccount(email, "Clave#2024", "driver", "Pedro Gómez", "+58414${(1000000..9999999).random()}")
        // The pending-driver test passes approved = false and expects the account to stay awaiting
        // approval.
        if (approved) backend.approveDriver(email) else backend.driverAccount(email)
        val t = backend.signIn(email)
        SessionStore.saveSession(LoginResult(true, t.accessToken, t.refreshToken, email, "driver", driver.driverId))
    }

    /** A searching cash trip from Altamira booked by a new passenger; returns its id and the passenger's token. */
    private fun passengerTrip(tag: String, fare: Int, negotiation: Boolean = false): Pair<String, String> {
        // nanoTime keeps the address new even when a tag is reused.
        val email = "pasajera.$tag.${System.nanoTime()}@demo.example"
        backend.addAccount(email, "secreto123", "passenger", "Pasajera $tag", "+584120000001")
        // The trip is SEARCHING, so it appears as an open request and counts in demand zones.
        val trip = backend.addPastTrip(email, status = "SEARCHING", fareAmount = fare)
        // Negotiation trips also record the passenger's offered fare, set to the same fare.
        if (negotiation) synchronized(backend.lock) { trip.put("bookingMode", "negotiation").put("offeredFare", fare) }
        return trip.getString("id") to backend.signIn(email).accessToken
    }

    /** Earlier tests' searching trips leave the list (the passengers gave up). */
    private fun closeOpenRequests() = synchronized(backend.lock) {
        // Both status fields are set to CANCELLED, so the trip drops out of open requests however
        // the backend filters them.
        backend.booking.trips.filter { it.optString("lifecycleStatus") == "SEARCHING" }
            .forEach { it.put("lifecycleStatus", "CANCELLED").put("status", "CANCELLED") }
    }

    private fun open(tripId: String? = null) {
        val intent = Intent(app, DriverActivity::class.java)
        // With a trip id, the home opens on that active trip.
        if (tripId != null) intent.putExtra("trip_id", tripId)
        // The controller is stored so close can tear the activity down after the test.
        controller = Robolectric.buildActivity(DriverActivity::class.java, intent).setup()
        a = controller!!.get()
        // The driver's name shows once the home has loaded its profile.
        waitUntil("home") { text(R.id.tvDriverName) == "Pedro Gómez" }
    }

    /** Taps the trip action and waits for the server to hold [status]. */
    private fun step(tripId: String, status: String) {
        a.findViewById<View>(R.id.btnTripAction).performClick()
        waitUntil(status) { trip(tripId).getString("lifecycleStatus") == status }
        // getValue throws for any status other than these three, so step only accepts EN_ROUTE,
        // ARRIVED or IN_PROGRESS.
        val next = mapOf("EN_ROUTE" to R.string.btn_trip_arrived, "ARRIVED" to R.string.btn_trip_start,
            "IN_PROGRESS" to R.string.driver_complete_and_collect).getValue(status)
        waitUntil("$status shown") { text(R.id.btnTripAction) == a.getString(next) }
    }

    private fun dismissDialogs() {
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.dismiss()
        idle()
    }

    private fun text(id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun dialogText() =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.window?.decorView?.let { AppLauncher.screenText(it).joinToString("\n") }.orEmpty()

    /**
     * Returns a copy made under the lock, so callers can read it without racing the server thread.
     * It throws if the id is unknown.
     */
    private fun trip(id: String) = synchronized(backend.lock) { JSONObject(backend.booking.trips.first { it.getString("id") == id }.toString()) }

    /**
     * A trip without messages gives an empty list; the copy is taken under the lock.
     */
    private fun messages(tripId: String) = synchronized(backend.lock) { backend.tripLifecycle.messages[tripId].orEmpty().toList() }

    /**
     * Returns null until a position has been posted for this driver; otherwise a copy of it.
     */
    private fun position() = synchronized(backend.lock) { backend.tripLifecycle.driverLocations[driver.driverId]?.let { JSONObject(it.toString()) } }

    private fun location(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        // The fix gets the current time as its timestamp.
        time = System.currentTimeMillis()
    }
}
