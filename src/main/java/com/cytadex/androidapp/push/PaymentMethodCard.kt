/*
 * One saved payment card with its id, display label, brand, lastFour and a default-card flag.
 */
package com.cytadex.androidapp.push

data class PaymentMethodCard(
    val id: String,
    val label: String,
    val brand: String,
    val lastFour: String,
    val isDefault: Boolean,
)
