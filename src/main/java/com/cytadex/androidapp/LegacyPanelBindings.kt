/*
 * Exposes the three legacy panels of the passenger screen as their own generated bindings, read
 * straight from the root binding's included-layout fields. It holds no state, so each call just
 * returns the matching field of the binding it is given.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.databinding.ActivityPassengerBinding
import com.cytadex.androidapp.databinding.LegacyActiveTripPanelBinding
import com.cytadex.androidapp.databinding.LegacyBookingWizardBinding
import com.cytadex.androidapp.databinding.LegacyPostTripPanelBinding

/** Access to the legacy panels of [ActivityPassengerBinding]. */
object LegacyPanelBindings {
    fun booking(root: ActivityPassengerBinding): LegacyBookingWizardBinding = root.legacyBookingWizard

    fun activeTrip(root: ActivityPassengerBinding): LegacyActiveTripPanelBinding = root.legacyActiveTripPanel

    fun postTrip(root: ActivityPassengerBinding): LegacyPostTripPanelBinding = root.legacyPostTripPanel
}
