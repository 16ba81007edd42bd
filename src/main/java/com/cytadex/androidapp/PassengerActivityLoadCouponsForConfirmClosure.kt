/*
 * Maps the coupon spinner's selection onto the booking view model's coupon code.
 */
package com.cytadex.androidapp

import android.view.View
import android.widget.AdapterView

/** Applies the coupon picked in the spinner (position 0 == no coupon). */
class PassengerActivityLoadCouponsForConfirmClosure(private val activity: PassengerActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position <= 0) {
            activity.bookingViewModel.couponCode = null
        } else {
            // Spinner positions are shifted by one against availableCoupons. For example, position
            // 2 selects availableCoupons[1], so the list must stay in the spinner's order.
            activity.bookingViewModel.couponCode = activity.availableCoupons[position - 1].code
        }
    }

    /**
     * Losing the selection leaves the current coupon code as it is.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
