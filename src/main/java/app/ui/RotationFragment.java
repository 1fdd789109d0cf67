/*
 * Fragment that holds a rotation vector copied from its arguments and shows a two-button view
 * whose clicks go to ButtonClickListener variants 0 and 1. It wraps its context and layout
 * inflater in HostActivity, builds its component lazily through a ComponentFactory, and runs a
 * one-time injection step on its first attach. Each attach pushes its tag to the back-stack
 * manager and posts an InchConverter event, and each detach posts a KnotConverter event.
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

import app.backstack.BackStackFragment;
import app.check.Preconditions2;
import app.component.ComponentFactory;
import app.component.HostActivity;
import app.context.ContextUtils;
import app.convert.InchConverter;
import app.convert.KnotConverter;
import app.di.HasComponent;
import app.media.EntryPoints;
import app.network.ViewFinder;
import app.request.RequestBody;
import app.units.FloatVector3;
import app.viewmodel.ViewModelFactory;
import app.wrapper.EventBus;

public class RotationFragment extends BackStackFragment implements HasComponent {
  /**
   * volatile so that the double-checked creation in generatedComponent makes a fully built factory
   * visible to other threads.
   */
  public volatile ComponentFactory componentManager;

  public HostActivity hiltContext;

  /**
   * Caches ContextUtils.isContextInjected for the base context, so getContext can still return the
   * wrapper when the base context is null.
   */
  public boolean contextInjected;

  public final Object lock = new Object();

  /**
   * Guards the injection step so that a later attach does not repeat it.
   */
  public boolean injected = false;

  /**
   * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
   */
  public RequestBody binding;

  /**
   * Final, so onCreate fills this object in place rather than replacing it.
   */
  public final FloatVector3 rotation = new FloatVector3();

  public final ButtonClickListener leftClickListener = new ButtonClickListener(this, 0);

  public final ButtonClickListener rightClickListener = new ButtonClickListener(this, 1);

  public final void initContext() {
    // The wrapper is built only once. Later calls keep it, and onAttach checks that it still
    // belongs to the activity being attached.
    if (hiltContext == null) {
      hiltContext = new HostActivity(super.getContext(), this);
      contextInjected = ContextUtils.isContextInjected(super.getContext());
    }
  }

  @Override
  public final Context getContext() {
    // Returns null only when the base context is null and no injected context was recorded.
    // Otherwise it creates the wrapper if needed and returns it.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    else {
      initContext();
      return hiltContext;
    }
  }

  @Override
  public final ViewModelFactory getDefaultViewModelProviderFactory() {
    return EntryPoints.createFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setPopBackStackRunnable(new BackPressedListener(this, 3));
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    HostActivity hiltContext = this.hiltContext;
    // Fails when the fragment is attached to a different activity than the one its wrapper was
    // built for. A first attach, which has no wrapper yet, always passes.
    Preconditions2.checkState(hiltContext == null || ComponentFactory.findActivity(hiltContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    if (!injected) {
      // The flag is set before the component call, so if that call throws, the step is not
      // retried. The cast checks that the component implements RotationHost.
      injected = true;
      ((RotationHost) generatedComponent()).getClass();
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    if (!injected) {
      injected = true;
      ((RotationHost) generatedComponent()).getClass();
    }
    // Runs on every attach, after the one-time injection step.
    getBackStackPressedManager().push(getTag());
    EventBus.getDefault().post(new InchConverter(12));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires a FloatVector3 stored under "rotation" in the arguments. Missing arguments or a
    // missing key fail here with an exception. The values are copied field by field into rotation
    // instead of keeping the argument's own object.
    FloatVector3 source = (FloatVector3) getArguments().getSerializable("rotation");
    float x = source.x;
    float y = source.y;
    float z = source.z;
    rotation.x = x;
    rotation.y = y;
    rotation.z = z;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(2131558602, container, false);
    // missingId follows the view currently being looked up, so the exception names the first
    // required view that is absent. If the first button exists but the second does not, it names
    // the second ID.
    int missingId = 2131361927;
    ImageView firstButton = (ImageView) ViewFinder.findChildViewById(2131361927, view);
    if (firstButton != null) {
      missingId = 2131362178;
      ImageView secondButton = (ImageView) ViewFinder.findChildViewById(2131362178, view);
      if (secondButton != null) {
        LinearLayout layout = (LinearLayout) view;
        binding = new RequestBody(layout, firstButton, secondButton);
        return layout;
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Released so the fragment does not keep the destroyed view hierarchy reachable.
    binding = null;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    EventBus.getDefault().post(new KnotConverter(13));
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get a HostActivity that wraps the inflater as their
    // context.
    return inflater.cloneInContext(new HostActivity(inflater, this));
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    // binding is non-null here because onCreateView has already run and returned only after
    // setting it.
    super.onViewCreated(view, savedInstanceState);
    ((ImageView) binding.contentType).setOnClickListener(leftClickListener);
    ((ImageView) binding.body).setOnClickListener(rightClickListener);
  }

  @Override
  public final Object generatedComponent() {
    // The check outside the lock skips locking once the factory exists. The second check inside
    // the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = new ComponentFactory(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }
}
