/*
 * Fragment that inflates a layout whose root is a LinearLayout with a required Toolbar and keeps
 * both in a holder for as long as the view exists. Once the view is created, it configures the
 * holder's payload as a Toolbar and routes menu item clicks to a Dispatcher.
 */
package app.overlay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.backstack.BackStackFragment
import app.data.ObjectHolder
import app.cue.bundle.Dispatcher
import app.network.ViewFinder

class ToolbarFragment : BackStackFragment() {
    var binding: ObjectHolder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = 2131558613
        val root = inflater.inflate(layoutId, container, false)
        // A missing toolbar fails fast with the resource name in the message.
        val toolbar = ViewFinder.findOptionalView(2131363250, root) as Toolbar?
        if (toolbar == null) {
            val missing = root.resources.getResourceName(2131363250)
            throw NullPointerException("Missing required view with ID: $missing")
        }
        val linear = root as LinearLayout?
        binding = ObjectHolder(linear, toolbar)
        return linear!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the holder does not outlive the destroyed view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val holder = binding
        // Both lookups tolerate a null holder or payload and then skip the call.
        val toolbar = (holder?.payload) as Toolbar?
        toolbar?.m(2131689486)
        val holder2 = binding
        val toolbar2 = (holder2?.payload) as Toolbar?
        toolbar2?.setOnMenuItemClickListener(Dispatcher(14))
    }

    companion object
}
