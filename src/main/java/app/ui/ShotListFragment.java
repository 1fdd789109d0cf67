/*
 * Shows the tools from itemsHolder in a grid whose column count follows the screen width.
 * onViewCreated sets up gridView, and onActivityCreated may drop the first BACKGROUND tool before
 * building the ShapeAdapter, so it must come after onViewCreated. Between onStart and onStop the
 * adapter sits in itemsHolder's vector and the fragment is registered with EventBusHelper. Its
 * ToolSelectedEvent handler calls S() on the parent fragment manager for DONE, as the kind 0
 * BackPressHandler added in onCreateView does.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backstack.BackStackFragment;
import app.events.BackgroundToolEvent;
import app.events.EventBusHelper;
import app.events.ToolSelectedEvent;
import app.network.ObservableHolder;
import app.tools.ToolItem;
import app.tools.ToolType;
import ui.shapepicker.ShapeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Grid of tools. Optionally drops the background tool on start and closes
 * when the done tool is picked.
 */
public class ShotListFragment extends BackStackFragment implements yc.b {
    public ShapeAdapter adapter;

    public ObservableHolder binding;



    public boolean contextInjected;
    public boolean injected = false;

    public volatile wc.f_2 componentManager;
    public final Object componentLock = new Object();
    public wc.j_2 componentContext;

    /**
     * Built with argument 10 per fragment; first is used below as a Vector of adapters and second
     * as the ArrayList of ToolItem.
     */
    public final ObservableHolder itemsHolder = new ObservableHolder(10);

    /**
     * Assigned in onViewCreated and read in onActivityCreated, so it is set only once the view
     * exists.
     */
    public RecyclerView gridView;

    public final void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = new wc.j_2(super.getContext(), this);
            contextInjected = c7.f_2.u(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }


    @Override
    public final c3.Y_2 getDefaultViewModelProviderFactory() {
        return Jf.c_2.g(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // The cast returns the same list held by itemsHolder, so any removal below changes that
        // list itself.
        ArrayList<ToolItem> items = (ArrayList<ToolItem>) itemsHolder.second;

        // Only an explicit false for includeBgToolOnStart drops a tool; missing arguments or a
        // missing key keep it. The loop breaks after the first BACKGROUND, so a list holding
        // BACKGROUND twice keeps the second.
        if (getArguments() != null && !getArguments().getBoolean("includeBgToolOnStart", true)) {
            Iterator<ToolItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().type == ToolType.BACKGROUND) {
                    iterator.remove();
                    break;
                }
            }
        }

        adapter = new ShapeAdapter(items);
        gridView.setAdapter(adapter);
        setPopBackStackRunnable(new BackPressedListener(this, 1));
    }

    @Override
    public final void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        n7.a_2.n(this.componentContext == null || wc.f_2.c(this.componentContext) == context,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        if (!this.injected) {
            this.injected = true;
            ((ShotListHost) v()).getClass();
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureComponentContext();
        if (!this.injected) {
            this.injected = true;
            ((ShotListHost) v()).getClass();
        }
        getBackStackPressedManager().register(getTag());
    }

    @Override
    @NonNull
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final @Nullable Bundle bundle) {
        binding = ObservableHolder.inflate(inflater, root);

        final g.l_2 activity = this.getActivity();
        if (activity != null) {
            // Skipped when getActivity() is null; otherwise the handler goes in with the view
            // lifecycle owner, and its kind 0 b() calls S() on the parent fragment manager.
            activity.getOnBackPressedDispatcher().a(this.getViewLifecycleOwner(), new BackPressHandler(this, 0));
        }

        // binding.first is the root view; binding.second is later read as the grid.
        return (FrameLayout) binding.first;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(new wc.j_2(inflater, this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        EventBusHelper.register(this);
        ObservableHolder observableHolder = itemsHolder;
        ShapeAdapter adapterHolder = adapter;
        // The vector changes under the holder's monitor, as in onStop. A null adapter throws
        // NullPointerException, so onActivityCreated must already have run, and an adapter already
        // present is not added twice.
        synchronized (observableHolder) {
            if (adapterHolder == null) {
                throw new NullPointerException();
            } else if (!((Vector<?>) observableHolder.first).contains(adapterHolder)) {
                ((Vector)observableHolder.first).addElement(adapterHolder);
            }
        }
    }

    @Override
    public final void onStop() {
        ObservableHolder observableHolder = itemsHolder;
        ShapeAdapter adapterHolder = adapter;
        synchronized(observableHolder) {
            ((Vector)observableHolder.first).removeElement(adapterHolder);
        }
        // Unregisters before super.onStop, the reverse of onStart's order; removing an adapter
        // that is absent leaves the vector unchanged.
        EventBusHelper.unregister(this);
        super.onStop();
    }

    @zg.k_2
    public void onEvent(ToolSelectedEvent event) {
        // Other tool types are ignored.
        if (event.tool.type == ToolType.DONE) {
            getParentFragmentManager().S();
        }
    }

    @zg.k_2
    public void onEvent(BackgroundToolEvent event) {
        ToolType requiredTool = ToolType.BACKGROUND;
        ArrayList<ToolItem> items = (ArrayList<ToolItem>) itemsHolder.second;

        Iterator<ToolItem> iterator = items.iterator();
        while (iterator.hasNext() && iterator.next().type != requiredTool) {
        }
        throw null;
    }

    @Override
    public final Object v() {
        // Same double-checked locking as the other fragments: one wc.f_2 per fragment, even under
        // concurrent first calls.
        if (this.componentManager == null) {
            synchronized(this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new wc.f_2(this);
                }
            }
        }
        return this.componentManager.v();
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        // Columns are the width divided by 80dp in pixels, truncated: at 1080 px wide and density
        // 2.625, 80dp is 210 px and 1080/210 = 5.14 gives 5 columns.
        float convertedSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, requireContext().getResources().getDisplayMetrics());

        // binding must already be set by onCreateView.
        gridView = (RecyclerView) binding.second;

        requireContext();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), (int) (displayWidth / convertedSize));

        gridView.setLayoutManager(gridLayoutManager);
        gridView.setHasFixedSize(true);
    }
}
