package com.cytadex.androidapp

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytadex.androidapp.DriverTestSteps.waitUntil
import com.cytadex.androidapp.driver.DriverEarningsActivity
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.stubs.addPastTrip
import com.cytadex.stubs.approveDriver
import com.cytadex.stubs.driverEarnings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DriverEarningsTest {
    private val backend = AppLauncher.backend

    @Test
    fun todayWeekAndWalletShowTheCompletedTrips() {
        // A 2000-cent fare minus 15% commission is 1700 cents, shown as $17.00 for today and for
        // the week.
        val driver = signedInDriver("marta.gil@driver.example", 2_000)
        val old = backend.addPastTrip("pasajero.marta.gil@demo.example", fareAmount = 1_000, driverEmail = driver)
        // The backend's data is shared with its server thread, so edits take its lock. 30L * 24 *
        // 3_600_000 ms is 30 days; it must be a Long because 2,592,000,000 overflows Int. Moving
        // the trip back keeps it out of today and the week but leaves it in the totals.
        synchronized(backend.lock) { old.put("completedAt", System.currentTimeMillis() - 30L * 24 * 3_600_000) }

        val screen = AppLauncher.screenText(openEarnings().window.decorView).joinToString("\n")

        // Totals cover both trips: gross 2000 + 1000 = 3000 cents ($30.00), commission 15% of 3000
        // = 450 ($4.50), and balance 3000 - 450 = 2550 ($25.50). Only one trip falls in the week.
        for (text in listOf("Hoy: $17.00", "Esta semana: $17.00", "1 viajes · Propinas: $0.00",
                "Saldo disponible: $25.50", "Ganancias brutas: $30.00", "Comisión (15%): $4.50")) {
            assertTrue(screen, screen.contains(text))
        }
    }

    @Test
    fun aPayoutReachesTheServerAndLowersTheBalance() {
        signedInDriver("pablo.vera@driver.example", 2_000)
        val activity = openEarnings()

        // The payout request goes to the server asynchronously, so the test waits for the shown
        // balance instead of asserting at once.
        activity.findViewById<View>(R.id.btnRequestPayout).performClick()

        waitUntil("balance after payout") { text(activity, R.id.tvWalletBalance) == "Saldo disponible: $0.00" }
        val driverId = backend.account("pablo.vera@driver.example")!!.driverId
        // The payout covers the whole net balance: 2000 - 300 commission = 1700 cents. It must be
        // the only payout recorded for this driver.
        assertEquals(1_700, synchronized(backend.lock) { backend.driverEarnings.payouts[driverId]!!.single().getInt("amount") })
    }

    @Test
    fun aPayoutBelowTheMinimumIsRefusedWithTheServersError() {
        // A 500-cent fare nets 425 cents ($4.25), below the $10.00 minimum, so the server refuses
        // the payout.
        signedInDriver("nora.paz@driver.example", 500)
        val activity = openEarnings()

        activity.findViewById<View>(R.id.btnRequestPayout).performClick()

        waitUntil("refusal") { text(activity, R.id.tvEarningsError) == "El monto mínimo de retiro es $10.00" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEarningsError).visibility)
        // A refused payout leaves the balance unchanged.
        assertEquals("Saldo disponible: $4.25", text(activity, R.id.tvWalletBalance))
    }

    /** An approved driver, signed in, with one trip of [fare] cents completed today. */
    private fun signedInDriver(email: String, fare: Int): String {
        // The passenger's address reuses the driver's local part, so each test gets its own
        // passenger; the first test builds the same address for its extra trip.
        val passenger = "pasajero.${email.substringBefore('@')}@demo.example"
        backend.addAccount(email, "Clave#2024", "driver", "Conductor", "+584121112233")
        backend.addAccount(passenger, "Clave#2024", "passenger", "Pasajero", "+584121112244")
        backend.approveDriver(email)
        // Trips are added before the session is saved, so the earnings screen sees them on its
        // first load.
        backend.addPastTrip(passenger, fareAmount = fare, driverEmail = email)
        val tokens = backend.signIn(email)
        // The driverId comes from the account the backend made, so the app's requests match the
        // server's driver record.
        SessionStore.saveSession(
            LoginResult(true, tokens.accessToken, tokens.refreshToken, email, "driver", backend.account(email)!!.driverId),
        )
        return email
    }

    private fun openEarnings(): DriverEarningsActivity {
        val activity = Robolectric.buildActivity(
            DriverEarningsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DriverEarningsActivity::class.java),
        ).setup().get()
        // The wallet text stays empty until the earnings have loaded, so callers can read every
        // field once this returns.
        waitUntil("wallet") { text(activity, R.id.tvWalletBalance).isNotEmpty() }
        return activity
    }

    private fun text(activity: DriverEarningsActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()
}
