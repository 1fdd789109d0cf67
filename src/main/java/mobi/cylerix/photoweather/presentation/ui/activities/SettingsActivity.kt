/*
 * Hosts the settings fragment under a toolbar with an up arrow and intercepts back navigation.
 * When the fragment reports a pending update, the user sees a notice and the caller gets RESULT_OK
 * before the activity closes. The up arrow and the back key share that one path, and the fragment
 * is found again by the tag it was added with.
 */
package mobi.cylerix.photoweather.presentation.ui.activities

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import dagger.hilt.android.AndroidEntryPoint
import mobi.cylerix.photoweather.R
import app.billing.BillingActivity
import app.billing.SettingsFragment

/**
 * Settings screen host activity.
 */
@AndroidEntryPoint
class SettingsActivity : BillingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Remove the window background drawable.
        window.setBackgroundDrawable(null)
        setContentView(R.layout.activity_settings)

        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val supportActionBar = this@SettingsActivity.supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The tag must match the one onBackPressed looks up, or the pending-update check never
        // finds the fragment and the notice is skipped.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, SettingsFragment(), "settings_fragment")
            .commit()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("settings_fragment") as? SettingsFragment
        if (fragment != null && fragment.pendingUpdate) {
            // RESULT_OK is set before super.onBackPressed() finishes the activity, so the caller
            // sees it only when settings changed. The activity finishes once the message is closed.
            setResult(Activity.RESULT_OK)
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.settings_updated_title)
            builder.setMessage(R.string.settings_updated_message)
            // In this branch, only dismissing the dialog finishes the activity; the return below
            // keeps the screen open while the message shows.
            builder.setOnDismissListener { super.onBackPressed() }
            builder.show()
            return
        }

        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Routing the up arrow through onBackPressed gives it the same update notice and
            // result as the back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
