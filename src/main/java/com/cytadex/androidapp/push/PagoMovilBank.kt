/*
 * Pairs a bank's code with its name, compared by both values.
 */
package com.cytadex.androidapp.push

data class PagoMovilBank(val code: String, val name: String)
