// Stand-in for Amazon Insights' variation (see AmazonInsights): the variables that an A/B test sets for this user.
// No test server assigns any, so each variable is the caller's default.
package com.amazon.insights;

public final class Variation {
    private final String projectName;
    private final String name;

    Variation(String projectName, String name) {
        this.projectName = projectName;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getVariableAsString(String variableName, String defaultValue) {
        return defaultValue;
    }

    public boolean getVariableAsBoolean(String variableName, boolean defaultValue) {
        return defaultValue;
    }
}
