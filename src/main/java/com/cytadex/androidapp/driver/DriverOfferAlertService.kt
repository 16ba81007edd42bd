/*
 * Cannot be bound, since onBind returns null. Callers stop it with dismiss(), which needs only a
 * Context; stopping a service that is not running does nothing.
 */
package com.cytadex.androidapp.driver

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Alerta de oferta de viaje; [dismiss] la detiene.
 */
class DriverOfferAlertService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun dismiss(context: Context) {
            context.stopService(Intent(context, DriverOfferAlertService::class.java))
        }
    }
}
