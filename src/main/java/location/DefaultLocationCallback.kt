package location

import android.location.Location

abstract class DefaultLocationCallback : LocationAware {

    override fun onAvailable() {
        // Do nothing
    }

    /**
     * Final, so subclasses of this adapter never receive a loss-of-availability signal; only
     * onAvailable and onLocationChanged can be overridden.
     */
    final override fun onUnavailable() {
        // Do nothing
    }

    override fun onLocationChanged(location: Location) {
        // Do nothing
    }
}
