/*
 * Spinner listener for the confirm step: selecting a position applies that coupon to the booking
 * through the confirm view model, then recomputes the summary. Clearing the selection does
 * nothing.
 */
package com.cytadex.androidapp.passenger.ui.booking

import android.view.View
import android.widget.AdapterView

class BookingConfirmFragmentOnViewCreatedCouponSelectedClosure internal constructor(
    private val fragment: BookingConfirmFragment,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.confirmViewModel.selectCoupon(position, fragment.bookingViewModel)
        fragment.refreshSummary()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
