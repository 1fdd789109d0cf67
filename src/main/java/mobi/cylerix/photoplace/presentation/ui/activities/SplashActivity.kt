/*
 * Shown at launch while the remote configuration is fetched. It registers itself as a RemoteConfig
 * observer and starts the fetch. When the fetched callback arrives, it reads the premium dialog
 * frequency cap from the config, registers that cap with the app-wide FrequencyCapsManager, then
 * opens MainActivity and finishes, so back does not return to the splash. A timeout runnable built
 * in onCreate repeats the same cap setup and navigation. The observer is removed in onDestroy.
 */
package mobi.cylerix.photoplace.presentation.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import mobi.cylerix.commonandroid.control.FrequencyCapsManager
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.config.RemoteConfig
import mobi.cylerix.photoplace.config.RemoteConfigProvider

class SplashActivity : AppCompatActivity(), RemoteConfig.Observer {

    private val TAG = SplashActivity::class.java.simpleName

    lateinit var remoteConfig: RemoteConfig
    lateinit var timeout: Runnable

    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        println("SplashActivity.onCreate")

        remoteConfig = (applicationContext as RemoteConfigProvider).remoteConfig
        // Registering before calling fetch means a completion reported during fetch() still
        // reaches this activity.
        remoteConfig.observerList.add(this)
        remoteConfig.fetch()

        // Repeats the cap setup and navigation from onRemoteConfigFetched.
        timeout = Runnable {
            val frequencyCapsManager = (applicationContext as PhotoPlaceApplication).frequencyCapsManager
            val premiumDialogFrequencyCap = remoteConfig.getLong("premium_dialog_frequency_cap_no_more_than_one_per_x_second")
            // The config value is multiplied by 1000 with a count of 1, matching the key's "one
            // per x second" wording. For example, 3600 is passed as 3600000.
            frequencyCapsManager.addFrequencyCap(R.id.rc_premium_dialog, FrequencyCapsManager.FrequencyCap(1, premiumDialogFrequencyCap * 1000))

            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        println("SplashActivity.onStart")
    }

    override fun onStop() {
        super.onStop()
        println("SplashActivity.onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the shared RemoteConfig stops holding or calling this activity once it is
        // destroyed.
        remoteConfig.observerList.remove(this)
    }

    override fun onRemoteConfigFetched() {
        println("SplashActivity.updateUI")

        // The cap is registered before leaving the screen, so it is already in the application's
        // manager when MainActivity starts.
        val frequencyCapsManager = (applicationContext as PhotoPlaceApplication).frequencyCapsManager
        val premiumDialogFrequencyCap = remoteConfig.getLong("premium_dialog_frequency_cap_no_more_than_one_per_x_second")
        frequencyCapsManager.addFrequencyCap(R.id.rc_premium_dialog, FrequencyCapsManager.FrequencyCap(1, premiumDialogFrequencyCap * 1000))

        // This value is only logged here.
        val defaultCameraFacing = remoteConfig.getString("default_camera_facing")
        println("splash default_camera_facing=" + defaultCameraFacing)


        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
