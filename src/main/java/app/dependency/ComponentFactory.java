/*
 * Child component that keeps the AppComponent it was built from and a lifecycle Supplier. The
 * constructor makes that Supplier by wrapping one new RetainedLifecycle with
 * DoubleCheckedProvider.wrap, so each ComponentFactory owns its own lifecycle object.
 */
package app.dependency;

import component.ActivityBuilderEntryPoint;
import component.RetainedLifecycleEntryPoint;

import generated.InjectorComponent;

import lifecycle.RetainedLifecycle;

import provider.DoubleCheckedProvider;
import provider.Supplier;

public final class ComponentFactory implements ActivityBuilderEntryPoint, RetainedLifecycleEntryPoint, InjectorComponent {
    public final ComponentFactory self = this;

    public final AppComponent appComponent;

    public final Supplier lifecycleProvider;

    public ComponentFactory(AppComponent appComponent) {
        this.appComponent = appComponent;
        this.lifecycleProvider = DoubleCheckedProvider.wrap(new RetainedLifecycle());
    }
}
