/*
 * Configures a Google map once it has loaded, for one of two uses chosen by an integer kind.
 * Post-card maps are stored on their holder, centred on the holder's coordinates and then shown.
 * Location-picker maps get a click listener, then are centred on a location restored from saved
 * state or on a starting location from the fragment's arguments.
 */
package app.map

import android.os.Bundle
import android.view.View
import app.share.LocationPickerFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng

class MapReadyHandler(val kind: Int, val payload: Any?, val host: Any?) :
    OnMapReadyCallback {

    /**
     * Kind 0 means a post card and every other value means the location picker; the casts throw if
     * payload or host do not match the chosen case.
     */
    override fun onMapReady(map: GoogleMap) = when (kind) {
        0 -> onPostCardReady(map, payload as PostCardHolder, host as MapView)
        else -> onLocationPickerReady(map, payload as Bundle?, host as LocationPickerFragment)
    }

    private fun onPostCardReady(map: GoogleMap?, holder: PostCardHolder, mapView: MapView) {
        holder.map = map
        map!!.setOnMapClickListener(null) // disable
        // Both coordinates must be nonzero, so a holder at (0.0, 12.5) leaves the camera where it
        // is.
        if (holder.latitude != 0.0 && holder.longitude != 0.0) {
            map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(holder.latitude, holder.longitude)))
        }
        // The view is made visible only after the camera has been positioned.
        mapView.visibility = View.VISIBLE
    }

    private fun onLocationPickerReady(map: GoogleMap, savedState: Bundle?, fragment: LocationPickerFragment) {
        map.uiSettings.isMapToolbarEnabled = false
        map.setOnMapClickListener(com.batch.android.m0.r_2(22, fragment, map))
        // A location restored from saved state takes precedence over the starting location
        if (savedState != null) {
            val restored = savedState.getParcelable<LatLng>("latLng")
            if (restored != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(restored, 13.0f))
                fragment.selectLocation(map, restored)
                return
            }
        }
        val arguments = fragment.arguments
        if (arguments != null) {
            val startingLocation = arguments.getParcelable<LatLng>("startingLocation")
            if (startingLocation != null) {
                // Unlike a restored location, the starting location only moves the camera to zoom
                // 13 and is not selected on the fragment.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(startingLocation, 13.0f))
            }
        }
    }

}
