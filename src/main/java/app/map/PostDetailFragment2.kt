/*
 * Shows a social post in a dialog: a header with avatar, name, premium badge, location and time,
 * description and tag chips, above one RecyclerView that switches between a comments adapter and a
 * likers adapter. onCreateView reads the lateinit post, so post must be assigned before the view
 * is built; it also creates the adapters and restores which list was last shown. showCommentsView
 * and showLikesView swap the adapter, restyle both counters and load data only on first need.
 * onResult refreshes the header after an edit, and onDestroyView tears down the comments listener
 * and the binding. Each override that touches mapView passes its lifecycle event on to it.
 */
package app.map

import adapters.UserTapCallback
import app.analytics.AnalyticsCenter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import callbacks.FragmentCallback
import clicks.BindingClickListener
import com.google.android.gms.maps.MapView
import app.network.NavigationController
import app.wrapper.WrappedValue
import app.drawing.ConfigProvider
import databinding.PostDetailsBinding
import app.dialog.ResultListener
import javax.inject.Inject
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser
import remote.ListenerHandle
import remote.ReadSource
import social.LikersLiveData
import social.SocialViewModel
import app.store.SettingsStore
import tags.TagChip
import app.whitelist.DebouncedClickListener
import user.UserManagerRepository
import util.ContextUtils

/**
 * Dialog that shows a social post with its tags, comments and likes.
 */
class PostDetailFragment2 : BasePostDetailFragment(), ResultListener {

	companion object

	/**
	 * Scoped to the host activity, so profileSource comes from the activity's shared instance.
	 */
	private val viewModel: SocialViewModel by activityViewModels()

	@Inject
	lateinit var settingsStore: SettingsStore

	@Inject
	lateinit var analyticsCenter: AnalyticsCenter

	@Inject
	lateinit var remoteConfig: ConfigProvider

	// ✅ Navigation controller for centralized routing
	lateinit var navigation: NavigationController

	@Inject
	lateinit var userManagerRepository: UserManagerRepository

	/**
	 * Must be set before onCreateView, which reads it without checks.
	 */
	lateinit var post: SocialPost

	// ✅ Store current user's profile for control-flow logic
	var currentUserProfile: SocialUser? = null

	/**
	 * Non-null only between onCreateView and onDestroyView; the update methods return early or
	 * skip their work while it is null.
	 */
	var binding: PostDetailsBinding? = null

	// 0 = comments, 1 = likes
	var startingList = 0

	/**
	 * A non-null handle means the comments listener is already registered, so showCommentsView
	 * adds it at most once per view.
	 */
	var commentsRegistration: ListenerHandle? = null

	lateinit var commentAdapter: CommentsAdapter

	lateinit var likesAdapter: LikersAdapter

	/**
	 * showLikesView treats a non-null empty value as not loaded yet and then queries for likers.
	 */
	val likers = LikersLiveData()

	var mapInitialized = false

	var mapView: MapView? = null

	var mapCallback: PostMapCallback? = null

	/**
	 * Matching the current user's id shows the in-memory profile and dismisses; otherwise it reads
	 * the user's document and passes it to a FragmentCallback tagged 11 with origin. If userId and
	 * the current profile are both null, the equality holds and the own-profile branch runs.
	 */
	fun openUserProfile(userId: String?, origin: WrappedValue?) {
		val context = context ?: return
		val user = currentUserProfile
		if (userId == user?.id) {
			navigation.showProfile(currentUserProfile, origin, false, viewModel.profileSource)
			dismiss()
			return
		}
		val source = com.bumptech.glide.c_2.k(context, "user_$userId")
		val task = com.bumptech.glide.c_2.n().document(userId).get(source)
		val profileCallback = FragmentCallback(11, this, origin)
		task.addOnSuccessListener { profileCallback(it) }
		com.bumptech.glide.c_2.v(context, "social_db_read_post_profile_tap", source, 1)
	}

	fun showCommentsView() {
		updateCommentsCount(post.commentsCount, true)
		// Only entries whose value is true count, e.g. {a=true, b=false, c=true} gives 2; a null
		// map gives 0.
		val likeCount = post.likes?.count { it.value } ?: 0
		updateLikesCount(likeCount, false)
		// Queries comments whose postId equals this post, ordered, and feeds each snapshot to
		// CommentsListener.
		if (commentsRegistration == null) {
			commentsRegistration = com.bumptech.glide.c_2.j()
				.whereFieldEquals(post.id, "postId")
				.ordered(1)
				.addSnapshotListener(CommentsListener(this, 1))
		}
		// Saved in onSaveInstanceState so the same list reopens after recreation.
		startingList = 0
		binding?.let { it.recyclerView.adapter = commentAdapter }
	}

	fun showLikesView() {
		val likeCount = post.likes?.count { it.value } ?: 0
		updateCommentsCount(post.commentsCount, false)
		updateLikesCount(likeCount, true)
		val currentLikers = likers.value
		// A null value or a post with no likes goes to the else branch and submits whatever value
		// is current.
		if (currentLikers != null && currentLikers.isEmpty() && likeCount > 0) {
			val likes = post.likes
			if (likes != null) {
				val likerIds = likes.filter { it.value }.keys
				// Load the likers with at most ten ids per query
				for (chunk in likerIds.chunked(10)) {
					// Each chunk gets its own query, e.g. 23 ids give queries of 10, 10 and 3, and
					// each success is handled separately by PostDetailAction 2.
					val task = com.bumptech.glide.c_2.n().whereIn("id", chunk).get(ReadSource.DEFAULT)
					val onLoaded = PostDetailAction(this, 2)
					task.addOnSuccessListener { onLoaded(it) }
				}
			}
		} else {
			likesAdapter.submitList(likers.value)
		}
		startingList = 1
		binding?.let { it.recyclerView.adapter = likesAdapter }
	}

	/**
	 * The selected counter gets one colour and a bold span over the whole string; the other gets a
	 * second colour and plain text from the same format string.
	 */
	fun updateCommentsCount(count: Long, selected: Boolean) {
		val textView = binding?.commentsCount ?: return
		val text: CharSequence
		if (selected) {
			textView.setTextColor(ContextCompat.getColor(textView.context, 2131100752))
			val spannable = SpannableString(getString(2131951844, count))
			spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, 0)
			text = spannable
		} else {
			textView.setTextColor(ContextCompat.getColor(textView.context, 2131100753))
			text = getString(2131951844, count)
		}
		textView.text = text
	}

	/**
	 * Returns early without a profile or binding; a followed author gets one label, background and
	 * handler mode 0, anyone else mode 1, each wrapped in a debouncing listener.
	 */
	fun updateFollowButton() {
		val userProfile = currentUserProfile ?: return
		val binding = binding ?: return
		val button = binding.followButton
		val postUserId = post.userId

		if (userProfile.followingIds.contains(postUserId)) {
			button.setText(2131952838)
			button.setBackgroundResource(2131231079)
			button.setOnClickListener(
				DebouncedClickListener(FollowButtonHandler(userProfile, postUserId, button, this, 0))
			)
			return
		}
		button.setText(2131952074)
		button.setBackgroundResource(2131231078)
		button.setOnClickListener(
			DebouncedClickListener(FollowButtonHandler(userProfile, postUserId, button, this, 1))
		)
	}

	/**
	 * Same styling as updateCommentsCount, for the likes counter.
	 */
	fun updateLikesCount(count: Int, selected: Boolean) {
		val textView = binding?.likesCount ?: return
		val text: CharSequence
		if (selected) {
			textView.setTextColor(ContextCompat.getColor(textView.context, 2131100752))
			val spannable = SpannableString(getString(2131952285, count))
			spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, 0)
			text = spannable
		} else {
			textView.setTextColor(ContextCompat.getColor(textView.context, 2131100753))
			text = getString(2131952285, count)
		}
		textView.text = text
	}

	/**
	 * Only a resultCode of -1, the platform's RESULT_OK, triggers any branch.
	 */
	override fun onResult(requestCode: Int, resultCode: Int, data: Bundle?) {
		if (requestCode == 123 && resultCode == -1) {
			// API 33 added the typed getParcelable; older releases need the deprecated untyped
			// call.
			val updatedPost: SocialPost? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				data?.getParcelable("post", SocialPost::class.java)
			} else {
				@Suppress("DEPRECATION")
				data?.getParcelable<SocialPost>("post")
			}

			if (updatedPost != null) {
				binding?.let {
					val tv = it.description
					tv.text = updatedPost.description
					tv.visibility = if (updatedPost.description.isNullOrBlank()) View.GONE else View.VISIBLE
				}
				binding?.let {
					val chipGroup = it.tagsChipGroup
					// Cleared first so tags removed in the edit do not linger; the default tag
					// never gets a chip.
					chipGroup.removeAllViews()
					updatedPost.tags?.forEach { tag ->
						if (tag != TagChip.defaultTag()) {
							val chip = TagChip(chipGroup.context)
							chip.text = tag
							chipGroup.addView(chip)
						}
					}
				}
				resultStatus = 321
			}
		}
		// The application context lets the toast outlive the dialog.
		if (requestCode == 213 && resultCode == -1) {
			context?.applicationContext?.let {
				Toast.makeText(it, 2131952852, Toast.LENGTH_LONG).show()
			}
		}
		if (requestCode == 231 && resultCode == -1) {
			context?.applicationContext?.let {
				Toast.makeText(it, 2131952720, Toast.LENGTH_LONG).show()
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// setStyle must run before the dialog is created, which is why it sits in onCreate.
		setStyle(STYLE_NORMAL, 2132017582)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// ✅ Initialize NavigationController
		navigation = NavigationController(parentFragmentManager, remoteConfig)

		// The saved state goes to the show listener so it can act once the dialog is visible.
		dialog?.setOnShowListener(DialogShowListener(this, savedInstanceState, 0))

		val binding = PostDetailsBinding.inflate(inflater, container, false)
		this.binding = binding

		// Initialize adapters with context
		val ctx = binding.root.context
		// Adapters are rebuilt per view, with their click callbacks routed back to this fragment.
		val likersAdapter = LikersAdapter(ctx)
		likersAdapter.onUserClick = PostDetailAction(this, 3)
		likesAdapter = likersAdapter
		val commentsAdapter = CommentsAdapter(ctx)
		commentsAdapter.onAvatarClick = UserTapCallback(this, 11)
		commentAdapter = commentsAdapter

		// ✅ Restore the starting list from saved state or arguments
		startingList = savedInstanceState?.getInt("startingList") ?: (arguments?.getInt("startingList") ?: 0)

		binding.scrollView.isSmoothScrollingEnabled = true

		// ✅ Load User Avatar
		val userPhotoUrl = post.userPhotoUrl
		// A null or blank photo URL takes the else branch.
		if (userPhotoUrl != null && !userPhotoUrl.isBlank()) {
			val requestManager = com.bumptech.glide.b.c(context).d(this)
			requestManager.q(post.userPhotoUrl).q(2131231120).c().N(binding.avatar)
		} else {
			com.bumptech.glide.b.c(context).d(this).n().N(binding.avatar)
		}

		binding.userName.text = post.userName

		// ✅ Show Premium Badge if active (with Expiration)
		if (post.isPremium && post.premiumExpirationTimestamp > System.currentTimeMillis()) {
			// Premium styling needs the flag and an expiry still in the future; otherwise the
			// background and badge are cleared.
			binding.avatar.setBackgroundResource(2131231791)
			binding.premiumBadge.visibility = View.VISIBLE
		} else {
			binding.avatar.background = null
			binding.premiumBadge.visibility = View.GONE
		}

		// ✅ Build and set meta text (Location + Time)
		val meta = StringBuilder()
		// Newlines in the location become spaces, e.g. "Paris\nFrance" yields "Paris France - "
		// before the formatted timestamp; a null location leaves only the time.
		post.location?.let { meta.append(it.replace("\n", " ") + " - ") }
		meta.append(ContextUtils.formatTimestamp(ctx, post.timestamp))
		binding.timeLocation.text = meta.toString()

		// ✅ Populate Header Description and Tags
		binding.description.text = post.description
		// A null or blank description hides the view rather than leaving an empty gap.
		binding.description.visibility = if (post.description.isNullOrBlank()) View.GONE else View.VISIBLE

		post.tags?.forEach { tag ->
			if (tag != TagChip.defaultTag()) {
				val chip = TagChip(requireContext())
				chip.text = tag
				binding.tagsChipGroup.addView(chip)
			}
		}

		// One listener serves both icon and label so either toggles the same state.
		val toggleListener = BindingClickListener(binding, 9)
		binding.toggleIcon.setOnClickListener(toggleListener)
		binding.toggleLabel.setOnClickListener(toggleListener)

		val likersCallback = FragmentCallback(10, this, binding)
		// Each likers update goes to FragmentCallback 10 together with this binding.
		likers.observe(this) { likersCallback(it) }

		// mutate gives this button its own drawable state, so changes made through the watcher do
		// not alter other users of the same resource.
		val iconSend = ContextCompat.getDrawable(requireContext(), 2131231477)?.mutate()
		val sendButton = binding.sendButton
		if (iconSend != null) {
			sendButton.setImageDrawable(iconSend)
		}

		val commentWatcher = MessageIntentHandler(this, binding, iconSend)
		val commentInput = binding.commentInput
		commentInput.addTextChangedListener(commentWatcher)
		val text = commentInput.text
		// Matches the initial enabled state to the current text, since the watcher only reacts to
		// later changes.
		sendButton.isEnabled = if (text != null) !text.isBlank() else false

		sendButton.setOnClickListener(DebouncedClickListener(PostDetailAction(this, 4)))

		// The safe cast leaves currentUserProfile null when no user value is present, which
		// disables updateFollowButton.
		currentUserProfile = userManagerRepository.currentUser?.value as SocialUser?

		return binding.root
	}

	// --- MAP VIEW LIFECYCLE ---

	override fun onDestroy() { mapView?.onDestroy(); super.onDestroy() }

	/**
	 * Detaches the adapter, removes the listener and nulls its handle so a later view registers a
	 * fresh one, then drops the binding.
	 */
	override fun onDestroyView() {
		binding?.let { it.recyclerView.adapter = null }
		commentsRegistration?.remove()
		commentsRegistration = null
		binding = null
		super.onDestroyView()
	}

	override fun onLowMemory() { mapView?.onLowMemory(); super.onLowMemory() }

	override fun onPause() { mapView?.onPause(); super.onPause() }

	/**
	 * Read back in onCreateView ahead of the arguments value.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		outState.putInt("startingList", startingList)
		super.onSaveInstanceState(outState)
	}

	override fun onStop() { mapView?.onStop(); super.onStop() }

}
