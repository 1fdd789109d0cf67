/*
 * Turns geofence transitions delivered by intent into Batch events. onHandleIntent decodes the
 * intent into a GeofencingEvent, and handleGeofencingEvent checks it and builds base data from the
 * triggering location. For each triggering fence it then sends an enter or exit event carrying
 * that fence's id. The collected ids go into one object passed to d.a().a. A fence with the
 * reserved id GLOBAL_REFRESH_GEOFENCE instead sends a meta event and hands the service and
 * location to com.batch.android.g.a.b.e.
 */
package com.batch.android;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.batch.android.a.a;
import com.batch.android.g.a.b.c;
import com.batch.android.g.e.e;
import com.batch.android.g.e.f;
import com.batch.android.i.d;
import com.batch.android.i.g;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A class responsible for handling the geofencing events delivered by intent.
 */
@a
public class GeofenceTransitionsIntentService extends IntentService
{
    /**
     * This is passed to the IntentService constructor, which uses it to name the worker thread.
     */
    private static final String loggerTag = "GeofenceTransitionsIS";

    @Override
    public void onCreate() {
        super.onCreate();

        Batch.onServiceCreate(this, false);
    }

    @Override
    public void onDestroy() {
        Batch.onServiceDestroy(this);

        super.onDestroy();
    }

    /**
     * Creates an IntentService.
     */
    public GeofenceTransitionsIntentService()
    {
        super(loggerTag);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        handleGeofencingEvent(geofencingEvent);
    }

    /**
     * Process the triggered {@link GeofencingEvent}
     *
     * @param geofencingEvent The triggered {@link GeofencingEvent}.
     */
    @VisibleForTesting
    public void handleGeofencingEvent(@Nullable GeofencingEvent geofencingEvent)
    {
        // A null event means the intent carried no geofencing data, so it is logged and dropped.
        if (geofencingEvent == null)
        {
            com.batch.android.c.p.a("GeofenceTransitionIntentService triggered but did not received a geofencing event");
            return;
        }

        if (geofencingEvent.hasError())
        {
            // Errors are logged with the text c.a gives for the error code, and no event is sent.
            com.batch.android.c.p.a(c.a(geofencingEvent.getErrorCode()));
            return;
        }

        // The transition is read twice. geofenceTransition keeps the raw value for choosing
        // between e and f below, while geofenceTransitionType is rewritten inside the loop.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        int geofenceTransitionType = geofencingEvent.getGeofenceTransition();
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

        // The base data is built before the empty check and holds lat, lng, acc, type and, when
        // known, date; the loop later overwrites type with "zone" and adds id.
        Map<String, Object> eventDatas = buildEventData(geofencingEvent);
        JSONObject jsonEventDatas = new JSONObject(eventDatas);

        if (triggeringGeofences == null || triggeringGeofences.isEmpty())
        {
            return;
        }

        // This is a set, so a request id repeated in the list appears only once in the enter or
        // exit object.
        Set<String> geofenceCodes = new HashSet<>(triggeringGeofences.size());
        boolean shouldRefreshGeofences = false;

        for (Geofence triggeredGeofence : triggeringGeofences)
        {
            // The refresh fence only sets a flag: it gets no per-fence event and is not added to
            // the codes.
            if (triggeredGeofence.getRequestId().equals("GLOBAL_REFRESH_GEOFENCE"))
            {
                shouldRefreshGeofences = true;
            } else
            {
                geofenceCodes.add(triggeredGeofence.getRequestId());

                // Exit becomes 2 and any other transition becomes 1, so a dwell is reported as an
                // enter.
                switch (geofenceTransitionType)
                {
                    case Geofence.GEOFENCE_TRANSITION_EXIT:
                        geofenceTransitionType = 2;
                        break;
                    default:
                        geofenceTransitionType = 1;
                }

                String geofenceTransitionIntentAction = "_GEOFENCE_ENTER";
                if (geofenceTransitionType == 2)
                {
                    geofenceTransitionIntentAction = "_GEOFENCE_EXIT";
                }

                try
                {
                    // jsonEventDatas is shared across iterations, so each put replaces the
                    // previous fence's id; the string is taken per event below, so each event
                    // carries its own id.
                    jsonEventDatas.put("id", triggeredGeofence.getRequestId());
                    jsonEventDatas.put("type", "zone");
                } catch (JSONException e)
                {
                    com.batch.android.c.p.a("Cannot put geofence id in jsonEventDatas", e);
                }

                Map<String, Object> innerEventData = new HashMap<>();
                innerEventData.put("data", jsonEventDatas.toString());
                g.i().a(geofenceTransitionIntentAction.toUpperCase(Locale.US), innerEventData);
            }
        }

        if (!geofenceCodes.isEmpty())
        {
            com.batch.android.g.e.g geofenceEvent;
            // Enter and dwell build an e object and any other transition builds an f object, each
            // with every collected id and the triggering location.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL)
            {
                geofenceEvent = new e(geofenceCodes, geofencingEvent.getTriggeringLocation());
            } else
            {
                geofenceEvent = new f(geofenceCodes, geofencingEvent.getTriggeringLocation());
            }
            d.a().a(geofenceEvent);
        }

        if (shouldRefreshGeofences)
        {
            Map<String, Object> eventData = new HashMap<>();
            // This uses jsonEventDatas as the loop left it. With fence A plus the refresh fence,
            // it carries id A and type zone; with only the refresh fence, type stays geofence and
            // there is no id.
            eventData.put("data", jsonEventDatas.toString());
            g.i().a("_GEOFENCE_EXIT_META".toUpperCase(Locale.US), eventData);
            com.batch.android.g.a.b.e.a().a(this, geofencingEvent.getTriggeringLocation());
        }
    }

    private Map<String, Object> buildEventData(@NonNull GeofencingEvent geofencingEvent)
    {
        //Construct event data
        Location triggeringLocation = geofencingEvent.getTriggeringLocation();
        double geoLatitude = triggeringLocation.getLatitude();
        double geoLongitude = triggeringLocation.getLongitude();
        // Negative accuracy is clamped to 0.
        double geoAccuracy = Math.max(0, triggeringLocation.getAccuracy());

        Map<String, Object> eventData = new HashMap<>();
        eventData.put("lat", geoLatitude);
        eventData.put("lng", geoLongitude);
        eventData.put("type", "geofence");
        eventData.put("acc", geoAccuracy);

        long time = triggeringLocation.getTime();

        // A time of 0 or below counts as unknown and adds no date; otherwise the millisecond time
        // is stored as a double.
        if (time > 0)
        {
            eventData.put("date", (double) time);
        }

        return eventData;
    }
}
