// Stand-in for Amazon Insights' event client (see AmazonInsights): recorded events are kept, and submitting them writes
// them to the log, as there is no server to send them to.
package com.amazon.insights;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class EventClient {
    private static final String TAG = "AmazonInsights";
    private final boolean collecting;
    private final List<Event> recorded = new ArrayList<>();

    EventClient(boolean collecting) {
        this.collecting = collecting;
    }

    public Event createEvent(String eventType) {
        return new Event(eventType);
    }

    public synchronized void recordEvent(Event event) {
        if (collecting) recorded.add(event);
    }

    public synchronized void submitEvents() {
        for (Event event : recorded) Log.i(TAG, "event " + event.getEventType());
        recorded.clear();
    }
}
