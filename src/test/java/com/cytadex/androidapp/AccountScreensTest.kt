/*
 * Drives the passenger account screens under Robolectric: profile, trip history and detail,
 * scheduled trips, payment methods and emergency contacts. Before each test, a new passenger is
 * signed in, and its tokens are saved as the app's session. Activities are built from intents and
 * set up. Helpers then poll the main looper until a condition holds, because the screens' network
 * answers arrive asynchronously. Each test checks both what the screen shows and what the backend
 * recorded. It reads the backend's collections under backend.lock.
 */
package com.cytadex.androidapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.stubs.accountScreens
import com.cytadex.stubs.addCard
import com.cytadex.stubs.addPastTrip
import com.cytadex.stubs.booking
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The passenger's account screens, started by their intents as the passenger menu does, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * One backend shared by all tests, so each test isolates its data through a fresh account
     * rather than by resetting it.
     */
    private val backend = AppLauncher.backend
    private lateinit var email: String

    @Before
    fun signIn() {
        // nanoTime makes the email unique, so cards, contacts and trips from other tests never
        // belong to this account.
        email = "acct${System.nanoTime()}@test.example"
        backend.addAccount(email, "secreto123", "passenger", "Ana Pérez", "+584120000001")
        val tokens = backend.signIn(email)
        // Saves the backend's tokens as the app's session so the screens' requests are made as
        // this passenger.
        SessionStore.saveSession(LoginResult(true, tokens.accessToken, tokens.refreshToken, email, "passenger", null))
    }

    // ── helpers ──
    private fun <A : Activity> open(cls: Class<A>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): A =
        Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Polls up to 400 times, and each round advances the paused main looper by 20 ms, then sleeps
     * 10 ms of real time so background work can progress. At worst that is 8 s of looper time and
     * 4 s of sleep before it fails. The failure message includes the screen text and the latest
     * toast.
     */
    private fun await(a: Activity, what: String, done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for: $what\n" + screen(a) + "\ntoast: " + ShadowToast.getTextOfLatestToast())
    }

    /**
     * All text on the activity's window, one entry per line, as AppLauncher.screenText collects
     * it.
     */
    private fun screen(a: Activity) = AppLauncher.screenText(a.window.decorView).joinToString("\n")
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun userId() = backend.account(email)!!.id
    /**
     * Copies each card JSON under the lock so assertions read a snapshot the backend cannot change
     * meanwhile.
     */
    private fun cards() = synchronized(backend.lock) { backend.booking.cards[userId()].orEmpty().map { JSONObject(it.toString()) } }
    private fun contacts() = synchronized(backend.lock) { backend.accountScreens.contacts[userId()].orEmpty().toList() }

    /**
     * Returns the row view once the row at pos is bound, which also proves the list has loaded at
     * least pos + 1 items.
     */
    private fun item(a: Activity, rvId: Int, pos: Int): View {
        val rv = a.findViewById<RecyclerView>(rvId)
        // Forces a measure and a layout at 1080×1920 on each poll so the RecyclerView binds its
        // rows. Without it, findViewHolderForAdapterPosition would find no holder.
        await(a, "item $pos") { rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Depth-first in child order, so the fields come out in layout order for answerDialog to pair
     * with its values.
     */
    private fun edits(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { edits(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Fills the latest dialog's fields in order and presses its positive button. */
    private fun answerDialog(vararg values: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // zip stops at the shorter list: extra fields stay untouched and extra values are dropped.
        edits(dialog.window!!.decorView).zip(values).forEach { (e, s) -> e.setText(s) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the button click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the payment methods screen once its config and list have been asked for. */
    private fun openPaymentMethods(mode: String): PaymentMethodsActivity {
        // Set before the screen opens, since the wait below expects the screen to load its config
        // and list on start.
        backend.paymentsMode = mode
        // Counts earlier requests so only the list request made by this screen ends the wait.
        val seen = backend.requests().size
        val a = open(PaymentMethodsActivity::class.java)
        await(a, "payment methods loaded") { backend.requests().drop(seen).any { it == "GET /api/v1/passengers/payment-methods" } }
        return a
    }

    // ── profile ──
    @Test
    fun profileShowsServerDataAndSavesNameAndPhone() {
        val a = open(PassengerProfileActivity::class.java)
        await(a, "profile") { text(a, R.id.etProfileName) == "Ana Pérez" }
        assertEquals(email, text(a, R.id.tvProfileEmail))
        assertEquals("+584120000001", text(a, R.id.etProfilePhone))

        a.findViewById<EditText>(R.id.etProfileName).setText("Ana María Pérez")
        a.findViewById<EditText>(R.id.etProfilePhone).setText("+584129998877")
        a.findViewById<View>(R.id.btnSaveProfile).performClick()
        // The toast is the only sign that the save finished, so the backend is checked after it.
        await(a, "saved") { toast() == a.getString(R.string.profile_saved) }
        assertEquals("Ana María Pérez", backend.account(email)!!.fullName)
        assertEquals("+584129998877", backend.account(email)!!.phone)
    }

    @Test
    fun profileWithAnExpiredTokenRefreshesTheSessionAndShowsTheProfile() {
        val oldToken = SessionStore.accessToken
        // The saved access token is refused from now on, so the profile only loads if the app
        // refreshes the session. The stored token must then differ from the old one.
        backend.expireAccessTokens(email)
        val a = open(PassengerProfileActivity::class.java)
        await(a, "profile") { text(a, R.id.etProfileName) == "Ana Pérez" }
        assertEquals("+584120000001", text(a, R.id.etProfilePhone))
        assertNotEquals(oldToken, SessionStore.accessToken)
    }

    @Test
    fun refusedProfileSaveShowsTheServersError() {
        val a = open(PassengerProfileActivity::class.java)
        await(a, "profile") { text(a, R.id.etProfileName) == "Ana Pérez" }
        // A two-digit phone the backend refuses. The toast must carry the server's own message,
        // and the stored phone stays as before.
        a.findViewById<EditText>(R.id.etProfilePhone).setText("12")
        a.findViewById<View>(R.id.btnSaveProfile).performClick()
        await(a, "error") { toast()?.contains("Teléfono inválido") == true }
        assertEquals("+584120000001", backend.account(email)!!.phone)
    }

    // ── trips ──
    @Test
    fun historyOpensATripWithItsDetailsAndRatesIt() {
        backend.addPastTrip(email, "CANCELLED", pickup = "Chacaíto, Caracas")
        val trip = backend.addPastTrip(email, "COMPLETED", fareAmount = 450,
            driverEmail = "carlos.diaz@demo.example", plateNumber = "AB123CD")
        val history = open(TripHistoryActivity::class.java)
        // Waiting for row 1 proves both trips are listed before the screen text is read.
        item(history, R.id.rvTripHistory, 1)
        assertTrue(screen(history), screen(history).contains("Chacaíto, Caracas"))

        // Row 0 opens the completed trip, which was added last, so the list shows it first.
        item(history, R.id.rvTripHistory, 0).performClick()
        // Under Robolectric the click only records the intent, so the detail activity is built
        // from that recorded intent.
        val d = open(TripDetailActivity::class.java, shadowOf(history).nextStartedActivity)
        // A fareAmount of 450 must read $4.50, so the fare is counted in hundredths. COMPLETED
        // normalizes to FINISHED, whose label is Finalizado.
        await(d, "receipt") { text(d, R.id.tvTripDetailReceipt).contains("$4.50") }
        assertTrue(text(d, R.id.tvTripDetailStatus).contains("Finalizado"))
        assertEquals("Altamira, Caracas → Las Mercedes, Caracas", text(d, R.id.tvTripDetailRoute))
        assertTrue(text(d, R.id.tvTripDetailDriver).contains("Carlos Díaz"))
        assertTrue(text(d, R.id.tvTripDetailDriver).contains("AB123CD"))

        await(d, "rating panel") { d.findViewById<View>(R.id.ratingPanel).isShown }
        // Submitting with no stars must be refused with rating_required. Only after 4 stars are
        // set does the rating reach the backend.
        d.findViewById<View>(R.id.btnSubmitRatingDetail).performClick()
        assertEquals(d.getString(R.string.rating_required), toast())
        d.findViewById<android.widget.RatingBar>(R.id.ratingBarDetail).rating = 4f
        d.findViewById<View>(R.id.btnSubmitRatingDetail).performClick()
        await(d, "rated") { d.findViewById<View>(R.id.tvRatingDone).isShown }
        assertEquals(4, synchronized(backend.lock) { backend.accountScreens.ratings[trip.getString("id")]!!.getInt("stars") })
    }

    @Test
    fun retryingATripThatFoundNoDriverStartsANewSearch() {
        // NO_DRIVER_FOUND is labelled Sin conductores disponibles, which the wait below matches by
        // prefix.
        val trip = backend.addPastTrip(email, "NO_DRIVER_FOUND")
        val d = open(TripDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TripDetailActivity::class.java)
                .putExtra(TripDetailActivity.EXTRA_TRIP_ID, trip.getString("id")))
        await(d, "detail") { text(d, R.id.tvTripDetailStatus).contains("Sin conductores") }
        d.findViewById<View>(R.id.btnRetryTripDetail).performClick()
        await(d, "retried") { toast() == d.getString(R.string.retry_trip_success) }
        // The retry is the last trip the backend stored. It must name the original in retryOf and
        // be SEARCHING again.
        val search = synchronized(backend.lock) { backend.booking.trips.last() }
        assertEquals(trip.getString("id"), search.getString("retryOf"))
        assertEquals("SEARCHING", search.getString("lifecycleStatus"))
    }

    @Test
    fun scheduledTripsListsScheduledAndUpcomingTrips() {
        // Only the SCHEDULED and the ACCEPTED trips with a scheduledAt time are expected in the
        // list, and the completed one must be left out.
        backend.addPastTrip(email, "SCHEDULED", pickup = "Chacaíto, Caracas", scheduledAt = "2030-01-15T14:30:00Z")
        backend.addPastTrip(email, "ACCEPTED", pickup = "Parque del Este, Caracas", scheduledAt = "2030-01-16T09:00:00Z",
            driverEmail = "carlos.diaz@demo.example")
        backend.addPastTrip(email, "COMPLETED", pickup = "Centro, Caracas")
        val a = open(ScheduledTripsActivity::class.java)
        item(a, R.id.rvScheduledTrips, 1)
        val s = screen(a)
        assertTrue(s, s.contains("Chacaíto, Caracas") && s.contains("Parque del Este, Caracas"))
        assertFalse(s, s.contains("Centro, Caracas"))
        // With rows present, the empty text must be hidden.
        assertFalse(a.findViewById<View>(R.id.tvScheduledEmpty).isShown)
    }

    @Test
    fun scheduledTripsShowsItsEmptyText() {
        backend.addPastTrip(email, "COMPLETED")
        val a = open(ScheduledTripsActivity::class.java)
        await(a, "empty text") { a.findViewById<View>(R.id.tvScheduledEmpty).isShown }
    }

    // ── payment methods ──
    @Test
    fun paymentMethodsListMakeDefaultAndDelete() {
        // The first card is added as the default, the second is not.
        backend.addCard(email, "Personal", "visa", "4242", true)
        backend.addCard(email, "Trabajo", "mastercard", "5555", false)
        val a = openPaymentMethods("cash")
        item(a, R.id.rvPaymentMethods, 1)
        assertTrue(screen(a), screen(a).contains("Trabajo · **** 5555"))

        // Tapping the second row makes its card the default, and long-pressing row 0 deletes the
        // first card. Afterwards only 5555 is left.
        item(a, R.id.rvPaymentMethods, 1).performClick()
        await(a, "default") { cards().single { it.getBoolean("isDefault") }.getString("lastFour") == "5555" }
        item(a, R.id.rvPaymentMethods, 0).performLongClick()
        await(a, "deleted") { cards().map { it.getString("lastFour") } == listOf("5555") }
        // Waited on separately because the list refresh follows the backend change.
        await(a, "list") { a.findViewById<RecyclerView>(R.id.rvPaymentMethods).adapter!!.itemCount == 1 }
    }

    @Test
    fun addingACardInCashModeOnlySaysSo() {
        val a = openPaymentMethods("cash")
        a.findViewById<View>(R.id.btnAddCard).performClick()
        // In cash mode, adding a card only shows payments_cash_only and stores nothing.
        await(a, "cash only") { toast() == a.getString(R.string.payments_cash_only) }
        assertTrue(cards().isEmpty())
    }

    @Test
    fun addingACardInStripeModeGoesThroughTheSheet() {
        // A publishable key is set so stripe mode can set up the sheet. The finally block restores
        // the shared backend for later tests.
        backend.stripePublishableKey = "pk_test_cytadex"
        try {
            val a = openPaymentMethods("stripe")
            a.findViewById<View>(R.id.btnAddCard).performClick()
            // The first press expects a cancelled result and no card. Setting
            // PaymentSheet.nextResult to Completed then makes the second press add one.
            await(a, "canceled") { toast() == "Cancelado" }
            assertTrue(cards().isEmpty())

            PaymentSheet.nextResult = PaymentSheetResult.Completed
            a.findViewById<View>(R.id.btnAddCard).performClick()
            await(a, "card added") { toast() == a.getString(R.string.card_added) && cards().size == 1 }
            await(a, "listed") { screen(a).contains("**** 4242") }
        } finally {
            backend.paymentsMode = "cash"
            backend.stripePublishableKey = null
        }
    }

    @Test
    fun debugDemoModeAddsACardWithTheDemoToken() {
        try {
            // In simulate mode, the add button asks for a label and last four digits in a dialog.
            val a = openPaymentMethods("simulate")
            a.findViewById<View>(R.id.btnAddCard).performClick()
            answerDialog("Visa personal", "1234")
            await(a, "card added") { cards().size == 1 }
            val card = cards().single()
            assertEquals("1234", card.getString("lastFour"))
            assertTrue(card.getBoolean("isDefault"))
            // The saved card is the only one, so it is the default, and its stored token must
            // start with tok_demo_.
            assertTrue(synchronized(backend.lock) { backend.accountScreens.cardTokens[card.getString("id")]!! }.startsWith("tok_demo_"))
            await(a, "listed") { screen(a).contains("Visa personal · **** 1234") }
        } finally {
            backend.paymentsMode = "cash"
        }
    }

    // ── emergency contacts ──
    @Test
    fun emergencyContactsAddRefuseEmptyAndDelete() {
        // Keeps the controller so the activity can be paused, stopped and destroyed at the end.
        val screen = Robolectric.buildActivity(EmergencyContactsActivity::class.java).setup()
        val a = screen.get()
        await(a, "empty") { a.findViewById<View>(R.id.tvEmergencyContactsEmpty).isShown }

        a.findViewById<View>(R.id.btnAddEmergencyContact).performClick()
        // Empty name and phone are refused with emergency_contact_invalid before anything is sent.
        answerDialog("", "")
        assertEquals(a.getString(R.string.emergency_contact_invalid), toast())

        a.findViewById<View>(R.id.btnAddEmergencyContact).performClick()
        answerDialog("Mamá", "+584121112233")
        await(a, "added") { screen(a).contains("Mamá") }
        assertEquals(listOf("Mamá"), contacts().map { it.getString("name") })

        // A long press on row 0 deletes the only contact, which brings back the empty text.
        item(a, R.id.rvEmergencyContacts, 0).performLongClick()
        await(a, "deleted") { a.findViewById<View>(R.id.tvEmergencyContactsEmpty).isShown }
        assertTrue(contacts().isEmpty())

        // Leaving while the answer of an add is on its way back.
        a.findViewById<View>(R.id.btnAddEmergencyContact).performClick()
        answerDialog("Papá", "+584121112244")
        val end = System.currentTimeMillis() + 15_000
        // Loops until the backend has stored the contact and the main looper has work queued, up
        // to 15 s. The activity is then destroyed with the add's answer still pending.
        while ((contacts().isEmpty() || shadowOf(Looper.getMainLooper()).isIdle) && System.currentTimeMillis() < end) Thread.sleep(10)
        screen.pause().stop().destroy()
        // Runs the pending answer after destroy. The test passes only if handling it does not
        // throw.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
