/*
 * Declares host actions for saved places, added stops and emergency contacts.
 */
package com.cytadex.androidapp.passenger.ui

interface PassengerRouteActions {
    fun savePlaceAs(kind: String, label: String)
    fun applyQuickPlace(kind: String)
    fun loadSavedPlaces()
    fun promptAddStop()
    fun openEmergencyContacts()
}
