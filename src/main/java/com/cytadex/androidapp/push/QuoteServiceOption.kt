/*
 * Immutable value for one quoted service choice: fare and currency, minutes estimate, optional
 * base fare and surge multiplier.
 */
package com.cytadex.androidapp.push

data class QuoteServiceOption(
    val id: String,
    val label: String,
    val description: String,
    val icon: String,
    val fareAmount: Int,
    val etaMinutes: Int,
    val currency: String,
    val baseFareAmount: Int? = null,
    val surgeMultiplier: Double? = null
)
