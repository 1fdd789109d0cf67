/*
 * Implements the Achievements interface by wrapping each request in a numbered call object handed
 * to the GoogleApiClient, except the intent request, which goes straight to the object Games.c
 * returns. Updates (increment, reveal, setSteps, unlock) pass through apiClient.b and loading
 * passes through apiClient.a. Each update has two forms built from separate call classes: the
 * plain form discards the PendingResult, while the Immediate form returns it so the caller can
 * read the update result. The class holds no state of its own.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.achievement.Achievements$LoadAchievementsResult;
import com.google.android.gms.games.achievement.Achievements$UpdateAchievementResult;

public final class AchievementsImpl implements Achievements {
    @Override
    public final Intent getAchievementsIntent(GoogleApiClient apiClient) {
        return Games.c(apiClient).he();
    }

    @Override
    public final void increment(GoogleApiClient apiClient, String achievementId, int numSteps) {
        // The achievement id is passed twice to the call object, and the PendingResult from
        // apiClient.b is dropped, so the caller cannot observe the outcome.
        apiClient.b(new AchievementsImpl$6(this, achievementId, achievementId, numSteps));
    }

    @Override
    public final PendingResult<Achievements$UpdateAchievementResult> incrementImmediate(GoogleApiClient apiClient, String achievementId, int numSteps) {
        // Same arguments as increment but a different call class, and the PendingResult is
        // returned for the caller to await.
        return apiClient.b(new AchievementsImpl$7(this, achievementId, achievementId, numSteps));
    }

    @Override
    public final PendingResult<Achievements$LoadAchievementsResult> load(GoogleApiClient apiClient, boolean forceReload) {
        // Unlike the updates, the load goes through apiClient.a, with forceReload carried inside
        // the call object.
        return apiClient.a(new AchievementsImpl$1(this, forceReload));
    }

    @Override
    public final void reveal(GoogleApiClient apiClient, String achievementId) {
        apiClient.b(new AchievementsImpl$2(this, achievementId, achievementId));
    }

    @Override
    public final PendingResult<Achievements$UpdateAchievementResult> revealImmediate(GoogleApiClient apiClient, String achievementId) {
        return apiClient.b(new AchievementsImpl$3(this, achievementId, achievementId));
    }

    @Override
    public final void setSteps(GoogleApiClient apiClient, String achievementId, int numSteps) {
        apiClient.b(new AchievementsImpl$8(this, achievementId, achievementId, numSteps));
    }

    @Override
    public final PendingResult<Achievements$UpdateAchievementResult> setStepsImmediate(GoogleApiClient apiClient, String achievementId, int numSteps) {
        return apiClient.b(new AchievementsImpl$9(this, achievementId, achievementId, numSteps));
    }

    @Override
    public final void unlock(GoogleApiClient apiClient, String achievementId) {
        apiClient.b(new AchievementsImpl$4(this, achievementId, achievementId));
    }

    @Override
    public final PendingResult<Achievements$UpdateAchievementResult> unlockImmediate(GoogleApiClient apiClient, String achievementId) {
        return apiClient.b(new AchievementsImpl$5(this, achievementId, achievementId));
    }
}
