/*
 * Base activity that connects the app-wide network and location managers to this activity's
 * lifecycle, turns location fixes into location-detail requests or offline weather lookups, and
 * decides which startup dialog to show. onCreate gathers the shared managers, session, frequency
 * caps and remote config, registers callbacks that dismiss the connection prompts, and schedules
 * removal of expired cache entries. onStart registers the location filter and a network callback.
 * Once billing has initialized, onStart or the permission callbacks run showStartupDialogs. The
 * saveInstanceStateCalled flag and isStateSaved checks keep dialog transactions from running after
 * state is saved, and onStop removes the posted tasks and registered callbacks.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.work.Data;

import com.batch.android.Batch;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import io.realm.Realm;

import java.util.Iterator;

import mobi.cylerix.appdal.LocationFilter;
import mobi.cylerix.appdal.cache.dao.OfflineFoursquarePlaceDao;
import mobi.cylerix.appdal.cache.dao.OfflineGeocoderDao;
import mobi.cylerix.appdal.cache.dao.OfflineGeocodingDao;
import mobi.cylerix.appdal.cache.dao.OfflineLocationDao;
import mobi.cylerix.appdal.cache.dao.OfflinePlaceLikelihoodDao;
import mobi.cylerix.appdal.cache.dao.OfflinePlaceSearchDao;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.control.FrequencyCapsManager;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonandroid.manager.MyLocationManager;
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider;
import mobi.cylerix.commonandroid.manager.MyNetworkManager;
import mobi.cylerix.commonandroid.manager.MyNetworkManagerProvider;
import mobi.cylerix.commonjava.util.AndroidUtil;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.MyProperties;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.billing.BillingActivity;
import mobi.cylerix.photoplace.commons.ValueEventListenerAdapter;
import mobi.cylerix.photoplace.config.MyBuildConfig;
import mobi.cylerix.photoplace.config.RemoteConfig;
import mobi.cylerix.photoplace.config.RemoteConfigProvider;
import mobi.cylerix.photoplace.data.repository.Session;
import mobi.cylerix.photoplace.dialogs.NewModuleInfoDialog;
import mobi.cylerix.photoplace.dialogs.premium_dialog.PremiumDialog;
import mobi.cylerix.photoplace.events.WhatsNewFreshPostEvent;
import mobi.cylerix.photoplace.features.notifications.NotificationScheduler;
import mobi.cylerix.photoplace.features.whatsnewdialog.WhatsNewDialog;
import mobi.cylerix.photoplace.features.whatsnews.Post;
import mobi.cylerix.photoplace.helpers.FirebaseHelper;
import mobi.cylerix.photoplace.helpers.NetworkRequestHelper;
import mobi.cylerix.photoplace.helpers.OfflineRequestHelper;
import mobi.cylerix.photoplace.helpers.PrivateSettings;
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback;
import mobi.cylerix.photoplace.presentation.ui.dialogs.NoInternetConnectionDialogFragment;
import mobi.cylerix.photoplace.presentation.ui.dialogs.NoLocationDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.EasyPermissions;

public class ConfigurationActivity extends BillingActivity implements DialogFragmentCallback {
    /**
     * Both managers come from the application context, so every activity shares the same
     * instances; this one only registers callbacks on them and adds them as lifecycle observers.
     */
    protected MyNetworkManager myNetworkManager;
    protected MyLocationManager myLocationManager;
    /**
     * Registered with myLocationManager as a location callback; it hands locations to the lambda
     * set in configureLocationAndWeather, which also copes with a null location.
     */
    private LocationFilter locationFilter;
    private Session session;
    /**
     * Created in onCreate and used only to post and remove the delayed cache-cleanup and prompt
     * tasks, so they run on the thread that created it.
     */
    private Handler handler;
    private Runnable deleteExpiredCacheTask;
    private MyLocationManager.LocationCallback locationCallback;
    private MyNetworkManager.NetworkCallback networkCallback;
    /**
     * Built in initializeDialogs, posted with 8000 ms and 4000 ms delays, and removed in onStop so
     * a stopped activity never adds a prompt.
     */
    private Runnable showNoLocationDialogTask;
    private Runnable showNoInternetConnectionDialogTask;

    /**
     * Set when tracking is started so onStart and the two permission callbacks start it at most
     * once per start; onStop clears it only while the fine location permission is held.
     */
    private boolean locationAndWeatherTaskStarted = false;
    private FrequencyCapsManager frequencyCapsManager;

    /**
     * Kept together with newestPost so onPause can detach the pending one-shot listener.
     */
    private ValueEventListenerAdapter whatsNewPostListener;

    private RemoteConfig remoteConfig;
    private Query newestPost;
    /**
     * Set in onSaveInstanceState and cleared in onCreate, onStart, onRestoreInstanceState and
     * onResume; checked when the billing init listener fires, because that can happen after state
     * was saved.
     */
    private boolean saveInstanceStateCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the rotation animation on the window attributes before the superclass creates the
        // activity.
        configureWindow(getWindow());

        super.onCreate(savedInstanceState);

        // The application object must implement both provider interfaces; otherwise these casts
        // throw ClassCastException.
        myNetworkManager = ((MyNetworkManagerProvider) getApplicationContext()).getMyNetworkManager();
        myLocationManager = ((MyLocationManagerProvider) getApplicationContext()).getMyLocationManager();

        // As lifecycle observers, the managers receive this activity's lifecycle events.
        getLifecycle().addObserver(myNetworkManager);
        getLifecycle().addObserver(myLocationManager);

        // Must exist before initializeDialogs, whose location callback feeds locations into it.
        locationFilter = new LocationFilter(this.getApplicationContext());

        saveInstanceStateCalled = false;

        // With readAgain true, the XML defaults are read on every creation, but only keys without
        // a stored value receive them; user choices are kept.
        PreferenceManager.setDefaultValues(
                this.getApplicationContext(),
                R.xml.preferences_settings,
                true);

        session = ((PhotoPlaceApplication) this.getApplicationContext()).getSession();

        handler = new Handler();

        // Registers the callbacks that remove the prompt fragments and builds the two prompt
        // tasks; it needs the managers and locationFilter assigned above.
        initializeDialogs();

        // Removes expired entries from five Realm-backed caches, each DAO getting its own default
        // Realm instance, on the handler's thread.
        deleteExpiredCacheTask = new Runnable() {
            @Override
            public void run() {
                Logcat.DEBUG.log(ConfigurationActivity.this.getClass(), "Expired cache deleted.");

                OfflineFoursquarePlaceDao.getInstance(Realm.getDefaultInstance()).deleteExpired();
                OfflineGeocodingDao.getInstance(Realm.getDefaultInstance()).deleteExpired();
                OfflinePlaceSearchDao.getInstance(Realm.getDefaultInstance()).deleteExpired();
                OfflineGeocoderDao.getInstance(Realm.getDefaultInstance()).deleteExpired();
                OfflinePlaceLikelihoodDao.getInstance(Realm.getDefaultInstance()).deleteExpired();
            }
        };
        // Runs 8 seconds after creation; if onStop comes first, the task is removed and no cleanup
        // happens for this creation.
        handler.postDelayed(deleteExpiredCacheTask, 8000);

        frequencyCapsManager = ((PhotoPlaceApplication) this.getApplicationContext()).getFrequencyCapsManager();
        remoteConfig = ((RemoteConfigProvider) this.getApplicationContext()).getRemoteConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("ConfigurationActivity.onStart");
        saveInstanceStateCalled = false;
        Batch.onStart(this);

        // Registers the filter and network callbacks whether or not the permission is held;
        // tracking itself only starts through runLocationAndWeather.
        configureLocationAndWeather();

        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            System.out.println("ConfigurationActivity.onStart has ACCESS_FINE_LOCATION");
            // Set before starting so a later onAccessFineLocationGranted does not start tracking a
            // second time.
            locationAndWeatherTaskStarted = true;
            runLocationAndWeather();

            MyProperties properties = new MyProperties(this);
            // Startup dialogs wait until both intro dialogs are done; until then, the onboarding
            // result in onDialogResult is what triggers them.
            if (properties.isDoneIntroDialog() && properties.isDoneIntroPremiumDialog()) {
                // Before billing has initialized, isSubscriber cannot yet be trusted, so the
                // dialogs are deferred to the init listener, which checks the save flag again when
                // it fires.
                if (!isInitialized()) {
                    System.out.println("ConfigurationActivity.onStart isn't initialized");
                    setInitializeListener(() -> {
                        System.out.println("ConfigurationActivity.onStart.onPurchaseUpdated saveInstanceStateCalled=" + saveInstanceStateCalled);
                        if (!saveInstanceStateCalled) {
                            showStartupDialogs();
                        }
                    });
                } else {
                    System.out.println("ConfigurationActivity.onStart is initialized");
                    if (!saveInstanceStateCalled) {
                        showStartupDialogs();
                    }
                }
            }
        } else {
            System.out.println("ConfigurationActivity.onStart hasn't ACCESS_FINE_LOCATION");
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The activity is being rebuilt and will become interactive, so dialogs may be shown
        // again.
        saveInstanceStateCalled = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        saveInstanceStateCalled = false;
    }

    /**
     * Subscribers only get connection prompts. Other users first go through the premium frequency
     * cap, which leads to a what's-new post, the premium dialog or, when refused, the connection
     * prompts.
     */
    private void showStartupDialogs() {
        if (isSubscriber()) {
            // Both flags are true only when neither prompt fragment is attached. The location
            // prompt wins: if location is unavailable, the internet prompt is not scheduled here
            // even with the network also down, and it follows later via onDialogResult for
            // rc_no_location_dialog.
            boolean showNoNetwork = !isShowed(NoLocationDialogFragment.class.getName());
            boolean showNoInternet = !isShowed(NoInternetConnectionDialogFragment.class.getName());
            if (showNoNetwork && showNoInternet && !myLocationManager.getAvailable()) {
                handler.postDelayed(showNoLocationDialogTask, 8000);
            } else {
                if (showNoNetwork && showNoInternet && !myNetworkManager.getAvailable()) {
                    handler.postDelayed(showNoInternetConnectionDialogTask, 4000);
                }
            }
        } else {
            Fragment premiumDialogFragment = getSupportFragmentManager().findFragmentByTag("premium_dialog");
            Fragment modulesDialogFragment = getSupportFragmentManager().findFragmentByTag(NewModuleInfoDialog.class.getName());
            // Nothing is requested while a dialog tagged premium_dialog (the premium or what's-new
            // dialog) is visible or a module info dialog is present.
            if ((premiumDialogFragment == null || !premiumDialogFragment.isVisible())
                    && modulesDialogFragment == null) {
                // onAllowed runs when the premium cap allows a showing, and onRefused runs
                // when it does not. In the second case only the connection prompts are considered.
                frequencyCapsManager.request(R.id.rc_premium_dialog, new FrequencyCapsManager.Callback() {

                    @Override
                    public void onAllowed() {
                        // With no prompt showing, an online device checks for a new post and
                        // replays a stored one, while an offline device gets the premium dialog
                        // directly; the cap state is saved in both cases.
                        boolean showNoNetwork = !isShowed(NoLocationDialogFragment.class.getName());
                        boolean showNoInternet = !isShowed(NoInternetConnectionDialogFragment.class.getName());
                        if (showNoNetwork && showNoInternet) {
                            if (myNetworkManager.getAvailable()) {
                                whatsNewPostListener = new ValueEventListenerAdapter() {
                                    @Override
                                    public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                                        // The query is ordered by timestamp and limited to the
                                        // last entry, so at most the newest post arrives and only
                                        // the first child is read.
                                        Iterator<DataSnapshot> children = dataSnapshot.getChildren().iterator();
                                        if (children.hasNext()) {
                                            DataSnapshot child = children.next();
                                            String postKey = child.getKey();
                                            Post post = child.getValue(Post.class);
                                            if (postKey != null && post != null) {
                                                NotificationScheduler notificationScheduler = new NotificationScheduler(ConfigurationActivity.this);
                                                // 15 * 60 * 1000 = 900000 ms. Example: a post
                                                // stamped now + 1 h is later than now + 15 min, so
                                                // work is scheduled for its timestamp; a post
                                                // stamped now + 10 min or in the past has any
                                                // scheduled work for its key cancelled and is shown
                                                // now.
                                                long timestampHalfHourAfter = System.currentTimeMillis() + 15 * 60 * 1000;
                                                if (post.getTimestamp() > timestampHalfHourAfter) {
                                                    // The post fields are passed as work input data,
                                                    // keyed by name, for the scheduled notification.
                                                    Data inputData = new Data.Builder()
                                                            .putString("postKey", postKey)
                                                            .putString("imageUrl", post.getImageUrl())
                                                            .putString("title", post.getTitle())
                                                            .putString("message", post.getMessage())
                                                            .build();
                                                    notificationScheduler.scheduleOneTimeWork("WhatsNewNotification", postKey, post.getTimestamp(), inputData);
                                                } else {
                                                    notificationScheduler.cancel(postKey);
                                                    WhatsNewDialog.Data data = new WhatsNewDialog.Data(postKey, post.getImageUrl(), post.getTitle(), post.getMessage());
                                                    showWhatsNewFreshPost(data);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NotNull DatabaseError databaseError) {
                                        super.onCancelled(databaseError);
                                        // If the query fails, the premium dialog is shown instead,
                                        // so a non-subscriber still sees something.
                                        showPremiumDialogSafety();
                                    }
                                };

                                newestPost =
                                        FirebaseHelper
                                                .INSTANCE
                                                .getWhatsNewPostsRef()
                                                .orderByChild("timestamp")
                                                .limitToLast(1);
                                // A single-value listener fires once; onPause removes it if the
                                // activity pauses before the answer arrives.
                                newestPost.addListenerForSingleValueEvent(whatsNewPostListener);

                                PrivateSettings privateSettings = new PrivateSettings();
                                // A post stored under the next* keys is read here and then
                                // deleted, so it is delivered once; a null or empty key means
                                // nothing is pending, and missing fields default to "".
                                String nextPostKey = privateSettings.getPreferences(ConfigurationActivity.this).getString("nextPostKey", null);

                                if (nextPostKey != null && !nextPostKey.isEmpty()) {
                                    String nextImageUrl = privateSettings.getPreferences(ConfigurationActivity.this).getString("nextImageUrl", "");
                                    String nextTitle = privateSettings.getPreferences(ConfigurationActivity.this).getString("nextTitle", "");
                                    String nextMessage = privateSettings.getPreferences(ConfigurationActivity.this).getString("nextMessage", "");

                                    privateSettings.apply(ConfigurationActivity.this, editor -> {
                                        editor.remove("nextPostKey");
                                        editor.remove("nextImageUrl");
                                        editor.remove("nextTitle");
                                        editor.remove("nextMessage");
                                    });

                                    WhatsNewDialog.Data data = new WhatsNewDialog.Data(nextPostKey, nextImageUrl, nextTitle, nextMessage);
                                    // Delivered as a WhatsNewFreshPostEvent on the default
                                    // EventBus rather than shown directly.
                                    EventBus.getDefault().post(new WhatsNewFreshPostEvent(data));
                                }
                            } else {
                                showPremiumDialogSafety();
                            }

                            // Stores the cap state once the request was allowed, whether the
                            // online or the offline branch ran.
                            frequencyCapsManager.save();
                        }

                    }

                    @Override
                    public void onRefused() {
                        // Same choice as for subscribers: the location prompt after 8 s takes
                        // priority over the internet prompt after 4 s.
                        boolean showNoNetwork = !isShowed(NoLocationDialogFragment.class.getName());
                        boolean showNoInternet = !isShowed(NoInternetConnectionDialogFragment.class.getName());
                        if (showNoNetwork && showNoInternet && !myLocationManager.getAvailable()) {
                            handler.postDelayed(showNoLocationDialogTask, 8000);
                        } else {
                            if (showNoNetwork && showNoInternet && !myNetworkManager.getAvailable()) {
                                handler.postDelayed(showNoInternetConnectionDialogTask, 4000);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Each post gets its own frequency cap, keyed by the hash code of its post key and built with
     * 3 and 52 weeks (604800000 ms * 52 = 31449600000 ms). When the cap refuses, the premium
     * dialog is shown instead.
     */
    protected void showWhatsNewFreshPost(WhatsNewDialog.Data postData) {
        int rcHash = postData.getPostKey().hashCode();
        frequencyCapsManager.addFrequencyCap(rcHash, new FrequencyCapsManager.FrequencyCap(3, DateUtils.WEEK_IN_MILLIS * 52));
        frequencyCapsManager.request(rcHash, new FrequencyCapsManager.Callback() {
            @Override
            public void onAllowed() {
                // If state is already saved, the dialog is dropped and the cap is not saved. The
                // premium_dialog tag and rc_premium_dialog request code make it count as the
                // premium dialog, both for the visibility check and in onDialogResult.
                if (!getSupportFragmentManager().isStateSaved()) {
                    DialogFragment fragment = WhatsNewDialog.Companion.newInstance(R.id.rc_premium_dialog, postData);
                    fragment.show(getSupportFragmentManager(), "premium_dialog");
                    frequencyCapsManager.save();
                }
            }

            @Override
            public void onRefused() {
                // premium dialog
                showPremiumDialogSafety();
            }
        });

    }

    /**
     * Shows the premium dialog only when the fragment manager has not saved state; otherwise the
     * request is dropped without error.
     */
    private void showPremiumDialogSafety() {
        if (!getSupportFragmentManager().isStateSaved()) {
            DialogFragment fragment = PremiumDialog.Companion.newInstance(R.id.rc_premium_dialog);
            fragment.show(getSupportFragmentManager(), "premium_dialog");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both fields stay null until the premium cap has allowed a request with network
        // available, hence the null check.
        if (whatsNewPostListener != null && newestPost != null) {
            newestPost.removeEventListener(whatsNewPostListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Batch.onStop(this);

        // Cancels the cache cleanup if it has not run within 8 seconds of creation.
        handler.removeCallbacks(deleteExpiredCacheTask);

        // onStart starts tracking only when the permission is held, but registers the callbacks
        // of configureLocationAndWeather always, so they are always removed.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Clearing the flag lets the next onStart start tracking again.
            locationAndWeatherTaskStarted = false;
        }
        // Undoes configureLocationAndWeather: removes all network callbacks and the location
        // filter.
        deInitializeLocationAndWeather();

        // Pending prompts are dropped so none is added while the activity is stopped.
        handler.removeCallbacks(showNoLocationDialogTask);
        handler.removeCallbacks(showNoInternetConnectionDialogTask);

        // These callbacks were registered once, in initializeDialogs during onCreate.
        myLocationManager.unregisterLocationCallback(locationCallback);
        myNetworkManager.unregisterNetworkCallback(networkCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Batch SDK is told about each lifecycle step: start, stop, destroy and new intents.
        Batch.onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super, at the point where fragment transactions stop being allowed.
        saveInstanceStateCalled = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Batch.onNewIntent(this, intent);
    }

    @Override
    protected void onAccessFineLocationGranted() {
        super.onAccessFineLocationGranted();
        if (!locationAndWeatherTaskStarted) {
            locationAndWeatherTaskStarted = true;
            runLocationAndWeather();

            if (!isInitialized()) {
                setInitializeListener(new OnInitializeListener() {
                    @Override
                    public void onPurchaseUpdated() {
                        if (!saveInstanceStateCalled) {
                            showStartupDialogs();
                        }
                    }
                });
            } else {
                if (!saveInstanceStateCalled) {
                    showStartupDialogs();
                }
            }
        }
    }

    @Override
    protected void onAccessFineLocationDenied() {
        // A denial takes the same path as a grant: tryTurnOn is called and startup dialogs follow,
        // unless onStart already started tracking.
        super.onAccessFineLocationDenied();
        if (!locationAndWeatherTaskStarted) {
            locationAndWeatherTaskStarted = true;
            runLocationAndWeather();

            if (!isInitialized()) {
                setInitializeListener(new OnInitializeListener() {
                    @Override
                    public void onPurchaseUpdated() {
                        if (!saveInstanceStateCalled) {
                            showStartupDialogs();
                        }
                    }
                });
            } else {
                if (!saveInstanceStateCalled) {
                    showStartupDialogs();
                }
            }
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle args) {
        if (requestCode == R.id.rc_no_location_dialog) {
            // After the location prompt closes, the internet prompt follows 4 s later; its task
            // checks at run time whether the network is really unavailable.
            if (!isChangingConfigurations() && !isShowed(NoInternetConnectionDialogFragment.class.getName())) {
                handler.postDelayed(showNoInternetConnectionDialogTask, 4000);
            }
        } else {
            // After the premium or what's-new dialog closes, the connection prompts are chosen the
            // same way as for subscribers.
            if (requestCode == R.id.rc_premium_dialog) {
                if (!isChangingConfigurations()) {
                    boolean showNoNetwork = !isShowed(NoLocationDialogFragment.class.getName());
                    boolean showNoInternet = !isShowed(NoInternetConnectionDialogFragment.class.getName());
                    if (showNoNetwork && showNoInternet && !myLocationManager.getAvailable()) {
                        handler.postDelayed(showNoLocationDialogTask, 8000);
                    } else {
                        if (showNoNetwork && showNoInternet && !myNetworkManager.getAvailable()) {
                            handler.postDelayed(showNoInternetConnectionDialogTask, 4000);
                        }
                    }
                }
            } else {
                if (requestCode == R.id.rc_on_boarding_premium_dialog) {
                    // Only a confirmed onboarding dialog marks the premium intro as done and
                    // continues startup.
                    if (resultCode == DialogFragmentCallback.Companion.getRESULT_OK()) {
                        if (!isChangingConfigurations()) {
                            new MyProperties(ConfigurationActivity.this).setIntroPremiumDialogDone(true);

                            // If permissions are missing, they are requested and this method
                            // stops; startup dialogs are not shown from here in that case.
                            if (!EasyPermissions.hasPermissions(this, REQUESTED_PERMISSIONS_ON_START)) {
                                EasyPermissions.requestPermissions(this, "To function properly, PhotoPlace needs your permissions. Allow permissions for PhotoPlace", AndroidUtil.normalizeId(R.id.rc_required_permission), REQUESTED_PERMISSIONS_ON_START);
                                return;
                            }
                            if (!isInitialized()) {
                                System.out.println("ConfigurationActivity.onStart isn't initialized");
                                setInitializeListener(new OnInitializeListener() {
                                    @Override
                                    public void onPurchaseUpdated() {
                                        System.out.println("ConfigurationActivity.onStart.onPurchaseUpdated saveInstanceStateCalled=" + saveInstanceStateCalled);
                                        if (!saveInstanceStateCalled) {
                                            showStartupDialogs();
                                        }
                                    }
                                });
                            } else {
                                System.out.println("ConfigurationActivity.onStart is initialized");
                                if (!saveInstanceStateCalled) {
                                    showStartupDialogs();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The filter callback does nothing while the session holds a location picked by the user. With
     * network and online mode, a fix, or the stored offline location when the fix is null, leads
     * to a location-details request. Without network and in offline mode, only a non-null fix
     * leads to a local weather lookup.
     */
    private void configureLocationAndWeather() {
        locationFilter
                .setCallback(newLocation -> {
                    Logcat.DEBUG.log("onFoundBetterLocation() called " + newLocation);
                    if (!session.isLocationFromUser()) {
                        if (myNetworkManager.getAvailable()) {
                            if (MyBuildConfig.INSTANCE.getONLINE_ENABLED()) {
                                if (newLocation != null) {
                                    LatLng latLng = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
                                    NetworkRequestHelper.INSTANCE.requestLocationDetails(this, latLng);
                                } else {
                                    OfflineLocationDao offlineLocationDao = OfflineLocationDao.getInstance(Realm.getDefaultInstance());
                                    offlineLocationDao.setCallback(offlineLocation -> {
                                        if (offlineLocation != null) {
                                            LatLng latLng = new LatLng(offlineLocation.getLatitude(), offlineLocation.getLongitude());
                                            NetworkRequestHelper.INSTANCE.requestLocationDetails(this, latLng);
                                        }
                                    });
                                    offlineLocationDao.request();
                                }
                            }
                        } else {
                            if (MyBuildConfig.INSTANCE.getOFFLINE_ENABLED()) {
                                if (newLocation != null) {
                                    LatLng latLng = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
                                    OfflineRequestHelper.requestLocalWeather(Realm.getDefaultInstance(), latLng);
                                }
                            }
                        }
                    }
                });

        // Registered on every onStart and removed in deInitializeLocationAndWeather from onStop.
        myLocationManager.registerLocationCallback(locationFilter);

        // This callback is not kept in a field, so unregisterAllNetworkCallbacks in
        // deInitializeLocationAndWeather is what removes it.
        myNetworkManager.registerNetworkCallback(new MyNetworkManager.NetworkCallbackAdapter() {
            @Override
            public void onAvailable(NetworkInfo networkInfo) {
                if (MyBuildConfig.INSTANCE.getONLINE_ENABLED()) {
                    // When the network comes back, coordinates are taken first from the
                    // user-picked session location, then from the last known fix, and finally from
                    // the stored offline location.
                    if (session.isLocationFromUser()) {
                        LatLng latLng = new LatLng(session.getLatitude(), session.getLongitude());
                        NetworkRequestHelper.INSTANCE.requestLocationDetails(ConfigurationActivity.this, latLng);
                    } else {
                        Location location = myLocationManager.getLastKnowLocation();
                        if (location != null) {
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            NetworkRequestHelper.INSTANCE.requestLocationDetails(ConfigurationActivity.this, latLng);
                        } else {
                            OfflineLocationDao offlineLocationDao = OfflineLocationDao.getInstance(Realm.getDefaultInstance());
                            offlineLocationDao.setCallback(location1 -> {
                                if (location1 != null) {
                                    LatLng latLng = new LatLng(location1.getLatitude(), location1.getLongitude());
                                    NetworkRequestHelper.INSTANCE.requestLocationDetails(ConfigurationActivity.this, latLng);
                                }
                            });
                            offlineLocationDao.request();
                        }
                    }
                }
            }
        });

        // Runs once on each start, without waiting for a new fix, so offline weather is available
        // right away from the session or stored location.
        if (MyBuildConfig.INSTANCE.getOFFLINE_ENABLED()) {
            if (session.isLocationFromUser()) {
                LatLng latLng = new LatLng(session.getLatitude(), session.getLongitude());
                OfflineRequestHelper.requestLocalWeather(Realm.getDefaultInstance(), latLng);
            } else {
                OfflineLocationDao offlineLocationDao = OfflineLocationDao.getInstance(Realm.getDefaultInstance());
                offlineLocationDao.setCallback(location -> {
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        OfflineRequestHelper.requestLocalWeather(Realm.getDefaultInstance(), latLng);
                    }
                });
                offlineLocationDao.request();
            }
        }

        Logcat.WARN.log(this, "wlaczam system");
    }

    private void runLocationAndWeather() {
        // Turns tracking on; the callbacks registered in configureLocationAndWeather and
        // initializeDialogs are already in place.
        myLocationManager.tryTurnOn();
    }

    private void deInitializeLocationAndWeather() {
        Logcat.WARN.log(this, "wylaczan system");
        myNetworkManager.unregisterAllNetworkCallbacks();
        myLocationManager.unregisterLocationCallback(locationFilter);
    }

    private void configureWindow(@NonNull Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Crossfade replaces the default rotate animation when the screen orientation changes.
        lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
        window.setAttributes(lp);
    }

    private void initializeDialogs() {
        // When location becomes available, the no-location prompt is removed and, if the network
        // is up, the last known fix is fed to the filter, so location details are requested
        // without waiting for a new fix.
        locationCallback = new MyLocationManager.LocationCallbackAdapter() {
            @Override
            public void onAvailable() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(NoLocationDialogFragment.class.getName());
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }

                if (myNetworkManager.getAvailable()) {
                    Location location = myLocationManager.getLastKnowLocation();
                    if (location != null) {
                        locationFilter.onLocationChanged(location);
                    }
                }
            }
        };
        myLocationManager.registerLocationCallback(locationCallback);

        // When the network comes back, the no-internet prompt is removed if it is present.
        networkCallback = new MyNetworkManager.NetworkCallbackAdapter() {
            @Override
            public void onAvailable(NetworkInfo networkInfo) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(NoInternetConnectionDialogFragment.class.getName());
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
        };
        myNetworkManager.registerNetworkCallback(networkCallback);

        // The task checks availability again when it runs, because the location may return during
        // the 8 s delay. An exception from the commit, such as one thrown after state is saved, is
        // caught and dropped.
        showNoLocationDialogTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!myLocationManager.getAvailable()) {
                        NoLocationDialogFragment dialogFragment = NoLocationDialogFragment.newInstance(R.id.rc_no_location_dialog);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(dialogFragment, NoLocationDialogFragment.class.getName())
                                .commit();
                    }
                } catch (Exception e) {
                }

            }
        };

        // The task checks availability again when it runs and also checks isStateSaved before
        // committing. Both prompts use their class name as the tag that isShowed and the removal
        // callbacks look up.
        showNoInternetConnectionDialogTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!myNetworkManager.getAvailable() && !getSupportFragmentManager().isStateSaved()) {
                        NoInternetConnectionDialogFragment dialogFragment = NoInternetConnectionDialogFragment.newInstance(R.id.rc_no_network_dialog);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(dialogFragment, NoInternetConnectionDialogFragment.class.getName())
                                .commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A fragment that is present but detached counts as not shown.
     */
    private boolean isShowed(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && !fragment.isDetached();
    }

    //region AlertDialog
    public AlertDialog promoDialog() {
        // Builds a light device-default dialog with minimum width; it returns the dialog without
        // showing it, so the caller must call show.
        AlertDialog.Builder build;
        build = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);

        build.setTitle("PhotoPlace premium");
        build.setMessage("✓ All premium sets\n" +
                "✓ High quality sharing\n" +
                "✓ Fresh content every month\n" +
                "✓ No watermark");

        build.setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        build.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return build.create();
    }
    //endregion
}
