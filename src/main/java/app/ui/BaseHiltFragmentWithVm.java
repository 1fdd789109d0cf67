/*
 * Base for PermissionInfoFragment that attaches a wc.j_2 Context wrapper, a lazily built wc.f_2
 * holder and a once-only setup step to the fragment lifecycle. Both onAttach overloads run
 * ensureComponentManager and then, on the first attach only, call v() and cast its result and this
 * to PermissionInfoFragmentInjector and PermissionInfoFragment. v() creates the holder under
 * componentLock.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import app.base.BaseFragment;

public abstract class BaseHiltFragmentWithVm extends BaseFragment implements yc.b {
   public wc.j_2 componentManager;
   public boolean contextChecked;
   public volatile wc.f_2 componentHolder;
   public final Object componentLock;
   public boolean injected;

   public BaseHiltFragmentWithVm() {
      // Created in the constructor so the lock exists before any v() call.
      this.componentLock = new Object();
      this.injected = false;
   }

   public final void ensureComponentManager() {
      if(this.componentManager == null) {
         this.componentManager = new wc.j_2(super.getContext(), this);
         this.contextChecked = c7.f_2.u(super.getContext());
      }

   }

   @Override
   public final Context getContext() {
      if(super.getContext() == null && !this.contextChecked) {
         return null;
      }

      this.ensureComponentManager();
      return this.componentManager;
   }

   @Override
   public final c3.Y_2 getDefaultViewModelProviderFactory() {
      // The superclass factory and this fragment go to Jf.c_2.g, and the result is the factory
      // this fragment's view models use.
      return Jf.c_2.g(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      wc.j_2 current = this.componentManager;
      boolean sameActivity;
      if(current != null && wc.f_2.c(current) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      n7.a_2.n(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentManager();
      // The first attach calls v(), which builds the holder. The casts throw ClassCastException
      // when this is not a PermissionInfoFragment or the entry point is not a
      // PermissionInfoFragmentInjector.
      if(!this.injected) {
         this.injected = true;
         PermissionInfoFragmentInjector injector = (PermissionInfoFragmentInjector)this.v();
         PermissionInfoFragment fragment = (PermissionInfoFragment)this;
      }

   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.ensureComponentManager();
      if(!this.injected) {
         this.injected = true;
         PermissionInfoFragmentInjector injector = (PermissionInfoFragmentInjector)this.v();
         PermissionInfoFragment fragment = (PermissionInfoFragment)this;
      }

   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      return inflater.cloneInContext(new wc.j_2(inflater, this));
   }

   @Override
   public final Object v() {
      // Double-checked under componentLock, so racing first calls create a single wc.f_2.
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
