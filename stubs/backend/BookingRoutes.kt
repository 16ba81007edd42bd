// Stand-in for the Cytadex backend HTTP API: booking part (geocoding from a small gazetteer, route preview,
// quotes, trip requests, coupons, saved places, payment methods, passenger location). Part of CytadexBackend
// (see CytadexBackend.kt); answers from its in-memory state, kept per backend in `booking`.
package com.cytadex.stubs

import com.cytadex.stubs.CytadexBackend.Account
import com.cytadex.stubs.CytadexBackend.Companion.fail
import com.cytadex.stubs.CytadexBackend.Companion.json
import com.cytadex.stubs.CytadexBackend.Companion.obj
import com.cytadex.stubs.CytadexBackend.Companion.ok
import java.text.Normalizer
import java.util.WeakHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

/** Booking state of one backend; tests may read it and change it between calls (under `backend.lock`). */
class BookingState {
    data class Place(val address: String, val lat: Double, val lng: Double)
    data class Coupon(val code: String, val description: String, val discountPercent: Double, val maxDiscount: Int)

    /** The gazetteer behind the geocode endpoints: the places the app's presets name, and a few more in Caracas. */
    val gazetteer = mutableListOf(
        Place("Centro, Caracas", 10.5061, -66.9146),
        Place("Plaza Bolívar, Caracas", 10.5061, -66.9146),
        Place("Altamira, Caracas", 10.4969, -66.8532),
        Place("Las Mercedes, Caracas", 10.4806, -66.8573),
        Place("Chacaíto, Caracas", 10.4917, -66.8745),
        Place("Parque del Este, Caracas", 10.4930, -66.8290),
        Place("Aeropuerto de Maiquetía, La Guaira", 10.6031, -66.9906),
        Place("Centro, Bogotá", 4.5981, -74.0758),
        Place("El Poblado, Medellín", 6.2088, -75.5670),
        Place("Miraflores, Lima", -12.1211, -77.0297),
        Place("Centro Histórico, Quito", -0.2201, -78.5123),
        Place("Providencia, Santiago", -33.4263, -70.6100),
        Place("Centro, Buenos Aires", -34.6037, -58.3816),
        Place("Avenida Paulista, São Paulo", -23.5615, -46.6558),
        Place("Copacabana, Rio de Janeiro", -22.9711, -43.1822),
        Place("Centro, Montevideo", -34.9011, -56.1645),
    )
    val coupons = mutableListOf(
        Coupon("BIENVENIDA", "20% en tu primer viaje", 20.0, 500),
        Coupon("CYTADEX10", "10% en cualquier viaje", 10.0, 300),
    )
    /** userId → saved places / cards (JSON as the API returns them). */
    val places = LinkedHashMap<String, MutableList<JSONObject>>()
    val cards = LinkedHashMap<String, MutableList<JSONObject>>()
    /** Every trip requested, in order (JSON as the API returns it, plus "passengerId" and "idempotencyKey"). */
    val trips = mutableListOf<JSONObject>()
    /** userId → last reported location {lat,lng,accuracy}. */
    val locations = LinkedHashMap<String, JSONObject>()
    /** When true, /trips/quote answers 503 (the app then estimates the fares itself). */
    @Volatile var quotesDown = false
    internal var nextId = 1
}

private val bookingStates = WeakHashMap<CytadexBackend, BookingState>()

val CytadexBackend.booking: BookingState
    get() = synchronized(bookingStates) { bookingStates.getOrPut(this) { BookingState() } }

/** Test hook: a saved card for [email] (as if added in the payment methods screen). */
fun CytadexBackend.addCard(email: String, label: String, brand: String, lastFour: String, isDefault: Boolean = true): JSONObject =
    synchronized(lock) {
        val account = account(email) ?: throw IllegalArgumentException("no account $email")
        val card = obj("id" to "pm_${booking.nextId++}", "label" to label, "brand" to brand,
            "lastFour" to lastFour, "isDefault" to isDefault)
        booking.cards.getOrPut(account.id) { mutableListOf() } += card
        card
    }

private fun fold(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase().trim()

private fun distanceMeters(a: JSONObject, b: JSONObject): Double {
    val dLat = Math.toRadians(b.getDouble("lat") - a.getDouble("lat"))
    val dLng = Math.toRadians(b.getDouble("lng") - a.getDouble("lng"))
    val h = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(a.getDouble("lat"))) * cos(Math.toRadians(b.getDouble("lat"))) * sin(dLng / 2) * sin(dLng / 2)
    return 12_742_000.0 * asin(sqrt(h))
}

/** Google encoded polyline (precision 5) through [points]. */
private fun encodePolyline(points: List<JSONObject>): String {
    val out = StringBuilder()
    var lastLat = 0
    var lastLng = 0
    for (p in points) {
        val lat = (p.getDouble("lat") * 1e5).roundToInt()
        val lng = (p.getDouble("lng") * 1e5).roundToInt()
        for (delta in intArrayOf(lat - lastLat, lng - lastLng)) {
            var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
            while (v >= 0x20) {
                out.append(((0x20 or (v and 0x1f)) + 63).toChar())
                v = v shr 5
            }
            out.append((v + 63).toChar())
        }
        lastLat = lat
        lastLng = lng
    }
    return out.toString()
}

private fun CytadexBackend.Call.point(name: String): JSONObject {
    val p = body.optJSONObject(name) ?: fail(400, "Falta el punto $name", "VALIDATION_ERROR")
    if (!p.has("lat") || !p.has("lng")) fail(400, "Punto $name sin coordenadas", "VALIDATION_ERROR")
    return obj("lat" to p.getDouble("lat"), "lng" to p.getDouble("lng"), "address" to p.optString("address"))
}

/** Pickup, stops and dropoff of the request, in driving order. */
private fun CytadexBackend.Call.waypoints(): List<JSONObject> {
    val stops = body.optJSONArray("stops") ?: JSONArray()
    return listOf(point("pickup")) + (0 until stops.length()).map { stops.getJSONObject(it) } + point("dropoff")
}

/** Road route estimate: straight legs × 1.3, at 24 km/h in city traffic. */
private fun routeJson(points: List<JSONObject>): JSONObject {
    val meters = (points.zipWithNext { a, b -> distanceMeters(a, b) }.sum() * 1.3).roundToInt().coerceAtLeast(1)
    val seconds = (meters / (24_000.0 / 3600)).roundToInt().coerceAtLeast(60)
    return obj(
        "distanceMeters" to meters,
        "distanceKm" to Math.round(meters / 100.0) / 10.0,
        "etaMinutes" to (seconds / 60.0).roundToInt(),
        "durationInTrafficSeconds" to seconds,
        "polyline" to encodePolyline(points),
        "trafficSource" to "estimate",
    )
}

private class ServiceType(val id: String, val label: String, val description: String, val multiplier: Double, val etaOffset: Int)

private val RIDE_TYPES = listOf(
    ServiceType("economy", "Económico", "Viajes accesibles · 4 pasajeros", 1.0, 0),
    ServiceType("comfort", "Comfort", "Autos amplios · aire acondicionado", 1.25, 1),
    ServiceType("premium", "Premium", "Vehículos ejecutivos", 1.6, 2),
    ServiceType("motorcycle", "Moto", "Rápido en tráfico · 1 pasajero", 0.8, -2),
)
private val FREIGHT_TYPES = listOf(ServiceType("van", "Flete", "Transporte de carga · Van", 1.5, 3))

private fun CytadexBackend.findCoupon(code: String?): BookingState.Coupon? =
    code?.let { c -> booking.coupons.firstOrNull { it.code.equals(c.trim(), ignoreCase = true) } }

private fun BookingState.Coupon.discountOn(fare: Int): Int = minOf(maxDiscount, (fare * discountPercent / 100).roundToInt())

/** Options for [tripKind]: base 300 + 95/km + 18/min (cents), × type; +200 when scheduled; less the coupon. */
private fun CytadexBackend.options(route: JSONObject, tripKind: String, scheduled: Boolean, coupon: BookingState.Coupon?): JSONArray {
    val km = route.getInt("distanceMeters") / 1000.0
    val minutes = route.getInt("durationInTrafficSeconds") / 60.0
    val base = 300 + 95 * km + 18 * minutes
    val arr = JSONArray()
    for (t in if (tripKind == "freight") FREIGHT_TYPES else RIDE_TYPES) {
        val fare = (base * t.multiplier).roundToInt() + if (scheduled) 200 else 0
        arr.put(obj(
            "serviceType" to t.id, "serviceLabel" to t.label, "serviceDescription" to t.description, "serviceIcon" to t.id,
            "fareAmount" to fare - (coupon?.discountOn(fare) ?: 0), "baseFareAmount" to fare,
            "etaMinutes" to (minutes.roundToInt() + t.etaOffset).coerceAtLeast(1), "currency" to currency,
        ))
    }
    return arr
}

private fun CytadexBackend.couponJson(c: BookingState.Coupon) = obj(
    "code" to c.code, "description" to c.description, "discountPercent" to c.discountPercent,
    "maxDiscount" to c.maxDiscount, "sampleDiscountOn10000" to c.discountOn(10_000),
)

private fun CytadexBackend.placesOf(a: Account) = booking.places.getOrPut(a.id) { mutableListOf() }

private fun CytadexBackend.placesReply(a: Account) = ok(obj("places" to JSONArray(placesOf(a))))

internal fun CytadexBackend.installBookingRoutes() {

    // POST /geocode/search {query} → {result:{lat,lng,address}}: a gazetteer place or "lat, lng"; 404 otherwise.
    route("POST", "/geocode/search") {
        account
        val query = requireStr("query", "Falta la dirección")
        val coords = Regex("^\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*$").find(query)
        val hit = coords?.let { BookingState.Place(query, it.groupValues[1].toDouble(), it.groupValues[2].toDouble()) }
            ?: backend.booking.gazetteer.firstOrNull { fold(it.address) == fold(query) }
            ?: backend.booking.gazetteer.firstOrNull { fold(it.address).contains(fold(query)) || fold(query).contains(fold(it.address)) }
            ?: fail(404, "Dirección no encontrada", "NOT_FOUND")
        ok(obj("result" to obj("lat" to hit.lat, "lng" to hit.lng, "address" to hit.address)))
    }

    // POST /geocode/suggest {query,limit} → {suggestions:[{lat,lng,address}]}: places whose name holds every word.
    route("POST", "/geocode/suggest") {
        account
        val words = fold(requireStr("query", "Falta la búsqueda")).split(Regex("[\\s,]+")).filter { it.isNotBlank() }
        val hits = backend.booking.gazetteer.filter { p -> words.all { fold(p.address).contains(it) } }
            .take(body.optInt("limit", 5))
        ok(obj("suggestions" to JSONArray(hits.map { obj("lat" to it.lat, "lng" to it.lng, "address" to it.address) })))
    }

    // POST /geocode/reverse {lat,lng} → {address}: the nearest place within 1.5 km, else the coordinates.
    route("POST", "/geocode/reverse") {
        account
        val here = obj("lat" to body.getDouble("lat"), "lng" to body.getDouble("lng"))
        val near = backend.booking.gazetteer.minByOrNull { distanceMeters(here, obj("lat" to it.lat, "lng" to it.lng)) }
            ?.takeIf { distanceMeters(here, obj("lat" to it.lat, "lng" to it.lng)) <= 1500 }
        ok(obj("address" to (near?.address ?: "%.5f, %.5f".format(java.util.Locale.US, here.getDouble("lat"), here.getDouble("lng")))))
    }

    // POST /trips/route-preview {pickup,dropoff} → {route:{distanceMeters,distanceKm,etaMinutes,durationInTrafficSeconds,polyline}}
    route("POST", "/trips/route-preview") {
        account
        ok(obj("route" to routeJson(listOf(point("pickup"), point("dropoff")))))
    }

    // POST /trips/quote {pickup,dropoff,stops?,tripKind,scheduledAt?,couponCode?} → {options:[…],currency,zoneLabel,route}
    route("POST", "/trips/quote") {
        account
        if (backend.booking.quotesDown) fail(503, "Cotizador no disponible", "UNAVAILABLE")
        val route = routeJson(waypoints())
        val tripKind = str("tripKind") ?: "ride"
        val coupon = backend.findCoupon(str("couponCode"))
        ok(obj(
            "options" to backend.options(route, tripKind, str("scheduledAt") != null, coupon),
            "currency" to backend.currency,
            "zoneLabel" to backend.booking.gazetteer.firstOrNull { fold(it.address) == fold(point("pickup").optString("address")) }
                ?.address?.substringAfterLast(", "),
            "route" to route,
        ))
    }

    // POST /trips {pickup,dropoff,stops,bookingMode,serviceType,tripKind,paymentMethod,paymentMethodId?,offeredFare?,
    // scheduledAt?,cargoDescription?,riderName?,couponCode?,idempotencyKey?,accessibilityOptions?}
    // → 201 {trip, lifecycleStatus, nearbyDriversCount, nearbyDrivers}; the same idempotency key returns the same trip.
    route("POST", "/trips") {
        val a = requireRole("passenger")
        val key = str("idempotencyKey")
        backend.booking.trips.firstOrNull { key != null && it.optString("passengerId") == a.id && it.optString("idempotencyKey") == key }
            ?.let { return@route ok(obj("trip" to it, "lifecycleStatus" to it.getString("lifecycleStatus"), "nearbyDriversCount" to 0, "nearbyDrivers" to JSONArray())) }
        val points = waypoints()
        val tripKind = str("tripKind") ?: "ride"
        val serviceType = str("serviceType") ?: "economy"
        val payment = str("paymentMethod") ?: "cash"
        val cardId = str("paymentMethodId")
        if (payment == "card" && backend.booking.cards[a.id].orEmpty().none { it.getString("id") == cardId }) {
            fail(400, "Selecciona una tarjeta guardada", "PAYMENT_METHOD_REQUIRED")
        }
        if (tripKind == "freight" && (str("cargoDescription")?.length ?: 0) < 3) fail(400, "Describe la carga", "CARGO_REQUIRED")
        val couponCode = str("couponCode")
        val coupon = couponCode?.let { backend.findCoupon(it) ?: fail(400, "Cupón no válido o vencido", "COUPON_INVALID") }
        val route = routeJson(points)
        val options = backend.options(route, tripKind, str("scheduledAt") != null, coupon)
        val option = (0 until options.length()).map { options.getJSONObject(it) }
            .firstOrNull { it.getString("serviceType") == serviceType }
            ?: fail(400, "Tipo de servicio desconocido", "INVALID_SERVICE_TYPE")
        val negotiation = str("bookingMode") == "negotiation"
        val status = if (str("scheduledAt") != null) "SCHEDULED" else "SEARCHING"
        val trip = obj(
            "id" to "trp_${backend.booking.nextId++}", "passengerId" to a.id, "idempotencyKey" to key,
            "lifecycleStatus" to status, "status" to status,
            "pickup" to points.first(), "dropoff" to points.last(), "stops" to JSONArray(points.subList(1, points.size - 1)),
            "tripKind" to tripKind, "serviceType" to serviceType, "requestedVehicleType" to serviceType,
            "bookingMode" to (str("bookingMode") ?: "standard"), "offeredFare" to body.opt("offeredFare"),
            "fareAmount" to if (negotiation) body.optInt("offeredFare", option.getInt("fareAmount")) else option.getInt("fareAmount"),
            "currency" to backend.currency, "distanceMeters" to route.getInt("distanceMeters"),
            "paymentMethod" to payment, "paymentMethodId" to cardId, "couponCode" to coupon?.code,
            "discountAmount" to option.getInt("baseFareAmount") - option.getInt("fareAmount"),
            "riderName" to str("riderName"), "passengerName" to (str("riderName") ?: a.fullName),
            "scheduledAt" to str("scheduledAt")?.let { java.time.OffsetDateTime.parse(it).toInstant().toString() },
            "cargoDescription" to str("cargoDescription"),
            "accessibilityOptions" to (body.optJSONArray("accessibilityOptions") ?: JSONArray()),
            "createdAt" to System.currentTimeMillis(),
        )
        backend.booking.trips += trip
        json(201, obj("trip" to trip, "lifecycleStatus" to status, "nearbyDriversCount" to 0, "nearbyDrivers" to JSONArray()))
    }

    // GET /trips/active → {trip} (the passenger's latest searching or ongoing trip, or the driver's ongoing one) or {} when none.
    route("GET", "/trips/active") {
        val a = account
        val done = setOf("FINISHED", "COMPLETED", "CANCELLED", "NO_DRIVER_FOUND", "SCHEDULED")
        ok(obj("trip" to backend.booking.trips.lastOrNull {
            (it.optString("passengerId") == a.id || (a.driverId != null && it.optString("driverId") == a.driverId)) &&
                it.optString("lifecycleStatus") !in done
        }))
    }

    // GET /passengers/coupons → {coupons:[{code,description,discountPercent,maxDiscount,sampleDiscountOn10000}]}
    route("GET", "/passengers/coupons") {
        requireRole("passenger")
        ok(obj("coupons" to JSONArray(backend.booking.coupons.map { backend.couponJson(it) })))
    }

    // POST /passengers/coupons/validate {code} → {coupon:{…}}; 404 when the code is unknown.
    route("POST", "/passengers/coupons/validate") {
        requireRole("passenger")
        val coupon = backend.findCoupon(requireStr("code", "Ingresa un código"))
            ?: fail(404, "Cupón no válido o vencido", "COUPON_INVALID")
        ok(obj("coupon" to backend.couponJson(coupon)))
    }

    // GET /passengers/places → {places:[{id,label,address,lat,lng,placeKind}]}
    route("GET", "/passengers/places") { backend.placesReply(requireRole("passenger")) }

    // POST /passengers/places {label,address,lat,lng,placeKind} → {place, places}; a new home/work replaces the old one.
    route("POST", "/passengers/places") {
        val a = requireRole("passenger")
        if (!body.has("lat") || !body.has("lng")) fail(400, "Faltan coordenadas", "VALIDATION_ERROR")
        val kind = str("placeKind") ?: "favorite"
        val place = obj(
            "id" to "plc_${backend.booking.nextId++}", "label" to requireStr("label"), "address" to requireStr("address"),
            "lat" to body.getDouble("lat"), "lng" to body.getDouble("lng"), "placeKind" to kind,
        )
        val list = backend.placesOf(a)
        if (kind == "home" || kind == "work") list.removeAll { it.optString("placeKind") == kind }
        list += place
        json(201, obj("place" to place, "places" to JSONArray(list)))
    }

    // DELETE /passengers/places/{id} → {places}; 404 when it is not the passenger's.
    route("DELETE", "/passengers/places/([^/]+)") {
        val a = requireRole("passenger")
        if (!backend.placesOf(a).removeAll { it.optString("id") == params[0] }) fail(404, "Lugar no encontrado", "NOT_FOUND")
        backend.placesReply(a)
    }

    // GET /passengers/payment-methods → {paymentMethods:[{id,label,brand,lastFour,isDefault}]}
    route("GET", "/passengers/payment-methods") {
        val a = requireRole("passenger")
        ok(obj("paymentMethods" to JSONArray(backend.booking.cards[a.id].orEmpty())))
    }

    // POST /passengers/location {lat,lng,accuracy?} → {ok:true}
    route("POST", "/passengers/location") {
        val a = requireRole("passenger")
        if (!body.has("lat") || !body.has("lng")) fail(400, "Faltan coordenadas", "VALIDATION_ERROR")
        backend.booking.locations[a.id] = obj("lat" to body.getDouble("lat"), "lng" to body.getDouble("lng"),
            "accuracy" to body.opt("accuracy"), "at" to System.currentTimeMillis())
        ok(obj("ok" to true))
    }
}
