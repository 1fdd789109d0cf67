/*
 * Binds social feed rows into a RecyclerView, showing either a sign-in prompt or a post card.
 * onCreateViewHolder picks the row layout from getItemViewType, and bindItem sends post cards to
 * bindPost, which fills every view from one SocialPost and wires its click handlers. The signed-in
 * user id is read once and shared by all rows: it decides whether a post shows as liked and
 * whether image taps go through a double-tap gesture detector. Because holders are recycled,
 * bindPost sets each view on both branches so no state from an earlier post is left behind.
 * onBindViewHolder with payloads handles partial refreshes and visibility checks without a full
 * bind.
 */
package app.map

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.journal.ActionClickListener
import app.login.SocialCategoriesRepository
import app.media3.TemperatureFormatter
import app.social.BadgeSyncManager
import app.social.feed.BaseSocialAdapter
import app.social.feed.SocialFeedItem
import app.units.DegreeStyle
import app.util.ContextUtils
import app.whitelist.DebouncedClickListener
import binding.ListBinding
import colors.TemperatureColors
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import country.CountryCodeFormatter
import request.PostCardBinding
import dates.RelativeTime
import images.ImageTransitions
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialCategory
import mobi.cylerix.photoweather.features.social.model.SocialPost
import runnables.IndexedRunnable

class SocialFeedAdapter(
    val context: Context,
    val weatherDataFormatter: TemperatureFormatter,
    val userManagerRepository: BadgeSyncManager,
    val socialCategoriesRepository: SocialCategoriesRepository
) : BaseSocialAdapter<SocialPost>(SocialPost::class.java) {

    /**
     * Both animations are created on first access and then reused by every PostCardHolder made in
     * onCreateViewHolder.
     */
    val pulseAnimation: AnimationDrawable by lazy(AnimationDrawableSupplier(this, 0))
    val spinnerAnimation: AnimationDrawable by lazy(AnimationDrawableSupplier(this, 1))
    /**
     * Read once when the adapter is built, so a later sign-in or sign-out changes nothing unless
     * this property and the two below are reassigned.
     */
    var currentUserId: String? = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser?.uid
    /**
     * Stays null when nobody is signed in, which also leaves gestureDetector null and makes
     * bindPost use a plain click listener on the image.
     */
    var gestureListener: DoubleTapLikeListener? = currentUserId?.let {
        DoubleTapLikeListener(it)
    }
    var gestureDetector: GestureDetector? = gestureListener?.let { GestureDetector(context, it) }

    val verifiedSpan = ForegroundColorSpan(ContextUtils.getColor(context, R.color.selected_icon_color))
    val textColor = ContextUtils.getColor(context, R.color.search_bar_text_color)
    /**
     * Colours the text from its third character to the end, leaving the first two characters in
     * their normal colour.
     */
    val placeholderText = SpannableString(context.getString(R.string.no_items_message)).apply {
        setSpan(ForegroundColorSpan(ContextUtils.getColor(context, R.color.divider_color)), 2, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    override fun bindPlaceholder(holder: ViewHolder) {
        // Only the login row has a button to wire, so other placeholder holders are left
        // untouched.
        if (holder is LoginPromptViewHolder) holder.loginButton.setOnClickListener(LoginButtonClickListener(2))
    }

    override fun bindItem(holder: ViewHolder, position: Int, item: SocialPost) {
        if (holder is PostCardHolder) {
            bindPost(holder, position, item)
        }
    }

    fun bindPost(holder: PostCardHolder, position: Int, post: SocialPost) {
        // A repost shows the sharing user's details on top and the original author in the share panel
        val isMainPost = post.sharedUserId.isNullOrBlank()
        // For a repost, the sharing user's fields fill the header, and the original author is
        // shown later in shareLayout.
        val userId = if (isMainPost) post.userId else post.sharedUserId
        val userName = if (isMainPost) post.userName else post.sharedUserName
        val profileUrl = if (isMainPost) post.userPhotoUrl else post.sharedUserPhotoUrl
        val displayDescription = if (isMainPost) post.description else post.sharedDescription
        val displayTimeStamp = if (isMainPost) post.timestamp else post.sharedTimestamp
        val displayPremium = if (isMainPost) post.isPremium else post.sharedIsPremium

        val videoIcon = holder.videoIcon
        val isVideo = post.isVideo
        // The image under videoIcon is the play badge for videos; otherwise its background becomes
        // the holder's like animation. Both branches set every property so a recycled row keeps
        // nothing from the previous post.
        if (isVideo) {
            with(videoIcon) {
                visibility = View.VISIBLE
                setImageResource(R.drawable.promo_session_play_thumbnail)
                alpha = 0.5f
                background = null
            }
        } else {
            with(videoIcon) {
                visibility = View.GONE
                setImageDrawable(null)
                alpha = 1f
                background = holder.likeAnimationHelper
            }
        }

        val userNameColor = ContextUtils.getColor(context, R.color.search_bar_text_color)
        with(holder.profileName) {
            setTextColor(userNameColor)
            // Verified names get " ✪" appended, and only that last character is tinted with
            // verifiedSpan (range length-1 to length).
            if (userId == VERIFIED_USER_ID) {
                text = SpannableString(userName.plus(" ✪")).apply {
                    setSpan(verifiedSpan, length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            } else {
                text = userName
            }
        }

        // Newlines are flattened so the location stays on one line, and a null location becomes
        // empty text.
        val location = post.location?.replace("\n", " ") ?: ""
        holder.postLocation.text = location
        holder.textTimestamp.text = RelativeTime.format(holder.itemView.context, displayTimeStamp)

        with(holder.profilePic) {
            if (!profileUrl.isNullOrBlank()) {
                Glide.with(context.applicationContext).load(profileUrl).c().q(R.drawable.profile_photo).T(ImageTransitions.defaultTransition()).into(this)
            } else {
                setImageResource(R.drawable.profile_photo)
            }
        }

        with(holder.premiumCrown) {
            // The crown and avatar border appear only while the premium expiry time is still in
            // the future.
            if (displayPremium && post.premiumExpirationTimestamp > System.currentTimeMillis() && post.userId != VERIFIED_USER_ID) {
                visibility = View.VISIBLE
                holder.profilePic.setBackgroundResource(R.drawable.bg_avatar_border)
            } else {
                visibility = View.GONE
                holder.profilePic.background = null
            }
        }

        // The ratio string is "w:h". For example, with sizeFactor 1080 and "4:3", 1080/4 = 270 and
        // 270*3 = 810 px of height. Parts that are not numbers make toFloat throw, and strings
        // with no colon leave the height unchanged.
        post.imageDimensionRatio?.let { dimension ->
            val ratio = dimension.split(":")
            if (ratio.size >= 2) {
                holder.postImage.apply {
                    layoutParams = layoutParams.apply {
                        val allowedWidth = holder.sizeFactor / ratio[0].toFloat()
                        height = (allowedWidth * ratio[1].toFloat()).toInt()
                    }
                }
            }
        }

        // The main image is loaded on every bind, with a colour placeholder shown until it
        // arrives.
        Glide.with(context.applicationContext).load(post.imageUrl).q(R.color.image_placeholder).T(ImageTransitions.defaultTransition()).into(holder.postImage)

        val postClickHandler = PostClickHandler(post, 0)
        val profilePanel = holder.profilePanel
        // Each view referenced by the profile panel gets the same handler, so tapping the avatar,
        // name or any other grouped view acts the same way.
        profilePanel.referencedIds.forEach { id ->
            profilePanel.rootView.findViewById<View>(id)?.setOnClickListener(ActionClickListener(postClickHandler, 13))
        }

        // The post's category map holds a "selectedFor" list of category ids.
        val selectedForCategories = post.categories["selectedFor"] as List<String>?
        val socialCategory: SocialCategory? = if (!selectedForCategories.isNullOrEmpty()) {
            // This one id takes priority over any others in the list. Otherwise the first visible
            // repository category whose id appears in the list is used, in the repository map's
            // iteration order. If the repository has no entry for it, the result is null.
            if (selectedForCategories.contains("642b8a677df04ada9302cbc762813c66")) {
                socialCategoriesRepository.categories["642b8a677df04ada9302cbc762813c66"]
            } else {
                socialCategoriesRepository.categories.values.firstOrNull { selectedForCategories.contains(it.id) && it.visible }
            }
        } else null

        with(holder) {
            if (socialCategory != null) {
                categoryGroup.visibility = View.VISIBLE
                // Known category ids get their own background, and any other id falls back to
                // rounded_box.
                categoryBackground.setImageResource(
                    when (socialCategory.id) {
                        "642b8a677df04ada9302cbc762813c66" -> R.drawable.ic_rainbow_ball_bg
                        "5a6ba013217943a697af3bceacc9db99" -> R.drawable.category_truth_seeker_bg
                        "58517906AE1F496C827A43973CE028E2" -> R.drawable.category_peace_bg
                        "A72EED7A40FF438C9C8CEFBD69676193" -> R.drawable.category_umbrella_bg_1
                        "82DAC1C094874D2DAAC597BD3F427385" -> R.drawable.category_clean_earth_bg
                        "cohSqywO8xydmwoGH3Qs" -> R.drawable.category_ecology_bg
                        "E74B2788FA2E4714AB7461630D7B5D2C" -> R.drawable.category_stop_war_bg
                        "4DABFBBFDBA44C04A91F620E7C82C859" -> R.drawable.category_no_intervention_bg
                        "49ACBDE2E8B2451EA7DEE238CD8C4E0F" -> R.drawable.category_free_belarus_bg
                        "E87F964D382D44F19C30FBAF3A1BFD86" -> R.drawable.category_art_bg
                        "27845453081B463A9D54076C7D2FB39C" -> R.drawable.category_authentic_world_bg
                        "94093EF2A8A3413D9547FE1D5F95FD95" -> R.drawable.category_architecture_bg
                        "B487E441B7194413AD9BE4E13137EDAC" -> R.drawable.category_straighten_my_back_bg
                        "2420df0f589f415c8c4b260a96bdec30" -> R.drawable.category_together_logo
                        "B10B102B281648559D40862712B88F8C" -> R.drawable.category_help_bg
                        else -> R.drawable.rounded_box
                    }
                )
                categoryName.text = socialCategory.name
                categoryType.text = socialCategory.type
            } else if (post.featured && post.userId != VERIFIED_USER_ID) {
                categoryGroup.visibility = View.VISIBLE
                categoryBackground.setImageResource(R.drawable.rounded_box)
                categoryName.text = categoryName.context.getText(R.string.folder_root)
                categoryType.text = categoryName.context.getText(R.string.back_button)
            } else categoryGroup.visibility = View.GONE
        }

        with(holder.postDescription) {
            if (!displayDescription.isNullOrEmpty()) {
                visibility = View.VISIBLE
                // Wraps the description in quotes. The runnable is queued on the view with post,
                // so it runs on a later UI-thread pass after the text is set, rather than during
                // binding.
                text = "\"" + displayDescription + "\""
                this.post(IndexedRunnable(holder, displayDescription, this@SocialFeedAdapter, 12))
            } else {
                visibility = View.GONE
                // Clears any click listener left on this recycled view by an earlier post.
                setOnClickListener(null)
            }
            setTextColor(this@SocialFeedAdapter.textColor)
        }

        // Builds "City\nCountry CODE" with the city in bold. If there is no city, the country is
        // bold instead. For example, locality "Oslo", country "Norway" and a code give "Oslo"
        // (bold), a newline, "Norway", a space, then the formatted code.
        val cityName = SpannableStringBuilder().apply {
            val engCityName = post.engLocality
            val engCountry = post.engCountry
            val isoCountryCode = post.isoCountryCode?.let { CountryCodeFormatter.format(it) }
            if (engCityName != null) {
                append(engCityName).setSpan(StyleSpan(Typeface.BOLD), 0, engCityName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                if (engCountry != null) {
                    append('\n').append(engCountry)
                }
            } else if (engCountry != null) {
                append(engCountry).setSpan(StyleSpan(Typeface.BOLD), 0, engCountry.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            if (isoCountryCode != null) {
                // The space is added only when something comes before the code, so a code on its
                // own has no leading blank.
                if (isNotBlank()) append(" ")
                append(isoCountryCode)
            }
        }
        with(holder.postCity) { text = cityName }

        holder.latitude = post.latitude
        holder.longitude = post.longitude

        // The map is hidden if either coordinate is exactly 0.0.
        if (post.latitude == 0.0 || post.longitude == 0.0) holder.mapLayout.visibility = View.GONE
        else {
            holder.mapLayout.visibility = View.VISIBLE
            holder.map?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(post.latitude, post.longitude)))
            // displayTemperature is preferred and temperature is the fallback. If both are null,
            // the marker shows no text and uses the plain indicator drawable.
            val temperature = post.displayTemperature ?: post.temperature
            with(holder.mapMarker) {
                if (temperature != null) {
                    setBackgroundResource(R.drawable.map_bg_temp_indicator)
                    // The marker background is tinted with the colour TemperatureColors gives for
                    // this value.
                    temperature?.let { background?.setTint(TemperatureColors.colorFor(it)) }
                    text = weatherDataFormatter.formatTemperature(temperature!!, DegreeStyle.SHORT, false)
                } else {
                    text = null
                    setBackgroundResource(R.drawable.map_ic_temp_indicator)
                }
            }
        }

        with(holder.shareLayout) {
            // Only reposts show the share panel, which displays the original author's photo, name,
            // description and timestamp from the post's own fields.
            if (isMainPost.not()) {
                visibility = View.VISIBLE
                setOnClickListener(DebouncedClickListener(PostClickHandler(post, 1)))
                holder.shareTextTimestamp.text = RelativeTime.format(holder.itemView.context, post.timestamp)
                if (!post.userPhotoUrl.isNullOrBlank()) {
                    with(holder.shareProfilePic) {
                        // The premium border and crown use the original author's flag and are kept
                        // off for the verified id.
                        if (post.isPremium && post.userId != VERIFIED_USER_ID) {
                            setBackgroundResource(R.drawable.bg_avatar_border)
                            post.isPremium.let { isPremium -> holder.sharePremiumCrown.visibility = if (isPremium) View.VISIBLE else View.GONE }
                        } else {
                            background = null
                            holder.sharePremiumCrown.visibility = View.GONE
                        }
                        Glide.with(context.applicationContext).load(post.userPhotoUrl).c().into(this)
                    }
                } else {
                    // With no author photo, the border is removed before the view is handed to
                    // Glide.
                    holder.shareProfilePic.background = null
                    Glide.with(context.applicationContext).n().into(holder.shareProfilePic)
                }
                val sharedUserName = holder.shareProfileName
                if (post.userId != VERIFIED_USER_ID) sharedUserName.text = post.userName
                else {
                    val nameWithSign = SpannableString("${post.userName} ✪").apply {
                        setSpan(verifiedSpan, length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    sharedUserName.text = nameWithSign
                }
                holder.shareDescription.text = post.description
            } else visibility = View.GONE
        }

        // Counts the positive likes and notes whether the current user is among them
        val isMyLike = kotlin.jvm.internal.C_2(0)
        // Counts like entries whose value is true. When the key equals currentUserId, that entry's
        // value is also stored in isMyLike, so one pass gives both the total and this user's like
        // state. A null likes map counts as 0.
        val likesCount = post.likes?.entries?.count {
            if (it.key == currentUserId) isMyLike.a = it.value
            it.value
        } ?: 0
        // A zero count shows a single space rather than "0".
        holder.likeCount.text = if (likesCount > 0) likesCount.toString() else " "

        holder.commentCount.text = if (post.commentsCount > 0) post.commentsCount.toString() else ""

        // The icon is chosen by whether the post has any comments.
        val feedbackIcon = if (post.commentsCount > 0) R.drawable.ic_feedback else R.drawable.ic_feedback_filled
        holder.btnFeedback.setImageResource(feedbackIcon)

        val favoriteIcon = if (isMyLike.a) R.drawable.ic_favorite else R.drawable.ic_favorite_outline
        holder.btnFavorite.setImageResource(favoriteIcon)
        // The favourite handler gets the same isMyLike object, holder and position, so a toggle
        // can work from this bind's like state.
        holder.btnFavorite.setOnClickListener(DebouncedClickListener(CameraFragment(this, isMyLike, holder, post, position)))

        // With a detector, which needs a signed-in user, image touches go through the touch
        // listener for double-tap likes. Without one, a debounced click opens the post
        // (StreamEntry mode 0). The comment button uses mode 1.
        gestureDetector?.let { gestureDetector ->
            holder.postImage.setOnTouchListener(PostImageTouchListener(this, holder, post, position, isMyLike, gestureDetector))
        } ?: holder.postImage.setOnClickListener(DebouncedClickListener(StreamEntry(post, position, 0)))
        holder.btnFeedback.setOnClickListener(DebouncedClickListener(StreamEntry(post, position, 1)))

        holder.btnPostMenu.setOnClickListener(PostMenuClickListener(holder, this, post, position))
    }

    /**
     * A missing item or any type other than LOGIN_ITEM is treated as a post row.
     */
    override fun getItemViewType(i: Int): Int = (getItem(i) as SocialFeedItem?)?.type?.takeIf { it == LOGIN_ITEM } ?: POST_ITEM

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind through the base adapter. Otherwise only the
        // first payload is looked at.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else {
            if (holder is PostCardHolder) {
                when (val newData = payloads[0]) {
                    is SocialPost -> bindPost(holder, position, payloads[0] as SocialPost)
                    is VisibilityCallback -> {
                        // Checks whether the favourite button's top edge lies in the lower half of
                        // the screen. For example, with a 2000 px tall display the range is
                        // 1000..2000, so y = 1500 starts the like prompt animation and reports
                        // true.
                        val buttonLocation = IntArray(2).apply { holder.btnFavorite.getLocationOnScreen(this) }
                        val percentage = (context.resources.displayMetrics.heightPixels * 0.5).toInt()
                        if (buttonLocation[1] in percentage..context.resources.displayMetrics.heightPixels) {
                            (holder.likePromptView.background as AnimationDrawable?)?.apply {
                                // setVisible with restart true resets the animation to its first
                                // frame before start runs it.
                                setVisible(true, true)
                                start()
                            }
                            newData.onResult(true)
                        } else newData.onResult(false)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == LOGIN_ITEM) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            val loginView = ListBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.email_list_item, parent, false))
            return LoginPromptViewHolder(loginView)
        } else {
            val postCardHolder = PostCardBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.camera_preview_crop_item, parent, false))
            // The parent's measured width is passed as the card's size reference, together with
            // the shared animations.
            return PostCardHolder(postCardHolder, parent.measuredWidth, pulseAnimation, spinnerAnimation)
        }
    }

    companion object {
        /**
         * LOGIN_ITEM matches the item type compared in getItemViewType; POST_ITEM is the default
         * for every other row.
         */
        private const val LOGIN_ITEM = 1
        private const val POST_ITEM = 0
        /**
         * Used to decide when the verified mark is added and when the premium crown and featured
         * badge are left out.
         */
        private const val VERIFIED_USER_ID = "z7HOPtom6DWfqdK3s4RK82dI8C22"
    }
}
