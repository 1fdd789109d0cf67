/*
 * Hosts the settings screen. On creation it hooks the app-wide network and location managers into
 * its lifecycle, sets up a toolbar with an up arrow, and puts a SettingsFragment into the content
 * container under the tag "settings_fragment". Dialog results come in through
 * DialogFragmentCallback, and a confirmed hashtag text picker result is handed to that fragment,
 * found again by the same tag, so both uses of the tag must match.
 */
package mobi.cylerix.photoplace.presentation.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.commonandroid.manager.MyNetworkManager
import mobi.cylerix.commonandroid.manager.MyNetworkManagerProvider
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.billing.BillingActivity
import mobi.cylerix.photoplace.features.settings.SettingsFragment
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback

class SettingsActivity : BillingActivity(), DialogFragmentCallback {

    lateinit var myNetworkManager: MyNetworkManager
    lateinit var myLocationManager: MyLocationManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity__settings)

        // Both casts need the Application object to implement the provider interfaces, otherwise
        // onCreate throws ClassCastException.
        myNetworkManager = (applicationContext as MyNetworkManagerProvider).myNetworkManager
        myLocationManager = (applicationContext as MyLocationManagerProvider).myLocationManager
        // As lifecycle observers, both managers follow this activity's lifecycle events.
        lifecycle.addObserver(myNetworkManager)
        lifecycle.addObserver(myLocationManager)

        val toolbar: Toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val settingsFragment = SettingsFragment()

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, settingsFragment, "settings_fragment")
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow reports android.R.id.home, so it is handled as a plain back
        // press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == R.id.rc_own_hashtag_text_picker) {
            if (resultCode == DialogFragmentCallback.RESULT_OK) {
                data?.let {
                    // The cast throws if no SettingsFragment is registered under this tag.
                    val settingsFragment = supportFragmentManager.findFragmentByTag("settings_fragment") as SettingsFragment
                    val value = it.getString("text")
                    // getString returns null for a missing "text" key, and in that case the
                    // fragment is left unchanged.
                    value?.let { settingsFragment.onOwnHashtagTextChanged(value) }
                }
            }
        }
    }
}
