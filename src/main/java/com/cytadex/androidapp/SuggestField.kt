/*
 * Three values naming no field, the pickup field or the dropoff field.
 */
package com.cytadex.androidapp

enum class SuggestField { NONE, PICKUP, DROPOFF }
