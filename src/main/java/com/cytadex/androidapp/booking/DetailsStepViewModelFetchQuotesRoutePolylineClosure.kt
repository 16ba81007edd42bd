/*
 * Wraps the blocking route lookup between pickup and dropoff as a suspend function of a scope,
 * returning only the polyline, or null when no route is found.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.location.RouteHelper
import com.cytadex.androidapp.push.TripPoint
import kotlinx.coroutines.CoroutineScope

internal class DetailsStepViewModelFetchQuotesRoutePolylineClosure(
    private val pickup: TripPoint,
    private val dropoff: TripPoint
) : suspend (CoroutineScope) -> String? {

    override suspend fun invoke(scope: CoroutineScope): String? =
        RouteHelper.fetchRouteBlocking(pickup, dropoff)?.polyline
}
