/*
 * Binds a list of badges into locked-badge rows, dimming and graying any badge the user has not
 * earned. Progress rings appear only when the signed-in account of the Firebase app named social
 * matches the shown user. Every ring takes its fraction from the single earnedProgress value set
 * from outside. All rows use one layout, so binding casts straight to LockedBadgeViewHolder.
 */
package app.badges

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tasks.UserClickListener
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import mobi.cylerix.photoweather.features.social.model.BadgeData
import mobi.cylerix.photoweather.features.social.model.SocialUser

class BadgeListAdapter(
    private val badges: ArrayList<BadgeData>,
    private val user: SocialUser?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val grayscaleFilter: ColorMatrixColorFilter
    private val isCurrentUser: Boolean
    var badgeClickHandler: BadgeClickCallback? = null
    var earnedProgress: Int = 0

    init {
        // Saturation 0 turns filtered icons to grayscale.
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        grayscaleFilter = ColorMatrixColorFilter(matrix)

        // Throws if no Firebase app named social was initialized; with nobody signed in, or with a
        // null user, the flag is false.
        val currentAuthUser = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser
        isCurrentUser = if (currentAuthUser != null) {
            currentAuthUser.uid == user?.id
        } else {
            false
        }
    }

    override fun getItemCount(): Int = badges.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lockedHolder: LockedBadgeViewHolder = holder as LockedBadgeViewHolder
        val badge = badges[position]

        lockedHolder.nameView.text = badge.name
        lockedHolder.descriptionView.text = badge.description

        val earned = user?.badges?.containsKey(badge.id) == true
        val iconView = lockedHolder.icon
        val imageContext = iconView.context

        // The icon source is picked in order: a file in app-private storage named by imageName,
        // then a non-blank imageUrl, then the placeholder resource.
        val localFile = imageContext.getFileStreamPath(badge.imageName)
        if (localFile.exists()) {
            val glideRequest = com.bumptech.glide.b.c(imageContext).c(imageContext)
                .c(Drawable::class.java)
                .P(localFile) as com.bumptech.glide.k_2
            val withCache = ((glideRequest.z(true) as com.bumptech.glide.k_2)
                .f(t6.k_2.b) as com.bumptech.glide.k_2)
            val withPlaceholder = ((withCache
                .q(R.drawable.ic_badge_placeholder)) as com.bumptech.glide.k_2)
            withPlaceholder.N(iconView)
        } else if (!badge.imageUrl.isBlank()) {
            val glideRequest = com.bumptech.glide.b.c(imageContext).c(imageContext)
                .q(badge.imageUrl) as com.bumptech.glide.k_2
            val withCache = ((glideRequest.z(true) as com.bumptech.glide.k_2)
                .f(t6.k_2.b) as com.bumptech.glide.k_2)
            val withPlaceholder = ((withCache
                .q(R.drawable.ic_badge_placeholder)) as com.bumptech.glide.k_2)
            withPlaceholder.N(iconView)
        } else {
            iconView.setImageResource(R.drawable.ic_badge_placeholder)
        }

        // Unearned badges are drawn at 30% opacity in grayscale; earned ones get full opacity and
        // no filter, which also clears the filter left on a recycled row.
        iconView.setAlpha(if (earned) 1.0f else 0.3f)
        iconView.setColorFilter(if (earned) null else grayscaleFilter)

        val progressView = lockedHolder.progress
        if (isCurrentUser) {
            val value: Int
            // A one-step badge is 0 or 100: only a user whose badges map lacks the id gives 0,
            // while a null user or null map gives 100.
            if (badge.threshold == 1) {
                value = if (user?.badges?.containsKey(badge.id) == false) {
                    0
                } else {
                    100
                }
            } else {
                // Example: earnedProgress 3 with threshold 4 gives 75; earnedProgress 6 with
                // threshold 4 gives 150, which is clamped below to 100.
                value = ((earnedProgress.toFloat() / badge.threshold) * 100).toInt()
            }

            val clamped = if (value > 100) 100 else value
            progressView.setProgress(clamped)

            // The ring is hidden once complete and for thresholds under 2, so it shows only the
            // partial progress of multi-step badges.
            val visibility = if (clamped == 100 || badge.threshold < 2) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            progressView.setVisibility(visibility)
        } else {
            // Rows shown for any other user never show a ring.
            progressView.setVisibility(View.INVISIBLE)
        }

        lockedHolder.itemView.setOnClickListener(
            UserClickListener(3, this, badge)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_badge_locked, parent, false)
        return LockedBadgeViewHolder(view)
    }
}
