/*
 * Shows a detail dialog for either one social post or one social user, filling a view binding with
 * each of the item's fields and making the rows copyable to the clipboard. The constructor that is
 * called sets kind and stores the item, and onCreate later branches on kind to choose the layout
 * binding and cast item back to its concrete type, so the two must stay in step. Timestamps appear
 * as the raw number followed by a date in the default locale, with zero and sentinel values
 * replaced by string resources. All fields and listeners are set before setContentView installs
 * the binding's root.
 */
package app.map

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import apptentive.com.android.feedback.link.view.a_2
import app.journal.ActionClickListener
import app.login.CopyClickListener
import com.bumptech.glide.Glide
import imaging.ImageOptions
import dialogs.DialogBinding
import currentPage.Dialog2
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser
import request.BadgeDetailBinding
import host.HostActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SocialDetailDialog : Dialog2 {

    // 0 shows a post, anything else shows a user
    val kind : Int

    /**
     * Typed as Parcelable so one field can hold either model. It must be a SocialPost when kind is
     * 0 and a SocialUser otherwise, or the cast in onCreate throws ClassCastException.
     */
    val item : Parcelable

    constructor(
        context: HostActivity,
        post: SocialPost
    ) : super (context, R.style.Theme_App) {

        // Marks the post layout and post field set for onCreate.
        kind = 0
        this.item = post
    }

    constructor(
        context: HostActivity,
        user: SocialUser
    ) : super (context, R.style.Theme_App) {

        // Any non-zero kind takes the user branch. This constructor uses 1.
        kind = 1
        this.item = user
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        when (kind) {

            // Post

            0 -> {

                // Each branch calls the superclass onCreate itself, before inflating its own
                // binding.
                super.onCreate(savedInstanceState)

                val binding = BadgeDetailBinding.inflate(LayoutInflater.from(context))

                val applicationContext = context.applicationContext

                Glide.with(applicationContext)
                    .load((item as SocialPost).imageUrl)
                    .S()
                    .q(R.drawable.sad_face)
                    .T(ImageOptions.create())
                    .into(binding.photo)

                val locale = Locale.getDefault()

                val dateTimeFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", locale)

                // The earlier cast of item to SocialPost smart-casts item for the rest of this
                // branch, so its fields can be read without casting again.
                binding.id.text = item.id

                binding.imageUrl.text = item.imageUrl

                // Date takes epoch milliseconds, so a positive value shows as the number plus its
                // date, for example "1700000000000 (dd-MM-yyyy HH:mm)". A value of zero or below
                // is shown as the bare number, such as "0".
                val timestamp =
                    if (item.timestamp > 0)
                        "${item.timestamp} (${dateTimeFormat.format(Date(item.timestamp))})"
                    else
                        item.timestamp.toString()

                binding.timestamp.text = timestamp

                binding.latitude.text = item.latitude.toString()

                binding.longitude.text = item.longitude.toString()

                // Null area codes fall back to the shared "none" string, so the row is never left
                // blank.
                binding.areaCodeSmall.text = item.areaCodeSmall ?: context.getString(R.string.none)

                binding.areaCodeLarge.text = item.areaCodeLarge ?: context.getString(R.string.none)

                // -1 and 0 are sentinels that map to the deleted and visible strings. Any other
                // value, including other negatives such as -5, is formatted as a date, so -5 shows
                // as a moment just before the epoch.
                val shadowUntil =
                    when (item.shadowUntil) {
                        -1L -> context.getString(R.string.shadow_status_deleted, item.shadowUntil)
                        0L -> context.getString(R.string.shadow_status_visible, item.shadowUntil)
                        else -> "${item.shadowUntil} (${dateTimeFormat.format(Date(item.shadowUntil))})"
                    }

                binding.shadowUntil.text = shadowUntil

                // Only positive expiries get a date. Zero or negative values are passed as the
                // argument of the premium_expiration_time_value format string.
                val premiumExpirationTimestamp =
                    if (item.premiumExpirationTimestamp > 0L)
                        "${item.premiumExpirationTimestamp} (${dateTimeFormat.format(Date(item.premiumExpirationTimestamp))})"
                    else
                        context.getString(R.string.premium_expiration_time_value, item.premiumExpirationTimestamp)

                binding.premiumExpirationTimestamp.text = premiumExpirationTimestamp

                binding.userId.text = item.userId

                binding.userName.text = item.userName

                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                // Each row gets its own number, and the post rows use 0 through 10 with none
                // repeated. The listener reads from the same binding and dialog that are passed
                // here.
                binding.AreaCodeLargeDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 9))

                binding.AreaCodeSmallDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 8))

                binding.idDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 2))

                binding.latitudeDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 6))

                binding.longitudeDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 7))

                binding.premiumExpirationTimeDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 0))

                binding.timestampDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 5))

                binding.imageUrlDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 4))

                binding.shadowUntilDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 10))

                binding.userNameDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 3))

                binding.userIdDetailsRow.setOnClickListener(ClipboardCopyListener(clipboardManager, binding, this, 1))

                // Sets the listener for the action button with this dialog and the number 6.
                binding.actionButton.setOnClickListener(ActionClickListener(this, 6))

                // Runs last, so the view tree is fully populated and wired when it is installed.
                setContentView(binding.root)
            }

            // User

            else -> {

                super.onCreate(savedInstanceState)

                val binding = DialogBinding.inflate(LayoutInflater.from(context))

                val applicationContext = context.applicationContext

                // A null or blank photoUrl takes the second chain, which calls into with no load,
                // so Glide is never given an empty URL.
                if (!(item as SocialUser).photoUrl.isNullOrBlank())
                    Glide.with(applicationContext)
                        .load(item.photoUrl)
                        .c()
                        .into(binding.photo)
                else
                    Glide.with(applicationContext)
                        .n()
                        .into(binding.photo)

                val locale = Locale.getDefault()

                val dateTimeFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", locale)

                binding.id.text = item.id

                // Super users have their name wrapped by the super_user format string. Everyone
                // else shows the plain display name.
                val displayName =
                    if (!item.superUser)
                        item.displayName
                    else
                        context.getString(R.string.super_user, item.displayName)

                binding.displayName.text = displayName

                binding.photoUrl.text = item.photoUrl

                // Follows the same rule as the post timestamp: only positive values get a
                // formatted date in brackets.
                val lastEditTime =
                    if (item.lastEditTimestamp > 0)
                        "${item.lastEditTimestamp} (${dateTimeFormat.format(Date(item.lastEditTimestamp))})"
                    else
                        item.lastEditTimestamp.toString()

                binding.lastEditTimestamp.text = lastEditTime

                binding.messagingToken.text = item.messagingToken

                // -1 means a permanent ban and 0 reuses the shadow_status_visible string. Any
                // other value, including other negatives, is shown as a date.
                val banExpiryTime =
                    when (item.banExpiryTime) {
                        -1L -> context.getString(R.string.account_permanent_ban, item.banExpiryTime)
                        0L -> context.getString(R.string.shadow_status_visible, item.banExpiryTime)
                        else -> "${item.banExpiryTime} (${dateTimeFormat.format(Date(item.banExpiryTime))})"
                    }

                binding.banExpiryTime.text = banExpiryTime

                // Missing ban reason fields fall back to the "none" string, as the area codes do
                // in the post branch.
                binding.banReasonId.text = item.banReasonId ?: context.getString(R.string.none)

                binding.banReasonDetails.text = item.banReasonDetails ?: context.getString(R.string.none)

                val premiumExpirationTimestamp =
                    if (item.premiumExpirationTimestamp > 0L)
                        "${item.premiumExpirationTimestamp} (${dateTimeFormat.format(Date(item.premiumExpirationTimestamp))})"
                    else
                        context.getString(R.string.premium_expiration_time_value, item.premiumExpirationTimestamp)

                binding.premiumExpirationTimestamp.text = premiumExpirationTimestamp

                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                // The user rows use the numbers 0 through 8 with none repeated, and this set is
                // separate from the post branch's numbering.
                binding.premiumExpirationTimeDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 8))

                binding.idDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 0))

                binding.displayNameDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 1))

                binding.photoUrlDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 2))

                binding.lastEditTimestampDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 3))

                binding.messagingTokenDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 4))

                binding.banExpiryTimeDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 5))

                binding.banReasonIdDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 6))

                binding.banReasonDetailsDetailsRow.setOnClickListener(CopyClickListener(clipboardManager, binding, this, 7))

                // Sets the action button listener with this dialog and the number 19.
                binding.actionButton.setOnClickListener(a_2(this, 19))

                // Like the post branch, the view is installed only after every field and listener
                // has been set.
                setContentView(binding.root)
            }
        }
    }
}
