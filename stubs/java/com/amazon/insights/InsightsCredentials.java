// Stand-in for Amazon Insights' credentials (see AmazonInsights): the application's key pair.
package com.amazon.insights;

public final class InsightsCredentials {
    final String publicKey;
    final String privateKey;

    InsightsCredentials(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
