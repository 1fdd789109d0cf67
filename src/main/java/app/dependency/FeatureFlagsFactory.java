/*
 * Component holding the AppComponent and ComponentFactory, whose createFeatureFlags call builds a
 * fresh UploadCallback each time. That call fills an eleven-entry map with fixed string keys, all
 * set to Boolean.TRUE. It freezes the map into a DependencyContainer and pairs that with an
 * ObservableHolder given 21 and both components.
 */
package app.dependency;

import app.billing.BillingInjector1;
import app.billing.BillingInjector2;
import app.billing.EngineCallback;

import app.onboarding.OnboardingInjector4;

import app.media3.UploadCallback;

import collect.ArgumentChecks;

import component.FragmentBuilderEntryPoint;
import component.ViewBuilderEntryPoint;

import entrypoint.ComponentEntryPoint;

import generated.InjectorComponent;

import holder.CallbackHolder;

import app.network.ObservableHolder;

import provider.DependencyContainer;

public final class FeatureFlagsFactory implements ComponentEntryPoint, FragmentBuilderEntryPoint, ViewBuilderEntryPoint,
        InjectorComponent, BillingInjector1, BillingInjector2, EngineCallback, OnboardingInjector4 {
    public final FeatureFlagsFactory self = this;

    public final AppComponent appComponent;

    public final ComponentFactory componentFactory;

    public FeatureFlagsFactory(AppComponent appComponent, ComponentFactory factory) {
        this.appComponent = appComponent;
        this.componentFactory = factory;
    }

    public final UploadCallback createFeatureFlags() {
        // The size 11 matches the eleven put calls below and is checked before the holder is
        // allocated with it.
        ArgumentChecks.checkNonNegative(11, "expectedSize");
        CallbackHolder m = new CallbackHolder(11, 8);
        Boolean bool = Boolean.TRUE;
        m.put("Rf.a", bool);
        m.put("Rf.f", bool);
        m.put("Gf.a", bool);
        m.put("Rf.i", bool);
        m.put("Rf.k", bool);
        m.put("we.a", bool);
        m.put("Gf.b", bool);
        m.put("Rf.o", bool);
        m.put("Rf.C", bool);
        m.put("Gf.c", bool);
        m.put("Gf.d", bool);
        // build() runs only after all puts, so the container receives the complete map.
        return new UploadCallback(new DependencyContainer(m.build()), new ObservableHolder(21, this.appComponent, this.componentFactory));
    }
}
