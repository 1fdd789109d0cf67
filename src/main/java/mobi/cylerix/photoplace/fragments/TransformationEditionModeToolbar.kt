/*
 * Shows the toolbar for transformation edit mode. Its menu is inflated once the view exists.
 * Pressing the done button pops this fragment from the parent back stack. Other items return
 * false, so they are left for other handlers.
 */
package mobi.cylerix.photoplace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.example.backstackpressedmanager.api.AbstractFragment

import mobi.cylerix.photoplace.R

class TransformationEditionModeToolbar : AbstractFragment() {

    companion object {
        fun newInstance(): TransformationEditionModeToolbar {
            return TransformationEditionModeToolbar()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_transformation_edition_mode_toolbar,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .inflateMenu(R.menu.menu_transformation_edition_mode_toolbar)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(
            Toolbar.OnMenuItemClickListener { item -> // Handle item selection
                when (item!!.itemId) {
                    R.id.done_button -> {
                        parentFragmentManager.popBackStack()
                        return@OnMenuItemClickListener true
                    }
                    else -> return@OnMenuItemClickListener false
                }
            })
    }
}
