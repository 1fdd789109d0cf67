/*
 * Supplies a service chosen by kind: 0 gives the PerfConfiguration instance, 1 the
 * RemoteConfigManager instance and 2 the SessionManager instance, each fetched through getInstance
 * and passed through checkNotNull. Any other kind gives a new DefaultComponent.
 */
package providers;

import app.data.Checks;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import app.network.UserSession;

import components.DefaultComponent;

import inject.Supplier;

import perf.PerfConfiguration;

public final class ServiceProvider implements Supplier {
    public final int kind;

    /**
     * The no-argument form fixes kind 3, so every get builds a fresh DefaultComponent.
     */
    public ServiceProvider() {
        this.kind = 3;
    }

    public ServiceProvider(UserSession userSession, int i) {
        this.kind = i;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        if (i == 0) {
            PerfConfiguration configuration = PerfConfiguration.getInstance();
            Checks.checkNotNull(configuration);
            return configuration;
        } else if (i != 1) {
            if (i != 2) {
                // Unlike the getInstance kinds, this branch returns a new object on each call
                // rather than a shared one.
                return new DefaultComponent();
            }
            SessionManager sessionManager = SessionManager.getInstance();
            Checks.checkNotNull(sessionManager);
            return sessionManager;
        } else {
            RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
            Checks.checkNotNull(remoteConfigManager);
            return remoteConfigManager;
        }
    }
}
