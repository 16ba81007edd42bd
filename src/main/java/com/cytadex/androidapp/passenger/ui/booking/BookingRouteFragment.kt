/*
 * Runs the route step of booking. It offers pickup and dropoff address fields, an address
 * suggestion list, a removable stop list, saved places and a preset destination dropdown, and all
 * of them read and write the activity-scoped BookingViewModel and RouteStepViewModel. Typing,
 * focus changes and taps go to RouteStepViewModel, which updates the booking, and
 * syncFieldsFromViewModel then copies the resulting addresses back into the fields. Map work and
 * other actions go to the host activity through PassengerMapHost and PassengerRouteActions, and
 * each call is skipped when the activity does not implement that interface. The binding exists
 * only between onViewCreated and onDestroyView, so the public refresh methods do nothing outside
 * that window.
 */
package com.cytadex.androidapp.passenger.ui.booking

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytadex.androidapp.AddressSuggestionsAdapter
import com.cytadex.androidapp.DemoPlaces
import com.cytadex.androidapp.R
import com.cytadex.androidapp.SavedPlacesAdapter
import com.cytadex.androidapp.TripStopsAdapter
import com.cytadex.androidapp.booking.AddressField
import com.cytadex.androidapp.booking.BookingViewModel
import com.cytadex.androidapp.booking.RouteStepEvent
import com.cytadex.androidapp.booking.RouteStepViewModel
import com.cytadex.androidapp.databinding.FragmentBookingRouteBinding
import com.cytadex.androidapp.passenger.ui.MapPickMode
import com.cytadex.androidapp.passenger.ui.PassengerMapHost
import com.cytadex.androidapp.passenger.ui.PassengerRouteActions
import com.cytadex.androidapp.push.SavedPlace
import com.cytadex.androidapp.push.TripPoint
import kotlinx.coroutines.launch

class BookingRouteFragment : Fragment(R.layout.fragment_booking_route) {

    /**
     * Non-null only while the view exists, and cleared in onDestroyView so the fragment keeps no
     * views past its view lifecycle.
     */
    private var binding: FragmentBookingRouteBinding? = null

    /**
     * Scoped to the activity, so the booking state is shared with the activity and with other
     * fragments of it, and it outlives this fragment's view.
     */
    internal val bookingViewModel: BookingViewModel by activityViewModels()
    internal val routeViewModel: RouteStepViewModel by activityViewModels()

    // Set while fields are filled programmatically so the text watchers ignore the change.
    private var suppressWatcher = false

    /**
     * Assigned in onViewCreated, and reading any of these earlier throws. They are internal so the
     * lifecycle closure class in this module can reach them.
     */
    internal lateinit var suggestionsAdapter: AddressSuggestionsAdapter
    private lateinit var stopsAdapter: TripStopsAdapter
    internal lateinit var savedPlacesAdapter: SavedPlacesAdapter

    /**
     * Resolved on every access, so it is null once the fragment is detached or when the activity
     * does not implement the interface.
     */
    internal val mapHost: PassengerMapHost? get() = activity as? PassengerMapHost
    private val routeActions: PassengerRouteActions? get() = activity as? PassengerRouteActions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = FragmentBookingRouteBinding.bind(view)
        binding = b

        // A tapped suggestion fills whichever field is active at tap time. Both fields are then
        // rewritten with the watchers suppressed, and the route is drawn from the current pickup,
        // dropoff and a copied list of stops.
        suggestionsAdapter = AddressSuggestionsAdapter { point ->
            val active = routeViewModel.uiState.value.activeField
            routeViewModel.selectSuggestion(point, active, bookingViewModel)
            syncFieldsFromViewModel()
            mapHost?.drawRoute(
                RouteStepEvent.RouteDraw(
                    bookingViewModel.pickup,
                    bookingViewModel.dropoff,
                    bookingViewModel.intermediateStops.toList(),
                ),
            )
        }

        // Removes the stop by its index, rebuilds the visible list, and then geocodes and redraws
        // the route without that stop.
        stopsAdapter = TripStopsAdapter { index ->
            bookingViewModel.removeStop(index)
            refreshStops()
            routeViewModel.geocodeAndDraw(bookingViewModel)
        }

        // A tapped saved place always becomes the dropoff, whatever field is active. The second
        // callback reloads the saved places through the host.
        savedPlacesAdapter = SavedPlacesAdapter(
            { place ->
                routeViewModel.selectSuggestion(
                    TripPoint(place.lat, place.lng, place.address),
                    AddressField.DROPOFF,
                    bookingViewModel,
                )
                syncFieldsFromViewModel()
            },
            { routeActions?.loadSavedPlaces() },
        )

        b.rvAddressSuggestions.layoutManager = LinearLayoutManager(requireContext())
        b.rvAddressSuggestions.adapter = suggestionsAdapter
        b.rvTripStops.layoutManager = LinearLayoutManager(requireContext())
        b.rvTripStops.adapter = stopsAdapter
        b.rvSavedPlaces.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        b.rvSavedPlaces.adapter = savedPlacesAdapter

        // Listeners are attached before the first sync. Because syncFieldsFromViewModel suppresses
        // the watchers, filling the fields here does not count as user typing.
        setupPlacePreset(b)
        setupAddressFields(b)
        setupActions(b)

        syncFieldsFromViewModel()
        refreshStops()
        routeActions?.loadSavedPlaces()

        // The closure runs each time the view reaches STARTED and is cancelled when it drops below
        // that state. Being in the view's scope, it ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                BookingRouteFragmentOnViewCreatedClosure(this@BookingRouteFragment, b),
            )
        }

        // Resolves and draws the current route once, so the map matches the restored booking on
        // entry.
        routeViewModel.geocodeAndDraw(bookingViewModel)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * The dropdown lists the labels of DemoPlaces.southAmerica. A pick looks its place up again by
     * label, sets it as the dropoff, and returns silently if either lookup fails.
     */
    private fun setupPlacePreset(b: FragmentBookingRouteBinding) {
        val labels = DemoPlaces.southAmerica.map { it.label }
        b.actPlacePreset.setAdapter(
            ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, labels),
        )
        b.actPlacePreset.setOnItemClickListener { parent, _, position, _ ->
            val label = parent.adapter.getItem(position)?.toString() ?: return@setOnItemClickListener
            val place = DemoPlaces.findByLabel(label) ?: return@setOnItemClickListener
            routeViewModel.selectSuggestion(place.point, AddressField.DROPOFF, bookingViewModel)
            syncFieldsFromViewModel()
            mapHost?.showStatus("Destino: ${place.label}")
        }
    }

    private fun setupAddressFields(b: FragmentBookingRouteBinding) {
        // Gaining focus marks the field active so suggestions apply to it. Losing focus geocodes
        // what was typed and redraws the route.
        b.etPickupAddress.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                routeViewModel.setActiveField(AddressField.PICKUP)
                mapHost?.expandSheetForEditing()
            } else {
                routeViewModel.geocodeAndDraw(bookingViewModel)
            }
        }
        b.etDropoffAddress.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                routeViewModel.setActiveField(AddressField.DROPOFF)
                mapHost?.expandSheetForEditing()
            } else {
                routeViewModel.geocodeAndDraw(bookingViewModel)
            }
        }

        b.etPickupAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Skips text set by syncFieldsFromViewModel, so only user edits reach the view
                // model.
                if (suppressWatcher) return
                // A null Editable is passed on as an empty string.
                routeViewModel.onAddressTextChanged(AddressField.PICKUP, s?.toString().orEmpty(), bookingViewModel)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        b.etDropoffAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (suppressWatcher) return
                routeViewModel.onAddressTextChanged(AddressField.DROPOFF, s?.toString().orEmpty(), bookingViewModel)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // Done on the dropoff keyboard acts like the Continue button. Returning true consumes the
        // action, while other actions return false and keep their default handling.
        b.etDropoffAddress.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                routeViewModel.resolveForContinue(bookingViewModel)
                true
            } else {
                false
            }
        }
    }

    private fun setupActions(b: FragmentBookingRouteBinding) {
        b.btnPickPickup.setOnClickListener {
            mapHost?.startMapPick(MapPickMode.PICKUP)
            routeViewModel.setMapPickHint(getString(R.string.pick_pickup_hint))
        }
        b.btnPickDropoff.setOnClickListener {
            mapHost?.startMapPick(MapPickMode.DROPOFF)
            routeViewModel.setMapPickHint(getString(R.string.pick_dropoff_hint))
        }
        b.btnMyLocation.setOnClickListener { mapHost?.centerOnMyLocation() }
        b.btnAddStop.setOnClickListener { routeActions?.promptAddStop() }
        b.btnQuickHome.setOnClickListener { routeActions?.applyQuickPlace("home") }
        b.btnQuickWork.setOnClickListener { routeActions?.applyQuickPlace("work") }
        b.btnSaveAsHome.setOnClickListener { routeActions?.savePlaceAs("home", "Casa") }
        b.btnSaveAsWork.setOnClickListener { routeActions?.savePlaceAs("work", "Trabajo") }
        b.btnEmergencyContacts.setOnClickListener { routeActions?.openEmergencyContacts() }
        b.btnRouteContinue.setOnClickListener { routeViewModel.resolveForContinue(bookingViewModel) }
        b.btnWizardBack.visibility = android.view.View.GONE

        // The group reports both the unchecked and the newly checked button, so uncheck events are
        // ignored. Any checked id other than the freight button maps to "ride".
        b.toggleTripKind.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            bookingViewModel.setTripKind(if (checkedId == R.id.btnKindFreight) "freight" else "ride")
        }
        // Restores the toggle from the booking. The listener is already attached, so this check
        // also calls setTripKind with the same value.
        if (bookingViewModel.tripKind == "freight") {
            b.toggleTripKind.check(R.id.btnKindFreight)
        } else {
            b.toggleTripKind.check(R.id.btnKindRide)
        }
    }

    fun syncFieldsFromViewModel() {
        val b = binding ?: return
        // setText runs the watchers synchronously, so raising the flag around both calls covers
        // every callback they cause.
        suppressWatcher = true
        b.etPickupAddress.setText(bookingViewModel.pickup.address)
        b.etDropoffAddress.setText(bookingViewModel.dropoff.address)
        suppressWatcher = false
    }

    fun refreshStops() {
        val b = binding ?: return
        val stops = bookingViewModel.intermediateStops
        stopsAdapter.submit(stops)
        // The stop list is hidden when there are no intermediate stops.
        b.rvTripStops.visibility = if (stops.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    fun submitSavedPlaces(places: List<SavedPlace>) {
        val b = binding ?: return
        // An empty list hides the row without submitting it, so the adapter keeps its earlier
        // items while hidden.
        if (places.isEmpty()) {
            b.rvSavedPlaces.visibility = android.view.View.GONE
            return
        }
        savedPlacesAdapter.submit(places)
        b.rvSavedPlaces.visibility = android.view.View.VISIBLE
    }
}
