package com.cytadex.androidapp.trip

import java.util.Locale

/** Trip lifecycle statuses as the app compares them, and their Spanish labels. */
object TripLifecycle {
    /** Upper-case, underscore-separated status; spelling variants mapped to one name; null when blank. */
    fun normalize(status: String?): String? {
        val value = status?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return when (val upper = value.uppercase(Locale.ROOT).replace('-', '_').replace(' ', '_')) {
            "CANCELED" -> "CANCELLED"
            "EN_ROUTE" -> "ACCEPTED"
            "COMPLETED" -> "FINISHED"
            else -> upper
        }
    }

    fun label(status: String?): String {
        val s = normalize(status) ?: return "—"
        return when (s) {
            "REQUESTED", "SEARCHING" -> "Buscando conductor"
            "SCHEDULED" -> "Programado"
            "ACCEPTED" -> "Conductor en camino"
            "ARRIVED", "DRIVER_ARRIVED" -> "Conductor en el punto de recogida"
            "STARTED", "IN_PROGRESS" -> "En viaje"
            "FINISHED" -> "Finalizado"
            "CANCELLED" -> "Cancelado"
            "NO_DRIVER_FOUND" -> "Sin conductores disponibles"
            else -> s
        }
    }

    fun driverLabel(status: String?): String = when (normalize(status)) {
        "REQUESTED", "SEARCHING" -> "Solicitud abierta"
        "ACCEPTED" -> "Rumbo al pasajero"
        "ARRIVED", "DRIVER_ARRIVED" -> "Esperando al pasajero"
        else -> label(status)
    }

    /** The rider can cancel while searching and until the trip starts. */
    fun canCancel(status: String?): Boolean = when (normalize(status)) {
        "REQUESTED", "SEARCHING", "SCHEDULED", "ACCEPTED", "ARRIVED", "DRIVER_ARRIVED" -> true
        else -> false
    }

    /** SOS is offered once a driver is assigned and until the trip ends. */
    fun canTriggerSos(status: String?): Boolean = when (normalize(status)) {
        "ACCEPTED", "ARRIVED", "DRIVER_ARRIVED", "STARTED", "IN_PROGRESS" -> true
        else -> false
    }
}
