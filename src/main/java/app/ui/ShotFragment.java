/*
 * Inflates a layout holding two image views and attaches an EventNavigateClickListener of kind 0
 * to the first and kind 1 to the second. onCreateView builds an ActionHandler binding from the
 * LinearLayout root and both images, onViewCreated reads it back to attach the listeners, and
 * onDestroyView clears it. Context, inflater and view-model factory go through componentContext
 * and the lazily built componentManager, and the first attach casts v() to ShotFragmentComponent.
 * onActivityCreated installs a BackPressedListener of kind 0 as the pop-back-stack runnable.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backstack.BackStackFragment;
import app.network.ActionHandler;
import app.network.ViewFinder;

/**
 * Hilt fragment showing two image buttons, each wired to its own click listener.
 */
public class ShotFragment extends BackStackFragment implements yc.b {
    public ActionHandler binding;
    public ImageView secondaryImage;

    public boolean contextInjected;
    public boolean injected = false;

    public volatile wc.f_2 componentManager;
    public final Object componentLock = new Object();
    public wc.j_2 componentContext;


    /**
     * Does its work only on the first call that finds componentContext null, so the context super
     * holds then fixes both componentContext and contextInjected.
     */
    public final void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = new wc.j_2(super.getContext(), this);
            this.contextInjected = c7.f_2.u(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Null only with no super context and contextInjected false; a true flag implies
        // componentContext already exists and it is returned.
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
        setPopBackStackRunnable(new BackPressedListener(this, 0));
    }

    @Override
    public final void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        // Holds when no componentContext exists yet or when wc.f_2.c of it is this activity,
        // because the existing one is never rebuilt.
        n7.a_2.n(this.componentContext == null || wc.f_2.c(this.componentContext) == context,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // The flag keeps the cast to a single run although both overloads reach it; a v() result
        // that is not a ShotFragmentComponent throws ClassCastException.
        if (!injected) {
            injected = true;
            ((ShotFragmentComponent) v()).getClass();
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureComponentContext();
        if (!injected) {
            injected = true;
            ((ShotFragmentComponent) v()).getClass();
        }
        getBackStackPressedManager().register(getTag());
    }

    @Override
    @NonNull
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final @Nullable Bundle bundle) {
        // The primary image is checked before the secondary one, and whichever is missing first
        // throws NullPointerException naming its resource; a root that is not a LinearLayout
        // throws ClassCastException when the binding is built.
        View view = inflater.inflate(2131558573, root, false);


        // Find primaryImage (2131361927)
        final View primaryView = ViewFinder.findView(2131361927, view);
        if (primaryView != null) {
            final ImageView primaryImage = (ImageView) primaryView;

            // Find secondaryImage (2131362178)
            final View secondaryView = ViewFinder.findView(2131362178, view);
            if (secondaryView != null) {
                final ImageView secondaryImage = (ImageView) secondaryView;

                this.binding = new ActionHandler((LinearLayout) view, primaryImage, secondaryImage);
                return view;
            } else {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131362178)));
            }
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131361927)));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the binding holds no views between onDestroyView and the next
        // onCreateView.
        this.binding = null;
    }

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(new wc.j_2(inflater, this));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        ActionHandler actionHandler = this.binding;
        ImageView primaryImage = (ImageView) actionHandler.primaryImage;
        // Only secondaryImage is kept in a field; the primary image is reached through the binding
        // alone.
        this.secondaryImage = (ImageView) actionHandler.secondaryImage;

        primaryImage.setOnClickListener(primaryClickListener);
        secondaryImage.setOnClickListener(secondaryClickListener);
    }

    @Override
    public final Object v() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the lock keeps concurrent first calls to one wc.f_2.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new wc.f_2(this);
                }
            }
        }
        return this.componentManager.v();
    }


    public ShotFragment() {

    }

    /**
     * Field initializers run during construction, so both listeners exist before any view callback
     * uses them.
     */
    public final EventNavigateClickListener primaryClickListener = new EventNavigateClickListener(this, 0);
    public final EventNavigateClickListener secondaryClickListener = new EventNavigateClickListener(this, 1);
}
