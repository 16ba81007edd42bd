/*
 * Numbers the four booking steps in order, starting at zero.
 */
package com.cytadex.shared

enum class BookingStep(val index: Int) {
    TYPE(0),
    ROUTE(1),
    DETAILS(2),
    CONFIRM(3),
    ;

    companion object {
        /**
         * Equals the entry count above; it must be updated by hand.
         */
        const val TOTAL = 4
    }
}
