/*
 * Holds a view and an argument map through plain setters and getters. The constructor accepts five
 * dependencies but keeps none of them, and update has an empty body, so calling it on this class
 * changes nothing.
 */
package mobi.cylerix.photoweather.presentation.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Map;

import mobi.cylerix.photowheater.data.weather.models.WeatherData;

import app.analytics.AnalyticsCenter;
import app.store.Session;
import app.store.SettingsStore;
import app.store.WeatherIconRepository;

import location.LocationTracker;

public class LayoutController {
    public View view;

    public Map arguments;

    public LayoutController(
            SettingsStore preferences,
            WeatherIconRepository arguments,
            Session wallet,
            AnalyticsCenter analytics,
            LocationTracker durationLimit
    ) {}

    public View getView() {
        return view;
    }

    public void setArguments(Map<String, Object> arguments) {
        // Stores the caller's map itself, so later changes the caller makes to it show up here.
        this.arguments = arguments;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void update(Context context, Bundle state, WeatherData weather) {
    }
}
