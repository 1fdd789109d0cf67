/*
 * Implements Events by forwarding each call to the games client. Increments go straight to the
 * GamesClientImpl when it is connected and are otherwise wrapped in a call object for apiClient.b.
 * Loads build call objects for apiClient.a and return their PendingResult.
 */
package com.google.android.gms.games.internal.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.event.Events$LoadEventsResult;
import com.google.android.gms.games.internal.GamesClientImpl;

public final class EventsImpl implements Events {
    @Override
    public final void increment(GoogleApiClient apiClient, String eventId, int incrementAmount) {
        // Games.d supplies the client whose connection state picks the path below.
        GamesClientImpl gamesClient = Games.d(apiClient);
        // Increment directly when connected, otherwise queue the call on the client
        if (gamesClient.isConnected()) {
            gamesClient.l(eventId, incrementAmount);
        } else {
            // Neither path returns anything, so the caller never learns whether the increment took
            // effect.
            apiClient.b(new EventsImpl$3(this, eventId, incrementAmount));
        }
    }

    @Override
    public final PendingResult<Events$LoadEventsResult> load(GoogleApiClient apiClient, boolean forceReload) {
        return apiClient.a(new EventsImpl$2(this, forceReload));
    }

    @Override
    public final PendingResult<Events$LoadEventsResult> loadByIds(GoogleApiClient apiClient, boolean forceReload, String... eventIds) {
        // The varargs eventIds may be empty; it is passed on unchecked together with forceReload.
        return apiClient.a(new EventsImpl$1(this, forceReload, eventIds));
    }
}
