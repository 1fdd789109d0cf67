/*
 * Holds a Geocoder in a class with no further behavior.
 */
package app.social

import android.location.Geocoder

class GeocoderWrapper(val geocoder: Geocoder)
