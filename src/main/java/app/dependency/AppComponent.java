/*
 * Root dependency container: the constructor fills one Supplier field per numbered slot, each
 * built from this component and its slot number, and the rest of the app reads those fields and
 * calls get(). Slots 0 to 2 are the worker factories wrapped with SingleCheckedProvider. Slots 3
 * to 23 and slot 25 come from one and the same static call. Slot 24 and slots 26 to 35 are
 * ServiceProvider2 instances wrapped with DoubleCheckedProvider. Every supplier is given this
 * while the constructor is still running, so the order of the assignments decides which fields are
 * already set when each one is created.
 */
package app.dependency;

import component.RetainedBuilderEntryPoint;
import component.ServiceBuilderEntryPoint;

import generated.InjectorComponent;

import modules.ContextModule;

import notifications.NotificationInjector;

import provider.DoubleCheckedProvider;
import provider.SingleCheckedProvider;
import provider.Supplier;

import singleton.SingletonEntryPoint;

public final class AppComponent implements SingletonEntryPoint, RetainedBuilderEntryPoint, ServiceBuilderEntryPoint,
        InjectorComponent, ApplicationInjector, NotificationInjector {
    /**
     * Field initializers run before the constructor body, so self is already set when the
     * suppliers below receive this.
     */
    public final AppComponent self = this;

    public final ContextModule module;

    /**
     * Slots 0, 1 and 2 are the factories that BaseApplication.onCreate maps to the
     * NewScenarioWorker, ScenarioNotificationWorker and WeatherForecastNotificationWorker class
     * names.
     */
    public final Supplier newScenarioWorkerFactoryProvider;

    public final Supplier scenarioNotificationWorkerFactoryProvider;

    /**
     * Slot 3, which WeatherForecastWorkerFactory reads through the component each time it creates
     * a worker.
     */
    public final Supplier weatherRepositoryProvider;

    public final Supplier weatherForecastWorkerFactoryProvider;

    public final Supplier settingsStoreProvider;

    public final Supplier providerForId6;

    public final Supplier analyticsCenterProvider;

    public final Supplier providerForId8;

    public final Supplier primaryConfigProvider;

    public final Supplier providerForId10;

    public final Supplier secondaryConfigProvider;

    public final Supplier providerForId12;

    public final Supplier badgeSyncManagerProvider;

    public final Supplier providerForId14;

    public final Supplier adsRepositoryProvider;

    public final Supplier providerForId15;

    public final Supplier providerForId16;

    public final Supplier providerForId17;

    public final Supplier providerForId19;

    public final Supplier providerForId18;

    public final Supplier providerForId20;

    public final Supplier providerForId22;

    /**
     * Slot 21, on which ServiceProvider.createClient calls get() for every FragmentStackProvider
     * it builds.
     */
    public final Supplier dayInfoDaoProvider;

    public final Supplier providerForId23;

    public final Supplier providerForId25;

    public final Supplier providerForId26;

    public final Supplier providerForId24;

    public final Supplier providerForId27;

    public final Supplier providerForId29;

    public final Supplier providerForId28;

    public final Supplier providerForId30;

    public final Supplier providerForId31;

    public final Supplier providerForId32;

    public final Supplier providerForId33;

    public final Supplier providerForId34;

    public final Supplier providerForId35;

    public AppComponent(ContextModule module) {
        this.module = module;
        this.newScenarioWorkerFactoryProvider = SingleCheckedProvider.wrap(new ServiceProvider2(this, 0));
        this.scenarioNotificationWorkerFactoryProvider = SingleCheckedProvider.wrap(new ServiceProvider2(this, 1));
        // Slot 3 is assigned before slot 2, so weatherRepositoryProvider is already non-null when
        // the weather forecast worker factory supplier is built from this component.
        this.weatherRepositoryProvider = com.google.android.gms.measurement.internal.a_2.i(this, 3);
        this.weatherForecastWorkerFactoryProvider = SingleCheckedProvider.wrap(new ServiceProvider2(this, 2));
        this.settingsStoreProvider = com.google.android.gms.measurement.internal.a_2.i(this, 4);
        // Neighbouring slots are set higher number first, for example 6 before 5, 8 before 7 and
        // 10 before 9. Keep this order when adding or moving slots, because any field assigned
        // later stays null until this constructor reaches it.
        this.providerForId6 = com.google.android.gms.measurement.internal.a_2.i(this, 6);
        this.analyticsCenterProvider = com.google.android.gms.measurement.internal.a_2.i(this, 5);
        this.providerForId8 = com.google.android.gms.measurement.internal.a_2.i(this, 8);
        this.primaryConfigProvider = com.google.android.gms.measurement.internal.a_2.i(this, 7);
        this.providerForId10 = com.google.android.gms.measurement.internal.a_2.i(this, 10);
        this.secondaryConfigProvider = com.google.android.gms.measurement.internal.a_2.i(this, 9);
        this.providerForId12 = com.google.android.gms.measurement.internal.a_2.i(this, 12);
        this.badgeSyncManagerProvider = com.google.android.gms.measurement.internal.a_2.i(this, 11);
        this.providerForId14 = com.google.android.gms.measurement.internal.a_2.i(this, 14);
        this.adsRepositoryProvider = com.google.android.gms.measurement.internal.a_2.i(this, 13);
        this.providerForId15 = com.google.android.gms.measurement.internal.a_2.i(this, 15);
        this.providerForId16 = com.google.android.gms.measurement.internal.a_2.i(this, 16);
        this.providerForId17 = com.google.android.gms.measurement.internal.a_2.i(this, 17);
        this.providerForId19 = com.google.android.gms.measurement.internal.a_2.i(this, 19);
        this.providerForId18 = com.google.android.gms.measurement.internal.a_2.i(this, 18);
        this.providerForId20 = com.google.android.gms.measurement.internal.a_2.i(this, 20);
        this.providerForId22 = com.google.android.gms.measurement.internal.a_2.i(this, 22);
        this.dayInfoDaoProvider = com.google.android.gms.measurement.internal.a_2.i(this, 21);
        this.providerForId23 = com.google.android.gms.measurement.internal.a_2.i(this, 23);
        this.providerForId25 = com.google.android.gms.measurement.internal.a_2.i(this, 25);
        // From here on each supplier is a ServiceProvider2 wrapped with
        // DoubleCheckedProvider.wrap. Slot 26 is created before slot 24, and slot 29 before slot
        // 28.
        this.providerForId26 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 26));
        this.providerForId24 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 24));
        this.providerForId27 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 27));
        this.providerForId29 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 29));
        this.providerForId28 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 28));
        this.providerForId30 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 30));
        this.providerForId31 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 31));
        this.providerForId32 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 32));
        this.providerForId33 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 33));
        this.providerForId34 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 34));
        this.providerForId35 = DoubleCheckedProvider.wrap(new ServiceProvider2(this, 35));
    }
}
