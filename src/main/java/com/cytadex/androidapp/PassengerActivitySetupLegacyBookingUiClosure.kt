/*
 * Scroll listener for the service-type carousel. When scrolling stops, it finds the item the snap
 * helper settled on and selects it in the adapter. It then copies that item's id and fare into the
 * activity's booking state and quote display.
 */
package com.cytadex.androidapp

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class PassengerActivitySetupLegacyBookingUiClosure(
    private val serviceSnap: PagerSnapHelper,
    private val serviceLm: LinearLayoutManager,
    private val activity: PassengerActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only the idle state is handled, since positions are still changing during a drag or
        // fling.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        // If there is no snapped view, for instance when the list is empty, there is nothing to
        // select.
        val snapView = serviceSnap.findSnapView(serviceLm) ?: return
        val pos = serviceLm.getPosition(snapView)
        // If selectAt returns null, the booking state stays unchanged.
        activity.serviceTypesAdapter.selectAt(pos)?.let { opt ->
            activity.selectedServiceType = opt.id
            activity.quotedFare = opt.fareAmount
            activity.renderSelectedServiceQuote(opt)
            // With negotiation switched on, the offered-fare field is reset to the newly quoted
            // fare.
            if (activity.binding.switchNegotiation.isChecked) {
                activity.binding.etOfferedFare.setText(opt.fareAmount.toString())
            }
        }
    }
}
