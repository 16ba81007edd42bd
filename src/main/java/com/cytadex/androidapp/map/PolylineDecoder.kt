/*
 * Decodes a string in the Google encoded polyline format into latitude and longitude pairs in
 * degrees. Each point holds two signed deltas that are added to running integer totals, which are
 * then divided by 100000.
 */
package com.cytadex.androidapp.map

/** Decodifica polilíneas Google ([lat,lng] por punto). */
object PolylineDecoder {
    fun decode(encoded: String): List<Pair<Double, Double>> {
        val poly = ArrayList<Pair<Double, Double>>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            var shift = 0
            var result = 0
            do {
                // Each character minus 63 gives five data bits plus a continuation bit; a string
                // ending mid-value throws an index error.
                val b = encoded[index++].code - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            // An odd result means a negative value: 3 gives -2, 4 gives 2.
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                val b = encoded[index++].code - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            poly.add(lat / 1e5 to lng / 1e5)
        }
        return poly
    }
}
