/*
 * Acts as a predicate that accepts only BookingRouteFragment instances; null and all other types
 * give false.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.passenger.ui.booking.BookingRouteFragment

object PassengerActivitySyncRouteFieldsToUiInlinedFilterIsInstanceClosure : (Any?) -> Boolean {
    override fun invoke(it: Any?) = it is BookingRouteFragment
}
