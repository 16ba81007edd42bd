package com.cytadex.androidapp.passenger.ui.booking

/** A parent fragment that shows the booking steps itself instead of navigating. */
interface BookingSheetHost {
    fun showDetails()
}
