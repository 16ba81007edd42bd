/*
 * Fetches trip fare quotes for the booking details step and publishes the chosen service option
 * and route to both view models. It asks the trip repository for quote options on the IO
 * dispatcher. If no route polyline comes back, it looks one up separately. It then builds the
 * options from the server quote or, failing that, from on-device estimates. The generation
 * captured at construction is compared with model.quoteGeneration after the slow steps, so results
 * from a superseded request are dropped rather than overwriting newer state.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.LocalServiceTypes
import com.cytadex.androidapp.ServiceTypeOption
import com.cytadex.androidapp.location.RouteHelper
import com.cytadex.androidapp.push.TripPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Implemented as a suspend function type so it can be handed directly to code expecting a
 * coroutine block. Every input is fixed at construction.
 */
internal class DetailsStepViewModelFetchQuotesClosure(
    private val generation: Int,
    private val model: DetailsStepViewModel,
    private val tripKind: String,
    private val scheduledAtMillis: Long?,
    private val pickup: TripPoint,
    private val dropoff: TripPoint,
    private val bookingViewModel: BookingViewModel,
    private val scheduledAtIso: String?,
    private val couponCode: String?,
    private val stops: List<TripPoint>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val quote = withContext(Dispatchers.IO) {
                model.tripRepository.quoteTripOptions(
                    pickup,
                    dropoff,
                    tripKind,
                    scheduledAtIso,
                    couponCode,
                    stops
                )
            }
            // A polyline is taken only from a successful quote. A failed quote or a blank polyline
            // triggers the separate route lookup below.
            var polyline =
                if (quote.ok) quote.routePolyline else null
            if (polyline.isNullOrBlank()) {
                polyline = withContext(
                    Dispatchers.IO,
                    DetailsStepViewModelFetchQuotesRoutePolylineClosure(
                        pickup,
                        dropoff
                    )
                )
            }
            // A newer quote request has superseded this one.
            if (generation != (model.quoteGeneration)) return
            val options: List<ServiceTypeOption>
            var usedDeviceFallback = false
            // Server options are used only when the quote succeeded and offered at least one. ETA
            // is raised to at least 1 minute. Currency falls back from the option to the quote to
            // "USD": an option with "" and a quote with "MXN" yields "MXN", and both blank yields
            // "USD".
            if (quote.ok && quote.options.isNotEmpty()) {
                options = quote.options.map { option ->
                    ServiceTypeOption(
                        option.id,
                        option.label,
                        option.description,
                        option.icon,
                        option.fareAmount,
                        option.etaMinutes.coerceAtLeast(1),
                        (if (option.currency.isBlank()) (if (!quote.currency.isNullOrBlank()) quote.currency else "USD") else option.currency),
                        option.baseFareAmount,
                        option.surgeMultiplier
                    )
                }
            } else {
                // Makes the final status message report that the fares were estimated on the
                // device.
                usedDeviceFallback = true
                options =
                    if (tripKind == "freight") {
                        val route =
                            withContext(Dispatchers.IO) {
                                RouteHelper.fetchRouteBlocking(
                                    pickup,
                                    dropoff
                                )
                            }
                        if (route != null)
                            LocalServiceTypes.buildFreightOptions(
                                route.distanceMeters,
                                route.durationInTrafficSeconds,
                                scheduledAtMillis
                            )
                        else emptyList()
                    } else {
                        model.buildLocalOptions(pickup, dropoff, polyline)
                    }
                // Checked again because the fallback may have done more slow work.
                if (generation != (model.quoteGeneration)) return
            }
            if (options.isEmpty()) {
                model._uiState.update {
                    it.copy(
                        isLoading = false,
                        statusMessage = "No se pudieron calcular tarifas"
                    )
                }
                return
            }
            // Keeps the user's current selection if it is still offered, otherwise picks the first
            // option.
            val selected: ServiceTypeOption =
                options.firstOrNull { x ->
                    x.id == model._uiState.value.selectedServiceType
                } ?: options[0]
            bookingViewModel.setRoutePolyline(polyline)
            bookingViewModel.setSelectedServiceType(selected.id)
            bookingViewModel.setQuotedFare(selected.fareAmount)
            model._uiState.update {
                it.copy(
                    serviceOptions = options,
                    selectedServiceType = selected.id,
                    zoneLabel = quote.zoneLabel,
                    distanceKm = quote.distanceKm,
                    isLoading = false,
                    statusMessage = (if (usedDeviceFallback) "Tarifas estimadas en el dispositivo" else "")
                )
            }
            model.renderQuote(
                selected,
                quote.zoneLabel,
                quote.distanceKm
            )
        } catch (e: Exception) {
            // Errors from a superseded request are ignored so they cannot clear a newer request's
            // loading state.
            if (generation != (model.quoteGeneration)) return
            model._uiState.update {
                it.copy(isLoading = false, statusMessage = "Error al cotizar: " + e.message)
            }
        }
    }
}
