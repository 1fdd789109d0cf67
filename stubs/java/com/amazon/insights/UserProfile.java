// Stand-in for Amazon Insights' user profile (see AmazonInsights): the dimensions that A/B tests segment users by, kept
// for this process.
package com.amazon.insights;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserProfile {
    private final Map<String, Object> dimensions = new LinkedHashMap<>();

    UserProfile() {
    }

    public synchronized UserProfile addDimensionAsString(String name, String value) {
        dimensions.put(name, value);
        return this;
    }

    public synchronized UserProfile addDimensionAsNumber(String name, Number value) {
        dimensions.put(name, value);
        return this;
    }
}
