/*
 * Finishes the post-detail screen once Google Maps delivers the map. Kind 0 treats owner as
 * PostDetailFragment and target as its binding, centring a display-only map on the post and
 * filling the temperature badge. Any other kind treats owner as PostDetailFragment2 and target as
 * a MapView, zooming to level 4, resuming the view and inserting it into the binding's container.
 * Both branches read displayTemperature first and fall back to temperature.
 */
package app.map

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.v_2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import android.util.TypedValue
import app.activity.HostActivity
import app.binding.FragmentPostDetailBinding
import app.color.TemperatureColors
import app.format.TemperatureFormatter
import app.units.DegreeStyle

class MapReadyCallback(
    val owner: v_2,
    val target: Any,
    val context: Context,
    val kind: Int,
) : OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap) {
        when (kind) {
            0 -> {
                val fragment = owner as PostDetailFragment
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLng(LatLng(fragment.post.latitude, fragment.post.longitude)),
                )
                // The map is display-only here: the map toolbar and all gestures are turned off.
                googleMap.uiSettings.setMapToolbarEnabled(false)
                googleMap.uiSettings.setAllGesturesEnabled(false)
                val tempValue = fragment.post.displayTemperature ?: fragment.post.temperature
                val caption = target as FragmentPostDetailBinding
                val textView = caption.temperatureView as AppCompatTextView
                // With a temperature the badge gets one background tinted by TemperatureColors
                // plus the short-degree text; without one it gets the other background and its
                // text is left unchanged.
                if (tempValue != null) {
                    textView.setBackgroundResource(2131231435)
                    textView.background?.setTint(TemperatureColors.colorFor(tempValue))
                    textView.text = TemperatureFormatter(context, fragment.settings).format(
                        tempValue, DegreeStyle.SHORT, false,
                    )
                } else {
                    textView.setBackgroundResource(2131231434)
                }
                // 0 is View.VISIBLE, so badge and icon appear only after the map is ready.
                textView.setVisibility(0)
                (caption.iconView as ImageView).setVisibility(0)
            }
            else -> {
                val fragment = owner as PostDetailFragment2
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(fragment.post.latitude, fragment.post.longitude), 4f,
                    ),
                )
                val mapView = target as MapView
                mapView.onResume()

                // Unit 1 is dp, so 8 dp becomes 16 px on a screen with density 2.0.
                val margin = TypedValue.applyDimension(
                    1,
                    8f,
                    (context as HostActivity).resources.displayMetrics,
                ).toInt()
                // -1 is MATCH_PARENT for both sides; adding at index 0 places the map beneath the
                // container's other children.
                val layoutParams = android.view.ViewGroup.MarginLayoutParams(-1, -1)
                layoutParams.setMargins(margin, margin, margin, margin)
                fragment.binding?.container?.addView(mapView, 0, layoutParams)
                // 8 is View.GONE, so the placeholder disappears once the map is added.
                fragment.binding?.placeholder?.setVisibility(8)

                val tempValue = fragment.post.displayTemperature ?: fragment.post.temperature
                // If the binding is already null, the badge update is skipped, as are the addView
                // and placeholder steps above, while the camera move and onResume still run.
                fragment.binding?.let { binding ->
                    val labelView = binding.temperatureView
                    if (tempValue != null) {
                        labelView.setBackgroundResource(2131231435)
                        labelView.background?.setTint(TemperatureColors.colorFor(tempValue))
                        labelView.text = TemperatureFormatter(labelView.context, fragment.settings).format(
                            tempValue, DegreeStyle.SHORT, false,
                        )
                    } else {
                        labelView.setBackgroundResource(2131231434)
                    }
                    labelView.setVisibility(0)
                }
            }
        }
    }
}
