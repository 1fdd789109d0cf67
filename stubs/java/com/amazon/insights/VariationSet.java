// Stand-in for Amazon Insights' set of variations (see AmazonInsights): one variation for each project asked for.
package com.amazon.insights;

import java.util.Map;

public final class VariationSet {
    private final Map<String, Variation> variations;

    VariationSet(Map<String, Variation> variations) {
        this.variations = variations;
    }

    /** The project's variation; a project that wasn't asked for gets one that sets nothing too. */
    public Variation getVariation(String projectName) {
        Variation variation = variations.get(projectName);
        return variation != null ? variation : new Variation(projectName, "");
    }
}
