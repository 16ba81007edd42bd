/*
 * Gives the push package's quote service option type a name in this package.
 */
package com.cytadex.androidapp

typealias ServiceTypeOption = com.cytadex.androidapp.push.QuoteServiceOption
