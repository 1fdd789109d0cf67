/*
 * Latitude and longitude pair passed between the location sources and written to disk as JSON.
 */
package mobi.cylerix.photoplace.data.location

data class LocationData(val latitude: Double, val longitude: Double)
