/*
 * Fullscreen dialog that shows a vertical list of users for the "userId" argument. Mode 2 sets the
 * discover title and builds a whereIn query over userId and "WS_ADMIN_USER"; any other mode sets
 * the followers title and a whereField query on userId and "followingIds". The query runs with
 * CachePolicy.DEFAULT, and its completion goes to TaskCompletionHandler with the binding and this
 * fragment. A missing userId dismisses the dialog.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.FullscreenDialogFragment
import app.moderation.SocialActionHandler
import app.network.NetworkClient
import app.core.CachePolicy
import app.social.TaskCompletionHandler
import java.util.Locale

class UserListFragment : FullscreenDialogFragment() {
    var userListAdapter: SocialActionHandler? = null

    companion object {
    }

    override fun isFullscreen() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = NetworkClient.inflate(inflater, container)
        binding.toolbar.setNavigationOnClickListener { dismiss() }

        // Without arguments only the close action is set up and no query runs.
        arguments?.let { args ->
            val mode = args.getInt("mode")
            val userId = args.getString("userId")
            
            // The first character is title-cased in the default locale, so a title of "discover"
            // would become "Discover".
            if (mode == 2) {
                (binding.toolbar).title = getString(R.string.discover_title).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
            } else {
                 (binding.toolbar).title = getString(R.string.followers_title).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
            }

            binding.root.let { view ->
                 val layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
                 // Vertical and not reversed, so the first result is at the top.
                 binding.list.layoutManager = layoutManager
            }

            if (userId != null) {
                val query = if (mode == 2) {
                    com.bumptech.glide.c_2.n().whereIn(listOf(userId, "WS_ADMIN_USER"))
                } else {
                    com.bumptech.glide.c_2.n().whereField(userId, "followingIds")
                }
                
                // The progress indicator is shown before the request starts.
                binding.progress.visibility = View.VISIBLE
                query.get(CachePolicy.DEFAULT).addOnCompleteListener(TaskCompletionHandler(16, binding, this))
                
            } else {
                // No userId means no list to show, so the dialog closes.
                dismiss()
            }
        }

        return binding.root
    }
}
