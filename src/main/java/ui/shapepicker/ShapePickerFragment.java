/*
 * Shows a horizontal list of three shape options, None, Radial and Solid, with select and close
 * buttons, in a back-stack fragment using Hilt-style injection. onCreate reads the serialized
 * default background from the arguments. onCreateView builds the binding, and onViewCreated takes
 * its RecyclerView and wires the two ShapeClickListeners. onActivityCreated runs after that in the
 * fragment lifecycle, fills the adapter and installs the back-press runnable. Event registration
 * lasts only from onStart to onStop, and the injection component is created lazily in v().
 */
package ui.shapepicker;

import app.ui.BackPressedListener;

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

import c3.Y_2;

import app.backstack.BackStackFragment;
import app.network.ViewFinder;
import app.data.Checks;
import registration.EventRegistration;
import request.ShapePickerBinding;
import shapes.ShapeSchema;
import uievents.EventMessage;
import wc.j_2;
import app.wrapper.k_2;

import mobi.cylerix.photoweather.R;

import java.util.ArrayList;

public class ShapePickerFragment extends BackStackFragment implements yc.b {

    /**
     * Marked volatile so that the double-checked creation in v() hands other threads a fully built
     * manager.
     */
    public volatile wc.f_2 componentManager;
    public boolean contextInjected;
    public j_2 hiltContext;

    public final Object componentLock;
    /**
     * Lets the injection step run only once, even though both onAttach overloads can run for a
     * single attach.
     */
    public boolean injected;

    public final ShapeClickListener closeListener;
    public final ShapeClickListener selectListener;
    public ShapePickerBinding binding;
    public ShapeSchema defaultBackground;
    public RecyclerView recyclerView;

    public ShapePickerFragment() {
        componentLock = new Object();
        injected = false;
        // Action code 0 gives ShapeClickListener its select behaviour and code 1 its close
        // behaviour.
        selectListener = new ShapeClickListener(this, 0);
        closeListener = new ShapeClickListener(this, 1);
    }

    public final void initContext() {
        if (hiltContext == null) {
            // The wrapper is built only once, and both getContext and the onAttach overloads reach
            // it through this method.
            hiltContext = new j_2(super.getContext(), this);
            contextInjected = c7.f_2.u(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Before attach, with no base context and contextInjected unset, null is returned rather
        // than a wrapper built around a null context.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initContext();
        return hiltContext;
    }

    @Override
    public final Y_2 getDefaultViewModelProviderFactory() {
        return Jf.c_2.g(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ShapeAdapter adapter = new ShapeAdapter(0);

        ArrayList data = new ArrayList();

        ShapeOption option = new ShapeOption(Checks.schemaFor("none"), "None");
        data.add(option);

        ShapeOption option2 = new ShapeOption(Checks.schemaFor("radial"), "Radial");
        // The radial option gets a new ShapeSchema with a two-stop gradient and gradientType 2,
        // replacing the copy made from its named schema. The None and Solid options keep their
        // copies unchanged.
        ShapeSchema shape = new ShapeSchema();
        int[] colorArray = {1073741824, 0};
        shape.gradientColors = colorArray;
        shape.gradientType = 2;
        option2.shape = shape;
        data.add(option2);

        ShapeOption option3 = new ShapeOption(Checks.schemaFor("solid"), "Solid");
        data.add(option3);

        // Replaces whatever the adapter list held before; the list is non-null because mode 0
        // creates it.
        adapter.items.clear();
        adapter.items.addAll(data);

        // recyclerView was assigned in onViewCreated, which the lifecycle runs before
        // onActivityCreated, so it is set by this point.
        recyclerView.setAdapter(adapter);
        setPopBackStackRunnable(new BackPressedListener(this, 5));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        j_2 hostActivity = hiltContext;
        // True on the first attach, when no wrapper exists yet, or when the existing wrapper
        // resolves to this same activity. The result goes with the message to n7.a_2.n.
        boolean isWrapperEqual = hostActivity == null || wc.f_2.c(hostActivity) == activity;
        n7.a_2.n(isWrapperEqual,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        if (!injected) {
            injected = true;
            ((ShapePickerFragmentInjector) v()).getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        if (!injected) {
            injected = true;
            ((ShapePickerFragmentInjector) v()).getClass();
        }
        // The fragment's tag is registered with the back-stack press manager on each attach
        // through a Context.
        getBackStackPressedManager().register(getTag());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; if the "default_background" key is missing,
        // getSerializable returns null and so does defaultBackground.
        defaultBackground = (ShapeSchema) getArguments().getSerializable("default_background");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup hostView, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shape_picker, hostView, false);

        // id always holds the ID being looked up, so when any required view is missing, the
        // exception names that view's resource.
        int id = 2131361927;

        ImageView imageView = (ImageView) ViewFinder.findChildViewById(id, rootView);
        if (imageView != null) {
            id = 2131362178;

            ImageView imageView2 = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (imageView2 != null) {
                id = 2131362979;

                RecyclerView list = (RecyclerView) ViewFinder.findChildViewById(id, rootView);
                if (list != null) {
                    ShapePickerBinding bindingRef = new ShapePickerBinding((LinearLayout) rootView, imageView, imageView2, list);
                    binding = bindingRef;
                    return rootView;
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @k_2
    public void onEvent(EventMessage event) {
        throw null;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this fragment use a clone of the inflater whose context is a new j_2
        // built from the original inflater and this fragment.
        return layoutInflater.cloneInContext(new j_2(layoutInflater, this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Pairs with the unregistration in onStop, so registration lasts only while the fragment
        // is started.
        EventRegistration.register(this);
    }

    @Override
    public final void onStop() {
        EventRegistration.unregister(this);
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = binding.recyclerView;

        // With a fixed size, RecyclerView does not re-measure itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        RecyclerView list = recyclerView;
        getContext();

        // Orientation 0 makes the list horizontal, and false keeps it in normal rather than
        // reversed order.
        list.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));

        ImageView saveButton = binding.selectButton;
        saveButton.setOnClickListener(selectListener);

        ImageView cancelButton = binding.closeButton;
        cancelButton.setOnClickListener(closeListener);
    }

    @Override
    public final Object v() {
        // Double-checked locking: the unlocked check avoids taking componentLock once the manager
        // exists, and the locked re-check stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new wc.f_2(this);
                }
            }
        }
        return componentManager.v();
    }
}
