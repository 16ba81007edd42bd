/*
 * Gets the passenger's current position from the fused location provider. It reports null when
 * fine-location permission is missing or the request fails.
 */
package com.cytadex.androidapp.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource

/** Ubicación actual del pasajero. */
object PassengerLocationHelper {
    fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun fetchCurrentLocation(context: Context, onResult: (Location?) -> Unit) {
        // Without ACCESS_FINE_LOCATION, the callback gets null at once and the provider is never
        // asked.
        if (!hasPermission(context)) {
            onResult(null)
            return
        }
        val client = LocationServices.getFusedLocationProviderClient(context.applicationContext)
        val source = CancellationTokenSource()
        // Requests a high-accuracy fix; the success result itself may be null when no location is
        // available, and that null is passed on unchanged.
        client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, source.token)
            .addOnSuccessListener { onResult(it) }
            .addOnFailureListener { onResult(null) }
    }
}
