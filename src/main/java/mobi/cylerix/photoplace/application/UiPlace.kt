package mobi.cylerix.photoplace.application

/**
 * A place as the screens show it: its name and address type ("locality", "countryName", ...), with
 * the distance in metres from the last known fix and the place's coordinates once a fix exists.
 */
class UiPlace(val name: String, val type: String) {
    /**
     * This stays 0 until a fix exists, so 0 also stands for an unknown distance. The coordinates
     * are likewise 0.0 until set.
     */
    var distance: Int = 0
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
