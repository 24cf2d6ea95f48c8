/*
 * Finds the device's current coordinates by picking the most accurate cached fix among the enabled
 * location providers, once both location permissions are granted. updateCurrentLocation first
 * fetches the system location service, then passes setupCurrentLocation to PermissionManager as
 * the callback to run. That callback stores its result in the singleton's shared _currentLocation
 * and also returns it.
 */
package io.caldemex.ntfy.msg

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import io.caldemex.ntfy.models.LocationModel

object LocationManager {
    private var locationManager : android.location.LocationManager? = null
    /**
     * Holds the last successful result; a later failed lookup returns null but leaves this value
     * in place.
     */
    private var _currentLocation: LocationModel? = null

    fun updateCurrentLocation(activity: Activity, requestPermissionLauncher: ActivityResultLauncher<Array<String>>) : Boolean {
        if (locationManager == null) {
            initLocationManager(activity)
        }
        var location: LocationModel? = null
        PermissionManager.checkPermissions(
            activity,
            requestPermissionLauncher,
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location = setupCurrentLocation(activity)
        }

        // True only if the callback has already set location by the time checkPermissions returns.
        return location != null
    }

    private fun initLocationManager(activity: Activity) {
        locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    }

    fun setupCurrentLocation(context: Context): LocationModel? {
        // Both fine and coarse permission must be granted, or the result is null.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val lastKnownLocation: Location? = getLastKnownLocation()
            if (lastKnownLocation != null) {
                _currentLocation = getLocation(lastKnownLocation)
                return _currentLocation
            }
        }
        return null
    }

    // Picks the most accurate last known location among the enabled providers
    private fun getLastKnownLocation(): Location? {
        try {
            val providers = locationManager?.getProviders(true)
            var bestLocation: Location? = null
            // If setupCurrentLocation runs before the location service is fetched, the provider
            // list is null, so the loop is empty and the result is null.
            for (provider in providers.orEmpty()) {
                val l: Location? = locationManager?.getLastKnownLocation(provider)
                if (l == null) {
                    continue
                }
                // A smaller accuracy value is a tighter error radius, so 5 m beats 20 m, and on a
                // tie the provider seen first is kept.
                if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                    bestLocation = l
                }
            }
            return bestLocation
        } catch (e: Exception) {
            // Any failure, such as a revoked permission, is logged and treated as no location.
            Log.d("devuser", "getLastKnownLocation error $e")
            return null
        }
    }

    private fun getLocation(location: Location?): LocationModel? {
        var l: LocationModel? = null
        if (location != null) {
            // Coordinates are kept as strings, so 48.5 becomes "48.5".
            l = LocationModel(
                location.latitude.toString(),
                location.longitude.toString()
            )
        }
        return l
    }
}
