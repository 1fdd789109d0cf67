/*
 * Base for CameraFragment3, built on BackStackFragment, that gives it a wc.j_2 Context wrapper, a
 * lazily built wc.f_2 holder and one-time injection of remoteConfig. Both onAttach overloads run
 * ensureComponentManager, then inject. inject casts the v() result to ComponentEntryPoint and then
 * to ServiceProvider to reach the AppComponent.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import app.backstack.BackStackFragment;
import app.config.RemoteConfig;
import app.dependency.ServiceProvider;

public abstract class BaseHiltViewModelFragment extends BackStackFragment implements yc.b {
   public wc.j_2 componentManager;
   public boolean contextChecked;
   public volatile wc.f_2 componentHolder;
   public final Object componentLock;
   public boolean injected;

   public BaseHiltViewModelFragment() {
      // The lock is created in the constructor so v() can synchronize on it from the first call.
      this.componentLock = new Object();
      this.injected = false;
   }

   public final void ensureComponentManager() {
      if(this.componentManager == null) {
         this.componentManager = new wc.j_2(super.getContext(), this);
         this.contextChecked = c7.f_2.u(super.getContext());
      }

   }

   public final void inject() {
      // The flag prevents a second injection from the other onAttach overload.
      if(!this.injected) {
         this.injected = true;
         // The v() result must be both a ComponentEntryPoint and a ServiceProvider, and this must
         // be a CameraFragment3, or a ClassCastException is thrown.
         ComponentEntryPoint entryPoint = (ComponentEntryPoint)this.v();
         ((CameraFragment3)this).remoteConfig = (RemoteConfig)((ServiceProvider)entryPoint).appComponent.remoteConfigProvider.get();
      }

   }

   @Override
   public final Context getContext() {
      // Returns null only when the host context is null and contextChecked is false.
      if(super.getContext() == null && !this.contextChecked) {
         return null;
      }

      this.ensureComponentManager();
      return this.componentManager;
   }

   @Override
   public final c3.Y_2 getDefaultViewModelProviderFactory() {
      // View models come from the factory Jf.c_2.g returns for this fragment and the superclass
      // factory.
      return Jf.c_2.g(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      wc.j_2 current = this.componentManager;
      boolean sameActivity;
      // sameActivity is false only when a wrapper exists and wc.f_2.c(current) is a different
      // activity.
      if(current != null && wc.f_2.c(current) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      n7.a_2.n(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentManager();
      this.inject();
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.ensureComponentManager();
      this.inject();
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      return inflater.cloneInContext(new wc.j_2(inflater, this));
   }

   @Override
   public final Object v() {
      // Two null checks, the second under componentLock, so racing first calls create one holder.
      if(this.componentHolder == null) {
         Object lock = this.componentLock;
         synchronized(lock) {
            if(this.componentHolder == null) {
               this.componentHolder = new wc.f_2(this);
            }
         }
      }

      return this.componentHolder.v();
   }
}
