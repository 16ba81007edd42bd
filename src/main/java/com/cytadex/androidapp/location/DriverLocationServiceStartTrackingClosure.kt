/*
 * A location listener that ignores every location it receives.
 */
package com.cytadex.androidapp.location

import android.location.Location

internal object DriverLocationServiceStartTrackingClosure : (Location) -> Unit {
    override fun invoke(location: Location) {}
}
