/*
 * Shows a horizontal list of five fixed aspect ratios with confirm and cancel buttons, and keeps
 * the ratio passed in its arguments as the default. onCreateView builds the binding, and
 * onViewCreated wires the RecyclerView and both click listeners. onActivityCreated, which runs
 * afterwards, fills the adapter. The context and the layout inflater are wrapped in a
 * HostActivity, and a ComponentFactory is built once under a lock to supply the generated
 * component that onAttach reads.
 */
package app.aspectratio;

import app.backstack.BackStackFragment;
import app.di.HasComponent;
import app.request.AspectRatioBinding;
import app.ui.BackPressedListener;
import app.util.ContextUtils;
import app.util.Preconditions2;
import app.viewmodel.ViewModelFactory;
import app.media.EntryPoints;
import app.weather.ui.AspectRatio;
import app.component.ComponentFactory;
import app.component.HostActivity;
import app.network.ViewFinder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AspectRatioFragment extends BackStackFragment implements HasComponent {

    /**
     * initContext creates this once and reuses it; onAttach(Activity) checks that it still wraps
     * the same activity.
     */
    public HostActivity componentContext;
    /**
     * Volatile so that the unlocked first check in generatedComponent sees a fully built factory
     * once it is set.
     */
    public volatile ComponentFactory componentManager;
    public AspectRatio defaultAspectRatio;
    public final Object lock;
    public AspectRatioBinding binding;
    public RecyclerView recyclerView;
    public final AspectRatioClickListener ratioClickListener;
    public final AspectRatioClickListener cancelClickListener;
    /**
     * Set from ContextUtils.isFixEnabled when the wrapper is first built; getContext then returns
     * the wrapper even when the base context is null.
     */
    public boolean hasInjectedContext;
    /**
     * Makes the component lookup in the two onAttach overloads run at most once per instance.
     */
    public boolean injected;

    public AspectRatioFragment() {
        super();
        this.lock = new Object();
        this.injected = false;
        this.ratioClickListener = new AspectRatioClickListener(this, 0);
        this.cancelClickListener = new AspectRatioClickListener(this, 1);
    }

    /**
     * Builds the wrapper only once; later calls keep the first wrapper even if the base context
     * changes.
     */
    private void initContext() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new HostActivity(context, this);
            hasInjectedContext = ContextUtils.isFixEnabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null only when there is no base context and the flag is false; otherwise it
        // builds the wrapper on demand and returns it.
        if (super.getContext() == null && !this.hasInjectedContext) return null;
        this.initContext();
        return this.componentContext;
    }

    @Override
    public final ViewModelFactory getDefaultViewModelProviderFactory() {
        return EntryPoints.createFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContentListAdapter adapter = new ContentListAdapter();
        ArrayList<AspectRatioItem> items = new ArrayList<AspectRatioItem>();
        // Width over height, e.g. 9/16 = 0.5625. The 9:16 entry reuses the 16:9 icon with rotation
        // 90, and 3:4 reuses the 4:3 icon the same way.
        items.add(new AspectRatioItem(2131231384, 90, new AspectRatio("9:16", 0.5625f)));
        items.add(new AspectRatioItem(2131231385, 90, new AspectRatio("3:4", 0.75f)));
        items.add(new AspectRatioItem(2131231386, 0, new AspectRatio("1:1", 1.0f)));
        items.add(new AspectRatioItem(2131231385, 0, new AspectRatio("4:3", 1.3333334f)));
        items.add(new AspectRatioItem(2131231384, 0, new AspectRatio("16:9", 1.7777778f)));

        // Assumes the adapter's items are an ArrayList; the contents are replaced in place, so the
        // adapter keeps its own list object.
        ArrayList<AspectRatioItem> adapterItems = (ArrayList<AspectRatioItem>) adapter.items;

        adapterItems.clear();
        adapterItems.addAll(items);

        // recyclerView is assigned in onViewCreated, which the fragment lifecycle runs before
        // onActivityCreated, so it is non-null here.
        this.recyclerView.setAdapter(adapter);
        this.setPopBackStackRunnable(new BackPressedListener(this, 4));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when an earlier attach left a wrapper around a different activity, because the
        // wrapper and component stay tied to the first host.
        Preconditions2.checkState(this.componentContext == null || ComponentFactory.unwrapContext(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        if (!this.injected) {
            // The cast throws ClassCastException when the generated component does not implement
            // FragmentEntryPoint; nothing else is read from it.
            this.injected = true;
            ((FragmentEntryPoint) this.generatedComponent()).getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.initContext();
        if (!this.injected) {
            this.injected = true;
            ((FragmentEntryPoint) this.generatedComponent()).getClass();
        }
        this.getTagTracker().track(this.getTag());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Throws NullPointerException when there are no arguments; a missing key leaves the
        // default ratio null.
        this.defaultAspectRatio = (AspectRatio) (args.getSerializable("default_aspect_ratio"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2131558563, container, false);

        // id is updated before each lookup, so when a view is missing it still holds that view's
        // id for the error message.
        int id = 2131361927;
        ImageView cancelButton = (ImageView) ViewFinder.findChildViewById(id, root);

        if (cancelButton != null) {
            id = 2131362178;
            ImageView confirmButton = (ImageView) ViewFinder.findChildViewById(id, root);
            if (confirmButton != null) {
                id = 2131362979;
                RecyclerView recycler = (RecyclerView) ViewFinder.findChildViewById(id, root);
                if (recycler != null) {
                    LinearLayout layout = (LinearLayout) root;
                    this.binding = new AspectRatioBinding(layout, cancelButton, confirmButton, recycler);
                    return layout;
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropped so the destroyed views are not kept; onViewCreated reads the binding, so it is
        // valid only between onCreateView and here.
        this.binding = null;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater get the HostActivity wrapper as their context
        // instead of the plain one.
        return inflater.cloneInContext(new HostActivity(inflater, this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView = this.binding.ratioList;
        this.recyclerView.setHasFixedSize(true);

        RecyclerView recycler = this.recyclerView;
        this.getContext();

        // Orientation 0 is the horizontal layout, so the ratios scroll sideways.
        recycler.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));

        this.binding.confirmButton.setOnClickListener(this.ratioClickListener);
        this.binding.cancelButton.setOnClickListener(this.cancelClickListener);
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking creates the factory at most once, even when several threads ask
        // at the same time; later calls skip the lock.
        if (componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    componentManager = new ComponentFactory(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
