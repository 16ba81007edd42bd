/*
 * Passenger account data whose defaults mean active, with no suspension reason and no unpaid cash
 * debts; the debt flag is its own field, not computed from the list.
 */
package com.cytadex.androidapp.push

data class PassengerProfile(
    val id: String,
    val email: String,
    val fullName: String?,
    val phone: String?,
    val isActive: Boolean = true,
    val suspensionReason: String? = null,
    val unpaidCashDebts: List<UnpaidCashDebt> = emptyList(),
    val hasUnpaidCashDebt: Boolean = false,
)
