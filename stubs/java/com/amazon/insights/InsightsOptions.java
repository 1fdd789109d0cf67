// Stand-in for Amazon Insights' options (see AmazonInsights): whether events are collected, and whether they may be
// sent over a mobile network.
package com.amazon.insights;

public final class InsightsOptions {
    final boolean allowEventCollection;
    final boolean allowWANDelivery;

    InsightsOptions(boolean allowEventCollection, boolean allowWANDelivery) {
        this.allowEventCollection = allowEventCollection;
        this.allowWANDelivery = allowWANDelivery;
    }
}
