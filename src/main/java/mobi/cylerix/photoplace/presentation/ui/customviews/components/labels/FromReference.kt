/*
 * Label that shows the distance between the reference location saved in settings and the last
 * known device location, in whole units chosen by the unit setting. onCreate fills the text when
 * the view is set up, and refresh recomputes it with the same steps, reading settings and location
 * anew each time. Both cast the application context to the app and location-provider types.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.labels

import android.content.Context
import android.util.AttributeSet
import mobi.cylerix.commonandroid.helper.LocationHelper
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.commonandroid.widget.AutoResizeTextView
import mobi.cylerix.commonjava.base.Refreshable
import mobi.cylerix.commonjava.math.UnitConverter
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.domain.model.SystemUnit

class FromReference : AutoResizeTextView, Refreshable {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreate(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) {

        super.onCreate(context, attrs, defStyleAttr, defStyleRes)

        val settings = (this.context.applicationContext as PhotoPlaceApplication).settings
        val referenceLocation = settings.referenceLocation

        var fromReference = 0.0f
        // An identity reference counts as unset, and the label then shows 0.
        if (!referenceLocation.isIdentity) {
            val currentLocation = (context.applicationContext as MyLocationManagerProvider).myLocationManager.lastKnowLocation
            // With no last known location the distance stays 0, and the label shows 0 in either
            // unit.
            if (currentLocation != null) {
                fromReference = LocationHelper.distanceBetween(
                        currentLocation.latitude,
                        currentLocation.longitude,
                        referenceLocation.latitude,
                        referenceLocation.longitude)
            }
            val systemUnits = settings.systemUnits
            text = when (systemUnits) {
                // Truncated to an integer before integer division by 1000, so 2999.9 becomes 2999
                // and then 2.
                SystemUnit.METRIC -> {
                    (fromReference.toInt() / 1000).toString()
                }
                SystemUnit.IMPERIAL -> {
                    // Truncated, scaled down by 1000 as a fraction, passed through the converter
                    // and truncated again, so 2500 becomes 2.5 before conversion.
                    UnitConverter.KILOMETERS_PER_HOUR_TO_MILES_PER_HOUR.convert(fromReference.toInt().toDouble() / 1000.0).toInt().toString()
                }
            }
        } else {
            // fromReference is still 0.0f here, so this branch always writes "0".
            text = fromReference.toInt().toString()
        }
    }

    override fun refresh() {

        val settings = (this.context.applicationContext as PhotoPlaceApplication).settings
        val referenceLocation = settings.referenceLocation

        var fromReference = 0.0f
        // Same steps as onCreate; the caller of refresh decides when the label updates, since
        // nothing here listens for location changes.
        if (!referenceLocation.isIdentity) {
            val currentLocation = (context.applicationContext as MyLocationManagerProvider).myLocationManager.lastKnowLocation
            if (currentLocation != null) {
                fromReference = LocationHelper.distanceBetween(
                        currentLocation.latitude,
                        currentLocation.longitude,
                        referenceLocation.latitude,
                        referenceLocation.longitude)
            }
            val systemUnits = settings.systemUnits
            text = when (systemUnits) {
                SystemUnit.METRIC -> {
                    (fromReference.toInt() / 1000).toString()
                }
                SystemUnit.IMPERIAL -> {
                    UnitConverter.KILOMETERS_PER_HOUR_TO_MILES_PER_HOUR.convert(fromReference.toInt().toDouble() / 1000.0).toInt().toString()
                }
            }
        } else {
            text = fromReference.toInt().toString()
        }
    }
}
