/*
 * Shows a report dialog for a user or a post's author that cannot be cancelled, and dismisses it
 * at once when no user id can be found. Submit stays disabled until a reason and a time are
 * checked and setExpiryTime has set a value of 0 or more. The checked choices, the free-text
 * reason and the expiry time are saved in onSaveInstanceState and restored in onActivityCreated.
 * Cancel goes to DialogActionHandler and submit to ModerationActionHandler.
 */
package app.login

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DialogBinding
import app.moderation.ModerationActionHandler
import app.social.BadgeSyncManager
import app.whitelist.DebouncedClickListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser

class ReportDialogFragment : BaseDialogFragment() {

    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while there is no view.
     */
    var binding: DialogBinding? = null

    @Inject
    lateinit var userManagerRepository: BadgeSyncManager

    /**
     * -1 means not chosen and 0 means permanent. Any larger value is a millisecond timestamp shown
     * through dateFormat in the default locale and time zone.
     */
    private var expiryTime: Long  = -1L

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override val isDismissible = false

    private fun updateSubmitButton() {
        // A missing binding or group counts as a made choice; the expiry time must be set
        val isEnabled = (binding?.reasonGroup?.checkedRadioButtonId != -1) &&
                (binding?.timeGroup?.checkedRadioButtonId != -1) &&
                (expiryTime >= 0L)

        binding?.submitButton?.apply {
            this.isEnabled = isEnabled

            // Half opacity and the grey MULTIPLY filter mark the disabled state; passing null
            // removes the filter once enabled.
            this.alpha = if (isEnabled) 1f else 0.5f

            // Grey out the background while the button is disabled
            if (!isEnabled) {
                background?.setColorFilter(PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY))
            } else {
                background?.setColorFilter(null)
            }
        }
    }

    fun setExpiryTime(timestamp: Long) {
        expiryTime = timestamp

        // This method does not call updateSubmitButton, so a new expiry value shows in the button
        // only at the next radio change or the next onActivityCreated.
        if (timestamp < 0L) {
            this.binding?.expiryText?.visibility = View.GONE
        } else {
            this.binding?.expiryText?.visibility = View.VISIBLE
            // For example, 0 puts the permanent label into the social_report_time_hours text
            // instead of a formatted date.
            val datetimeString = if (expiryTime == 0L) getString(R.string.social_report_time_hours_permanent) else dateFormat.format(Date(expiryTime))
            this.binding?.expiryText?.text = getString(R.string.social_report_time_hours, datetimeString)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both back-press cancel and outside touches are off, so the dialog closes only through
        // its buttons or an explicit dismiss.
        this.isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)

        val user = arguments?.getParcelable<SocialUser>("user")
        val post = arguments?.getParcelable<SocialPost>("post")

        val userId = user?.id ?: post?.userId
        if (userId == null) {
            this.dismissAllowingStateLoss()
            return
        }
        this.binding?.userIdText?.text = getString(R.string.social_report_id, userId)

        val postUserName = post?.userName
        // The post's author name is preferred over the user's display name; if neither exists, the
        // name line is hidden.
        val userName = if (post != null && postUserName != null) {
            postUserName
        } else {
            user?.displayName
        }

        if (userName != null) {
            this.binding?.userNameText?.text = getString(R.string.social_report_name, userName)
        } else {
            this.binding?.userNameText?.visibility = View.GONE
        }

        // Choosing the Other reason shows the free-text field. Any other choice hides it and
        // empties it, so text typed earlier is discarded.
        this.binding?.reasonGroup?.setOnCheckedChangeListener { _, group ->
            if (group == R.id.reasonOther) {
                this.binding?.reasonOtherInput?.visibility = View.VISIBLE
                this.binding?.reasonOtherInput?.setHint(R.string.social_report_reason_hint)
            } else {
                this.binding?.reasonOtherInput?.visibility = View.GONE
                this.binding?.reasonOtherInput?.text?.clear()
            }
            this.updateSubmitButton()
        }

        // Restoring runs after the reason listener is attached, so check() also reruns its
        // show/hide logic. The time listener is attached only afterwards.
        savedInstanceState?.let {
            this.expiryTime = it.getLong("expiryTime")
            this.binding?.reasonGroup?.check(it.getInt("checkedItemReason", View.NO_ID))
            this.binding?.timeGroup?.check(it.getInt("checkedItemTime", View.NO_ID))
            this.binding?.reasonOtherInput?.setText(it.getString("reasonOther"))
        }

        this.binding?.timeGroup?.setOnCheckedChangeListener { _, _ ->
            this.updateSubmitButton()
        }
        this.binding?.cancelButton?.setOnClickListener(DebouncedClickListener(DialogActionHandler(this, 3)))
        this.binding?.submitButton?.setOnClickListener(
            DebouncedClickListener(
                ModerationActionHandler(
                    dialog = this@ReportDialogFragment,
                    reportedUserId = userId,
                    userName = userName,
                )))

        // Runs once at the end so the starting state, restored or blank, shows even if no listener
        // fired.
        this.updateSubmitButton()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = DialogBinding.bind(inflater.inflate(R.layout.fragment_report_dialog, container, false))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("checkedItemReason", this.binding?.reasonGroup?.checkedRadioButtonId ?: 0)
        outState.putInt("checkedItemTime", this.binding?.timeGroup?.checkedRadioButtonId ?: 0)
        outState.putString("reasonOther", this.binding?.reasonOtherInput?.text.toString())
        outState.putLong("expiryTime", expiryTime)
        super.onSaveInstanceState(outState)
    }
}
