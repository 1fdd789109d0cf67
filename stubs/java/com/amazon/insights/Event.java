// Stand-in for Amazon Insights' event (see AmazonInsights): one thing that the user did, by its type.
package com.amazon.insights;

public final class Event {
    private final String eventType;

    Event(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
