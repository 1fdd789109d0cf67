/*
 * Implements Requests. Accept and dismiss turn request ids into an array inside a call object for
 * apiClient.b, and loads build a call object for apiClient.a. Intents, limits and listener
 * registration are forwarded to the object Games.c returns. The single-id methods wrap the id in a
 * one-element list and delegate to the list forms, so both share the null handling there. The
 * bundle helpers read received requests from the "requests" extra and return an empty list rather
 * than null when nothing is found.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.OnRequestReceivedListener;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.request.Requests$LoadRequestsResult;
import com.google.android.gms.games.request.Requests$UpdateRequestsResult;

import java.util.ArrayList;
import java.util.List;

public final class RequestsImpl implements Requests {
    @Override
    public final PendingResult<Requests$UpdateRequestsResult> acceptRequest(GoogleApiClient apiClient, String requestId) {
        // The id "r1" becomes the array {"r1"} in acceptRequests; a null id is still added as an
        // element and is not treated as a null list.
        List arrayList = new ArrayList();
        arrayList.add(requestId);
        return acceptRequests(apiClient, arrayList);
    }

    @Override
    public final PendingResult<Requests$UpdateRequestsResult> acceptRequests(GoogleApiClient apiClient, List<String> list) {
        String[] strArr;
        // A null list yields a null array rather than an empty one, and that null is what the call
        // object receives.
        if (list == null) {
            strArr = null;
        } else {
            // Because the array is sized to the list, toArray fills and returns it directly
            // instead of allocating a second array.
            strArr = list.toArray(new String[list.size()]);
        }
        return apiClient.b(new RequestsImpl$1(this, strArr));
    }

    @Override
    public final PendingResult<Requests$UpdateRequestsResult> dismissRequest(GoogleApiClient apiClient, String requestId) {
        List arrayList = new ArrayList();
        arrayList.add(requestId);
        return dismissRequests(apiClient, arrayList);
    }

    @Override
    public final PendingResult<Requests$UpdateRequestsResult> dismissRequests(GoogleApiClient apiClient, List<String> requestIdList) {
        String[] strArr;
        if (requestIdList == null) {
            strArr = null;
        } else {
            // Same conversion as in acceptRequests, so null and empty lists behave the same way
            // for both operations.
            strArr = requestIdList.toArray(new String[requestIdList.size()]);
        }
        return apiClient.b(new RequestsImpl$2(this, strArr));
    }

    @Override
    public final ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle) {
        ArrayList<GameRequest> arrayList;
        // A missing bundle or missing key gives a fresh empty list, so callers never receive null
        // here.
        if (bundle == null || !bundle.containsKey("requests")) {
            arrayList = new ArrayList();
        } else {
            // The value under "requests" is assumed to be an ArrayList of GameRequest; any other
            // type fails with ClassCastException at this cast or the element cast below.
            ArrayList arrayList2 = (ArrayList) bundle.get("requests");
            arrayList = new ArrayList();
            int size = arrayList2.size();
            // Copying element by element makes the returned list separate from the list held in
            // the bundle.
            for (int i = 0; i < size; i++) {
                arrayList.add((GameRequest) arrayList2.get(i));
            }
        }
        return arrayList;
    }

    @Override
    public final ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent data) {
        if (data == null) {
            return new ArrayList();
        }
        // An intent with no extras gives a null bundle, which getGameRequestsFromBundle turns into
        // an empty list.
        return getGameRequestsFromBundle(data.getExtras());
    }

    @Override
    public final Intent getInboxIntent(GoogleApiClient apiClient) {
        return Games.c(apiClient).hq();
    }

    @Override
    public final int getMaxLifetimeDays(GoogleApiClient apiClient) {
        return Games.c(apiClient).hs();
    }

    @Override
    public final int getMaxPayloadSize(GoogleApiClient apiClient) {
        return Games.c(apiClient).hr();
    }

    @Override
    public final Intent getSendIntent(GoogleApiClient apiClient, int type, byte[] payload, int requestLifetimeDays, Bitmap icon, String description) {
        return Games.c(apiClient).a(type, payload, requestLifetimeDays, icon, description);
    }

    @Override
    public final PendingResult<Requests$LoadRequestsResult> loadRequests(GoogleApiClient apiClient, int requestDirection, int requestType, int sortOrder) {
        // The direction, type and sort order are passed on unchecked, in the same order.
        return apiClient.a(new RequestsImpl$3(this, requestDirection, requestType, sortOrder));
    }

    @Override
    public final void registerRequestListener(GoogleApiClient apiClient, OnRequestReceivedListener listener) {
        Games.c(apiClient).a(listener);
    }

    @Override
    public final void unregisterRequestListener(GoogleApiClient apiClient) {
        Games.c(apiClient).hk();
    }
}
