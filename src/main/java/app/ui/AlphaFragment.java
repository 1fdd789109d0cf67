/*
 * Lets the user pick an alpha with a seek bar in an inflated layout that also holds two image
 * views and a label. The starting alpha comes from the "last_alpha" argument read in onCreate, or
 * from the "alpha" value saved by onSaveInstanceState. onActivityCreated turns that alpha into
 * seek-bar progress, so it relies on onViewCreated having already copied alphaSeekBar out of the
 * binding. Context, inflater and view-model factory all go through componentContext and the lazily
 * built componentManager, and the first attach casts v() to ShotEditorHost.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backstack.BackStackFragment;
import app.network.UserSession;
import app.network.ViewFinder;

/**
 * Alpha slider fragment. Holds the current alpha and the alpha passed in
 * as "last_alpha".
 */

public class AlphaFragment extends BackStackFragment implements yc.b {
    public TextView alphaLabel;
    public SeekBar alphaSeekBar;

    public UserSession binding;

    /**
     * currentAlpha is the value saved under "alpha" that drives the seek bar; lastAlpha comes from
     * the "last_alpha" argument and is what the kind 0 button listener puts in its AlphaSelected.
     */
    public float currentAlpha;
    public float lastAlpha;

    public boolean contextInjected;
    public boolean injected = false;

    public volatile wc.f_2 componentManager;
    public final Object componentLock = new Object();
    public wc.j_2 componentContext;

    /**
     * Does its work once, on the first call that finds componentContext null, so the context super
     * holds at that moment fixes both componentContext and contextInjected.
     */
    public final void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = new wc.j_2(super.getContext(), this);
            this.contextInjected = c7.f_2.u(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null only when super has no context and contextInjected is false;
        // contextInjected is set only after componentContext is built, so a true flag always
        // yields the stored componentContext.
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

        // A saved value wins over the argument: if "alpha" 0.7 was saved before recreation,
        // currentAlpha is 0.7 whatever last_alpha holds, while a first start uses lastAlpha.
        if ((state == null) || (!state.containsKey("alpha"))) {
            this.currentAlpha = this.lastAlpha;
        } else {
            this.currentAlpha = state.getFloat("alpha");
        }

        // Progress is max times alpha truncated toward zero, e.g. max 100 and alpha 0.456 give 45.
        alphaSeekBar.setProgress((int)(alphaSeekBar.getMax() * this.currentAlpha));
        setPopBackStackRunnable(new BackPressedListener(this, 2));
    }

    @Override
    public final void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        // The condition holds when no componentContext exists yet or when wc.f_2.c of it is this
        // activity, since ensureComponentContext never replaces an existing one.
        n7.a_2.n(this.componentContext == null || wc.f_2.c(this.componentContext) == context,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // injected makes the cast run once although both onAttach overloads reach here; the cast
        // throws ClassCastException if v() returns anything that is not a ShotEditorHost.
        if (!this.injected) {
            this.injected = true;
            ((ShotEditorHost) v()).getClass();
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureComponentContext();
        if (!this.injected) {
            this.injected = true;
            ((ShotEditorHost) v()).getClass();
        }
        getBackStackPressedManager().register(getTag());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing "last_alpha" key reads as 0.0f.
        lastAlpha = getArguments().getFloat("last_alpha");
    }

    @Override
    @NonNull
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final @Nullable Bundle bundle) {
        // Children are looked up in a fixed order (primary image, secondary image, seek bar,
        // label), and the first one missing throws NullPointerException naming its resource; the
        // root itself must be a LinearLayout.
        final View view = inflater.inflate(2131558577, root, false);


        // Find primaryImage (2131361927)
        final View primaryView = ViewFinder.findView(2131361927, view);
        if (primaryView != null) {
            final ImageView primaryImage = (ImageView) primaryView;

            // Find secondaryImage (2131362178)
            final View secondaryView = ViewFinder.findView(2131362178, view);
            if (secondaryView != null) {
                final ImageView secondaryImage = (ImageView) secondaryView;

                final View seekBarView = ViewFinder.findView(2131362830, view);
                if (seekBarView != null) {
                    final SeekBar alphaSeekBar = (SeekBar) seekBarView;

                    final View labelView = ViewFinder.findView(2131362935, view);
                    if (labelView != null) {
                        final TextView alphaLabel = (TextView) labelView;
                        final LinearLayout layout = (LinearLayout) view;
                        UserSession binding = new UserSession();
                        binding.primaryImage = primaryImage;
                        binding.secondaryImage = secondaryImage;
                        binding.seekBar = alphaSeekBar;
                        binding.label = alphaLabel;
                        // The locals shadow the alphaSeekBar and alphaLabel fields, which stay
                        // unset until onViewCreated copies them out of this binding.
                        this.binding = binding;
                        return layout;
                    } else {
                        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131362935)));
                    }
                } else {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131362830)));
                }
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
        // binding is valid only between onCreateView and onDestroyView; onViewCreated reads it
        // without a null check.
        binding = null;
    }

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(new wc.j_2(inflater, this));
    }

    @Override
    public final void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("alpha", this.currentAlpha);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        final UserSession binding = this.binding;
        this.alphaLabel = (TextView) binding.label;
        this.alphaSeekBar = (SeekBar) binding.seekBar;

        alphaSeekBar.setOnSeekBarChangeListener(seekListener);

        ((ImageView)this.binding.secondaryImage).setOnClickListener(increaseListener);
        ((ImageView)this.binding.primaryImage).setOnClickListener(decreaseListener);
    }

    @Override
    public final Object v() {
        // Double-checked locking on the volatile field creates one wc.f_2 even under concurrent
        // first calls.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new wc.f_2(this);
                }
            }
        }
        return this.componentManager.v();
    }

    /**
     * increaseListener (kind 0) is attached to secondaryImage and decreaseListener (kind 1) to
     * primaryImage; both call S() on the fragment manager, and only kind 0 also sends
     * AlphaSelected.
     */
    public final SeekBarDispatcher seekListener = new SeekBarDispatcher(this, 0);
    public final DialogButtonListener increaseListener = new DialogButtonListener(this, 0);
    public final DialogButtonListener decreaseListener = new DialogButtonListener(this, 1);
}
