/*
 * Runs a widget setup screen that needs a signed-in social account before it shows the widget's
 * preferences. The widget id comes from the launching intent, and the result starts as cancelled.
 * The preferences fragment appears at once when a user is already signed in, or later when the
 * sign-in activity reports success through deliverResult. attachBaseContext wraps the context so
 * the screen uses the language stored in preferences.
 */
package mobi.cylerix.photoweather.presentation.ui.activities

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import backend.AppFirestore
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.ResultListener
import app.whitelist.DebouncedClickListener
import mobi.cylerix.photoweather.R
import preference.PreferenceKeys
import app.social.BadgeSyncManager
import app.billing.BaseActivity
import app.billing.WidgetPreferencesFragment
import java.util.Locale
import javax.inject.Inject

/**
 * Activity hosting widget setup flow.
 */
@AndroidEntryPoint
class WidgetSettingsActivity : BaseActivity(), ResultListener {
    /**
     * Stays 0 until onCreate reads the intent; the fragment built in showWidgetFragment receives
     * whatever value it holds at that moment.
     */
    private var widgetId = 0

    @Inject
    lateinit var badgeSyncManager: BadgeSyncManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Remove the window background drawable.
        window.setBackgroundDrawable(null)
        setContentView(R.layout.activity_widget_settings)
        val toolbar = findViewById<Toolbar>(R.id.widgetToolbar)
        setSupportActionBar(toolbar)
        // Missing extras or a missing key both fall back to INVALID_APPWIDGET_ID.
        widgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        toolbar.setNavigationOnClickListener { finish() }
        val supportActionBar = this@WidgetSettingsActivity.supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Sign-in is started for a result under SOCIAL_LOGIN_REQ, the code deliverResult checks
        // for.
        findViewById<Button>(R.id.buttonLogin)?.setOnClickListener(DebouncedClickListener { sender: View? ->
            val intent = Intent(this@WidgetSettingsActivity, SignInActivity::class.java)
            startActivityForResult(intent, SOCIAL_LOGIN_REQ)
        })

        findViewById<View>(R.id.buttonWhy)?.setOnClickListener(
            DebouncedClickListener { sender: View? ->
                val intent = Intent(this@WidgetSettingsActivity, WhyWidgetActivity::class.java)
                startActivity(intent)
            }
        )

        // A user already signed in to the "social" Firebase app skips the login step.
        val user = FirebaseAuth.getInstance(AppFirestore.app("social")).currentUser
        if (user != null) showWidgetFragment()

        // Starting with RESULT_CANCELED means leaving the screen, including through the toolbar's
        // finish(), reports a cancelled setup unless a different result is set later.
        setResult(Activity.RESULT_CANCELED)
    }

    /**
     * Other request codes and any non-OK result leave the login screen as it is.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == SOCIAL_LOGIN_REQ) {
            if (resultCode == Activity.RESULT_OK) {
                showWidgetFragment()
            }
        }
    }

    /**
     * Hides the lock-screen note, restyles the login button as done, and replaces the content with
     * preferences for widgetId, tagged by the fragment's class name.
     */
    fun showWidgetFragment() {
        findViewById<View?>(R.id.lockscreenNote)?.visibility = View.GONE
        findViewById<Button?>(R.id.buttonLogin)?.apply {
            isEnabled = true
            setBackgroundResource(R.drawable.oval_colored_green)
            setTextColor(Color.WHITE)
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.content, WidgetPreferencesFragment(widgetId), WidgetPreferencesFragment::class.java.getName())
            .commit()
    }

    override fun attachBaseContext(newBase: Context) {
        val prefs = PreferenceKeys.preferences(newBase)
        // For example, a stored "fr" yields Locale("fr"), while a blank or missing value falls
        // back to the device's current language.
        val appLanguage = prefs.getString("key_app_language", "") ?: ""
        val sysLocale = if (appLanguage.isBlank()) Locale.getDefault().language else appLanguage

        val locale = Locale(sysLocale)
        val config = newBase.resources.configuration
        config.setLocale(locale)
        val localizedContext = newBase.createConfigurationContext(config)
        super.attachBaseContext(localizedContext)
    }

    companion object {
        private const val SOCIAL_LOGIN_REQ = 1547
    }
}
