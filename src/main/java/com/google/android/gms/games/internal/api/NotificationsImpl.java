/*
 * Clears notifications by passing a type mask to the object Games.c returns; clearAll reuses clear
 * with a fixed mask.
 */
package com.google.android.gms.games.internal.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Notifications;

public final class NotificationsImpl implements Notifications {
    @Override
    public final void clear(GoogleApiClient apiClient, int notificationTypes) {
        // The mask is forwarded unchanged, with no range check.
        Games.c(apiClient).ch(notificationTypes);
    }

    @Override
    public final void clearAll(GoogleApiClient apiClient) {
        // Type mask used to clear all notifications
        clear(apiClient, 31);
    }
}
