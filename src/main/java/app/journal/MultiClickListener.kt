/*
 * Handles clicks for several screens through one View.OnClickListener that carries three untyped
 * slots and a kind. Each branch of onClick casts first, second and third to the types it needs, so
 * the slots' meaning changes with kind and a wrong pairing throws only at click time. The branches
 * start a sign-in provider when a network is present, share an image, report a badge click, expand
 * a post description, pick a date, page through a pager, open sharing for a journal photo, and
 * validate an email login or registration form. All state is read from the slot objects when the
 * click happens.
 */
package app.journal

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.analytics.DefaultAnalyticsCenter
import app.badgelist.BadgesAdapter
import app.badges.BadgeViewHolder2
import app.data.ObjectHolder
import request.LoginBinding
import app.launcher.ActivityLauncher
import app.login.BadgeClickListener
import app.login.LoginFragment
import app.login.LoginTaskListener
import app.map.DateSetListener
import app.map.PostCardHolder
import app.map.SocialFeedFragment
import app.share.ShareFragment
import app.share.WhatsNewFragment
import app.social.auth.TaskResultHandler
import app.whitelist.ImageShareHelper
import com.applovin.impl.s1_2
import com.firebase.ui.auth.ui.idp.AuthMethodPickerActivity
import com.google.android.gms.common.internal.Preconditions
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.UserBadge

class MultiClickListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            7 -> {
                val authMethodPickerActivity = first as AuthMethodPickerActivity
                val connectivityManager = authMethodPickerActivity.applicationContext
                    .getSystemService("connectivity") as ConnectivityManager?
                if (connectivityManager != null && connectivityManager.activeNetworkInfo != null
                    && connectivityManager.activeNetworkInfo!!.isConnectedOrConnecting
                ) {
                    val session = authMethodPickerActivity.m()
                    val providerId = (third as q7.c_2).a
                    val auth = session.b
                    (second as C7.c_2).f(auth, authMethodPickerActivity, providerId)
                } else {
                    // Offline: only a short notice is shown
                    O8.i_2.f(
                        authMethodPickerActivity.findViewById(android.R.id.content),
                        authMethodPickerActivity.getString(R.string.fui_no_internet),
                        -1
                    ).g()
                }
            }
            5 -> {
                val context = first as Context?
                ImageShareHelper.shareImage(context!!, second as Uri, third as ActivityLauncher)
            }
            4 -> {
                s1_2.T(first as s1_2, second as Activity, third as com.applovin.impl.sdk.j_2, view)
            }
            3 -> {
                (first as BadgeViewHolder2).newBadgeIcon.visibility = View.GONE
                val badgeClickListener = (second as BadgesAdapter).onBadgeClick as BadgeClickListener?
                badgeClickListener?.invoke(third as UserBadge)
            }
            2 -> {
                // Toggles the description between the collapsed snippet and the full text
                val holder = first as PostCardHolder
                // Only maxLines exactly 3 counts as collapsed. With 3, the click sets
                // Int.MAX_VALUE and the full String from second; any other value resets it to 3
                // with the SpannableStringBuilder from third.
                val expand = holder.postDescription.maxLines == 3
                val description = holder.postDescription
                description.maxLines = if (expand) Int.MAX_VALUE else 3
                description.text = if (expand) second as String else third as SpannableStringBuilder
            }
            1 -> {
                val calendar = (third as SocialFeedFragment).selectedDate
                // The picker opens on the fragment's selectedDate. Calendar.MONTH is zero-based,
                // which matches what DatePickerDialog takes.
                DatePickerDialog(
                    first as Context,
                    second as DateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
            6 -> {
                val lastIndex = (first as List<*>).lastIndex
                val entry = second as ObjectHolder
                val currentItem = (entry.payload as ViewPager2).currentItem
                val fragment = third as WhatsNewFragment
                // With three pages lastIndex is 2, so the click advances from pages 0 or 1 and
                // dismisses on page 2. An empty list gives -1 and always dismisses.
                if (lastIndex >= 0 && currentItem != lastIndex) {
                    // The advance runs in a main-dispatcher coroutine tied to the fragment's
                    // lifecycle, so it is dropped if that lifecycle is destroyed first. It also
                    // reads currentItem again when it runs.
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        val pager = entry.payload as ViewPager2
                        pager.currentItem = pager.currentItem + 1
                    }
                } else {
                    fragment.dismissAllowingStateLoss()
                }
            }
            0 -> {
                val holder = first as PhotoItemViewHolder
                // item is lateinit, so the click throws if the holder was never bound. A null
                // photoPath hands the item's date to the callback, if one is set, and skips the
                // sharing path below.
                if (holder.item.photoPath == null) {
                    (second as PhotoClickCallback?)?.invoke(holder.item.date)
                }
                val path = holder.item.photoPath
                if (path != null) {
                    val fragment: JournalFragment? = third as JournalFragment?
                    if (fragment != null) {
                        val photoFile = File(path)
                        // An existing local file becomes a file Uri; any other path is parsed as a
                        // URI string as it stands.
                        val photoUri: Uri = if (photoFile.exists()) {
                            Uri.fromFile(photoFile)
                        } else {
                            Uri.parse(path)
                        }
                        // The analytics event is logged only after the share dialog is shown, and
                        // only when the fragment is present.
                        ShareFragment.newInstance(photoUri, 1540).show(
                            fragment.parentFragmentManager,
                            ShareFragment::class.java.name
                        )

                        val tracker = (fragment.analyticsCenter as DefaultAnalyticsCenter).getTracker("firebase")
                        tracker?.logEvent(null, "ws_journal_photo_item_click")
                    }
                }
            }
            else -> {
                val fragment0 = first as LoginFragment
                // Progress is shown first, and each failing check below hides it again and
                // returns. The checks therefore run in this order: empty email, email pattern,
                // empty password, then the step for the current form mode.
                fragment0.setProgressVisible(true)
                val binding0 = second as LoginBinding
                binding0.errorText.visibility = View.GONE
                // Null text becomes an empty string, which the blank check then rejects.
                // Surrounding whitespace is trimmed before validation and sign-in.
                val email = (binding0.emailInput as TextInputEditText).text?.toString()?.trim()?.toString() ?: ""
                val password = (binding0.passwordInput as TextInputEditText).text?.toString()?.trim()?.toString() ?: ""
                when {
                    email.isBlank() -> {
                        binding0.errorText.setText(R.string.error_empty_email)
                        binding0.errorText.visibility = View.VISIBLE
                        fragment0.setProgressVisible(false)
                        return
                    }
                    !fragment0.emailPattern.matcher(email).matches() -> {
                        binding0.errorText.setText(R.string.error_invalid_email)
                        binding0.errorText.visibility = View.VISIBLE
                        fragment0.setProgressVisible(false)
                        return
                    }
                    password.isBlank() -> {
                        binding0.errorText.setText(R.string.error_empty_password)
                        binding0.errorText.visibility = View.VISIBLE
                        fragment0.setProgressVisible(false)
                        return
                    }
                    // Registration form: the confirm-password field is shown
                    (binding0.confirmPasswordLayout as TextInputLayout).visibility == View.VISIBLE -> {
                        val auth = third as FirebaseAuth
                        val confirmation = (binding0.confirmPasswordInput as TextInputEditText).text?.toString()?.trim()?.toString() ?: ""
                        // A mismatch shows the error and stops without any auth call. Matching
                        // values go to auth.b, and LoginTaskListener kind 0 handles completion.
                        if (password != confirmation) {
                            binding0.errorText.setText(R.string.error_password_mismatch)
                            binding0.errorText.visibility = View.VISIBLE
                            fragment0.setProgressVisible(false)
                        } else {
                            fragment0.setFormEnabled(binding0, true)
                            auth.b(email, password).addOnCompleteListener(LoginTaskListener(binding0, fragment0, 0))
                        }
                    }
                    else -> {
                        val auth = third as FirebaseAuth
                        // Blank values already returned above and the inputs are trimmed, so these
                        // checks always pass on this path.
                        Preconditions.checkNotEmpty(email)
                        Preconditions.checkNotEmpty(password)
                        val tenantId = auth.k
                        // The tenant id from auth.k is passed to both calls, and completion goes
                        // to TaskResultHandler with kind 12.
                        auth.credentials.K_2(auth, email, false, null, password, tenantId).t(auth, tenantId, auth.n)
                            .addOnCompleteListener(TaskResultHandler(binding0, fragment0, auth, 12))
                    }
                }
            }
        }
    }

}
