/*
 * Renders a social user's profile: header, premium styling, bio, follower and following counts, a
 * badge strip, a follow or edit button and a tab row. onCreateView takes the profile from saved
 * state or arguments. bindUser then repaints every view from it each time the user is set,
 * replaced, logged out or its premium state changes. Most branches compare the shown user's id
 * with the signed-in user from BadgeSyncManager to choose between own-profile and other-profile
 * controls. The fragment is registered with EventBusUtils from onStart to onStop, and its onEvent
 * methods refresh the views when the user, badge or premium state changes.
 */
package app.login

import android.content.ActivityNotFoundException
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsCenter
import app.analytics.AnalyticsRegistry
import app.login.BadgeClickListener
import app.badges.BadgesAdapter
import app.config.RemoteConfig
import app.host.HostActivity
import app.network.NavigationController
import app.social.BadgeDataEvent
import app.social.BadgeSyncManager
import app.social.BadgesRepository
import app.social.BillingManager
import app.whitelist.DebouncedClickListener
import app.wrapper.EventBusUtils
import app.events.AdsRemovedEvent
import app.events.LogOutEvent
import app.events.UserSelectedEvent
import app.events.UserUpdatedEvent
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import mobi.cylerix.photoweather.features.social.model.SocialUser
import mobi.cylerix.photoweather.features.social.model.UserBadge
import org.greenrobot.eventbus.ThreadMode
import request.LoginBinding
import app.media2.WhatsNewViewModel

@AndroidEntryPoint
class SocialProfileFragment : BaseFragment() {
    /**
     * Cast to AnalyticsRegistry in openFollowList to reach the provider named "firebase".
     */
    @Inject
    lateinit var analyticsCenter: AnalyticsCenter

    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Not injected; onCreateView builds it from the parent fragment manager and remoteConfig, so
     * the click handlers that use it work only after onCreateView has run.
     */
    lateinit var navigationController: NavigationController

    /**
     * Source of the signed-in user; when getCurrentUser() yields null, every id comparison here
     * treats the shown profile as someone else's.
     */
    @Inject
    lateinit var userManagerRepository: BadgeSyncManager

    @Inject
    lateinit var badgesRepository: BadgesRepository

    @Inject
    lateinit var billingRepository: BillingManager
    /**
     * Set in onCreateView and cleared in onDestroyView, so views are reached only while they exist
     * and later binds change nothing.
     */
    private var binding: LoginBinding? = null
    /**
     * Activity-scoped: its title receives the profile name, and launchScreen chooses the initial
     * tab.
     */
    private val viewModel by activityViewModels<WhatsNewViewModel>()

    // Announces the selected profile tab to the tab content
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        // Maps the tab index to a ProfileTab, and positions beyond 2 return without passing
        // anything on. For example, tab 1 yields UserTabState(user, CALENDAR), built from the user
        // field as it is when the tab is selected.
        override fun onTabSelected(tab: TabLayout.Tab) {
            val profileTab = when (tab.position) {
                0 -> ProfileTab.GALLERY
                1 -> ProfileTab.CALENDAR
                2 -> ProfileTab.POSTS
                else -> return
            }
            zg.d_2.b().e(UserTabState(user, profileTab))
        }

        // Unselect and reselect do nothing, so reselecting a tab sends no new UserTabState.
        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }
    /**
     * The profile being shown; null means no profile, which bindUser renders as the empty layout
     * and which a UserSelectedEvent may fill in.
     */
    private var user: SocialUser? = null
    /**
     * Opens url in whatever activity handles ACTION_VIEW. When none exists, the exception is
     * logged and a long toast is shown through the host activity's application context instead of
     * crashing.
     */
    fun openUrl(hostActivity: HostActivity, url: String) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(hostActivity.applicationContext, 2131951880, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Builds a dialog with message res and a cancel button, then picks the positive button by
     * package state. An installed package gets one label and the three-argument
     * PackageInstallAction. A missing one gets another label and an action tagged 1 (null info) or
     * 2 (NameNotFoundException). No dialog appears without a context or on any other exception,
     * including a failed HostActivity cast.
     */
    fun showPackageDialog(res: Int, packageName: String) {
        val context = context ?: return
        val builder = m.j_2(context)
        builder.c(res)
        builder.setNegativeButton(android.R.string.cancel, null)
        try {
            val packageInfo: PackageInfo? =
                context.packageManager.getPackageInfo(packageName, 0)
            if (packageInfo != null) builder.setPositiveButton(
                2131952537,
                PackageInstallAction(context as HostActivity, packageName, this)
            ) else builder.setPositiveButton(
                2131952180,
                PackageInstallAction(this, context as HostActivity, packageName, 1)
            )
        } catch (e: PackageManager.NameNotFoundException) {
            builder.setPositiveButton(
                2131952180,
                PackageInstallAction(this, context as HostActivity, packageName, 2)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        builder.k()
    }

    /**
     * Hides the badge strip on another user's private profile. Otherwise it sorts the badges by
     * id, filters grouped ones, keeps at most 10 and installs a fresh adapter. BadgeDataEvent also
     * calls it, so each call replaces the previous adapter.
     */
    private fun updateBadges(user: SocialUser) {
        val currentUserId = userManagerRepository.getCurrentUser()?.user?.id
        if (user.id != currentUserId && user.private) {
            binding?.badgesGroup?.visibility = View.GONE
        } else {
            user.adjustEventBadges()
            val userBadgesIds = user.badges.values.toList().sortedWith(compareBy<UserBadge> { it.id })
            // Grouped badges show only the group's first badge the user owns, unless the group shows all
            val userBadges =
                userBadgesIds.filter { userBadge ->
                    val badgesGroup = badgesRepository.findGroup(userBadge.id)
                    // Example: the user owns badges 5 and 7, both in a group listing [7, 5]
                    // without showAllInUserProfile. The first listed id the user owns is 7, so 7
                    // stays and 5 is dropped. Ungrouped badges always pass.
                    badgesGroup == null || badgesGroup.showAllInUserProfile || userBadge.id == badgesGroup.badgesIds.toList()
                        .firstOrNull { id -> user.badges.keys.contains(id) }
                }.take(10)
            // If filtering leaves nothing, the whole group is hidden rather than showing an empty
            // list.
            if (userBadges.isNotEmpty()) {
                binding?.badgesGroup?.visibility = View.VISIBLE
                // The edit button and the adapter's editable flag appear only on the signed-in
                // user's own profile.
                val showEditIcon = user.id == currentUserId
                if (showEditIcon) {
                    binding?.editBadgesButton?.visibility = View.VISIBLE
                    binding?.editBadgesButton?.setOnClickListener(DebouncedClickListener {
                        navigationController.show(BadgeListFragment.newInstance(user))
                    })
                } else {
                    binding?.editBadgesButton?.visibility = View.GONE
                }
                // Any badge click opens the same BadgeListFragment as the edit button, whichever
                // badge was tapped.
                binding?.badgesList?.adapter = BadgesAdapter(badgesRepository, userBadges).apply {
                    onBadgeClick = BadgeClickListener { _, _ ->
                        navigationController.show(BadgeListFragment.newInstance(user))
                    }
                    editable = showEditIcon
                }
            } else {
                binding?.badgesGroup?.visibility = View.GONE
            }
        }
    }

    /**
     * followMode 1 means followers and 2 means following, matching the calls in bindUser. Other
     * values log nothing but still open the list.
     */
    private fun openFollowList(followMode: Int, userId: String) {
        val event = when (followMode) {
            2 -> "social_profile_following_click"
            1 -> "social_profile_followers_click"
            else -> null
        }
        if (event != null) {
            (analyticsCenter as AnalyticsRegistry).getProvider("firebase")?.logEvent(null, event)
        }
        val userListFragment = UserListFragment.newInstance(followMode, userId)
        // Picking a user closes the list and opens a new profile fragment for that user.
        userListFragment.onUserClick = { selectedUser ->
            userListFragment.dismiss()
            navigationController.show(newInstance(selectedUser))
        }
        // Shown only while added and before state is saved, since a fragment transaction after
        // onSaveInstanceState throws.
        if (isAdded && !isStateSaved) {
            userListFragment.show(parentFragmentManager, UserListFragment::class.java.name)
        }
    }

    /**
     * Repaints every profile view from user, or shows the empty layout for null. Each branch sets
     * visibility, text and listeners explicitly, because the same views are rebound many times.
     */
    private fun bindUser(user: SocialUser?) {
        if (user != null) {
            binding?.headerGroup?.visibility = View.VISIBLE
            binding?.privateGroup?.visibility = View.VISIBLE

            viewModel.title.k(user.displayName)

            val expirationTimestamp = user.premiumExpirationTimestamp
            // This account never shows premium styling or a follow button
            val isSpecial = user.id == "z7HOPtom6DWfqdK3s4RK82dI8C22"
            // A missing current user counts as not super user; the flag travels with the shown
            // user in UserWithFlag.
            val isCurrentUserSuperUser =
                userManagerRepository.getCurrentUser()?.user?.superUser ?: false
            zg.d_2.b().e(UserWithFlag(user, isCurrentUserSuperUser))

            // Plain styling applies when premium is off, expired at or before now, or the account
            // is the special one. The exception is one's own profile while
            // billingRepository.isPremium() is true. Example: isPremium true with expiry one
            // second ago gives plain styling for another user, but premium styling on one's own
            // profile when billing reports premium.
            if ((!user.isPremium || expirationTimestamp <= System.currentTimeMillis() || isSpecial) &&
                !(user.id == userManagerRepository.getCurrentUser()?.user?.id && billingRepository.isPremium())
            ) {
                binding?.avatar?.background = null
                binding?.verifiedIcon?.visibility = View.GONE

                // Only the signed-in user's own plain profile shows the profile button; both it
                // and the avatar open the subscription screen.
                if (user.id == userManagerRepository.getCurrentUser()?.user?.id && !isSpecial) {
                    binding?.profileButton?.visibility = View.VISIBLE
                    binding?.profileButton?.setText(2131952592)
                    DebouncedClickListener { navigationController.showSubscriptionFragment() }.let { listener ->
                        binding?.profileButton?.setOnClickListener(listener)
                        binding?.avatar?.setOnClickListener(listener)
                    }
                } else {
                    binding?.profileButton?.visibility = View.GONE
                }
            } else {
                // Clearing the profile button's listener drops any subscription handler left by an
                // earlier plain bind.
                binding?.avatar?.setBackgroundResource(2131231791)
                binding?.verifiedIcon?.visibility = View.VISIBLE

                binding?.profileButton?.visibility = View.VISIBLE
                binding?.profileButton?.setText(2131952593)
                binding?.profileButton?.setOnClickListener(null)
            }

            binding?.avatar?.let { imageView ->
                val photoUrl = user.photoUrl
                // A null or blank photoUrl takes the second load chain instead of the first.
                if (!photoUrl.isNullOrBlank()) {
                    Glide.f(requireContext())
                        .q(photoUrl)
                        .q(2131231120)
                        .c()
                        .N(imageView)
                } else {
                    Glide.f(requireContext())
                        .n()
                        .N(imageView)
                }
            }
            // A private profile hides its bio even when one is set.
            if (!user.private && !user.bio.isNullOrBlank()) {
                binding?.bioText?.visibility = View.VISIBLE
                binding?.bioText?.text = user.bio
            } else {
                binding?.bioText?.visibility = View.GONE
            }
            binding?.postsCount?.text = user.postsCount.toString()

            // The tab row is visible only on one's own profile; onCreateView attaches tabListener
            // under the same id comparison.
            binding?.tabLayout?.visibility =
                if (user.id == userManagerRepository.getCurrentUser()?.user?.id) View.VISIBLE else View.GONE

            // Both the count and its surrounding layout open the list. Counts are the sizes of the
            // id lists on the user object, not fetched separately.
            DebouncedClickListener { openFollowList(1, user.id) }.let { listener ->
                binding?.followersCount?.text = user.followersIds.size.toString()
                binding?.followersCount?.setOnClickListener(listener)
                binding?.followersLayout?.setOnClickListener(listener)
            }

            DebouncedClickListener { openFollowList(2, user.id) }.let { listener ->
                binding?.followingCount?.text = user.followingIds.size.toString()
                binding?.followingCount?.setOnClickListener(listener)
                binding?.followingLayout?.setOnClickListener(listener)
            }

            updateBadges(user)

            // For another user, the special account and private profiles hide privateGroup instead
            // of offering a follow button. Otherwise the button follows or unfollows depending on
            // the signed-in user's followingIds, and it is hidden when nobody is signed in.
            if (user.id != userManagerRepository.getCurrentUser()?.user?.id) {
                if (!isSpecial && !user.private) {
                    userManagerRepository.getCurrentUser()?.user?.let { currentUser ->
                        binding?.followButton?.visibility = View.VISIBLE
                        if (currentUser.followingIds.contains(user.id)) {
                            binding?.followButton?.setBackgroundResource(2131231079)
                            binding?.followButton?.setText(2131952838)
                            // Handlers capture currentUser and user from this bind; the label
                            // changes only when bindUser runs again.
                            binding?.followButton?.setOnClickListener(DebouncedClickListener {
                                userManagerRepository.unfollow(currentUser, user)
                            })
                        } else {
                            binding?.followButton?.setBackgroundResource(2131231078)
                            binding?.followButton?.setText(2131952074)
                            binding?.followButton?.setOnClickListener(DebouncedClickListener {
                                userManagerRepository.follow(currentUser, user)
                            })
                        }
                    }
                        ?: run {
                            binding?.followButton?.visibility = View.GONE
                        }
                } else {
                    binding?.privateGroup?.visibility = View.GONE
                }
            } else {
                (binding?.tabLayout?.getChildAt(0) as? ViewGroup)?.getChildAt(2)?.visibility =
                    View.VISIBLE
                // On one's own profile the follow button becomes an edit-profile button. The tab
                // at index 2, which is hidden when no user is bound, is revealed just above.
                binding?.followButton?.visibility = View.VISIBLE
                binding?.followButton?.setBackgroundResource(2131231078)
                binding?.followButton?.setText(2131951919)
                binding?.followButton?.setOnClickListener(DebouncedClickListener {
                    navigationController.showEditProfile(
                        user
                    )
                })
            }
        } else {
            // No user: the title falls back to a fixed string, profile sections are hidden, and
            // the tab row stays visible with its third tab hidden.
            viewModel.title.k(getString(2131951680))
            binding?.headerGroup?.visibility = View.GONE
            binding?.profileButton?.visibility = View.GONE
            binding?.privateGroup?.visibility = View.GONE
            binding?.badgesGroup?.visibility = View.GONE
            binding?.tabLayout?.visibility = View.VISIBLE
            (binding?.tabLayout?.getChildAt(0) as? ViewGroup)?.getChildAt(2)?.visibility = View.GONE
        }
    }


    /**
     * On one's own profile, the launchScreen ordinal (0 to 2) chooses the tab to act on, and any
     * other ordinal throws. tabListener is passed to the tab layout only afterwards, so it does
     * not react to that initial step.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        view: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        navigationController = NavigationController(getParentFragmentManager(), remoteConfig)
        val inflate = LoginBinding.inflate(inflater, view, false)
        this.binding = inflate
        // Saved state takes precedence over arguments, so a user set later by UserSelectedEvent
        // survives recreation.
        user = if (savedInstanceState != null) {
            savedInstanceState.getParcelable("user")
        } else {
            arguments?.getParcelable("user")
        }
        bindUser(this.user)
        inflate.badgesList.setLayoutManager(
            LinearLayoutManager(inflate.root.context, LinearLayoutManager.HORIZONTAL, false)
        )
        if (this.user?.id == userManagerRepository.getCurrentUser()?.user?.id) {
            when (viewModel.launchScreen.ordinal) {
                0 -> inflate.tabLayout.h(0)?.a()
                1 -> inflate.tabLayout.h(1)?.a()
                2 -> inflate.tabLayout.h(2)?.a()
                else -> throw NoWhenBranchMatchedException()
            }
            inflate.tabLayout.a(tabListener)
            // A fresh start yields -1 and passes nothing on; a restored index of 1, for example,
            // becomes UserTabState(user, CALENDAR).
            val currentTab = savedInstanceState?.getInt("currentTab", -1) ?: -1
            (when (currentTab) {
                2 -> UserTabState(user, ProfileTab.POSTS)
                1 -> UserTabState(user, ProfileTab.CALENDAR)
                0 -> UserTabState(user, ProfileTab.GALLERY)
                else -> null
            })?.let {
                zg.d_2.b().e(it)
            }
        }
        return inflate.root
    }

    /**
     * Resets the shared title, because the activity-scoped viewModel outlives this fragment.
     */
    override fun onDestroy() {
        viewModel.title.k(getString(2131951680))
        super.onDestroy()
    }

    override fun onDestroyView() {
        // After this, bindUser and updateBadges touch no views until onCreateView inflates new
        // ones.
        this.binding = null
        super.onDestroyView()
    }

    @zg.k_2(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BadgeDataEvent) {
        // Rebuilds only the badge strip, and only when a user is shown.
        user?.let {
            updateBadges(it)
        }
    }

    @zg.k_2
    fun onEvent(event: UserSelectedEvent) {
        // Fills an empty profile only; a user already shown is never replaced by a selection
        // event.
        if (user == null) {
            user = event.user
            bindUser(user)
            binding?.tabLayout?.a(tabListener)
        }
    }

    @zg.k_2
    fun onEvent(event: LogOutEvent) {
        // Clears the profile only when the logged-out user is the one shown, then binds the empty
        // layout.
        if (user?.id == event.user?.id) {
            user = null
            bindUser(null)
            binding?.tabLayout?.h(0)?.a()
        }
    }

    @zg.k_2
    fun onEvent(event: UserUpdatedEvent) {
        // Swaps in the updated copy when ids match, so counts, bio, badges and follow state
        // repaint.
        if (user?.id == event.user.id) {
            user = event.user
            bindUser(user)
        }
    }

    @zg.k_2
    fun onEvent(event: AdsRemovedEvent) {
        // Rebinds only the signed-in user's own profile, whose premium styling depends on
        // billingRepository.isPremium().
        val currentUser = userManagerRepository.getCurrentUser()
        if (user?.id == currentUser?.user?.id) {
            bindUser(user)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("user", user)
        // Without a binding the saved tab is 0, which restores as GALLERY.
        outState.putInt("currentTab", binding?.tabLayout?.selectedTabPosition ?: 0)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events reach this fragment only while it is
        // started.
        EventBusUtils.register(this)
    }

    override fun onStop() {
        EventBusUtils.unregister(this)
        super.onStop()
    }

    companion object {
        /**
         * Stores only an id under the "userId" key, with no user object; a null id is stored as
         * given.
         */
        public fun newInstanceForUserId(userId: String?): SocialProfileFragment {
            return SocialProfileFragment().apply {
                arguments = Bundle().apply {
                    putString("userId", userId)
                }
            }
        }

        /**
         * Stores the user under the "user" key that onCreateView reads when there is no saved
         * state; a null user gives the empty layout.
         */
        public fun newInstance(socialUser: SocialUser?): SocialProfileFragment {
            return SocialProfileFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("user", socialUser)
                }
            }
        }
    }
}
