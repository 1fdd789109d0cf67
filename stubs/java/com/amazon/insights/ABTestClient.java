// Stand-in for Amazon Insights' A/B test client (see AmazonInsights): no test server, so each project gets a variation
// with no name that sets no variable.
package com.amazon.insights;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ABTestClient {
    ABTestClient() {
    }

    public InsightsHandler<VariationSet> getVariations(String... projectNames) {
        Map<String, Variation> variations = new LinkedHashMap<>();
        for (String projectName : projectNames) variations.put(projectName, new Variation(projectName, ""));
        return new InsightsHandler<>(new VariationSet(variations));
    }
}
