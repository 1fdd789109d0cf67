/*
 * After the drawer closes, asks Apptentive whether its message center can be shown. If it can,
 * custom device data is attached and then the message center is opened. The check answers through
 * a callback, so that data is read when the answer arrives, not when the drawer closed.
 */
package mobi.cylerix.photoplace.features.social

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.apptentive.android.sdk.Apptentive
import com.google.firebase.auth.FirebaseAuth
import mobi.cylerix.photoplace.R

class ShowMessageCenterOnDrawerClosed(private val outer: SocialNavigationListener) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        // Detaching the stored post-close listener first keeps this action from running again on
        // later drawer closes.
        if (outer.fragment.postCloseDrawerListener != null) {
            outer.fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(outer.fragment.postCloseDrawerListener!!)
        }

        // The callback may arrive after the fragment is gone, so its context is checked first.
        Apptentive.canShowMessageCenter(object : Apptentive.BooleanCallback {
            override fun onFinish(canShowMessageCenter: Boolean) {
                val context = outer.fragment.context ?: return
                if (canShowMessageCenter) {
                    Apptentive.addCustomDeviceData("subscriber", outer.fragment.billingProvider.isSubscriber)
                    Apptentive.addCustomDeviceData("network available", outer.fragment.myNetworkManager.available)
                    Apptentive.addCustomDeviceData("location available", outer.fragment.myLocationManager.available)
                    // With no last known location, a single "location" entry of "unknown" is sent
                    // in place of the latitude and longitude entries.
                    val location = outer.fragment.myLocationManager.lastKnowLocation
                    if (location != null) {
                        Apptentive.addCustomDeviceData("latitude", location.latitude)
                        Apptentive.addCustomDeviceData("longitude", location.longitude)
                    } else {
                        Apptentive.addCustomDeviceData("location", "unknown")
                    }
                    val firebaseUser = FirebaseAuth.getInstance().currentUser
                    // When no Firebase user is signed in, the uid is reported as "unknown".
                    val uid = firebaseUser?.uid ?: "unknown"
                    Apptentive.addCustomDeviceData("uid", uid)

                    // Opened with the context captured at the top of the callback, which is
                    // non-null at this point.
                    Apptentive.showMessageCenter(context)
                }
            }
        })
    }
}
