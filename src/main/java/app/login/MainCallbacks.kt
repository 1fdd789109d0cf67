/*
 * Collects three callbacks for a SocialFragment. An activity result recreates the host activity on
 * RESULT_OK. A boolean result fills in Apptentive device data and then opens the message center. A
 * click on the import menu item reruns the first-launch handling and posts a feed refresh.
 */
package app.login

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.events.FeedRefreshEvent
import app.menu.ListenerHolder
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.BooleanCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainCallbacks(val holder: SocialFragment) : ActivityResultCallback<ActivityResult>, ListenerHolder, BooleanCallback {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            holder.activity?.recreate()
        }
    }

    override fun onFinish(settings: Boolean) {
        if (!settings) {
            return
        }
        with(holder) {
            Apptentive.addCustomDeviceData("subscriber", billingRepository.isSubscriber())
            Apptentive.addCustomDeviceData("network available", networkManager.isConnected)
            Apptentive.addCustomDeviceData("location available", myLocationManager.isAvailable)
            val location = myLocationManager.getBestLastLocation()
            // Without a last known location, only "location" = "unknown" is sent, and the latitude
            // and longitude keys stay unset.
            if (location != null) {
                Apptentive.addCustomDeviceData("latitude", location.latitude)
                Apptentive.addCustomDeviceData("longitude", location.longitude)
            } else Apptentive.addCustomDeviceData("location", "unknown")
            // Each user id falls back to "unknown" when its Firebase app has no signed-in user.
            // "uid" reads the default app and "socialUid" reads the "social" app.
            Apptentive.addCustomDeviceData("uid", FirebaseAuth.getInstance().currentUser?.uid ?: "unknown")
            Apptentive.addCustomDeviceData(
                "socialUid",
                FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser?.uid ?: "unknown"
            )
            Apptentive.showMessageCenter()
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Any other item, or a null item, returns false and is not consumed. The import item is
        // consumed at once, while its work runs in a coroutine.
        if (item?.itemId != R.id.menu_import) return false
        GlobalScope.launch {
            holder.handleFirstLaunch()
            zg.d_2.b().e(FeedRefreshEvent())
        }
        return true
    }
}
