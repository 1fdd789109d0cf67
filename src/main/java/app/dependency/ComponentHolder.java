/*
 * Holds only the AppComponent it was built with and declares the view, widget, control and layout
 * injector interfaces. As a concrete class with no methods, it compiles only while none of those
 * interfaces adds an abstract method.
 */
package app.dependency;

import controls.ControlInjector1;
import controls.ControlInjector2;

import generated.InjectorComponent;

import layouts.LayoutInjector;

import views.ViewInjector1;
import views.ViewInjector2;

import widgets.WidgetInjector1;
import widgets.WidgetInjector2;
import widgets.WidgetInjector3;
import widgets.WidgetInjector4;
import widgets.WidgetInjector5;
import widgets.WidgetInjector6;
import widgets.WidgetInjector7;
import widgets.WidgetInjector8;

public final class ComponentHolder implements InjectorComponent, ViewInjector1, ViewInjector2, WidgetInjector1,
        WidgetInjector2, WidgetInjector3, WidgetInjector4, WidgetInjector5, WidgetInjector6, WidgetInjector7,
        WidgetInjector8, ControlInjector1, ControlInjector2, LayoutInjector {

    public final AppComponent appComponent;

    public ComponentHolder(AppComponent appComponent) {
        this.appComponent = appComponent;
    }
}
