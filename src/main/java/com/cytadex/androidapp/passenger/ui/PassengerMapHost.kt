/*
 * Declares map operations a host provides: centring on the user's location, placing markers,
 * starting and stopping map picking, drawing routes and showing messages.
 */
package com.cytadex.androidapp.passenger.ui

import com.cytadex.androidapp.booking.RouteStepEvent

interface PassengerMapHost {
    fun centerOnMyLocation()
    fun setPickupMarker(lat: Double, lng: Double)
    fun setDropoffMarker(lat: Double, lng: Double)
    fun startMapPick(mode: MapPickMode)
    fun stopMapPick()
    fun drawRoute(event: RouteStepEvent.RouteDraw)
    fun showStatus(message: String)
    fun showSnackbar(message: String)
    fun expandSheetForEditing()
}
