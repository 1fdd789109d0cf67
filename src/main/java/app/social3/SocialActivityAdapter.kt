/*
 * Binds social activity entries to list rows. Each row gets an icon that depends on the entry
 * type, a description line, a relative time and click handlers. For each item, bindItem uses the
 * item's own description when it is non-empty. Otherwise it uses a type-specific string resource,
 * usually formatted with the acting user's display name. Icons go on the avatar when the item has
 * no photo URL and on the small badge otherwise; Glide then loads any photo into the avatar.
 */
package app.social3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.map.StreamEntry
import app.social.feed.BaseSocialAdapter
import app.whitelist.DebouncedClickListener
import c7.ContextUtils
import com.bumptech.glide.Glide
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import mobi.cylerix.photoweather.features.social.model.SocialActivityItem

class SocialActivityAdapter :
    BaseSocialAdapter<SocialActivityViewHolder>(SocialActivityItem::class.java) {

    /**
     * Read once when the adapter is built, so later sign-ins or sign-outs are not seen. It is null
     * when nobody is signed in to the "social" Firebase app. A null here equals a null
     * sharedUserId in the reshare check below.
     */
    private val currentUserId = FirebaseAuth.getInstance(
        FirebaseApp.getInstance("social")
    )
        .currentUser?.uid

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView attaches rows
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialActivityViewHolder =
        SocialActivityViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_social_activity, parent, false)
        )

    override fun bindItem(holder: SocialActivityViewHolder, position: Int, model: Any?) {
        // The cast with as throws ClassCastException for any other model type.
        val item = model as SocialActivityItem
        val description = StringBuilder()
        // A null or empty description leaves the builder empty, so the branch for the item's type
        // supplies its resource string instead.
        item.description?.let { description.append(it) }
        
        // The icon goes on the avatar when the photo URL is null or blank, and on the badge
        // overlay beside the photo otherwise.
        fun setIndicator(id: Int) {
            if (item.userPhotoUrl.isNullOrBlank()) {
                holder.avatarImage.setImageResource(id)
            } else {
                holder.badgeImage.setImageResource(id)
            }
        }
        
        // Rows are recycled, so badge visibility and avatar tint are reset on every bind. The
        // badge shows only when a photo URL exists.
        holder.badgeImage.visibility = if (item.userPhotoUrl == null) View.GONE else View.VISIBLE
        holder.avatarImage.imageTintList = null
        
        when (item.type) {
            "LIKE" -> {
                // Promoted likes always get the accent-tinted promotion icon on the avatar and the
                // heart on the badge, whatever the photo URL. The photo load further down is
                // skipped for them, so this icon stays.
                if (item.promoted) {
                    holder.avatarImage.setImageResource(R.drawable.ic_promotion)
                    holder.avatarImage.drawable.setTint(
                        ContextCompat.getColor(
                            holder.avatarImage.context, R.color.colorAccent
                        )
                    )
                    holder.badgeImage.setImageResource(R.drawable.ic_baseline_favorite)
                } else {
                    // Places the heart by the same rule as setIndicator, but this check only tests
                    // for null, not blank.
                    if (item.userPhotoUrl == null) {
                        holder.avatarImage.setImageResource(R.drawable.ic_baseline_favorite)
                    } else {
                        holder.badgeImage.setImageResource(R.drawable.ic_baseline_favorite)
                    }
                }
                if (description.isEmpty()) {
                    description.append(
                        when {
                            item.promoted -> holder.descriptionText.context.getString(
                                R.string.social_event_like_promotion
                            )

                            else -> holder.descriptionText.context.getString(
                                R.string.social_event_like, item.userDisplayName
                            )
                        }
                    )
                }
            }
            "COMMENT" -> {
                setIndicator(R.drawable.ic_baseline_comment)
                if (description.isEmpty()) {
                    description.append(
                        holder.descriptionText.context.getString(
                            R.string.social_event_comment,
                            item.userDisplayName
                        )
                    )
                }
            }
            "COMMENT_REPLY" -> {
                setIndicator(R.drawable.ic_reply)
                if (description.isEmpty()) {
                    description.append(
                        holder.descriptionText.context.getString(
                            R.string.social_event_comment_reply, item.userDisplayName
                        )
                    )
                }
            }
            "POST" -> {
                // A reshare shows the reply icon, and an original post shows the camera icon
                // tinted with begood. Both go on the avatar or the badge by the no-photo rule.
                if (item.userPhotoUrl.isNullOrBlank()) {
                    if (item.reshare) {
                        holder.avatarImage.setImageResource(R.drawable.ic_reply)
                    } else {
                        holder.avatarImage.setImageResource(R.drawable.ic_baseline_camera_alt)
                        holder.avatarImage.drawable.setTint(
                            ContextCompat.getColor(
                                holder.avatarImage.context, R.color.begood
                            )
                        )
                    }
                } else {
                    if (item.reshare) {
                        holder.badgeImage.setImageResource(R.drawable.ic_reply)
                    } else {
                        holder.badgeImage.setImageResource(R.drawable.ic_baseline_camera_alt)
                        holder.badgeImage.drawable.setTint(
                            ContextCompat.getColor(
                                holder.avatarImage.context, R.color.begood
                            )
                        )
                    }
                }
                if (description.isEmpty()) {
                    // Example: a reshare whose sharedUserId equals currentUserId uses
                    // social_event_post_reshare_your. Any other reshare uses
                    // social_event_post_reshare, and a non-reshare uses social_event_post. All
                    // three are formatted with userDisplayName.
                    val rsf = when {
                        item.reshare -> when (item.sharedUserId) {
                            currentUserId -> R.string.social_event_post_reshare_your
                            else -> R.string.social_event_post_reshare
                        }

                        else -> R.string.social_event_post
                    }
                    description.append(
                        holder.descriptionText.context.getString(rsf, item.userDisplayName)
                    )
                }
            }
            "FOLLOW" -> {
                setIndicator(R.drawable.ic_baseline_follow)
                if (description.isEmpty()) {
                    description.append(
                        holder.descriptionText.context.getString(
                            R.string.social_event_follow, item.userDisplayName
                        )
                    )
                }
            }
            "COMMENT_LIKE" -> {
                // Unlike the other types, the heart always goes on the avatar, so when a photo URL
                // exists the Glide load below replaces it.
                holder.avatarImage.setImageResource(R.drawable.ic_baseline_favorite)
                if (description.isEmpty()) {
                    description.append(
                        holder.descriptionText.context.getString(
                            R.string.social_event_comment_like,
                            item.userDisplayName
                        )
                    )
                }
            }
            else -> {
                // Unknown or null types fall back to the bfly icon and social_event_other, which
                // takes no name argument.
                setIndicator(R.drawable.ic_bfly)
                if (description.isEmpty()) {
                    description.append(holder.descriptionText.context.getString(R.string.social_event_other))
                }
            }
        }
        // Skipped only for promoted likes, so their promotion icon is kept. With no photo URL
        // nothing loads and the icon set above remains. The application context ties the request
        // to the app's lifecycle, not the view's.
        if (item.type != "LIKE" || !item.promoted) {
            item.userPhotoUrl?.let {
                Glide.with(holder.avatarImage.context.applicationContext)
                    .load(it)
                    .centerCrop()
                    .placeholder(R.drawable.ic_bfly)
                    .into(holder.avatarImage)
            }
        }
        // Avatar taps get their own listener, built with the item and the position as bound.
        holder.avatarImage.setOnClickListener(
            SocialItemClickListener(
                item, position
            )
        )
        
        holder.descriptionText.text = description.toString()
        
        holder.timeText.text = ContextUtils.formatRelativeTime(
            holder.timeText.context,
            item.timestamp
        )
        // The description, badge and time share one listener wrapping the item, the position and
        // the constant 2, so a tap on any of them is handled the same way.
        val l = DebouncedClickListener(
            StreamEntry(
                item, position, 2
            )
        )
        holder.descriptionText.setOnClickListener(l)
        holder.badgeImage.setOnClickListener(l)
        holder.timeText.setOnClickListener(l)
        
    }

    /**
     * Placeholder rows are left untouched.
     */
    override fun bindPlaceholder(holder: SocialActivityViewHolder) = Unit
}
