/*
 * Serves as one dialog click listener for many dialogs. The kind field picks a branch, and that
 * branch casts target to the type it needs, so a kind paired with the wrong target throws
 * ClassCastException. Branches delete or update Firestore documents and pass the result to
 * completion listeners, reset and reload the home screen's weather data, change the editor's
 * aspect ratio, dismiss dialogs or show new ones, open the store listing, or pack a result Bundle.
 * The result branches act only when which is -1, the value of DialogInterface.BUTTON_POSITIVE, so
 * any other button just dismisses.
 */
package app.map

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import java.util.Locale
import app.dialog.AlertBuilder
import app.dialog.DateTimePickerDialog
import app.editor.AppScreen
import app.editor.ScreenChangeEvent
import app.login.DeleteAccountDialog
import app.login.ProfileFragment
import app.login.UserLoginFragment
import app.settings.SettingsActivity
import app.billing.SettingsFragment
import app.share.NoLocationActionDialog
import app.social.TaskCompletionHandler
import app.social.auth.TaskResultHandler
import app.store.SessionStore
import app.ui.EditorFragment
import app.ui.HomeFragment
import app.ui.HostActivity
import app.ui.MainMenuFragment
import app.ui.NavigationDrawerHolder
import app.ui.PremiumDialog
import app.ui.SocialHostFragment
import app.ui.VipPromptDialog
import app.util.SupportedLanguages
import app.media2.StatsViewModel
import app.weather.ui.AspectRatio
import app.wrapper.EventDispatcher
import mobi.cylerix.photoweather.features.social.model.SocialUser
import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity

/**
 * Kinds 0 to 15 have their own branches, and any other kind falls into the date-time picker branch
 * at the end.
 */
class DialogClickHandler(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // The post's fields are read before the delete starts and are handed to
                // PostWriteListener, which runs once the delete of the document with this id
                // completes.
                val fragment = target as PostDetailFragment
                val id = fragment.post.id
                val imageUrl = fragment.post.imageUrl
                val imageInternalId = fragment.post.imageInternalId
                val deleteKey = fragment.post.deleteKey
                com.bumptech.glide.c_2.l().document(id).delete()
                    .addOnCompleteListener(PostWriteListener(fragment, imageInternalId, deleteKey, id, imageUrl))
            }
            1 -> {
                val fragment = target as EditorFragment
                // Sets the ratio to index 0, "9:16", then reads it back and parses it. The !!
                // throws if AspectRatio.fromString returns null.
                fragment.cameraState.selectedRatio.value = IndexedValue(0, "9:16")
                val ratio = AspectRatio.fromString(fragment.cameraState.selectedRatio.value!!.value)!!
                fragment.animateAspectRatioChange(ratio)
            }
            2 -> {
                val fragment = target as HomeFragment
                // Does nothing if the fragment is no longer added, because every step below uses
                // its view models and location manager.
                if (fragment.isAdded) {
                    val dataViewModel = fragment.dataViewModel
                    // Cached weather and forecast are reset before reloading, so old data is not
                    // kept if no location is available.
                    dataViewModel.weather.reset()
                    dataViewModel.forecast.reset()
                    StatsViewModel.reload(fragment.statsViewModel)
                    (fragment.session as SessionStore).refresh()
                    val location = fragment.myLocationManager.lastLocation()
                    // With no last known location, weather is not reloaded, but the screen change
                    // event below is still posted.
                    if (location != null) {
                        val latitude = location.latitude
                        val longitude = location.longitude
                        // Lowercasing with Locale.ROOT keeps the code independent of the device's
                        // locale rules, such as the Turkish dotless i.
                        val language = Locale.getDefault().language.lowercase(Locale.ROOT)
                        // Unsupported languages fall back to English
                        fragment.dataViewModel.loadWeather(
                            "default", latitude, longitude,
                            if (!SupportedLanguages.codes.contains(language)) "en" else language
                        )
                        fragment.dataViewModel.loadForecast("default", latitude, longitude)
                    }
                    // startScreen 2 sends the user to the social screen, and any other value goes
                    // to the camera screen.
                    if (fragment.launchViewModel.startScreen == 2) {
                        EventDispatcher.getDefault().post(ScreenChangeEvent(AppScreen.SOCIAL, true))
                    } else {
                        EventDispatcher.getDefault().post(ScreenChangeEvent(AppScreen.CAMERA, true))
                    }
                }
            }
            3 -> {
                dialog.dismiss()
                // The login fragment is shown through the parent fragment manager, with the class
                // name as its tag.
                UserLoginFragment().show((target as SocialHostFragment).parentFragmentManager, UserLoginFragment::class.java.name)
            }
            4 -> {
                val fragment = target as MainMenuFragment
                // The loading overlay and progress bar appear before the asynchronous user update.
                // Each binding access is null-checked in case the binding has been cleared.
                fragment.binding?.let { (it.loadingOverlay as FrameLayout).visibility = View.VISIBLE }
                fragment.binding?.let { (it.progressBar as ProgressBar).visibility = View.VISIBLE }
                fragment.binding?.let { (it.drawerLayout as DrawerLayout?)?.d(false) }
                val userState = fragment.userViewModel.userState
                // If there is no user state, or its value is null, sign-out finishes at once with
                // null and no Firestore write.
                val user = if (userState != null) userState.value as SocialUser? else null
                if (user != null) {
                    // Updates the user's document with the three fields and the current time, and
                    // TaskCompletionHandler continues with the fragment and user when the write
                    // completes.
                    com.bumptech.glide.c_2.n().document(user.id).update(
                        mapOf(
                            "lastUsedAppVersion" to "app.example.photoapp 5.2.16",
                            "messagingToken" to "",
                            "lastEditTimestamp" to System.currentTimeMillis()
                        )
                    ).addOnCompleteListener(TaskCompletionHandler(9, fragment, user))
                } else {
                    fragment.completeSignOut(null)
                }
            }
            5 -> {
                // Kinds 5 and 6 close both the alert and the dialog fragment that hosts it.
                // dismissAllowingStateLoss avoids an IllegalStateException if the state has
                // already been saved.
                dialog.dismiss()
                (target as VipPromptDialog).dismissAllowingStateLoss()
            }
            6 -> {
                dialog.dismiss()
                (target as PremiumDialog).dismissAllowingStateLoss()
            }
            7 -> com.batch.android.b0.a_2.K(target as com.batch.android.b0.a_2, dialog, which)
            8 -> {
                val fragment = target as com.facebook.login.j_2
                val view = fragment.L(false)
                fragment.dialog?.setContentView(view)
                val request = fragment.K
                if (request != null) {
                    fragment.S(request)
                }
            }
            9 -> {
                // Open the store listing, falling back to the web page
                val context = target as SettingsActivity
                // Only ActivityNotFoundException is caught, so if the https fallback also fails,
                // that error propagates.
                try {
                    context.startActivity(
                        Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.packageName))
                    )
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                        )
                    )
                }
            }
            // Kind 10 closes the activity, letting any exit transition run first.
            10 -> (target as MainActivity).finishAfterTransition()
            11 -> {
                val fragment = target as SettingsFragment
                // Shows a short toast, then starts the follow-up work on a new thread rather than
                // the main thread.
                Toast.makeText(fragment.activity, 2131952659, Toast.LENGTH_SHORT).show()
                Thread(com.google.firebase.messaging.D_2(fragment, 26)).start()
            }
            12 -> {
                // Only the positive button builds a result, and every button dismisses the dialog.
                val bundle = if (which == -1) Bundle() else null
                if (bundle != null) {
                    val fragment = target as NoLocationActionDialog
                    bundle.putInt("resultId", fragment.resultId)
                    bundle.putParcelable("metadata", fragment.metadata)
                    val uri = fragment.imageUri
                    // The image URI is added only when it is present, and resultId and metadata
                    // are always added.
                    if (uri != null) {
                        bundle.putParcelable("imageUri", uri)
                    }
                    com.facebook.appevents.g_2.a0(bundle, fragment, "rqMediaLocation")
                }
                dialog.dismiss()
            }
            13 -> {
                dialog.dismiss()
                (target as ProfileFragment).activity?.finish()
            }
            14 -> {
                FirebaseAuth.getInstance().g()
                val item = ((target as NavigationDrawerHolder).navigationView as NavigationView).menu.findItem(2131363065)
                // If the menu item is not found, the title change is skipped.
                item?.setTitle(2131952287)
                dialog.dismiss()
            }
            15 -> {
                val dialogFragment = target as DeleteAccountDialog
                // The confirmation closes first. With no pending request or no context, nothing
                // further happens.
                dialogFragment.dismiss()
                val request = dialogFragment.deleteRequest
                if (request != null) {
                    val fragment = request.fragment as ProfileFragment
                    val context = fragment.context
                    if (context != null) {
                        val view: View = ProgressBar(context, null, 0, android.R.style.Widget_ProgressBar_Large)
                        // Converts 24 dp to pixels using the screen density, for example 48 px at
                        // density 2.0.
                        val padding = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 24.0f, context.resources.displayMetrics
                        ).toInt()
                        view.setPadding(padding, padding, padding, padding)
                        val builder = AlertBuilder(context)
                        builder.setTitle(2131952286)
                        // The progress dialog is handed to TaskResultHandler along with the
                        // fragment and activity, so it can be closed after the delete finishes.
                        // The cast to HostActivity throws if the context is another type.
                        val progressDialog = builder.setView(view).applyDefaults().show()
                        com.bumptech.glide.c_2.n().document((request.user as SocialUser).id).delete()
                            .addOnCompleteListener(TaskResultHandler(fragment, progressDialog, context as HostActivity, 10))
                    }
                }
            }
            else -> {
                val bundle = if (which == -1) Bundle() else null
                if (bundle != null) {
                    val picker = target as DateTimePickerDialog
                    // The location text is stored only when the picker shows the location field.
                    if (!picker.hideLocation) {
                        bundle.putString("selectedLocation", picker.locationTextView.text.toString())
                    }
                    bundle.putLong("selectedDate", picker.selectedDate)
                    val metadata = picker.metadata
                    if (metadata != null) {
                        // The metadata's date is kept in step with the chosen date. Null metadata
                        // is still put into the bundle, as null.
                        metadata.date = picker.selectedDate
                    }
                    bundle.putParcelable("metadata", metadata)
                    // Result code -1 has the same value as Activity.RESULT_OK. The code and bundle
                    // are left on the picker rather than sent from here.
                    picker.resultCode = -1
                    picker.resultData = bundle
                }
                dialog.dismiss()
            }
        }
    }
}
