/*
 * Supplies one object held by a UserSession, chosen by kind: 0 gives its store as AppFirestore, 1
 * its service, 2 its primaryRef, and any other kind its secondaryRef. Each value is read from the
 * session when get is called and passed through Checks.checkNotNull before it is returned.
 */
package providers;

import app.data.Checks;

import app.network.UserSession;

import handles.ComponentRef;

import inject.Supplier;

import services.ProvidedService;

import storage.AppFirestore;

public final class ComponentProvider implements Supplier {
    public final int kind;
    public final UserSession owner;

    public ComponentProvider(UserSession userSession, int i) {
        this.kind = i;
        this.owner = userSession;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        if (i == 0) {
            AppFirestore appFirestore = (AppFirestore) this.owner.store;
            Checks.checkNotNull(appFirestore);
            return appFirestore;
        } else if (i != 1) {
            if (i != 2) {
                ComponentRef secondaryRef = (ComponentRef) this.owner.secondaryRef;
                Checks.checkNotNull(secondaryRef);
                return secondaryRef;
            }
            ComponentRef primaryRef = (ComponentRef) this.owner.primaryRef;
            Checks.checkNotNull(primaryRef);
            return primaryRef;
        } else {
            ProvidedService service = (ProvidedService) this.owner.service;
            Checks.checkNotNull(service);
            return service;
        }
    }
}
