// Stand-in for the Cytadex backend HTTP API: driver earnings part (demand zones, driver preferences such as
// auto-accept, earnings over a date range, the wallet and payout requests). Part of CytadexBackend (see
// CytadexBackend.kt). Demand and earnings are worked out from the trips BookingRoutes.kt keeps in `booking.trips`
// (completed by TripRoutes.kt) and the tips in `tripLifecycle`; the rest lives in `driverEarnings`.
package com.cytadex.stubs

import com.cytadex.stubs.CytadexBackend.Account
import com.cytadex.stubs.CytadexBackend.Companion.fail
import com.cytadex.stubs.CytadexBackend.Companion.json
import com.cytadex.stubs.CytadexBackend.Companion.obj
import com.cytadex.stubs.CytadexBackend.Companion.ok
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import java.util.WeakHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

/** Driver-earnings state of one backend; tests may read it and change it between calls (under `backend.lock`). */
class DriverEarningsState {
    data class Zone(val id: String, val label: String, val lat: Double, val lng: Double, val radiusMeters: Double = 2_000.0)

    /** Demand zones: a searching trip counts in the nearest zone whose radius holds its pickup. */
    val zones = mutableListOf(
        Zone("centro", "Centro", 10.5061, -66.9146),
        Zone("chacaito", "Chacaíto", 10.4917, -66.8745),
        Zone("altamira", "Altamira", 10.4969, -66.8532),
        Zone("las_mercedes", "Las Mercedes", 10.4806, -66.8573),
        Zone("parque_del_este", "Parque del Este", 10.4930, -66.8290),
    )
    /** driverId → preferences {autoAccept, autoAcceptMinFare?}. */
    val preferences = LinkedHashMap<String, JSONObject>()
    /** driverId → payouts {id, amount, currency, status, createdAt}, in order. */
    val payouts = LinkedHashMap<String, MutableList<JSONObject>>()
    /** Platform commission on fares (tips go whole to the driver). */
    @Volatile var commissionRate = 0.15
    /** Smallest payout, in the currency's minor units (cents for USD). */
    @Volatile var minPayout = 1_000
    internal var nextId = 1
}

private val driverEarningsStates = WeakHashMap<CytadexBackend, DriverEarningsState>()

val CytadexBackend.driverEarnings: DriverEarningsState
    get() = synchronized(driverEarningsStates) { driverEarningsStates.getOrPut(this) { DriverEarningsState() } }

private fun meters(lat: Double, lng: Double, p: JSONObject): Double {
    val dLat = Math.toRadians(p.getDouble("lat") - lat)
    val dLng = Math.toRadians(p.getDouble("lng") - lng)
    val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat)) * cos(Math.toRadians(p.getDouble("lat"))) * sin(dLng / 2) * sin(dLng / 2)
    return 12_742_000.0 * asin(sqrt(h))
}

/** The driver's completed trips. */
private fun CytadexBackend.completedTrips(driver: Account): List<JSONObject> =
    booking.trips.filter { it.optString("driverId") == driver.driverId && it.statusOf() in setOf("COMPLETED", "FINISHED") }

private fun CytadexBackend.tipOf(trip: JSONObject): Int = tripLifecycle.tips[trip.optString("id")]?.optInt("amount") ?: 0

private fun CytadexBackend.money(amount: Int): String =
    if (currency == "USD") String.format(Locale.US, "$%.2f", amount / 100.0) else "$amount $currency"

/** {availableBalance, grossEarnings, commissionTotal, commissionRate, paidOut, minPayout, currency} of [driver]. */
private fun CytadexBackend.walletOf(driver: Account): JSONObject {
    val state = driverEarnings
    val trips = completedTrips(driver)
    val fares = trips.sumOf { it.optInt("fareAmount") }
    val gross = fares + trips.sumOf { tipOf(it) }
    val commission = (fares * state.commissionRate).roundToInt()
    val paidOut = state.payouts[driver.driverId].orEmpty().sumOf { it.getInt("amount") }
    return obj(
        "availableBalance" to gross - commission - paidOut, "grossEarnings" to gross, "commissionTotal" to commission,
        "commissionRate" to state.commissionRate, "paidOut" to paidOut, "minPayout" to state.minPayout, "currency" to currency,
    )
}

/** Start of the day [name] (a `yyyy-MM-dd` query parameter) plus [days], or null when absent; 400 when malformed. */
private fun CytadexBackend.Call.dayStart(name: String, days: Long): Long? {
    val raw = query(name)?.ifBlank { null } ?: return null
    val date = try { LocalDate.parse(raw) } catch (e: Exception) { fail(400, "Fecha no válida: $raw", "VALIDATION_ERROR") }
    return date.plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

internal fun CytadexBackend.installDriverEarningsRoutes() {

    // GET /drivers/me/demand → {demand:{zones:[{zoneId,label,requested,surgeMultiplier}], recentRequested}}:
    // the zones with searching trips (busiest first); recentRequested = trips requested in the last hour.
    route("GET", "/drivers/me/demand") {
        requireRole("driver")
        val searching = backend.booking.trips.filter { it.statusOf() == "SEARCHING" }.mapNotNull { it.optJSONObject("pickup") }
        val counts = backend.driverEarnings.zones.associateWith { 0 }.toMutableMap()
        for (pickup in searching) {
            val zone = backend.driverEarnings.zones.filter { meters(it.lat, it.lng, pickup) <= it.radiusMeters }
                .minByOrNull { meters(it.lat, it.lng, pickup) } ?: continue
            counts[zone] = counts.getValue(zone) + 1
        }
        val zones = counts.filter { it.value > 0 }.entries.sortedByDescending { it.value }.map { (z, n) ->
            obj("zoneId" to z.id, "label" to z.label, "requested" to n, "surgeMultiplier" to minOf(2.0, 1.0 + 0.25 * (n - 1)))
        }
        val hourAgo = System.currentTimeMillis() - 3_600_000
        ok(obj("demand" to obj("zones" to JSONArray(zones),
            "recentRequested" to backend.booking.trips.count { it.optLong("createdAt") >= hourAgo })))
    }

    // GET /drivers/me/preferences → {preferences:{autoAccept, autoAcceptMinFare?}}
    route("GET", "/drivers/me/preferences") {
        val driver = requireRole("driver")
        ok(obj("preferences" to backend.driverEarnings.preferences.getOrPut(driver.driverId!!) { obj("autoAccept" to false) }))
    }

    // PATCH /drivers/me/preferences {autoAccept?, autoAcceptMinFare?} → {preferences}: changes the fields sent.
    route("PATCH", "/drivers/me/preferences") {
        val driver = requireRole("driver")
        val prefs = backend.driverEarnings.preferences.getOrPut(driver.driverId!!) { obj("autoAccept" to false) }
        if (body.has("autoAccept")) prefs.put("autoAccept", bool("autoAccept"))
        if (body.has("autoAcceptMinFare")) {
            val fare = body.optInt("autoAcceptMinFare", -1)
            if (fare < 0) fail(400, "Tarifa mínima no válida", "VALIDATION_ERROR")
            prefs.put("autoAcceptMinFare", fare)
        }
        ok(obj("preferences" to prefs))
    }

    // GET /drivers/me/earnings?from=yyyy-MM-dd&to=yyyy-MM-dd (both days included, each optional)
    // → {earnings:{completedTrips, fareTotal, tipsTotal, totalEarnings (fares − commission + tips), currency}}
    route("GET", "/drivers/me/earnings") {
        val driver = requireRole("driver")
        val from = dayStart("from", 0) ?: Long.MIN_VALUE
        val until = dayStart("to", 1) ?: Long.MAX_VALUE
        val trips = backend.completedTrips(driver).filter {
            val at = if (it.has("completedAt")) it.optLong("completedAt") else it.optLong("createdAt")
            at in from until until
        }
        val fares = trips.sumOf { it.optInt("fareAmount") }
        val tips = trips.sumOf { backend.tipOf(it) }
        ok(obj("earnings" to obj(
            "completedTrips" to trips.size, "fareTotal" to fares, "tipsTotal" to tips,
            "totalEarnings" to fares - (fares * backend.driverEarnings.commissionRate).roundToInt() + tips,
            "currency" to backend.currency,
        )))
    }

    // GET /drivers/me/wallet → {wallet:{availableBalance, grossEarnings, commissionTotal, commissionRate, paidOut, minPayout, currency}}
    route("GET", "/drivers/me/wallet") {
        ok(obj("wallet" to backend.walletOf(requireRole("driver"))))
    }

    // POST /drivers/me/wallet/payout {amount?} (default: the whole balance) → 201 {payout:{id,amount,currency,status,createdAt}};
    // 400 under the minimum payout or over the balance.
    route("POST", "/drivers/me/wallet/payout") {
        val driver = requireRole("driver")
        val balance = backend.walletOf(driver).getInt("availableBalance")
        val amount = if (body.has("amount")) body.optDouble("amount").roundToInt() else balance
        val min = backend.driverEarnings.minPayout
        if (amount < min) fail(400, "El monto mínimo de retiro es ${backend.money(min)}", "PAYOUT_BELOW_MINIMUM")
        if (amount > balance) fail(400, "Saldo insuficiente: tienes ${backend.money(balance)}", "INSUFFICIENT_BALANCE")
        val payout = obj(
            "id" to "pay_${backend.driverEarnings.nextId++}", "amount" to amount, "currency" to backend.currency,
            "status" to "requested", "createdAt" to Instant.now().toString(),
        )
        backend.driverEarnings.payouts.getOrPut(driver.driverId!!) { mutableListOf() } += payout
        json(201, obj("payout" to payout))
    }
}
