/*
 * Drives the confirm step of the passenger booking wizard by binding the confirm layout to three
 * view models shared with the activity. Rider name, payment choice and coupon input go into those
 * view models. Card picking, payment methods, emergency contacts, trip request and quote refresh
 * go to the activity, but only when it implements PassengerConfirmHost. refreshSummary feeds
 * booking, details and host text into the confirm view model's summary, and renderSummary writes a
 * ConfirmStepUiState summary into the views. While the view is at least STARTED, repeatOnLifecycle
 * runs the closure object built with this fragment and the binding.
 */
package com.cytadex.androidapp.passenger.ui.booking

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController

import com.cytadex.androidapp.MoneyFormat
import com.cytadex.androidapp.R
import com.cytadex.androidapp.booking.BookingViewModel
import com.cytadex.androidapp.booking.ConfirmStepUiState
import com.cytadex.androidapp.booking.ConfirmStepViewModel
import com.cytadex.androidapp.booking.DetailsStepViewModel
import com.cytadex.androidapp.databinding.FragmentBookingConfirmBinding
import com.cytadex.androidapp.passenger.ui.PassengerConfirmHost
import com.cytadex.shared.BookingStep

import kotlinx.coroutines.launch

class BookingConfirmFragment : Fragment(R.layout.fragment_booking_confirm) {
    /**
     * These are scoped to the activity, so their state is shared with the other wizard steps and
     * outlives this fragment's view.
     */
    internal val bookingViewModel: BookingViewModel by activityViewModels()
    internal val detailsViewModel: DetailsStepViewModel by activityViewModels()
    internal val confirmViewModel: ConfirmStepViewModel by activityViewModels()

    /**
     * This is null when the activity does not implement PassengerConfirmHost, and every host call
     * then does nothing because it is made through ?.
     */
    internal val confirmHost: PassengerConfirmHost?
        get() = activity as? PassengerConfirmHost

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentBookingConfirmBinding.bind(view)
        // The summary is built from the current booking and details before any listener or
        // collector is attached.
        refreshSummary()

        binding.etRiderName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit, including clearing the field, sends the whole text, and null text
            // becomes an empty string.
            override fun afterTextChanged(s: Editable?) {
                confirmViewModel.setRiderName(s?.toString().orEmpty())
            }
        })

        // The listener fires for both the unchecked and the checked button when switching, so
        // acting only on the checked one sets the method once.
        binding.togglePaymentMethod.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            // Any checked id other than btnPayCard maps to "cash".
            val method = if (checkedId == R.id.btnPayCard) "card" else "cash"
            confirmViewModel.setPaymentMethod(method)
            // Both view models get the same method so they stay in agreement.
            bookingViewModel.setPaymentMethod(method)
            if (method == "card") {
                // This reads the current state snapshot at the moment of the tap.
                val state = confirmViewModel.uiState.value
                // Ask for a card when none has been chosen yet
                if (state.selectedPaymentMethodId.isNullOrBlank()) {
                    confirmHost?.showCardPicker()
                }
            }
        }

        binding.btnApplyCoupon.setOnClickListener {
            // Null text becomes an empty string, and the trimmed code is passed on without further
            // checks.
            val code = binding.etCouponCode.text?.toString()?.trim().orEmpty()
            // On success the coupon line shows the code and discount read back from
            // bookingViewModel, then the summary is recomputed and the host refreshes quotes. On
            // failure the message is shown as a snackbar.
            confirmViewModel.applyCoupon(
                code = code,
                bookingViewModel = bookingViewModel,
                onApplied = {
                    binding.tvCouponSummary.visibility = View.VISIBLE
                    binding.tvCouponSummary.text = getString(
                        R.string.coupon_applied,
                        bookingViewModel.couponCode,
                        MoneyFormat.format(bookingViewModel.appliedDiscount),
                    )
                    refreshSummary()
                    confirmHost?.onCouponAppliedRefreshQuotes()
                },
                onError = { message -> confirmHost?.showSnackbar(message) },
            )
        }

        binding.btnManageCards.setOnClickListener { confirmHost?.openPaymentMethods() }
        binding.btnManageEmergencyContacts.setOnClickListener { confirmHost?.openEmergencyContacts() }
        binding.btnConfirmRequest.setOnClickListener { confirmHost?.requestTripFromConfirm() }
        binding.btnWizardBack.setOnClickListener {
            // The step is set back to DETAILS before popping, so the booking state matches the
            // screen being returned to.
            bookingViewModel.setStep(BookingStep.DETAILS)
            findNavController().popBackStack()
        }

        // These loads run on every view creation, including when coming back to this screen.
        confirmViewModel.loadCoupons(getString(R.string.coupon_hint))
        confirmViewModel.loadPaymentMethods(bookingViewModel)

        // Collection is tied to the view lifecycle: it stops below STARTED, restarts when started
        // again, and ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                BookingConfirmFragmentOnViewCreatedClosure(this@BookingConfirmFragment, binding),
            )
        }
    }

    internal fun refreshSummary() {
        confirmViewModel.updateSummary(
            booking = bookingViewModel,
            details = detailsViewModel,
            scheduleSummary = confirmHost?.scheduleSummaryForConfirm,
            cargoSummary = confirmHost?.cargoDescriptionForConfirm,
        )
    }

    internal fun renderSummary(binding: FragmentBookingConfirmBinding, state: ConfirmStepUiState) {
        val summary = state.summary
        val isFreight = summary.tripKind == "freight"
        binding.tvConfirmType.text =
            "${getString(R.string.confirm_label_type)}: ${
                getString(if (isFreight) R.string.trip_kind_freight else R.string.trip_kind_ride)
            }"

        // Blank addresses fall back to fixed placeholders. With stopCount 2 the route reads
        // "Origen → 2 parada(s) → Destino".
        val origen = summary.pickupAddress.ifBlank { "Origen" }
        val destino = summary.dropoffAddress.ifBlank { "Destino" }
        binding.tvConfirmRoute.text = if (summary.stopCount > 0) {
            "${getString(R.string.confirm_label_route)}: $origen → ${summary.stopCount} parada(s) → $destino"
        } else {
            "${getString(R.string.confirm_label_route)}: $origen → $destino"
        }

        binding.tvConfirmService.text =
            "${getString(R.string.confirm_label_service)}: ${summary.serviceLabel}"

        // A blank but non-null description still gets labelled text but stays hidden.
        binding.tvConfirmCargo.visibility =
            if (summary.cargoDescription.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvConfirmCargo.text = summary.cargoDescription?.let {
            "${getString(R.string.confirm_label_cargo)}: $it"
        }

        binding.tvConfirmSchedule.visibility =
            if (summary.scheduleSummary.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvConfirmSchedule.text = summary.scheduleSummary?.let {
            "${getString(R.string.confirm_label_schedule)}: $it"
        }

        // A null fare shows a dash. The discount suffix is added only when appliedDiscount is
        // above zero.
        binding.tvConfirmFare.text = summary.fareAmount?.let { cents ->
            val discount = if (summary.appliedDiscount > 0) {
                " (-${MoneyFormat.format(summary.appliedDiscount, summary.currency)})"
            } else {
                ""
            }
            "${getString(R.string.confirm_label_fare)}: ${MoneyFormat.format(cents, summary.currency)}$discount"
        } ?: "${getString(R.string.confirm_label_fare)}: —"

        val surge = summary.surgeMultiplier
        // Surge shows only above 1.05, so 1.05 stays hidden while 1.2 shows. When hidden, the
        // earlier text is left unchanged.
        binding.tvConfirmSurge.visibility = if (surge != null && surge > 1.05) View.VISIBLE else View.GONE
        if (surge != null && surge > 1.05) {
            binding.tvConfirmSurge.text = getString(R.string.surge_format, surge)
        }

        binding.btnConfirmRequest.text = getString(
            if (isFreight) R.string.btn_request_freight else R.string.btn_request,
        )
    }
}
