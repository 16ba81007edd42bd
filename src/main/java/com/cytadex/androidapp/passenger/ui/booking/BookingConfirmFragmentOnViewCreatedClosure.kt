/*
 * Binds the booking-confirm screen to three state flows in the given scope, and each collector
 * runs until that scope is cancelled. Confirm-state emissions redraw the payment toggle, coupon
 * spinner, buttons and status line directly. Booking and details emissions only call the
 * fragment's summary refresh. The spinner's adapter, set once from the first non-empty label list,
 * also serves as a flag that setup has been done.
 */
package com.cytadex.androidapp.passenger.ui.booking

import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import com.cytadex.androidapp.R
import com.cytadex.androidapp.databinding.FragmentBookingConfirmBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BookingConfirmFragmentOnViewCreatedClosure(
    private val fragment: BookingConfirmFragment,
    private val binding: FragmentBookingConfirmBinding,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each flow gets its own coroutine because collect suspends for as long as the flow is
        // active, so a second collect in the same coroutine would never be reached.
        scope.launch {
            fragment.confirmViewModel.uiState.collect { state ->
                fragment.renderSummary(binding, state)

                // Only the exact value "card" selects the card button; any other value selects
                // cash.
                binding.togglePaymentMethod.check(if (state.paymentMethod == "card") R.id.btnPayCard else R.id.btnPayCash)
                binding.tvSelectedCard.isVisible = !state.selectedPaymentLabel.isNullOrBlank()
                binding.tvSelectedCard.text = state.selectedPaymentLabel

                // The coupon spinner is populated only once, the first time labels arrive
                if (state.couponSpinnerLabels.isNotEmpty() && binding.spCoupons.adapter == null) {
                    binding.spCoupons.adapter = ArrayAdapter(
                        fragment.requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        state.couponSpinnerLabels,
                    )
                    binding.spCoupons.onItemSelectedListener =
                        BookingConfirmFragmentOnViewCreatedCouponSelectedClosure(fragment)
                }

                // The text stays visible if there is a summary or a positive discount, so blank
                // text with a discount of 5 still shows.
                binding.tvCouponSummary.isVisible =
                    !state.couponSummary.isNullOrBlank() || fragment.bookingViewModel.appliedDiscount > 0
                // Both buttons are disabled while a coupon is being applied, and are enabled again
                // on the next state where the flag is false.
                binding.btnApplyCoupon.isEnabled = !state.isApplyingCoupon
                binding.btnConfirmRequest.isEnabled = !state.isApplyingCoupon
                binding.tvConfirmStatus.isVisible = state.statusMessage.isNotBlank()
                binding.tvConfirmStatus.text = state.statusMessage
            }
        }
        scope.launch {
            fragment.bookingViewModel.uiState.collect { fragment.refreshSummary() }
        }
        scope.launch {
            fragment.detailsViewModel.uiState.collect { fragment.refreshSummary() }
        }
    }
}
