/*
 * Shows a permission-info screen from a view binding and wires five of its views to debounced
 * click handlers. Three use ClickActions with codes 10, 11 and 12, and two use
 * PermissionInfoActions bound to this fragment with codes 0 and 1.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.actions.ClickActions
import app.whitelist.DebouncedClickListener
import mobi.cylerix.photoweather.databinding.FragmentPermissionInfoBinding

class PermissionInfoFragment : BaseInfoFragment() {
    companion object

    private var binding: FragmentPermissionInfoBinding? = null

    /**
     * Runs after onCreateView, so the binding is set; the safe calls skip wiring when there is no
     * view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding?.hybrid?.setOnClickListener(DebouncedClickListener(ClickActions(10)))
        binding?.progress?.setOnClickListener(DebouncedClickListener(ClickActions(11)))
        binding?.statusTv?.setOnClickListener(DebouncedClickListener(ClickActions(12)))
        binding?.hintImageView?.setOnClickListener(DebouncedClickListener(PermissionInfoActions(this, 0)))
        binding?.targetPaceContainerView?.setOnClickListener(DebouncedClickListener(PermissionInfoActions(this, 1)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPermissionInfoBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the destroyed view hierarchy while the fragment
        // itself lives on.
        binding = null
    }
}
