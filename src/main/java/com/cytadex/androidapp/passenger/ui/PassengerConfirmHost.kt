/*
 * Declares values a confirmation screen reads from its host, and callbacks it invokes for coupons,
 * payment cards, trip requests and messages.
 */
package com.cytadex.androidapp.passenger.ui

interface PassengerConfirmHost {
    val isNegotiationEnabled: Boolean
    val offeredFare: Int?
    val cargoDescriptionForConfirm: String
    val accessibilityOptions: List<String>
    val scheduleSummaryForConfirm: String
    fun onCouponAppliedRefreshQuotes()
    fun showCardPicker()
    fun openPaymentMethods()
    fun requestTripFromConfirm()
    fun openEmergencyContacts()
    fun showMessage(message: String)
    fun showSnackbar(message: String)
}
