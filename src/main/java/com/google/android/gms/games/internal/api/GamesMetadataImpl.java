/*
 * Implements GamesMetadata in two ways: getCurrentGame reads the game synchronously from the
 * object Games.c returns, while loadGame builds a call object for apiClient.a and returns its
 * PendingResult.
 */
package com.google.android.gms.games.internal.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesMetadata;
import com.google.android.gms.games.GamesMetadata$LoadGamesResult;

public final class GamesMetadataImpl implements GamesMetadata {
    @Override
    public final Game getCurrentGame(GoogleApiClient apiClient) {
        return Games.c(apiClient).hc();
    }

    @Override
    public final PendingResult<GamesMetadata$LoadGamesResult> loadGame(GoogleApiClient apiClient) {
        return apiClient.a(new GamesMetadataImpl$1(this));
    }
}
