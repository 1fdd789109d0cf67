/*
 * Shows a search bar whose input, tabs and clear icon are wired to focus, tab and text listeners.
 * Which searches are on comes from the arguments or, when there are no arguments, from remote
 * config. The bar hides when no user is signed in or when both searches are off. The view binding
 * is held only between onCreateView and onDestroyView.
 */
package app.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import app.config.RemoteConfig
import app.config.RemoteConfigImpl
import app.databinding.ListBinding
import app.social.BadgeSyncManager
import javax.inject.Inject

class SearchBarFragment : BaseFragment2() {
    companion object

    private var binding: ListBinding? = null
    @Inject lateinit var userMgrRepo: BadgeSyncManager
    @Inject lateinit var remoteConfig: RemoteConfig

    val clickListener = View.OnClickListener {
        clearSearch()
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val binding = ListBinding.inflate(inflater, container, false)
        this.binding = binding
        val searchBar = binding.searchBar
        val searchInput = binding.searchInput
        val searchTabs = binding.searchTabs

        // Bundle.getBoolean yields false for a missing key, so remote config is read only when
        // arguments is null; the cast fails for any other RemoteConfig implementation.
        val isEnginesEnabled = arguments?.getBoolean("placeSearchEnabled") ?: (remoteConfig as RemoteConfigImpl).isEnabled(
            "explore_place_search_enabled")
        val isSocialUsageEnabled = arguments?.getBoolean("userSearchEnabled") ?: (remoteConfig as RemoteConfigImpl).isEnabled(
            "explore_user_search_enabled")



        searchBar.visibility = if (userMgrRepo.currentUser == null || (!isSocialUsageEnabled && !isEnginesEnabled)) View.GONE else View.VISIBLE
        searchInput.onFocusChangeListener = SearchFocusListener(binding, this, isEnginesEnabled, isSocialUsageEnabled)
        searchTabs.addOnTabSelectedListener(SearchTabListener(binding, this))

        searchInput.addTextChangedListener(FormTextWatcher(binding, this, 0))
        // When only user search is on, the second tab is selected at start.
        if (isSocialUsageEnabled && !isEnginesEnabled) {
            searchTabs.getTabAt(1)?.select()
        }
        searchBar.setEndIconOnClickListener { clearSearch() }
        return binding.root
    }

    /**
     * Hides the keyboard, empties the input and drops focus; after onDestroyView the null binding
     * makes it do nothing.
     */
    fun clearSearch() {
        binding?.run {
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(searchInput.windowToken, 0)
            searchInput.setText(null)
            searchBar.clearFocus()
        }
    }


    override fun onDestroyView() {
        binding = null
        super.onDestroyView()

    }


}
