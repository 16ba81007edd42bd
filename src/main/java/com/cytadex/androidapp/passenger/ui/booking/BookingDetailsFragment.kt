/*
 * The details step of the booking wizard. It shows the freight panel or the ride panel according
 * to the trip kind and sends every input to DetailsStepViewModel. That view model is scoped to the
 * activity and shared with BookingViewModel. Scheduling pickers, schedule summaries and
 * card-payment setup go to the activity when it implements PassengerDetailsHost; otherwise those
 * actions do nothing. State is collected by two closure classes under repeatOnLifecycle(STARTED),
 * which call back into the internal members. Quotes are fetched when the view is created and again
 * on request. Continue moves to the confirm step only after validation passes.
 */
package com.cytadex.androidapp.passenger.ui.booking

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.cytadex.androidapp.R
import com.cytadex.androidapp.ServiceTypesAdapter
import com.cytadex.androidapp.booking.BookingViewModel
import com.cytadex.androidapp.booking.DetailsStepViewModel
import com.cytadex.androidapp.databinding.FragmentBookingDetailsBinding
import com.cytadex.androidapp.passenger.ui.PassengerDetailsHost
import com.cytadex.shared.BookingStep
import kotlinx.coroutines.launch

class BookingDetailsFragment : Fragment(R.layout.fragment_booking_details) {

    /**
     * Activity scope keeps booking state across the wizard's fragments and shares it with the
     * other steps.
     */
    internal val bookingViewModel: BookingViewModel by activityViewModels()
    internal val detailsViewModel: DetailsStepViewModel by activityViewModels()

    /**
     * Set in onViewCreated, so the state closures and scrollServiceToSelected must not run before
     * it.
     */
    internal lateinit var serviceTypesAdapter: ServiceTypesAdapter

    /**
     * Looked up on each access; it is null when the activity does not implement the interface.
     */
    private val host: PassengerDetailsHost? get() = activity as? PassengerDetailsHost

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = FragmentBookingDetailsBinding.bind(view)
        // Any trip kind other than "freight" shows the ride panel.
        val isFreight = bookingViewModel.tripKind == "freight"
        b.freightPanel.isVisible = isFreight
        b.rideDetailsPanel.isVisible = !isFreight

        serviceTypesAdapter = ServiceTypesAdapter { option ->
            detailsViewModel.selectServiceType(option.id, bookingViewModel)
        }
        b.rvServiceTypes.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        b.rvServiceTypes.adapter = serviceTypesAdapter
        // The snap helper settles the horizontal list on one card at a time.
        PagerSnapHelper().attachToRecyclerView(b.rvServiceTypes)

        b.btnFetchQuotes.setOnClickListener { fetchQuotes() }
        b.btnDetailsContinue.setOnClickListener {
            // The scheduled time may be null, for example without a host. Navigation happens only
            // when validation passes, and the step is set before it.
            if (detailsViewModel.validate(bookingViewModel.tripKind, host?.buildScheduledAtMillis(), bookingViewModel)) {
                bookingViewModel.setStep(BookingStep.CONFIRM)
                findNavController().navigate(R.id.action_details_to_confirm)
            }
        }
        b.btnWizardBack.setOnClickListener {
            // Going back resets the step to ROUTE before leaving, so the shared state matches the
            // screen shown.
            bookingViewModel.setStep(BookingStep.ROUTE)
            findNavController().popBackStack()
        }
        // The host decides what turning scheduling on means for the booking.
        b.switchScheduleRide.setOnCheckedChangeListener { _, checked -> host?.onScheduleRideToggled(checked) }
        // The boolean selects a control set: false for these schedule buttons and
        // tvScheduleSummary, true for the ride buttons and tvRideScheduleSummary.
        b.btnScheduleDate.setOnClickListener { host?.onPickScheduleDate(false) }
        b.btnScheduleTime.setOnClickListener { host?.onPickScheduleTime(false) }
        b.btnRideScheduleDate.setOnClickListener { host?.onPickScheduleDate(true) }
        b.btnRideScheduleTime.setOnClickListener { host?.onPickScheduleTime(true) }
        b.switchNegotiation.setOnCheckedChangeListener { _, checked -> detailsViewModel.setNegotiationEnabled(checked) }
        b.etOfferedFare.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit sends the whole text, and an empty string when there is none.
                detailsViewModel.setOfferedFare(s?.toString().orEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        b.etCargoDescription.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                detailsViewModel.setCargoDescription(s?.toString().orEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        b.togglePaymentMethod.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            if (checkedId == R.id.btnPayCard) host?.prepareCardPayment() else host?.clearCardPayment()
        }

        // repeatOnLifecycle stops collecting when the view stops and starts again on STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                BookingDetailsFragmentOnViewCreatedDetailsStateClosure(this@BookingDetailsFragment, b, isFreight),
            )
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                BookingDetailsFragmentOnViewCreatedScheduleClosure(this@BookingDetailsFragment, b),
            )
        }

        // Quotes are fetched once at start, so the service list fills without a tap.
        fetchQuotes()
    }

    /**
     * Stops are passed as a copy made with toList, together with the host's scheduled time in ISO
     * and millisecond forms.
     */
    internal fun fetchQuotes() {
        detailsViewModel.fetchQuotes(
            bookingViewModel.pickup,
            bookingViewModel.dropoff,
            bookingViewModel.tripKind,
            host?.buildScheduledAtIso(),
            host?.buildScheduledAtMillis(),
            bookingViewModel.couponCode,
            bookingViewModel.intermediateStops.toList(),
            bookingViewModel,
        )
    }

    internal fun scrollServiceToSelected(binding: FragmentBookingDetailsBinding) {
        // Scrolls to the index the adapter reports as selected.
        binding.rvServiceTypes.scrollToPosition(serviceTypesAdapter.selectedIndex())
    }

    /**
     * Without a host, both summaries are set to null.
     */
    internal fun updateScheduleSummaries(binding: FragmentBookingDetailsBinding) {
        binding.tvScheduleSummary.text = host?.getScheduleSummary(false)
        binding.tvRideScheduleSummary.text = host?.getScheduleSummary(true)
    }
}
