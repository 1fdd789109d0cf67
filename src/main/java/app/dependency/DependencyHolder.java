/*
 * Keeps the AppComponent given at construction and declares the service injector interface, with
 * no methods of its own.
 */
package app.dependency;

import generated.InjectorComponent;

import service.ServiceInjector;

public final class DependencyHolder implements InjectorComponent, ServiceInjector {

    public final AppComponent appComponent;

    public DependencyHolder(AppComponent appComponent) {
        this.appComponent = appComponent;
    }
}
