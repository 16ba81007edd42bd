package com.cytadex.androidapp.location

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.provider.Settings
import com.cytadex.androidapp.driver.DriverOfferLauncher
import com.cytadex.androidapp.driver.DriverOfferOverlayWindow

/**
 * Servicio en primer plano del chofer. Por ahora solo presenta y oculta la oferta de viaje.
 */
class DriverLocationService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun showOffer(
            context: Context,
            tripId: String,
            title: String,
            body: String,
            fareAmount: Int?,
            etaMinutes: Int?,
            pickupAddress: String?,
            dropoffAddress: String?,
            currency: String?,
        ) {
            if (Settings.canDrawOverlays(context)) {
                DriverOfferOverlayWindow.show(context, tripId, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency)
            } else {
                runCatching {
                    context.startActivity(
                        DriverOfferLauncher.buildOfferIntent(
                            context, tripId, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency,
                        ),
                    )
                }
            }
        }

        /** Solo oculta la oferta; no arranca el servicio. */
        fun hideOffer(context: Context) {
            DriverOfferOverlayWindow.dismiss(context)
        }
    }
}
