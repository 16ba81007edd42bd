package com.cytadex.androidapp.driver

/**
 * Entrega la oferta al panel de la app ([presenter], que registra DriverActivity mientras está abierta).
 */
object DriverOfferBridge {
    @Volatile var presenter: ((DriverIncomingOffer) -> Unit)? = null

    private var lastTripId: String? = null
    private var lastShownAt = 0L

    /** false cuando no hay panel registrado; una repetición del mismo viaje poco después se ignora. */
    fun showOffer(
        tripId: String,
        title: String,
        body: String,
        fareAmount: Int?,
        etaMinutes: Int?,
        pickupAddress: String?,
        dropoffAddress: String?,
        currency: String?,
    ): Boolean {
        val show = presenter ?: return false
        val now = System.currentTimeMillis()
        synchronized(this) {
            if (tripId == lastTripId && now - lastShownAt < 5_000L) return true
            lastTripId = tripId
            lastShownAt = now
        }
        show(DriverIncomingOffer.fromPush(tripId, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency))
        return true
    }
}
