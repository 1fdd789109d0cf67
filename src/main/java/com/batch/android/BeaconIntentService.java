package com.batch.android;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.batch.android.a.a;
import com.batch.android.g.a.a.b;
import com.batch.android.g.a.a.c;
import com.batch.android.g.a.a.d;
import com.batch.android.i.g;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.EddystoneUid;
import com.google.android.gms.nearby.messages.IBeaconId;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Class responsible for handing background scanned {@link Message} for Eddystone and iBeacon.
 */
@a
public class BeaconIntentService extends IntentService
{
    private static final String loggerTag = "BeaconIS";

    /**
     * Shared by every service instance and every getGoogleApiClient caller. Only
     * getGoogleApiClient ever assigns it.
     */
    private static GoogleApiClient googleApiClient;

    /**
     * Constructor
     */
    public BeaconIntentService()
    {
        super(loggerTag);    //Super is using the logger tag for the service name
    }

    /**
     * Connects a GoogleApiClient only if the compatibility check reports COMPATIBLE
     */
    private void connectGoogleApiClient(@NonNull Context context, @Nullable GoogleApiClient googleApiClient)
    {
        // A non-null client is left unconnected unless the compatibility check reports COMPATIBLE.
        if(b.a().c(context) == b.a.COMPATIBLE)
        {
            if(googleApiClient != null)
            {
                googleApiClient.connect();
            }
        }
    }

    /**
     * Disconnects a GoogleApiClient only if the compatibility check reports COMPATIBLE
     */
    private void disconnectGoogleApiClient(@NonNull Context context, @Nullable GoogleApiClient googleApiClient)
    {
        if(b.a().c(context) == b.a.COMPATIBLE)
        {
            // Disconnects only a client that is currently connected, so an unconnected one is left
            // untouched.
            if(googleApiClient != null && googleApiClient.isConnected())
            {
                googleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Batch.onServiceCreate(this, false);

        // The service never builds a client itself. It connects only one already built through
        // getGoogleApiClient.
        if(googleApiClient != null)
        {
            connectGoogleApiClient(this, googleApiClient);
        }
    }

    @Override
    public void onDestroy()
    {
        // Teardown runs in the reverse order of onCreate: the client first, then Batch, then the
        // superclass.
        if(googleApiClient != null)
        {
            disconnectGoogleApiClient(this, googleApiClient);
        }

        Batch.onServiceDestroy(this);

        super.onDestroy();
    }

    /**
     * Get the singleton {@link GoogleApiClient} used by Batch
     *
     * During the process, this method will initialise the client if needed, built with the given {@link Activity}
     * If the {@link GoogleApiClient} is not connected, this blocks for up to 5 seconds while connecting
     *
     * @return (nearly) always a not null {@link GoogleApiClient}
     */
    @Nullable
    public static GoogleApiClient getGoogleApiClient(@NonNull Activity activity)
    {
        if(googleApiClient == null)
        {
            // Built once, from the first Activity passed in. Later calls reuse this client
            // whatever activity they pass.
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Nearby.MESSAGES_API,
                            new MessagesOptions.Builder()
                                    .setPermissions(2)
                                    .build())
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                    {
                        @Override
                        public void onConnected(@Nullable Bundle bundle)
                        {
                        }

                        @Override
                        public void onConnectionSuspended(int i)
                        {
                        }
                    })
                    .build();
        }

        // Blocks the calling thread for up to 5 seconds. The connection result is not checked, so
        // the returned client may still be unconnected.
        if (!googleApiClient.isConnected())
        {
            googleApiClient.blockingConnect(5, TimeUnit.SECONDS);
        }

        return googleApiClient;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        // Found messages go on to region matching. Lost messages are only logged.
        Nearby.Messages.handleIntent(intent, new MessageListener()
        {
            @Override
            public void onFound(Message message)
            {
                handleMessageReception(message);
            }

            @Override
            public void onLost(Message message)
            {
                com.batch.android.c.p.c(false, "Lost message via PendingIntent: " + message);
            }
        });
    }

    /**
     * Handles the reception of the {@link Message}. Will look for registered regions and send enter events if found.
     * @param message The received {@link Message}
     */
    @VisibleForTesting
    public void handleMessageReception(@NonNull Message message)
    {
        //First load the regions we know if it's not already done
        List<com.batch.android.g.a.a.a> regions = b.a().b();

        // A null list means the regions are not loaded. If b_2.a(...) is false the message is
        // dropped; otherwise b_2.b(...) runs and the list is read once more, and a second null
        // also drops it.
        if(regions == null)
        {
            if (!com.batch.android.g.a.b_2.a(getApplicationContext()))
            {
                return;
            } else
            {
                com.batch.android.g.a.b_2.b(getApplicationContext());
                regions = b.a().b();

                if(regions == null)
                {
                    return;
                }
            }
        }

        List<String> foundRegions = new ArrayList<>();

        // Only these two message types are matched. Any other type finds no regions and sends no
        // events.
        if("__i_beacon_id".equals(message.getType()))
        {
            IBeaconId iBeaconId = IBeaconId.from(message);
            String uuid = iBeaconId.getProximityUuid().toString();

            short major = iBeaconId.getMajor();
            short minor = iBeaconId.getMinor();

            for(com.batch.android.g.a.a.a region : regions)
            {
                if(!(region instanceof d))
                {
                    continue;
                }

                d iBeaconRegion = (d) region;

                if(uuid.equals(iBeaconRegion.b()))
                {
                    // A null major matches any beacon with this UUID. A set major must be equal,
                    // and then a null minor matches any minor. For example, region major 3 with a
                    // null minor matches 3/7 but not 4/7.
                    if(iBeaconRegion.d() == null || (iBeaconRegion.d().equals(major)   //We can have a null major field
                        && (iBeaconRegion.c() == null || iBeaconRegion.c().equals(minor))))   //We can have a null minor field even if major is non-null
                    {
                        foundRegions.add(region.a());
                    }
                }
            }
        }
        else if("__eddystone_uid".equals(message.getType()))
        {
            EddystoneUid uid = EddystoneUid.from(message);

            String namespace = uid.getNamespace();
            String instance = uid.getInstance();

            for(com.batch.android.g.a.a.a region : regions)
            {
                if(!(region instanceof c))
                {
                    continue;
                }

                c eddystoneRegion = (c) region;

                if(namespace.equals(eddystoneRegion.b()))
                {
                    // A null instance matches every beacon in the namespace.
                    if(eddystoneRegion.c() == null || eddystoneRegion.c().equals(instance))
                    {
                        foundRegions.add(region.a());
                    }
                }
            }
        }

        for(String beaconID : foundRegions)
        {
            // Regions with a null id are skipped without an event.
            if(beaconID != null)
            {
                //We have a matching region, send event !
                Map<String, Object> eventData = new HashMap<>();
                Map<String, Object> data = new HashMap<>();
                data.put("id", beaconID);
                data.put("type", "beacon");

                // The payload is HashMap.toString, not JSON, for example {type=beacon, id=abc}.
                // Key order is not fixed.
                eventData.put("data", data.toString());
                // Both calls run once per matching region, so a region listed twice produces two
                // of each.
                g.i().a("_GEOFENCE_ENTER", eventData);
                com.batch.android.i.d.a().a(new com.batch.android.g.e.a(beaconID));
            }
        }
    }
}
