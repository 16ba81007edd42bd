/*
 * Marks which address input, pickup or dropoff, is targeted, or none.
 */
package com.cytadex.androidapp.booking

enum class AddressField { NONE, PICKUP, DROPOFF }
