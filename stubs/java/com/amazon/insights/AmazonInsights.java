// Stand-in for the Amazon Insights SDK (com.amazon.insights, A/B testing and analytics; no served artifact). Its
// servers can't be reached: events go to the log, and each A/B test project answers with a variation that sets no
// variable, so every variable keeps the default that the caller gives.
package com.amazon.insights;

import android.content.Context;

public final class AmazonInsights {
    private final ABTestClient abTestClient = new ABTestClient();
    private final EventClient eventClient;
    private final UserProfile userProfile = new UserProfile();

    private AmazonInsights(InsightsOptions options) {
        eventClient = new EventClient(options.allowEventCollection);
    }

    public static InsightsCredentials newCredentials(String publicKey, String privateKey) {
        return new InsightsCredentials(publicKey, privateKey);
    }

    public static InsightsOptions newOptions(boolean allowEventCollection, boolean allowWANDelivery) {
        return new InsightsOptions(allowEventCollection, allowWANDelivery);
    }

    public static AmazonInsights newInstance(InsightsCredentials credentials, Context context, InsightsOptions options) {
        return new AmazonInsights(options);
    }

    public ABTestClient getABTestClient() {
        return abTestClient;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
