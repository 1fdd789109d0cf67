/*
 * A fragment that shows a toolbar with a menu. onCreateView inflates the layout, finds the toolbar
 * by ID, fails at once with an exception naming the missing resource, and stores both in
 * `binding`. onActivityCreated runs after that, inflates the menu into the toolbar and installs
 * MenuSwitchListener with code 17. Because it uses safe calls, it silently does nothing if
 * `binding` is not set. The binding is cleared in onDestroyView.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.backstack.BackStackFragment
import databinding.ToolbarBinding
import listeners.MenuSwitchListener
import app.network.ViewFinder

class ToolbarFragment : BackStackFragment() {
  companion object {}

  var binding: ToolbarBinding? = null

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    (this.binding
      ?.toolbar as Toolbar?)
      ?.inflateMenu(2131689489)
    (this.binding
      ?.toolbar as Toolbar?)
      ?.setOnMenuItemClickListener(MenuSwitchListener(this, 17))
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val rootView: View =
      inflater.inflate(
        2131558617,
        container,
        false
      )
    val toolbar =
      ViewFinder.find(
        2131363250,
        rootView
      ) as Toolbar?
    if (toolbar == null) {
      // The resource name makes the error message readable.
      val missingId = rootView.resources.getResourceName(2131363250)
      throw NullPointerException(("Missing required view with ID: ") + (missingId))
    }
    // The layout's root must be a LinearLayout, or this cast throws.
    val layout = rootView as LinearLayout
    binding = ToolbarBinding(layout, toolbar)
    return layout
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // After this, any access to `binding` sees null until onCreateView runs again.
    this.binding = null
  }
}
