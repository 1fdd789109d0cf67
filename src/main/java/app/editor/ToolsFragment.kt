/*
 * Shows a horizontal list of tool entries with back and apply buttons. The list is a ShapeAdapter
 * filled first with the integers from the texturizer_actions resource array and then with the
 * filters held in the activity's PhotoEditorViewModel. The lifecycle order matters: onCreateView
 * creates the binding, onViewCreated takes the recycler view from it and wires the buttons, and
 * onActivityCreated builds the adapter and attaches it. The binding is cleared in onDestroyView,
 * so it is only valid between those two callbacks.
 */
package app.editor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backstack.BackStackFragment
import app.databinding.FragmentToolsBinding
import app.media2.PhotoEditorViewModel
import dagger.hilt.android.AndroidEntryPoint
import ui.shapepicker.ShapeAdapter

@AndroidEntryPoint
class ToolsFragment : BackStackFragment(){

    /**
     * Assigned in onViewCreated; onActivityCreated dereferences it with !!, so it relies on
     * onViewCreated having run first.
     */
    var recyclerView: RecyclerView? = null
    var adapter: ShapeAdapter? = null
    /**
     * Non-null only from onCreateView until onDestroyView; every !! access in this class assumes
     * it runs inside that window.
     */
    var binding: FragmentToolsBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers this fragment's tag with the tracker as soon as it attaches, before any view
        // exists.
        backStackTracker().register(tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentToolsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.recyclerView = binding!!.recyclerView
        // Horizontal and not reversed, so the entries form a single row that scrolls left to
        // right.
        this.recyclerView!!.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        // Content changes never resize the RecyclerView itself, so it can skip re-measuring when
        // items change.
        this.recyclerView!!.setHasFixedSize(true)

        // Both buttons use the same listener class and are told apart only by the second argument:
        // 0 for back, 1 for apply.
        this.binding!!.btnBack.setOnClickListener(ToolsClickListener(this, 0))
        this.binding!!.btnApply.setOnClickListener(ToolsClickListener(this, 1))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Add actions from resources
        this.adapter = ShapeAdapter(1)
        // Resource actions are added first and filters after. For example, 3 actions and 2 filters
        // give positions 0 to 2 for actions and 3 to 4 for filters.
        this.adapter!!.items = ArrayList()
        val res = resources.getIntArray(R.array.texturizer_actions)
        if (res != null) {
            for (r in res) {
                this.adapter!!.items.add(r)
            }
            this.adapter!!.notifyDataSetChanged()
        }

        // Get filter collection from view model
        val model = ViewModelProvider(requireActivity())[PhotoEditorViewModel::class.java]
        // When filters is null, the list holds only the resource actions.
        if (model.filters != null) {
            this.adapter!!.items.addAll(model.filters!!)
            this.adapter!!.notifyDataSetChanged()
        }

        // Set adapter on recycler view
        this.recyclerView!!.adapter = this.adapter

        // Installed last, once the adapter is populated and attached.
        this.setPopBackStackRunnable(BackPressedHandler(this))

    }
}
