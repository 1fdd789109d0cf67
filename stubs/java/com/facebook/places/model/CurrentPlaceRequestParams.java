// Stand-in for Facebook Places' CurrentPlaceRequestParams (see com.facebook.places.PlaceManager): where to look for
// places, how many and with which fields.
package com.facebook.places.model;

import android.location.Location;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The builder collects a location, a minimum confidence (LOW unless set), a limit (zero unless
 * set) and fields without duplicates in insertion order; build copies the field set, so later
 * addField calls don't reach built params.
 */
public final class CurrentPlaceRequestParams {
    private final Location location;
    private final ConfidenceLevel minConfidenceLevel;
    private final int limit;
    private final Set<String> fields;

    private CurrentPlaceRequestParams(Builder builder) {
        location = builder.location;
        minConfidenceLevel = builder.minConfidenceLevel;
        limit = builder.limit;
        fields = new LinkedHashSet<>(builder.fields);
    }

    public Location getLocation() {
        return location;
    }

    public ConfidenceLevel getMinConfidenceLevel() {
        return minConfidenceLevel;
    }

    public int getLimit() {
        return limit;
    }

    public Set<String> getFields() {
        return fields;
    }

    public enum ConfidenceLevel {
        LOW,
        MEDIUM,
        HIGH
    }

    public static class Builder {
        private final Set<String> fields = new LinkedHashSet<>();
        private Location location;
        private ConfidenceLevel minConfidenceLevel = ConfidenceLevel.LOW;
        private int limit;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setMinConfidenceLevel(ConfidenceLevel level) {
            this.minConfidenceLevel = level;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder addField(String field) {
            fields.add(field);
            return this;
        }

        public CurrentPlaceRequestParams build() {
            return new CurrentPlaceRequestParams(this);
        }
    }
}
