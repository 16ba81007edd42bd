package com.cytadex.androidapp.map

import org.osmdroid.tileprovider.tilesource.XYTileSource

/** Street tiles for the native OSM map. */
object CytadexStreetTileSource : XYTileSource(
    "CytadexStreets",
    0,
    19,
    256,
    ".png",
    arrayOf("https://tile.openstreetmap.org/"),
)
