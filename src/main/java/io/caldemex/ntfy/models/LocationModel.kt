package io.caldemex.ntfy.models

/** A location fix as text, as LocationManager hands it to the channel settings. */
data class LocationModel(val latitude: String, val longitude: String)
