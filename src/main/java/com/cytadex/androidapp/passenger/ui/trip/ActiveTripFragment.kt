/*
 * Shows the rider's active trip and hands every action to the hosting activity when that activity
 * is a PassengerTripHost. Buttons and counter-offer rows call the host, and the chat dialog sends
 * through it. Trip state comes from the activity-scoped TripViewModel. A closure given this
 * fragment, the binding and the host collects it while the view is at least STARTED. The chat
 * dialog and its binding sit in fields so a later open or onDestroyView can dismiss them, and the
 * view binding lives only between onViewCreated and onDestroyView.
 */
package com.cytadex.androidapp.passenger.ui.trip

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytadex.androidapp.CounterOffersAdapter
import com.cytadex.androidapp.R
import com.cytadex.androidapp.TripChatAdapter
import com.cytadex.androidapp.databinding.DialogTripChatBinding
import com.cytadex.androidapp.databinding.FragmentActiveTripBinding
import com.cytadex.androidapp.passenger.TripViewModel
import com.cytadex.androidapp.passenger.ui.PassengerTripHost
import kotlinx.coroutines.launch

class ActiveTripFragment : Fragment(R.layout.fragment_active_trip) {

    /**
     * Scoped to the activity, so this fragment reads the same trip state the activity drives.
     */
    internal val tripViewModel: TripViewModel by activityViewModels()

    internal lateinit var counterOffersAdapter: CounterOffersAdapter
    internal lateinit var tripChatAdapter: TripChatAdapter
    internal var chatLoadedForTripId: String? = null
    /**
     * Set only while a dialog opened by openChatDialog is showing; its dismiss listener and
     * onDestroyView reset it and chatDialogBinding together.
     */
    internal var chatDialog: Dialog? = null
    internal var chatDialogBinding: DialogTripChatBinding? = null
    private var binding: FragmentActiveTripBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = FragmentActiveTripBinding.bind(view)
        binding = b
        // If the activity is not a PassengerTripHost, host is null and every button and offer
        // action becomes a no-op through the safe calls.
        val host = activity as? PassengerTripHost

        counterOffersAdapter = CounterOffersAdapter({ host?.onAcceptCounterOffer(it) }, ActiveTripFragmentOnViewCreatedRejectOfferClosure(host))
        b.rvCounterOffers.layoutManager = LinearLayoutManager(requireContext())
        b.rvCounterOffers.adapter = counterOffersAdapter
        tripChatAdapter = TripChatAdapter("passenger")

        b.actionCall.setOnClickListener { host?.onCallDriver() }
        b.actionShare.setOnClickListener { host?.onShareTrip() }
        b.actionChat.setOnClickListener { openChatDialog(host) }
        b.actionDestination.setOnClickListener { host?.onChangeDestination() }
        b.actionSos.setOnClickListener { host?.onSos() }
        b.actionSupport.setOnClickListener { host?.onContactSupport() }
        b.btnRefreshTripStatus.setOnClickListener { host?.onRefreshTrip() }
        b.btnTripAction.setOnClickListener { host?.onCancelTrip() }
        b.btnRetryTrip.setOnClickListener { host?.onRetryTrip() }

        // repeatOnLifecycle stops the collection when the view falls below STARTED and restarts it
        // on the next start, so views are not updated while stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, ActiveTripFragmentOnViewCreatedClosure(this@ActiveTripFragment, b, host))
        }
    }

    private fun openChatDialog(host: PassengerTripHost?) {
        // Closes any earlier chat first so at most one chat dialog is on screen at a time.
        chatDialog?.dismiss()
        val dialogBinding = DialogTripChatBinding.inflate(layoutInflater)
        dialogBinding.rvChatMessages.layoutManager = LinearLayoutManager(requireContext())
        dialogBinding.rvChatMessages.adapter = tripChatAdapter
        // Seeds the list from the current state snapshot so an opened chat shows the messages
        // already received.
        tripChatAdapter.submit(tripViewModel.uiState.value.chatMessages)
        dialogBinding.btnSendChat.setOnClickListener {
            // Blank or whitespace-only input sends nothing and leaves the field as typed.
            val text = dialogBinding.etChatMessage.text?.toString()?.trim().orEmpty()
            if (text.isNotEmpty()) {
                host?.onSendChatMessage(text)
                dialogBinding.etChatMessage.setText("")
            }
        }
        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogBinding.root)
            .create()
        dialogBinding.btnCloseChat.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {
            // The identity check keeps a late dismiss of a replaced dialog from clearing the
            // fields that now belong to the newer one.
            if (chatDialog === dialog) {
                chatDialog = null
                chatDialogBinding = null
            }
        }
        chatDialogBinding = dialogBinding
        chatDialog = dialog
        dialog.show()
    }

    override fun onDestroyView() {
        // Stops the search animation and closes any chat before the binding is dropped, so no
        // dialog outlives this view.
        binding?.driverSearchAnimation?.stop()
        chatDialog?.dismiss()
        chatDialog = null
        chatDialogBinding = null
        binding = null
        super.onDestroyView()
    }
}
