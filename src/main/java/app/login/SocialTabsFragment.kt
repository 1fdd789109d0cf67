/*
 * Shows the tabs to a super user and shows the sign-in toolbar when no one is signed in to the
 * "social" Firebase app. The same decision is made in three places. It is made in onViewCreated
 * from views looked up by id, on each onStart through applyAuthState, and from UserSelectedEvent
 * and LogOutEvent while registered on EventBus. tabListener is added whenever tabs are shown and
 * removed when they are hidden in onStart or on logout.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ListBinding
import app.events.LogOutEvent
import app.events.UserSelectedEvent
import app.journal.ClickAction
import app.social.BadgeSyncManager
import app.whitelist.DebouncedClickListener
import app.wrapper.Subscribe
import com.google.android.material.tabs.TabLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import firestore.proto.EventBus
import javax.inject.Inject

class SocialTabsFragment : HiltSearchFragment() {

    companion object

    @Inject
    lateinit var userManagerRepository: BadgeSyncManager
    /**
     * Inflated in onCreateView and nulled in onDestroyView; event handlers that arrive without a
     * view do nothing.
     */
    private var binding: ListBinding? = null

    /**
     * Every callback has an empty body; one shared instance is used, so each remove call matches
     * an earlier add.
     */
    private val tabListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        override fun onTabSelected(tab: TabLayout.Tab?) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = ListBinding.inflate(inflater, container, false)
        return binding?.root
   }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    @Subscribe
    @Suppress("UNUSED")
    fun onEvent(event: UserSelectedEvent) {
        // Here the tabs depend only on the event's user, without checking Firebase auth; the
        // toolbar is hidden either way.
        if (event.user.superUser) {
            this.binding?.content?.visibility = View.VISIBLE
            this.binding?.content?.addOnTabSelectedListener(tabListener)
        } else {
            this.binding?.content?.visibility = View.GONE
        }
        this.binding?.toolbarBinding?.content?.visibility = View.GONE
    }

    @Subscribe
    @Suppress("UNUSED")
    fun onEvent(event: LogOutEvent) {
        this.binding?.content?.visibility = View.GONE
        this.binding?.content?.removeOnTabSelectedListener(tabListener)
        this.binding?.toolbarBinding?.content?.visibility = View.VISIBLE
    }

    /**
     * Events are received only between onStart and onStop; changes while stopped are picked up
     * from the auth state in onStart.
     */
    override fun onStart() {
        super.onStart()
        EventBus.register(this)
        applyAuthState()
    }

    private fun applyAuthState() {
        val signedIn = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser != null
        // Tabs need both a Firebase user and a cached BadgeSyncManager user with superUser exactly
        // true; a null cached user gives no tabs.
        if (signedIn && userManagerRepository.currentUser?.user?.superUser == true) {
            this.binding?.content?.visibility = View.VISIBLE
            this.binding?.content?.addOnTabSelectedListener(tabListener)
        } else {
            this.binding?.content?.visibility = View.GONE
            this.binding?.content?.removeOnTabSelectedListener(tabListener)
        }
        // The toolbar is visible exactly when no Firebase user is signed in.
        this.binding?.toolbarBinding?.content?.visibility = if (signedIn) View.GONE else View.VISIBLE
    }

    override fun onStop() {
        EventBus.unregister(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.nextButton).setOnClickListener(DebouncedClickListener(ClickAction(28)))

        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        val toolbar = view.findViewById<View>(R.id.toolbarLayout)
        val firebaseAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance("social"))
        // For a signed-in non-admin this only hides the tabs. The onStart that follows reapplies
        // the full rules through applyAuthState.
        when (firebaseAuth.currentUser) {
            null -> {
                tabLayout?.visibility = View.GONE
                toolbar?.visibility = View.VISIBLE
            }
            else -> {
                toolbar?.visibility = View.GONE
                // Only an explicit true shows tabs; null and false both hide them.
                val isAdmin = userManagerRepository.currentUser?.user?.superUser
                if (isAdmin == true) {
                    tabLayout?.addOnTabSelectedListener(tabListener)
                } else {
                    tabLayout?.visibility = View.GONE
                }
            }
        }
    }

}
