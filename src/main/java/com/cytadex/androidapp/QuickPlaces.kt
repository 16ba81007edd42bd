/*
 * Keeps a fixed list of preset places and looks them up by their display label.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.TripPoint

object QuickPlaces {
    /** Preset places in South American cities. */
    val southAmerica: List<QuickPlace> = listOf(
        QuickPlace("Caracas · Plaza Bolívar", TripPoint(10.5061, -66.9146, "Plaza Bolívar, Caracas")),
        QuickPlace("Bogotá · Centro", TripPoint(4.5981, -74.0758, "Centro, Bogotá")),
        QuickPlace("Medellín · El Poblado", TripPoint(6.2088, -75.5670, "El Poblado, Medellín")),
        QuickPlace("Lima · Miraflores", TripPoint(-12.1211, -77.0297, "Miraflores, Lima")),
        QuickPlace("Quito · Centro", TripPoint(-0.2201, -78.5123, "Centro Histórico, Quito")),
        QuickPlace("Santiago · Providencia", TripPoint(-33.4263, -70.6100, "Providencia, Santiago")),
        QuickPlace("Buenos Aires · Centro", TripPoint(-34.6037, -58.3816, "Centro, Buenos Aires")),
        QuickPlace("São Paulo · Paulista", TripPoint(-23.5615, -46.6558, "Avenida Paulista, São Paulo")),
        QuickPlace("Rio · Copacabana", TripPoint(-22.9711, -43.1822, "Copacabana, Rio de Janeiro")),
        QuickPlace("Montevideo · Centro", TripPoint(-34.9011, -56.1645, "Centro, Montevideo")),
    )

    /**
     * Matches the label exactly, including case and accents, and returns the first hit or null. It
     * compares the short display text, not the longer place name inside the trip point, so Lima ·
     * Miraflores finds an entry but Miraflores, Lima does not.
     */
    fun findByLabel(label: String): QuickPlace? = southAmerica.firstOrNull { it.label == label }
}
