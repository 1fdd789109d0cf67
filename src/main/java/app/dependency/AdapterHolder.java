/*
 * Builds eleven BadgeGridAdapter instances during construction, one per index 0 through 10, and
 * keeps each in its own final field beside the AppComponent. Every adapter receives the same
 * AppComponent and a reference to this holder, and only the trailing index differs between them.
 */
package app.dependency;

import entrypoint.ViewModelEntryPoint;

import generated.InjectorComponent;

public final class AdapterHolder implements ViewModelEntryPoint, InjectorComponent {

    public final AppComponent appComponent;

    public final BadgeGridAdapter adapterForId0;

    public final BadgeGridAdapter adapterForId1;

    public final BadgeGridAdapter adapterForId2;

    public final BadgeGridAdapter adapterForId3;

    public final BadgeGridAdapter adapterForId4;

    public final BadgeGridAdapter adapterForId5;

    public final BadgeGridAdapter adapterForId6;

    public final BadgeGridAdapter adapterForId7;

    public final BadgeGridAdapter adapterForId8;

    public final BadgeGridAdapter adapterForId9;

    public final BadgeGridAdapter adapterForId10;

    public AdapterHolder(AppComponent appComponent, ComponentFactory componentFactory) {
        this.appComponent = appComponent;
        // Passing this from the constructor hands each adapter a holder whose later adapter fields
        // are still null. For example, adapter 0 is built while adapterForId1 to adapterForId10
        // are unassigned.
        this.adapterForId0 = new BadgeGridAdapter(appComponent, this, 0);
        this.adapterForId1 = new BadgeGridAdapter(appComponent, this, 1);
        this.adapterForId2 = new BadgeGridAdapter(appComponent, this, 2);
        this.adapterForId3 = new BadgeGridAdapter(appComponent, this, 3);
        this.adapterForId4 = new BadgeGridAdapter(appComponent, this, 4);
        this.adapterForId5 = new BadgeGridAdapter(appComponent, this, 5);
        this.adapterForId6 = new BadgeGridAdapter(appComponent, this, 6);
        this.adapterForId7 = new BadgeGridAdapter(appComponent, this, 7);
        this.adapterForId8 = new BadgeGridAdapter(appComponent, this, 8);
        this.adapterForId9 = new BadgeGridAdapter(appComponent, this, 9);
        this.adapterForId10 = new BadgeGridAdapter(appComponent, this, 10);
    }
}
