/*
 * Shows one social post full-screen: author, photo or video, map location, description, tags,
 * comments and likers, with like, follow, comment and menu actions. onCreateView inflates the
 * binding, builds both adapters, the map and, for video posts, a player, then calls bindPost.
 * bindPost rebuilds every part that depends on the signed-in user, and it runs again whenever the
 * event bus reports a selected user or a logout. startingList picks whether the shared
 * RecyclerView shows comments (0) or likers (1), and it survives recreation through arguments and
 * saved state. toggleLike edits post.likes in place and puts the changed post in resultData with
 * resultCode 321.
 */
package app.map

import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.c_2
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.databinding.FragmentPostDetailBinding
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser
import app.analytics.AnalyticsCenter
import app.analytics.AnalyticsRegistry
import app.bridge.CommentActionListener
import app.config.RemoteConfig
import app.data.CachePolicy
import app.data.Subscription
import app.dialog.ResultListener
import app.eventbus.EventBusHelper
import app.events.LogOutEvent
import app.events.UserSelectedEvent
import app.init.SkinRepository
import app.journal.ClickAction
import app.journal.GuestClickAction
import app.media2.LikedUsersState
import app.media2.WhatsNewViewModel
import app.menu.MenuClickHandler
import app.moderation.SocialActionHandler
import app.network.NavigationController
import app.network.UserSession
import app.onboarding.CallbackObserver
import app.results.ResultCallback
import app.social.BadgeSyncManager
import app.store.SettingsStore
import app.tags.AnimationDrawableWrapper
import app.tags.TagChip
import app.tasks.SuccessListener
import app.time.TimeFormatter
import app.whitelist.DebouncedClickListener
import app.whitelist.ResultContract
import app.wrapper.Subscribe

/**
 * Also acts as a ResultListener, so results for request codes 123, 213 and 231 arrive through
 * deliverResult below.
 */
class PostDetailFragment : BaseFragment(), ResultListener {

    companion object

    /**
     * None of these collaborators except navigation is assigned in this class, so they must be set
     * before onCreateView runs. onCreateView reads remoteConfig and userManagerRepository, and
     * bindPost reads skinFirebaseDataRepository.
     */
    lateinit var settings: SettingsStore
    lateinit var analyticsCenter: AnalyticsCenter
    lateinit var remoteConfig: RemoteConfig
    lateinit var navigation: NavigationController
    lateinit var skinFirebaseDataRepository: SkinRepository
    lateinit var userManagerRepository: BadgeSyncManager

    /**
     * Must be set before onCreateView, which reads it at once; toggleLike also writes its likes
     * map.
     */
    lateinit var post: SocialPost
    /**
     * A null user means a guest view. bindPost hides the lists and routes the send button to
     * GuestClickAction when it is null.
     */
    var user: SocialUser? = null
    /**
     * 0 selects the comment list and 1 selects the liker list. showComments and showLikes write
     * it, and onSaveInstanceState stores it.
     */
    var startingList: Int = 0

    /**
     * Holds the live comment query registration. showComments creates it only while it is null,
     * and onDestroyView removes and clears it, so each view has at most one listener.
     */
    var commentsListener: Subscription? = null
    lateinit var commentAdapter: CommentAdapter
    lateinit var likesAdapter: LikesAdapter

    /**
     * Tells whether the current user likes the post. bindPost recomputes it from post.likes, and
     * toggleLike reads the old value before it recomputes it.
     */
    var liked = false

    /**
     * Holds the users who liked the post and is observed in onCreateView. showLikes fetches users
     * only when its value is an empty list and the post has likes.
     */
    val likedUsers = LikedUsersState()

    var videoSession: VideoSession? = null
    /**
     * Set only for video posts, between onCreateView and onDestroyView.
     */
    var exoPlayer: ExoPlayer? = null

    /**
     * Null outside the view lifecycle, which is why the methods below reach views through safe
     * calls.
     */
    var binding: FragmentPostDetailBinding? = null

    /**
     * Scoped to the activity; its origin is passed along when the fragment opens the current
     * user's own profile.
     */
    private val viewModel: WhatsNewViewModel by activityViewModels()

    override fun isFullScreen(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DetailTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Rebuilt on every view creation because it captures the current parentFragmentManager.
        navigation = NavigationController(parentFragmentManager, remoteConfig)

        return FragmentPostDetailBinding
            .inflate(inflater, container, false)
            .apply {

                // Assigned before anything else so that bindPost, called at the end of this block,
                // finds a non-null binding.
                binding = this

                likesAdapter = LikesAdapter(root.context).apply {
                    likesClicked = PostDetailAction(this@PostDetailFragment, 4)
                }

                commentAdapter = CommentAdapter(root.context).apply {
                    actionListener = CommentActionListener(this@PostDetailFragment)
                }

                // Video posts show a half-transparent play icon. Image posts instead get an
                // animated background whose start and end callbacks are LoadingAnimationCallback
                // with modes 0 and 1.
                if (post.isVideo) {
                    playPauseButton.setImageResource(R.drawable.ic_play_arrow_36dp)
                    playPauseButton.alpha = 0.5f
                } else {
                    val animatedDrawable =
                        ResourcesCompat.getDrawable(
                            root.context.resources,
                            R.drawable.sign_in_button_to_progress_anim,
                            null
                        ) as AnimationDrawable
                    val pauseWrapperDrawable = AnimationDrawableWrapper(animatedDrawable)

                    pauseWrapperDrawable.startCallback = LoadingAnimationCallback(this, 0)
                    pauseWrapperDrawable.endCallback = LoadingAnimationCallback(this, 1)

                    playPauseButton.background = pauseWrapperDrawable
                }

                // Bundle.getInt returns 0 for a missing key. So whenever saved state exists,
                // arguments are not consulted, and without either bundle the comment list (0) is
                // chosen.
                startingList = savedInstanceState?.getInt(
                    "startingList"
                ) ?: arguments?.getInt(
                    "startingList"
                ) ?: 0

                toolbar.setNavigationOnClickListener {
                    dismiss()
                }

                // The MapView must receive onCreate before getMapAsync. Its later lifecycle calls
                // are forwarded from onStart, onResume, onPause, onStop, onLowMemory and
                // onDestroyView.
                mapView.onCreate(savedInstanceState)

                // The map is hidden when either coordinate is exactly 0.0. For example, a post at
                // latitude 0.0 and longitude 12.5 shows no map.
                if (post.latitude == 0.0 || post.longitude == 0.0) {
                    mapContainer.visibility = View.GONE
                } else {
                    mapView.getMapAsync(MapReadyCallback(this@PostDetailFragment, this, root.context, 0))
                }

                nestedScrollView.isSmoothScrollingEnabled = true

                // A blank or missing photo URL takes the else branch, which loads nothing into the
                // view.
                if (!post.userPhotoUrl.isNullOrBlank()) {
                    Glide
                        .with(userProfileImageView)
                        .load(post.userPhotoUrl)
                        .q(R.drawable.ic_account_circle)
                        .c()
                        .into(userProfileImageView)
                } else {
                    Glide
                        .with(userProfileImageView)
                        .n()
                        .into(userProfileImageView)
                }

                userProfileNameTextView.text = post.userName

                // The gold ring and badge show only when the premium flag is set and the expiry
                // time, in epoch milliseconds, is still in the future.
                if (post.isPremium && post.premiumExpirationTimestamp > System.currentTimeMillis()) {
                    userProfileImageView.setBackgroundResource(R.drawable.background_gold)
                    premiumBadgeImageView.visibility = View.VISIBLE
                } else {
                    userProfileImageView.background = null
                    premiumBadgeImageView.visibility = View.GONE
                }

                // The location line joins the place and the relative post time. A location of
                // "Paris\nFrance" becomes "Paris France - " followed by the relative time; with no
                // location, only the time is shown.
                val layoutInternet = StringBuilder()
                post.location?.let {
                    layoutInternet.append("${it.replace("\n", " ")} - ")
                }

                locationTextView.text = layoutInternet
                    .append(TimeFormatter.relativeTime(root.context, post.timestamp))
                    .toString()

                Glide.with(this@PostDetailFragment)
                    .load(post.imageUrl)
                    .into(imageView)

                // The player is built only for video posts, bound to the texture view and given a
                // listener holding both the player and the binding. It is kept in the field so
                // onDestroyView can reach it.
                if (post.isVideo) {

                    val exoPlayer = ExoPlayer.Builder(root.context).build()

                    val mediaItem = MediaItem.Builder()
                        .setUri(post.videoUrl)
                        .setMimeType(MimeTypes.APPLICATION_MP4)
                        .build()

                    exoPlayer.setVideoTextureView(playerView)
                    exoPlayer.P()
                    exoPlayer.u(mediaItem)
                    exoPlayer.addListener(VideoPlayerListener(exoPlayer, this, this@PostDetailFragment))
                    exoPlayer.L()

                    this@PostDetailFragment.exoPlayer = exoPlayer
                }

                descriptionTextView.text = post.description

                descriptionTextView.visibility =
                    if (post.description?.isNotBlank() == true)
                        View.VISIBLE
                    else
                        View.GONE

                // Chips are added for every tag except TagChip.defaultTag(); a null tag list adds
                // nothing.
                post.tags?.filter {
                    it != TagChip.defaultTag()
                }?.forEach {
                    tagsChipGroup.addView(TagChip(root.context).apply {
                        text = it
                    })
                }

                // One handler serves both the comment icon and the comment count text.
                val onCommentClickListener = ClickAction(this, 8)

                commentButtonImageView.setOnClickListener(onCommentClickListener)
                balloonCountTextViewMap.setOnClickListener(onCommentClickListener)

                // mutate gives this drawable its own state. Later changes through the text
                // watcher, which receives it, then do not reach other users of the same resource.
                val drawable =
                    ContextCompat.getDrawable(
                        root.context,
                        R.drawable.ic_send_white_24dp
                    )?.mutate()

                if (drawable != null) {
                    sendCommentButton.setImageDrawable(drawable)
                }

                likedUsers.observe(
                    this@PostDetailFragment,
                    CallbackObserver(SocialActionHandler(8, this@PostDetailFragment, this))
                )

                val commentTextWatcher = MessageIntentHandler(root.context, this@PostDetailFragment, this, drawable)

                commentEditText.addTextChangedListener(commentTextWatcher)
                // The send button starts enabled only if the field already holds non-blank text;
                // the text watcher handles later changes.
                sendCommentButton.isEnabled = !commentEditText.text.isNullOrBlank()
                // Read here, before bindPost, so the first bind already knows whether a user is
                // signed in.
                user = userManagerRepository.currentUser?.value as SocialUser?

                registerForActivityResult(ResultContract(6), ResultCallback(7))

                // Runs last so the adapters, player and user are ready before the user-dependent
                // parts are bound.
                bindPost()

            }.root
    }

    /**
     * Stops the player, removes the comment listener and detaches the adapter while the binding
     * still exists, then destroys the map and clears the binding before the superclass call.
     */
    override fun onDestroyView() {
        exoPlayer?.M()
        exoPlayer = null
        commentsListener?.remove()
        commentsListener = null
        binding?.commentRecyclerView?.adapter = null
        binding?.mapView?.onDestroy()
        binding = null
        super.onDestroyView()
    }

    /**
     * Both event handlers are delivered only between onStart and onStop, where the fragment is
     * registered on the bus. Each one replaces user and rebinds.
     */
    @Subscribe
    fun onEvent(userSelectedEvent: UserSelectedEvent) {
        user = userSelectedEvent.user
        bindPost()
    }

    @Subscribe
    fun onEvent(logOutEvent: LogOutEvent) {
        user = null
        bindPost()
    }

    /**
     * Safe to call repeatedly, because the menu is cleared and listeners are replaced each time.
     * It sets menu items, the follow button, profile clicks, like state and counts, then either
     * the signed-in list setup or the guest fallback.
     */
    fun bindPost() {
        // The overlay is looked up with find first, then in the skins map. A null overlayId, or no
        // match in either, hides the inline-mode menu item.
        val overlayFirebaseData =
            post.overlayId
                ?.let { skinFirebaseDataRepository.find(it) ?: skinFirebaseDataRepository.skins[it] }

        // Clearing first keeps the menu from collecting duplicate items when bindPost runs again.
        binding?.toolbar?.menu?.clear()

        val currentUserId = user?.id

        val isCurrentUserPost = post.userId == currentUserId
        val isSuperUser = user?.superUser == true

        binding?.apply {
            toolbar.inflateMenu(
                when (isSuperUser) {
                    true -> R.menu.menu_post_detail_super_user
                    else -> R.menu.menu_post_detail
                }
            )

            toolbar.menu?.findItem(R.id.menuInlineMode)?.setVisible(overlayFirebaseData != null)

            // Blacklisting is offered only to a signed-in user viewing someone else's post that
            // this user has not already flagged.
            toolbar.menu?.findItem(R.id.menuBlackList)?.setVisible(
                currentUserId != null
                        && !isCurrentUserPost
                        && post.flags?.contains(currentUserId) != true
            )

            // Delete and boost are shown to the post's author and to super users.
            toolbar.menu?.findItem(R.id.menuDelete)?.setVisible(
                isCurrentUserPost || isSuperUser
            )

            toolbar.menu?.findItem(R.id.menuBoost)?.setVisible(
                isCurrentUserPost || isSuperUser
            )

            // The follow button is hidden for guests, for the author's own post and for one fixed
            // user id.
            val shouldShowFollowUser =
                !isCurrentUserPost
                        && currentUserId != null
                        && post.userId != "z7HOPtom6DWfqdK3s4RK82dI8C22"

            if (shouldShowFollowUser) {

                followUserButton.visibility = View.VISIBLE

                bindFollowButton()

            } else {
                followUserButton.visibility = View.GONE
            }

            toolbar.setOnMenuItemClickListener(MenuClickHandler(1, this@PostDetailFragment, overlayFirebaseData))

            // Guests get a null listener, which removes any earlier click handling from the
            // avatar, name and location.
            val onUserProfileClickListener =
                if (currentUserId.isNullOrBlank())
                    null
                else
                    DebouncedClickListener(PostDetailAction(this@PostDetailFragment, 0))

            userProfileImageView.setOnClickListener(onUserProfileClickListener)
            userProfileNameTextView.setOnClickListener(onUserProfileClickListener)
            locationTextView.setOnClickListener(onUserProfileClickListener)

            // Each call recounts likes from the map, where only true values count. With likes
            // {a=true, b=false, c=true} and user b, liked becomes false and likesCount becomes 2.
            liked = false
            var likesCount = 0
            post.likes?.forEach { (key, value) ->
                if (key == user?.id) {
                    liked = value
                }
                if (value) {
                    likesCount++
                }
            }

            commentButtonImageView.setImageResource(
                if (post.commentsCount > 0L)
                    R.drawable.ic_comment_filled
                else
                    R.drawable.ic_comment
            )

            likeBalloonView.setImageResource(
                if (liked)
                    R.drawable.ic_liked
                else
                    R.drawable.ic_not_liked
            )

            // A count of zero shows a single space here, while toggleLike writes an empty string
            // in the same case.
            balloonCountTextView.text =
                if (likesCount <= 0)
                    " "
                else
                    likesCount.toString()

            // The comment count text is empty when there are no comments.
            balloonCountTextViewMap.text =
                if (post.commentsCount > 0) {
                    "${post.commentsCount}"
                } else {
                    ""
                }

            val currentUser = user

            // This signed-in branch shows both tab labels, bolding the one that matches
            // startingList, and wires liking, sending and the list.
            if (currentUser != null) {
                commentsCountTextView.visibility = View.VISIBLE

                updateCommentsCount(post.commentsCount, startingList == 0)

                commentsCountTextView.setOnClickListener(
                    DebouncedClickListener(PostDetailAction(this@PostDetailFragment, 1))
                )

                whoAlsoLikesTextView.visibility = View.VISIBLE

                updateLikesCount(likesCount, startingList == 1)

                whoAlsoLikesTextView.setOnClickListener(
                    DebouncedClickListener(PostDetailAction(this@PostDetailFragment, 2))
                )

                // Only image posts get the gesture detector. Returning true consumes every touch
                // on the image.
                if (!post.isVideo) {
                    val gestureDetector = GestureDetector(
                        requireContext(),
                        PostGestureListener(this@PostDetailFragment, 0)
                    )

                    imageView.setOnTouchListener { v, event ->
                        gestureDetector.onTouchEvent(event)
                        true
                    }
                }

                likeBalloonView.setOnClickListener(
                    DebouncedClickListener(PostDetailAction(this@PostDetailFragment, 3))
                )

                sendCommentButton.setOnClickListener(
                    DebouncedClickListener(SocialActionHandler(6, this@PostDetailFragment, currentUser))
                )

                commentRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                commentRecyclerView.visibility = View.VISIBLE

                // Converts 8dp to whole pixels; at a density of 2.0 this gives 16.
                val spacing =
                    TypedValue
                        .applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8F,
                            requireContext().resources.displayMetrics
                        )
                        .toInt()

                commentRecyclerView.addItemDecoration(
                    SpacingItemDecoration(spacing, 0)
                )

                // Shows whichever list startingList selects, so a rebind keeps the tab the user
                // was on.
                if (startingList == 0) {
                    showComments()
                } else {
                    showLikes()
                }

            } else {
                // In the guest branch, the lists and tab labels are hidden and the send button
                // routes to the guest action.
                commentRecyclerView.visibility = View.GONE
                sendCommentButton.setOnClickListener(DebouncedClickListener(GuestClickAction(7)))
                commentsCountTextView.visibility = View.GONE
                whoAlsoLikesTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Returns with no change for a guest. Otherwise it sets the label, background and
     * FollowClickListener mode: 0 when the user already follows the author, 1 when not.
     */
    fun bindFollowButton() {

        val user = user ?: return

        binding?.run {

            followUserButton.apply {

                val userIdentifier = post.userId

                val isFollowingUser = user.followingIds.contains(userIdentifier)

                if (isFollowingUser) {

                    setText(R.string.following)
                    setBackgroundResource(R.drawable.background_text_button)

                    setOnClickListener(
                        DebouncedClickListener(
                            FollowClickListener(user, userIdentifier, followUserButton, this@PostDetailFragment, 0))
                    )

                } else {

                    setText(R.string.follow)
                    setBackgroundResource(R.drawable.background_button)

                    setOnClickListener(
                        DebouncedClickListener(
                            FollowClickListener(user, userIdentifier, followUserButton, this@PostDetailFragment, 1))
                    )
                }
            }

        }
    }

    /**
     * For the user's own id, it navigates right away, but only when the fragment is added and its
     * state is not yet saved, then dismisses. Any other id, including null, fetches that user's
     * document under a per-user cache policy and records one read.
     */
    fun openUserProfile(userId: String?, session: UserSession?) {
        if (userId == this.user?.id) {
            if (isAdded && !isStateSaved) {
                navigation.showUserProfile(user, session, false, viewModel.origin)
                dismiss()
            }
        } else {
            context?.let { context ->
                val cachePolicy = c_2.k(context, "user_$userId")
                c_2.n()
                    .document(userId)
                    .fetch(cachePolicy)
                    .addOnSuccessListener(SuccessListener(SocialActionHandler(7, this, session), 6))
                c_2.v(context, "social_db_read_post_profile_tap", cachePolicy, 1)
            }
        }
    }

    /**
     * The selected tab gets bold text across its whole length and the primary text color; the
     * other gets plain text and the secondary color. The color is skipped when the fragment has no
     * context.
     */
    fun updateCommentsCount(count: Long, selected: Boolean) {
        binding?.commentsCountTextView
            ?.text =
            if (selected) {
                context?.let {
                    binding?.commentsCountTextView?.setTextColor(ContextCompat.getColor(it, R.color.textColorPrimary))
                }
                SpannableString(getString(R.string.x_comments, count)).run {
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, 0)
                    this
                }
            } else {
                context?.let {
                    binding?.commentsCountTextView?.setTextColor(ContextCompat.getColor(it, R.color.textColorSecondary))
                }
                getString(R.string.x_comments, count)
            }
    }

    fun updateLikesCount(count: Int, selected: Boolean) {
        binding?.whoAlsoLikesTextView?.text =
            if (selected) {
                context?.let {
                    binding?.whoAlsoLikesTextView?.setTextColor(ContextCompat.getColor(it, R.color.textColorPrimary))
                }
                SpannableString(getString(R.string.x_likes, count)).run {
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, 0)
                    this
                }
            } else {
                context?.let {
                    binding?.whoAlsoLikesTextView?.setTextColor(ContextCompat.getColor(it, R.color.textColorSecondary))
                }
                getString(R.string.x_likes, count)
            }
    }

    /**
     * The comment query starts only on the first call per view, because a non-null
     * commentsListener skips it. Switching tabs back and forth reuses the same listener.
     */
    fun showComments() {
        updateCommentsCount(
            post.commentsCount,
            true
        )
        // The like count passed here counts only entries whose value is true.
        updateLikesCount(
            post.likes?.count { likeEntry -> likeEntry.value } ?: 0,
            false
        )

        if (commentsListener == null) {
            commentsListener =
                c_2
                    .j()
                    .whereEquals(post.id, "postId")
                    .ordered(1)
                    .listen(SocialDataCallback(this, 0))
        }

        startingList = 0

        binding
            ?.commentRecyclerView
            ?.adapter = commentAdapter
    }

    /**
     * When the loaded list is empty but likes exist, likers are fetched by id in groups of ten, so
     * 23 likers take three queries of 10, 10 and 3 ids. A null list value skips the fetch and
     * submits null to the adapter.
     */
    fun showLikes() {
        val likesCount = post.likes?.count { likesEntry -> likesEntry.value } ?: 0

        updateCommentsCount(
            post.commentsCount,
            false
        )

        updateLikesCount(
            likesCount,
            true
        )

        val likedUsers = this.likedUsers.value

        if (likedUsers?.isEmpty() == true && likesCount > 0) {
            // Liked users are loaded by id, ten ids per query
            post
                .likes
                ?.filterValues { it }
                ?.keys
                ?.chunked(10)
                ?.forEach {
                    c_2
                        .n()
                        .whereIn(
                            "id",
                            it
                        )
                        .fetch(CachePolicy.DEFAULT)
                        .addOnSuccessListener(SuccessListener(PostDetailAction(this, 5), 7))
                }
        } else {
            likesAdapter.submitList(this.likedUsers.value)
        }

        startingList = 1

        binding
            ?.commentRecyclerView
            ?.adapter = likesAdapter
    }

    /**
     * Does nothing for guests. It writes the opposite of liked to the field "likes.<userId>" of
     * the post document and records one write.
     */
    fun toggleLike() {
        val currentUser = user ?: return

        c_2
            .l()
            .document(post.id)
            .update(
                !liked,
                "likes.${currentUser.id}"
            )

        context?.let { context ->
            c_2.v(
                context,
                "social_db_write_post_like",
                CachePolicy.DEFAULT,
                1
            )
        }

        // Mirrors the write in the local post, creating the map when it is null, so the recount
        // below and the returned post include the change.
        post.likes?.let {
            it[currentUser.id] = !liked
        } ?: run {
            post.likes = hashMapOf(currentUser.id to !liked)
        }

        // The returned bundle carries the changed post, plus listPosition when the arguments held
        // a value of 0 or more.
        val result = Bundle().apply {
            putParcelable("post", post)
            arguments?.let {
                val listPosition = it.getInt("listPosition", -1)
                if (listPosition >= 0) {
                    putInt("listPosition", listPosition)
                }
            }
        }

        resultData = result
        resultCode = 321

        // liked still holds the old value here, so !liked means the user just liked the post. In
        // that case the user is put first in the liker list and reassigned to notify observers;
        // otherwise the user is removed.
        if (!liked) {
            likedUsers.value?.let {
                it.add(0, currentUser)
                likedUsers.value = it
            }

            val analytics = analyticsCenter as AnalyticsRegistry

            val firebaseAnalytics = analytics.tracker("firebase")

            firebaseAnalytics?.logEvent(null, "social_like_from_details")

        } else {
            likedUsers.removeUser(currentUser)
        }

        binding
            ?.likeBalloonView
            ?.setImageResource(
                if (!liked)
                    R.drawable.ic_liked
                else
                    R.drawable.ic_not_liked
            )

        // The recount also resets liked to the new value. Starting from {a=true} and liking as
        // user b gives {a=true, b=true}, so liked becomes true and the count becomes 2.
        var likesCount = 0
        post
            .likes
            ?.forEach {
                if (it.key == currentUser.id) {
                    liked = it.value
                }
                if (it.value) {
                    likesCount++
                }
            }

        binding
            ?.balloonCountTextView
            ?.text =
            if (likesCount == 0)
                ""
            else
                likesCount.toString()

        // The likes label stays bold only if the liker tab is the current one.
        updateLikesCount(
            likesCount,
            startingList == 1
        )
    }

    /**
     * Request 123 with RESULT_OK applies the returned post's description and tags to the views and
     * sets resultCode 321. From API 33 the post is read with the typed getParcelable; older
     * versions use the deprecated form. A missing post changes nothing.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        when {
            requestCode == 123 && resultCode == Activity.RESULT_OK -> {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        val newPost = data?.getParcelable("post", SocialPost::class.java)
                        if (newPost != null) {
                            binding?.descriptionTextView?.text =
                                newPost.description

                            binding?.descriptionTextView?.visibility =
                                if (newPost.description?.isNotBlank() == true)
                                    View.VISIBLE
                                else
                                    View.GONE

                            binding?.tagsChipGroup?.removeAllViews()

                            newPost.tags?.filter {
                                it != TagChip.defaultTag()
                            }?.forEach {
                                val tagChip = TagChip(requireContext()).apply {
                                    text = it
                                }
                                binding?.tagsChipGroup?.addView(tagChip)
                            }

                            this.resultCode = 321
                        }
                    }
                    else -> {
                        @Suppress("DEPRECATION")
                        val newPost = data?.getParcelable<SocialPost>("post")

                        if (newPost != null) {
                            binding?.descriptionTextView?.text =
                                newPost.description

                            binding?.descriptionTextView?.visibility =
                                if (newPost.description?.isNotBlank() == true)
                                    View.VISIBLE
                                else
                                    View.GONE

                            binding
                                ?.tagsChipGroup
                                ?.removeAllViews()

                            newPost
                                .tags
                                ?.filter { it != TagChip.defaultTag() }
                                ?.forEach {
                                    val tagChip = TagChip(requireContext()).apply {
                                        text = it
                                    }
                                    binding?.tagsChipGroup?.addView(tagChip)
                                }

                            this.resultCode = 321
                        }
                    }
                }
            }
            // Requests 213 and 231 with RESULT_OK only show a toast, using the application
            // context.
            requestCode == 213 && resultCode == Activity.RESULT_OK -> context?.applicationContext
                ?.let { Toast.makeText(it, R.string.message_sent, Toast.LENGTH_LONG).show() }
            requestCode == 231 && resultCode == Activity.RESULT_OK -> context?.applicationContext
                ?.let { Toast.makeText(it, R.string.updated_user_profile, Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * The map gets onResume after the fragment resumes, and onPause before the fragment pauses.
     */
    override fun onResume() {
        super.onResume()
        binding?.mapView?.onResume()
    }

    override fun onPause() {
        binding?.mapView?.onPause()
        super.onPause()
    }

    /**
     * The bus registration follows the started state, so the user events above reach only a
     * started fragment.
     */
    override fun onStart() {
        super.onStart()
        EventBusHelper.register(this)
        binding?.mapView?.onStart()
    }

    override fun onStop() {
        binding?.mapView?.onStop()
        EventBusHelper.unregister(this)
        super.onStop()
    }

    override fun onLowMemory() {
        binding?.mapView?.onLowMemory()
        super.onLowMemory()
    }

    /**
     * Saved so that onCreateView reopens the same tab after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("startingList", startingList)
        super.onSaveInstanceState(outState)
    }
}
