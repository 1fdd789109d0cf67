/*
 * Acts as one callback object for three kinds of results sent to a HomeFragment2: an activity
 * result or a Uri, a boolean finish signal, and a permission outcome. startOnCallback only decides
 * how onActivityResult reads its argument. The other two methods ignore it and read state from
 * origin directly.
 */
package app.ui

import android.app.Activity.RESULT_OK
import android.net.Uri
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.BooleanCallback
import auth.credentials.AuthUser
import app.events.NavigateEvent
import app.firebase.AppFirestore
import app.result.ResultCallback
import app.result.ResultData
import app.wrapper.EventBus
import com.batch.android.BatchPermissionListener
import com.google.firebase.auth.FirebaseAuth

class CallbackHandler(
        val origin: HomeFragment2,
        val startOnCallback: Int): ResultCallback<Any?>, BatchPermissionListener, BooleanCallback {

    override fun onActivityResult(result: Any?) {
        when (startOnCallback) {
            0 -> {
                // Mode 0 expects ResultData, and any other type throws ClassCastException; only
                // RESULT_OK recreates the activity.
                if ((result as ResultData).resultCode == RESULT_OK) {
                    origin.activity?.recreate()
                }
            }
            else -> {
                // Any non-zero mode expects a nullable Uri, and a null Uri is ignored.
                val uri = result as Uri?
                if (uri != null) {
                    origin.handleSharedImage(uri)
                }
            }
        }
    }

    override fun onFinish(result: Boolean?) {
        // A null result throws here, and false skips everything; all device data is added before
        // showMessageCenter is called.
        if (result!!) {
            Apptentive.addCustomDeviceData("subscriber", origin.hasPurchasedRemoveAds())
            Apptentive.addCustomDeviceData("network available", origin.networkManager.isConnected)
            Apptentive.addCustomDeviceData("location available", origin.myLocationManager.isAvailable)
            val location = origin.myLocationManager.bestLastLocation
            // Without a last location, only "location" is set to "unknown", and no latitude or
            // longitude keys are sent.
            if (location != null) {
                Apptentive.addCustomDeviceData("latitude", location.latitude)
                Apptentive.addCustomDeviceData("longitude", location.longitude)
            }
            else {
                Apptentive.addCustomDeviceData("location", "unknown")
            }
            // Each uid falls back to "unknown" when there is no user or no info.
            Apptentive.addCustomDeviceData("uid", (FirebaseAuth.getInstance().f as AuthUser?)?.info?.uid ?: "unknown")
            Apptentive.addCustomDeviceData("socialUid", (FirebaseAuth.getInstance(
                    AppFirestore.getInstance("social")).f as AuthUser?)?.info?.uid ?: "unknown")
            Apptentive.showMessageCenter()
        }
    }

    override fun onPermissionRequested(granted: Boolean) {
        with (origin) {
            // granted is never read. An empty badge list has lastIndex -1, so it also posts
            // navigation for non-subscribers; otherwise the what's-new dialog shows only when
            // showUnclaimedBadge returns false.
            if (!hasPurchasedRemoveAds() && (badgeViewModel.value.lastIndex != 0)) {
                EventBus.getDefault().post(NavigateEvent(123654789, 2))
            }
            else {
                if (!showUnclaimedBadge()) {
                    showWhatsNewDialog()
                }
            }
        }
    }
}
