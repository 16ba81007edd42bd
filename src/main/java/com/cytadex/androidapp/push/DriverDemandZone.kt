/*
 * Holds one demand zone; only acceptanceRate may be null.
 */
package com.cytadex.androidapp.push

data class DriverDemandZone(val zoneId: String, val label: String, val requested: Int, val surgeMultiplier: Double, val acceptanceRate: Double?)
