/*
 * Hosts the app's main screen. It attaches the main fragment, then routes activity results and
 * dialog results back to the fragments that asked for them. It also turns share-menu taps and
 * fragment actions into calls on the editor and camera fragments. Request codes tie the flows
 * together: a dialog or picker started here reports back through onActivityResult or
 * onDialogResult, and the switch there picks the next dialog, permission request or fragment call.
 * The activity listens on the event bus from onStart to onStop and keeps a flag that decides
 * whether volume keys are forwarded. Intent extras pass to the next instance through the
 * application object, which onStop writes and onCreate reads.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.example.backstackpressedmanager.api.BackStackChangedListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.appdal.model.FoursquarePlaceSearchResult;
import mobi.cylerix.appdal.providers.DataProvider;
import mobi.cylerix.appdal.providers.DataProviderHelper;
import mobi.cylerix.commonandroid.control.FrequencyCapsManager;
import mobi.cylerix.commonandroid.listeners.HierarchyTreeChangeListener;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonandroid.tools.ViewTools;
import mobi.cylerix.commonjava.base.Refreshable;
import mobi.cylerix.commonjava.math.GeoLocation;
import mobi.cylerix.commonjava.tools.IOTools;
import mobi.cylerix.commonjava.util.AndroidUtil;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider;
import mobi.cylerix.photoplace.application.DataViewModel;
import mobi.cylerix.photoplace.application.MainFragmentViewModel;
import mobi.cylerix.photoplace.application.MyProperties;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.application.UiPlace;
import mobi.cylerix.photoplace.base.FragmentCallback;
import mobi.cylerix.photoplace.config.RemoteConfig;
import mobi.cylerix.photoplace.config.RemoteConfigProvider;
import mobi.cylerix.photoplace.data.repository.Session;
import mobi.cylerix.photoplace.data.repository.Settings;
import mobi.cylerix.photoplace.dialogs.NewModuleInfoDialog;
import mobi.cylerix.photoplace.dialogs.premium_dialog.PremiumDialog;
import mobi.cylerix.photoplace.events.GotoCameraHintDispatchEvent;
import mobi.cylerix.photoplace.events.LogEvent;
import mobi.cylerix.photoplace.events.OnPageChangeEvent;
import mobi.cylerix.photoplace.events.OnVolumeChangeEvent;
import mobi.cylerix.photoplace.events.RequestImportImagesFromPPFolder;
import mobi.cylerix.photoplace.events.SelectPageRequestEvent;
import mobi.cylerix.photoplace.events.WhatsNewFreshPostEvent;
import mobi.cylerix.photoplace.fragments.CameraMiddlePanelFragment;
import mobi.cylerix.photoplace.fragments.EditorBottomPanelShareFragment;
import mobi.cylerix.photoplace.fragments.EditorMiddlePanelFragment;
import mobi.cylerix.photoplace.fragments.MainFragment;
import mobi.cylerix.photoplace.guide.OnBoardingTopUserBenefitsDialog;
import mobi.cylerix.photoplace.helpers.IntentHelper;
import mobi.cylerix.photoplace.model.Files;
import mobi.cylerix.photoplace.presentation.ui.adapters.FacebookPlacesAdapter;
import mobi.cylerix.photoplace.presentation.ui.adapters.SimpleDialogAdapter;
import mobi.cylerix.photoplace.presentation.ui.adapters.TwoLineAdapter;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.DynamicLogo;
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback;
import mobi.cylerix.photoplace.presentation.ui.dialogs.LearnMorePremiumDialog;
import mobi.cylerix.photoplace.presentation.ui.dialogs.NoLocationDialogFragment;
import mobi.cylerix.photoplace.presentation.ui.dialogs.OnBoardingPremiumDialog;
import mobi.cylerix.photoplace.presentation.ui.dialogs.SimpleDialogFragment;
import mobi.cylerix.photoplace.presentation.ui.dialogs.TextEditorDialogFragment;
import mobi.cylerix.photoplace.presentation.ui.dialogs.TimeSpaceEditDialogFragment;
import mobi.cylerix.photoplace.util.EventBusUtils;
import mobi.cylerix.photoplace.util.UriMetadataExtractor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The activity that holds the main fragment and acts as the callback for the share panel and other
 * fragments. Those fragments call back into it, and it looks up their peers by tag to pass results
 * and actions on.
 */
public class MainActivity extends ConfigurationActivity implements FragmentManager.OnBackStackChangedListener,
        EditorBottomPanelShareFragment.Callback,
        FragmentCallback {

    private static final boolean VIEW_SERVER_ENABLED = false;
    /**
     * Bundle key under which volumeChangeEventEnabled survives recreation, written in
     * onSaveInstanceState and read in onRestoreInstanceState.
     */
    private static final String VOLUME_ENABLED = "VolumeEnabled";

    /**
     * Request code for the place picker launched from the locate-via dialog. onActivityResult
     * hands the result under this code to the open text editor dialog, or else to the time-space
     * edit dialog.
     */
    public static final int RC_PLACE_PICKER = 45762;
    /**
     * Request code checked in onActivityResult. On return, every Refreshable view on screen is
     * refreshed so it picks up changed settings.
     */
    public static final int RC_SETTINGS = 7922;
    /**
     * Both view models are scoped to this activity and obtained in onCreate, so they keep their
     * state across configuration changes and must not be used before onCreate.
     */
    private DataViewModel dataViewModel;
    private MainFragmentViewModel mainFragmentViewModel;

    /**
     * Assigned in onCreate only when the application implements RemoteConfigProvider.
     * onFloatingActionMenuItemClick reads a flag from it on every share tap.
     */
    private RemoteConfig remoteConfig;
    /**
     * Built in onCreate to dump the entries of the inherited backStackPressedManager to the debug
     * log.
     */
    private BackStackChangedListener backStackChangedListener;

    /**
     * Opens a transaction, lets addMainFragment add or reattach the main fragment, and commits.
     * Because addMainFragment first looks for a fragment already in the container, a recreated
     * activity reuses the restored fragment instead of adding a second one.
     */
    private void mainFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        addMainFragment(fm, ft);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SETTINGS) {
            // Walks the whole content view tree and calls refresh on each Refreshable view except
            // DynamicLogo, which this walk always leaves alone.
            ViewTools.visitViewRecursively(findViewById(android.R.id.content), new ViewTools.ViewVisitor() {
                @Override
                public void visitView(View view) {
                    if (view instanceof Refreshable && !(view instanceof DynamicLogo)) {
                        ((Refreshable) view).refresh();
                    }
                }
            });
        } else if (requestCode == AndroidUtil.normalizeId(R.id.rc_set_up_home_location)) {
            // The home-location request is compared against the normalized form of its resource id
            // and triggers the same refresh walk as the settings screen.
            ViewTools.visitViewRecursively(findViewById(android.R.id.content), new ViewTools.ViewVisitor() {
                @Override
                public void visitView(View view) {
                    if (view instanceof Refreshable && !(view instanceof DynamicLogo)) {
                        ((Refreshable) view).refresh();
                    }
                }
            });
        } else if (requestCode == RC_PLACE_PICKER) {
            // Only one dialog receives the place picker result: the text editor dialog if it is
            // attached, otherwise the time-space edit dialog. If neither is present, the result is
            // dropped.
            TextEditorDialogFragment textEditorFragment = getFragment(getSupportFragmentManager(), TextEditorDialogFragment.class);
            if (textEditorFragment != null) {
                textEditorFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                TimeSpaceEditDialogFragment timeSpaceEditFragment = getFragment(getSupportFragmentManager(), TimeSpaceEditDialogFragment.class);
                if (timeSpaceEditFragment != null) {
                    timeSpaceEditFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private static final String TAG = "MainActivity";

    /**
     * Taken from the application in onCreate and left null if the application context is not a
     * PhotoPlaceApplication. generateShareExtraText and the place picker flow read them.
     */
    private Session session;
    private Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__main);
        
        // ViewModelProviders.of(this) returns the same instances across configuration changes, so
        // the view model state outlives a rotation.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        mainFragmentViewModel = ViewModelProviders.of(this).get(MainFragmentViewModel.class);

        // onStop stores the intent extras on the application, and here they are merged back into
        // the new intent. This keeps values such as the image uri and source that
        // onActionPerformed put on the previous intent.
        Bundle extras = ((PhotoPlaceApplication) getApplicationContext()).getExtras();
        if (extras != null) {
            Intent intent = getIntent();
            if (intent != null) {
                intent.putExtras(extras);
            }
        }
        Context appContext = getApplicationContext();
        if (appContext instanceof PhotoPlaceApplication) {
            this.session = ((PhotoPlaceApplication) appContext).getSession();
            this.settings = ((PhotoPlaceApplication) appContext).getSettings();
        }
        if (appContext instanceof RemoteConfigProvider) {
            this.remoteConfig = ((RemoteConfigProvider) appContext).getRemoteConfig();
        }
        // Registers this activity so that onBackStackChanged logs the fragment back stack on every
        // change.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        ViewGroup viewGroup = findViewById(R.id.activity_main);
        // Each child added to or removed from the root layout is bound to or unbound from its data
        // providers through viewHierarchyChangeObserver.
        viewGroup.setOnHierarchyChangeListener(viewHierarchyChangeObserver);

        mainFragment();
        // The intro dialog appears until the rc_intro_dialog branch of onDialogResult marks it
        // done. It is also skipped if an attached copy with the same tag already exists, so a
        // recreated activity does not show it twice.
        if (!new MyProperties(getApplicationContext()).isDoneIntroDialog()) {
            String fragmentName = OnBoardingTopUserBenefitsDialog.class.getName();
            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(fragmentName);
            if (fragmentByTag == null || fragmentByTag.isDetached()) {
                DialogFragment requestedDialogFragment = OnBoardingTopUserBenefitsDialog.Companion.newInstance(R.id.rc_intro_dialog);
                requestedDialogFragment.show(getSupportFragmentManager(), fragmentName);
            }
        }
        // Logs every entry of the inherited backStackPressedManager between two marker lines. It
        // is invoked once right away to log the state at creation.
        backStackChangedListener = new BackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                StringBuilder sb = new StringBuilder();
                sb.append(" \n\n").append("---------- BackStackPressedManager  ----------").append('\n');
                for (int i = 0; i < backStackPressedManager.getBackStackEntryCount(); i++) {
                    sb.append(backStackPressedManager.getBackStackEntryAt(i)).append('\n');
                }
                sb.append("---------- BackStackPressedManager  ----------").append("\n\n ");
                Logcat.DEBUG.log("BackStackPressedManager", sb.toString());
            }
        };
        backStackChangedListener.onBackStackChanged();

        // Paired with dataViewModel.onStop in onStop.
        dataViewModel.onCreate();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the volume-forwarding flag so a recreated activity still handles volume keys if
        // page 0 was showing.
        outState.putBoolean(VOLUME_ENABLED, volumeChangeEventEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to false when the key is absent, which matches the field's initial value.
            volumeChangeEventEnabled = savedInstanceState.getBoolean(VOLUME_ENABLED, false);
        }
    }

    @Override
    public void onAttachFragment2(Fragment fragment) {
        super.onAttachFragment2(fragment);
    }

    @Override
    public void onDetachFragment2(Fragment fragment) {
        super.onDetachFragment2(fragment);
    }

    /**
     * True only while the last OnPageChangeEvent reported position 0. While it is true, onKeyDown
     * consumes volume keys and posts OnVolumeChangeEvent.
     */
    private boolean volumeChangeEventEnabled = false;

    @Subscribe
    public void onEvent(OnPageChangeEvent event) {
        // For example, position 0 turns forwarding on, and position 1 or any other page turns it
        // off.
        volumeChangeEventEnabled = event.getPosition() == 0;
    }

    @Subscribe
    public void onEvent(LogEvent event) {
    }

    /**
     * Delivered on the main thread because showWhatsNewFreshPost shows UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WhatsNewFreshPostEvent event) {
        showWhatsNewFreshPost(event.getPostData());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscription lasts from onStart to onStop, so bus events posted while the activity
        // is stopped are not delivered to it.
        EventBusUtils.subscribe(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Before unsubscribing, hands the current intent extras to the application so the next
     * onCreate can merge them into its intent. It then stops the data view model.
     */
    @Override
    protected void onStop() {
        ((PhotoPlaceApplication) getApplicationContext()).setExtras(getIntent().getExtras());
        EventBusUtils.unsubscribe(this);
        dataViewModel.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Reads the current page from the view model's LiveData and unboxes it.
            int currentPage = mainFragmentViewModel.getCurrentItem().getValue();
            if (currentPage == 1) {
                DrawerLayout drawer = (DrawerLayout) findViewById(air.byss.mobi.instaplacefree.R.id.drawer_layout);
                if (drawer != null && drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawers();
                } else {
                    // Exit confirmation: only the positive button calls through to the default
                    // back behaviour, and cancel leaves the activity as it is.
                    final AlertDialog.Builder dialogCloseActivity = new AlertDialog.Builder(
                            this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
                    );
                    dialogCloseActivity.setTitle(R.string.dialog_close_activity_title);
                    dialogCloseActivity.setMessage(R.string.dialog_close_activity_message);
                    dialogCloseActivity.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Qualified with MainActivity.super because calling onBackPressed()
                            // here would run this override again and show the dialog a second
                            // time.
                            MainActivity.super.onBackPressed();
                        }
                    });
                    dialogCloseActivity.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Do nothing
                        }
                    });
                    final AlertDialog alertDialog = dialogCloseActivity.create();
                    // The dialog buttons can only be fetched once the dialog has been shown, so
                    // their accent colour is applied in the show listener.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                    .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                        }
                    });
                    alertDialog.show();
                }
            } else {
                // For example, back on page 0 first switches to page 1, and a second back press
                // then reaches the drawer check or the exit dialog.
                EventBus.getDefault().post(new SelectPageRequestEvent(1));
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        final String tag = "MainActivity";
        Log.d(tag, "onBackStackChanged: begin");
        for (int i = 0; i < backStackEntryCount; i++) {
            Log.d(tag, "onBackStackChanged: " + fm.getBackStackEntryAt(i).getName());
        }
        Log.d(tag, "onBackStackChanged: end");
    }

    /**
     * Starts the billing flow and then logs initiate_purchase_flow with the source set to the
     * navigation header.
     */
    private final View.OnClickListener startFreeTrialButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchBillingFlow();

            logEventInitiatePurchaseFlow();
        }
    };

    /**
     * Adds LearnMorePremiumDialog with custom enter and exit animations. onDialogResult also calls
     * this with a null view, so the body must not use its argument.
     */
    private final View.OnClickListener learnMoreButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            LearnMorePremiumDialog dialog = LearnMorePremiumDialog.Companion.newInstance(55);
            transaction.setCustomAnimations(R.anim.activity_open_enter, 0, 0, R.anim.activity_close_exit);
            transaction.add(dialog, LearnMorePremiumDialog.class.getName());
            transaction.commit();
        }
    };

    // Binds data providers to views added to the main layout and unbinds them on removal
    private final HierarchyTreeChangeListener viewHierarchyChangeObserver = new HierarchyTreeChangeListener(new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            DataProviderHelper.bind(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            DataProviderHelper.unbind(child);
        }
    });

    @Override
    public void onDialogResult(int rcDialogFragment, int resultCode, Bundle data) {
        super.onDialogResult(rcDialogFragment, resultCode, data);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // Guards against a null list from getFragments, and each entry is checked for null as
        // well.
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                if (f != null && f.isVisible() && f instanceof DialogFragmentCallback) {
                    ((DialogFragmentCallback) f).onDialogResult(rcDialogFragment, resultCode, data);
                }
            }
        }
        switch (rcDialogFragment) {
            // For this request code, an OK result passes its "progress" int to the text editor
            // dialog's temperature view, if that dialog is attached.
            case 8367: {
                if (resultCode == DialogFragmentCallback.Companion.getRESULT_OK()) {
                    int progress = data.getInt("progress");
                    TextEditorDialogFragment fragment = getFragment(getSupportFragmentManager(), TextEditorDialogFragment.class);
                    if (fragment != null) {
                        fragment.setTemperatureTextView(progress);
                    }
                }
                break;
            }
            // Confirming the premium dialog opens the learn-more dialog through the same listener
            // the button uses.
            case R.id.rc_premium_dialog:
                if (resultCode == DialogFragmentCallback.Companion.getRESULT_OK()) {
                    learnMoreButtonClickListener.onClick(null);
                }
                break;
            // Completes a share that onFloatingActionMenuItemClick deferred behind the premium
            // dialog. The share kind is read from the "type" entry of the "extras" bundle, and it
            // is skipped during a configuration change.
            case R.id.rc_premium_dialog_share: {
                if (!isChangingConfigurations()) {
                    EditorMiddlePanelFragment fragment = getEditorMiddlePanelFragment(getSupportFragmentManager());
                    if (fragment != null) {
                        String shareExtraText = generateShareExtraText();
                        if (data != null && data.containsKey("extras")) {
                            Bundle extras = data.getBundle("extras");
                            if (extras != null && extras.containsKey("type")) {
                                String type = extras.getString("type");
                                if (type != null) {
                                    // The type strings match those placed in the premium dialog
                                    // bundle; for example, "video_gif" leads to shareVideoGIF. An
                                    // unknown type shares nothing.
                                    switch (type) {
                                        case "image_gif":
                                            fragment.shareImageGIF(shareExtraText);
                                            break;
                                        case "image":
                                            fragment.shareImage(shareExtraText);
                                            break;
                                        case "video":
                                            fragment.shareVideo(shareExtraText);
                                            break;
                                        case "video_gif":
                                            fragment.shareVideoGIF(shareExtraText);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Forwards a Foursquare place choice to the text editor dialog. The list dialog in the
            // locate-via branch reaches this case by calling onDialogResult directly.
            case R.id.rc_foursquare_places_dialog: {
                TextEditorDialogFragment fragment = getFragment(getSupportFragmentManager(), TextEditorDialogFragment.class);
                if (fragment != null) {
                    fragment.onDialogResult(rcDialogFragment, resultCode, data);
                }
                break;
            }
            case R.id.rc_new_module_info_dialog_step_1: {
                FragmentManager fm = getSupportFragmentManager();

                // Showing a dialog commits a fragment transaction, which would throw after the
                // state is saved, so step 2 is shown only while state is not saved and the
                // activity is alive.
                if (!fm.isStateSaved() && !isDestroyed()) {
                    String file = "file:///android_asset/img/calendar_2.jpg";
                    String title = getString(R.string.new_module_info_dialog_title_step_2);
                    String message = getString(R.string.new_module_info_dialog_message_step_2);
                    String buttonText = getString(android.R.string.ok);
                    DialogFragment requestedDialogFragment = NewModuleInfoDialog.Companion.newInstance(
                            R.id.rc_new_module_info_dialog_step_2, title, message, file, buttonText);
                    requestedDialogFragment.show(fm, NewModuleInfoDialog.class.getName());
                }
            }
            break;
            case R.id.rc_new_module_info_dialog_step_2: {
                // Closing step 2 of the new-module info asks, over the bus, for images to be
                // imported from the folder and then for the camera hint.
                EventBus.getDefault().post(new RequestImportImagesFromPPFolder());
                EventBus.getDefault().post(new GotoCameraHintDispatchEvent());
            }
            break;
            case R.id.rc_intro_dialog:
                // On OK, non-subscribers get the onboarding premium dialog and a frequency-capped
                // request for the premium dialog. Subscribers get the start-up permission request
                // if any of those permissions is missing. Only an OK result marks the intro as
                // done, so any other result lets onCreate show it again on the next launch.
                if (resultCode == DialogFragmentCallback.Companion.getRESULT_OK()) {
                    if (!isSubscriber()) {
                        DialogFragment requestedDialogFragment = OnBoardingPremiumDialog.Companion.newInstance(R.id.rc_on_boarding_premium_dialog);
                        requestedDialogFragment.show(getSupportFragmentManager(), OnBoardingPremiumDialog.class.getName());
                        PhotoPlaceApplication photoPlaceApplication = (PhotoPlaceApplication) getApplicationContext();
                        photoPlaceApplication.getFrequencyCapsManager().request(
                                R.id.rc_premium_dialog, new FrequencyCapsManager.StubCallback());
                    } else {
                        if (!EasyPermissions.hasPermissions(
                                this, REQUESTED_PERMISSIONS_ON_START)) {
                            EasyPermissions.requestPermissions(
                                    this,
                                    getString(R.string.permission_rationale_does_not_have_critical_permission),
                                    AndroidUtil.normalizeId(R.id.rc_required_permission),
                                    REQUESTED_PERMISSIONS_ON_START
                            );
                        }
                    }

                    MyProperties myProperties = new MyProperties(this);
                    myProperties.setIntroDialogDone(true);
                }
                break;
            case R.id.rc_locate_via_dialog:
                if (resultCode == DialogFragmentCallback.Companion.getRESULT_OK()) {
                    // The chosen row selects the method: position 0 opens the place picker and
                    // position 1 lists Foursquare places, while any other position does nothing.
                    int layoutPosition = data.getInt("layoutPosition");
                    // Locate via place picker
                    if (layoutPosition == 0) {
                        // Check permissions
                        if (!EasyPermissions.hasPermissions(
                                this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                            // Ask for the permission
                            EasyPermissions.requestPermissions(
                                    new PermissionRequest.Builder(this, AndroidUtil.normalizeId(
                                            R.id.rc_required_location_permission_for_place_picker),
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                            .setRationale(R.string.permission_rationale_place_picker)
                                            .setTheme(R.style.EasyPermissions_Light_Dialog)
                                            .build());

                        } else {
                            // GPS or network provider needed
                            if (!myLocationManager.getAvailable()) {
                                // When myLocationManager reports no available provider, the
                                // no-location dialog is added instead of opening the picker.
                                DialogFragment newFragment = NoLocationDialogFragment.newInstance(0);
                                getSupportFragmentManager().beginTransaction().add(
                                        newFragment, NoLocationDialogFragment.class.getName())
                                        .commit();
                            } else {
                                // Start place picker
                                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

                                // Set bounds to the builder
                                LatLng latLng = null;
                                // A location set by the user in the session takes precedence over
                                // the last known device location. If neither exists, the picker
                                // opens without bounds.
                                if (session.isLocationFromUser()) {
                                    latLng = new LatLng(session.getLatitude(), session.getLongitude());
                                } else {
                                    Location lastKnowLocation = myLocationManager.getLastKnowLocation();
                                    if (lastKnowLocation != null) {
                                        latLng = new LatLng(lastKnowLocation.getLatitude(), lastKnowLocation.getLongitude());
                                    }
                                }
                                if (latLng != null) {
                                    // A 0.1 km radius on a 6371.01 km sphere is an angle of 0.1 /
                                    // 6371.01 ≈ 1.57e-5 rad, about 0.0009°, so the picker starts
                                    // zoomed to a very small area around the centre.
                                    double radius = 0.1; // Bounds radius [km]
                                    double earthRadius = 6371.01; // Earth radius [km]
                                    GeoLocation[] geoLocations = GeoLocation
                                            .fromDegrees(latLng.getLat(), latLng.getLng())
                                            .boundingCoordinates(radius, earthRadius);
                                    // The first returned point serves as the south-west corner and
                                    // the second as the north-east corner when building
                                    // LatLngBounds.
                                    GeoLocation locationFrom = geoLocations[0];
                                    GeoLocation locationTo = geoLocations[1];
                                    com.google.android.gms.maps.model.LatLng sw = new com.google.android.gms.maps.model.LatLng(
                                            locationFrom.getLatitudeInDegrees(),
                                            locationFrom.getLongitudeInDegrees());
                                    com.google.android.gms.maps.model.LatLng ne = new com.google.android.gms.maps.model.LatLng(
                                            locationTo.getLatitudeInDegrees(),
                                            locationTo.getLongitudeInDegrees()
                                    );
                                    LatLngBounds latLngBounds = new LatLngBounds(sw, ne);
                                    builder.setLatLngBounds(latLngBounds);
                                }

                                try {
                                    // The picker result returns through onActivityResult under
                                    // RC_PLACE_PICKER. The analytics events are logged only if the
                                    // launch does not throw, and a Play services exception is only
                                    // written to the debug log.
                                    startActivityForResult(builder.build(this), RC_PLACE_PICKER);
                                    AnalyticsCenter.Analytics analytics = getAnalyticsCenter().getAnalytics("fabric");
                                    if (analytics != null) {
                                        analytics.logEvent("place_picker_request", new Bundle());
                                        analytics.logEvent("locate_via_place_picker", new Bundle());
                                    }
                                    System.out.println("start PlacePicker");
                                } catch (GooglePlayServicesRepairableException e) {
                                    Log.d("PlacesAPI Demo", "GooglePlayServicesRepairableException thrown");
                                } catch (GooglePlayServicesNotAvailableException e) {
                                    Log.d("PlacesAPI Demo", "GooglePlayServicesNotAvailableException thrown");
                                }
                            }
                        }
                    }
                    // Locate via Foursquare
                    else if (layoutPosition == 1) {
                        // Reads the Foursquare results already held by the data provider. A null
                        // model leaves the adapter empty, and the dialog then shows only its
                        // title.
                        FoursquarePlaceSearchResult[] fourSquarePlaces = DataProvider.getInstance().getFoursquareProvider().getModel();
                        final FacebookPlacesAdapter adapter = new FacebookPlacesAdapter(this);
                        // Change notifications are suspended while rows are added, and a single
                        // notifyDataSetChanged after the loop refreshes the list once.
                        adapter.setNotifyOnChange(false);
                        if (fourSquarePlaces != null) {
                            for (FoursquarePlaceSearchResult model : fourSquarePlaces) {
                                String line1 = model.getName();
                                // For example, a place with category "Cafe" and distance 120 shows
                                // "Cafe, 120m" under its name.
                                String line2 = model.getCategoryName() + ", " + model.getDistance() +"m";
                                TwoLineAdapter.ModelHolder modelHolder = new TwoLineAdapter.ModelHolder(line1, line2);

                                adapter.add(modelHolder);
                            }
                        }

                        adapter.notifyDataSetChanged();
                        final AlertDialog.Builder b = new AlertDialog.Builder(
                                this,
                                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

                        // A tapped row is wrapped as ItemData(0, name) under KEY_ITEM_DATA and fed
                        // back through onDialogResult as an OK result. From there it takes the
                        // same path as a Foursquare dialog result.
                        b.setAdapter(adapter, (dialog, which) -> {
                            TwoLineAdapter.ModelHolder item = adapter.getItem(which);
                            Bundle fragmentData = new Bundle();
                            fragmentData.putSerializable(SimpleDialogFragment.KEY_ITEM_DATA,
                                    new SimpleDialogAdapter.ItemData(0, item.line1));
                            onDialogResult(R.id.rc_foursquare_places_dialog,
                                    DialogFragmentCallback.Companion.getRESULT_OK(), fragmentData);
                        });
                        b.setTitle(R.string.facebook_places_title);
                        AlertDialog dialog = b.create();
                        dialog.show();
                        AnalyticsCenter.Analytics fabric = getAnalyticsCenter().getAnalytics("fabric");
                        if (fabric != null) fabric.logEvent("locate_via_foursquare", new Bundle());
                    }
                }
                break;
        }
    }

    @Override
    public void onFloatingActionMenuItemClick(int position) {
        boolean showPremiumDialog = remoteConfig.getBoolean("show_premium_dialog_before_sharing");
        // Built before the switch so each branch that shares immediately uses the same hashtag
        // text.
        String shareExtraText = generateShareExtraText();
        switch (position) {
            case 0: {
                EditorMiddlePanelFragment fragment = getEditorMiddlePanelFragment(getSupportFragmentManager());
                if (fragment != null) {
                    // In video mode, position 0 sends "video" to the premium dialog or shares the
                    // video at once.
                    if (IntentHelper.isEditorVideoMode(this)) {
                        if (showPremiumDialog) {
                            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(PremiumDialog.class.getName());
                            if (fragmentByTag == null || fragmentByTag.isDetached()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "video");
                                DialogFragment requestedDialogFragment = PremiumDialog.Companion.newInstance(R.id.rc_premium_dialog_share, bundle);
                                requestedDialogFragment.show(getSupportFragmentManager(), "premium_dialog");
                            }
                        } else {
                            fragment.shareVideo(shareExtraText);
                        }
                    } else {
                        if (showPremiumDialog) {
                            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(PremiumDialog.class.getName());
                            if (fragmentByTag == null || fragmentByTag.isDetached()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "image");
                                DialogFragment requestedDialogFragment = PremiumDialog.Companion.newInstance(R.id.rc_premium_dialog_share, bundle);
                                requestedDialogFragment.show(getSupportFragmentManager(), "premium_dialog");
                            }
                        } else {
                            fragment.shareImage(shareExtraText);
                        }
                    }
                }
                break;
            }
            case 1: {
                EditorMiddlePanelFragment fragment = getEditorMiddlePanelFragment(getSupportFragmentManager());
                if (fragment != null) {
                    // In video mode, position 1 sends "video_gif"; otherwise it sends "image_gif".
                    if (IntentHelper.isEditorVideoMode(this)) {
                        if (showPremiumDialog) {
                            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(PremiumDialog.class.getName());
                            if (fragmentByTag == null || fragmentByTag.isDetached()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "video_gif");
                                DialogFragment requestedDialogFragment = PremiumDialog.Companion.newInstance(R.id.rc_premium_dialog_share, bundle);
                                requestedDialogFragment.show(getSupportFragmentManager(), "premium_dialog");
                            }
                        } else {
                            fragment.shareVideoGIF(shareExtraText);
                        }
                    } else {
                        if (showPremiumDialog) {
                            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(PremiumDialog.class.getName());
                            if (fragmentByTag == null || fragmentByTag.isDetached()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "image_gif");
                                DialogFragment requestedDialogFragment = PremiumDialog.Companion.newInstance(R.id.rc_premium_dialog_share, bundle);
                                requestedDialogFragment.show(getSupportFragmentManager(), "premium_dialog");
                            }
                        } else {
                            fragment.shareImageGIF(shareExtraText);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (volumeChangeEventEnabled && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            EventBus.getDefault().post(new OnVolumeChangeEvent());
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Looks up the fragment in the main container. A detached fragment is reattached, a missing
     * one is created and added with its class name as tag, and an attached one is left as it is.
     * The caller owns the transaction and must commit it.
     */
    private void addMainFragment(FragmentManager fm, FragmentTransaction ft) {
        Fragment mainFragment = fm.findFragmentById(R.id.activity_main);
        if (mainFragment != null) {
            if (mainFragment.isDetached()) {
                ft.attach(mainFragment);
            }
        } else {
            mainFragment = MainFragment.Companion.newInstance();
            ft.add(R.id.activity_main, mainFragment, MainFragment.class.getName());
        }
    }

    /**
     * Builds the hashtag text for sharing from the current locality and the hashtag settings. For
     * example, locality "Paris" with both hashtags on and own text "travel" gives "#Paris
     * #photoplace #travel". With the app hashtag off, the same input gives "#Paris #travel".
     */
    private String generateShareExtraText() {
        DataViewModel dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        // Uses the place list under the key "default" and takes the name of the first entry whose
        // type is "locality".
        List<UiPlace> uiPlaces = dataViewModel.getPlaces("default").getValue();
        // A null list is treated as empty, so there is no locality and the text starts with
        // whichever hashtag setting comes first.
        UiPlace localityPlace = CollectionsKt.firstOrNull((uiPlaces == null ? Collections.<UiPlace>emptyList() : uiPlaces),
                place -> place.getType().equals("locality"));
        @Nullable String locality = localityPlace == null ? null : localityPlace.getName();

        StringBuilder sb = new StringBuilder();

        if (locality != null && !locality.isEmpty()) {
            sb.append("#");
            sb.append(locality);

            if (settings.isAddApplicationNameHashtag()) {
                sb.append(" ");
            }
        }

        if (settings.isAddApplicationNameHashtag()) {
            sb.append("#photoplace");
        }

        // The own hashtag is added only when it is enabled and its text is not empty. It is always
        // prefixed by a space.
        if (settings.isAddOwnHashtag() && !settings.getOwnHashtagText().isEmpty()) {
            sb.append(" #");
            sb.append(settings.getOwnHashtagText());
        }

        return sb.toString();
    }

    private EditorMiddlePanelFragment getEditorMiddlePanelFragment(FragmentManager fm) {
        return getFragment(fm, EditorMiddlePanelFragment.class);
    }

    /**
     * Finds a fragment by its class name tag and returns it only if it has the requested type and
     * is not detached; otherwise it returns null. This works only for fragments added with their
     * class name as tag. isInstance is false for null, so a missing tag also yields null.
     */
    private <T extends Fragment> T getFragment(FragmentManager fm, Class<T> clazz) {
        Fragment f = fm.findFragmentByTag(clazz.getName());
        if (clazz.isInstance(f) && !f.isDetached()) {
            return clazz.cast(f);
        } else {
            return null;
        }
    }

    private void logEventInitiatePurchaseFlow() {
        // Casts the application context to AnalyticsCenterProvider and logs the purchase start
        // with the source set to the navigation header. Nothing is logged if no Firebase analytics
        // instance is registered.
        final AnalyticsCenterProvider analyticsCenterProvider = (AnalyticsCenterProvider) getApplicationContext();
        Bundle params = new Bundle();
        params.putString("from", "navigation_header");
        AnalyticsCenter.Analytics analytics = analyticsCenterProvider.getAnalyticsCenter().getAnalytics("firebase");
        if (analytics != null) analytics.logEvent("initiate_purchase_flow", params);
    }

    @Override
    public void onActionPerformed(String action, Bundle params) {
        switch (action) {
            // An overlay choice needs both the collection id and the item id. It is passed to the
            // camera fragment and to the editor fragment, whichever of them are attached.
            case "click_overlay":
                if (params != null) {
                    String urlPrefix = params.getString("collection_id");
                    String overlayFileName = params.getString("item_id");
                    if (urlPrefix != null && overlayFileName != null) {
                        CameraMiddlePanelFragment cameraFragment = getFragment(getSupportFragmentManager(), CameraMiddlePanelFragment.class);
                        if (cameraFragment != null) {
                            cameraFragment.onOverlaySelected(urlPrefix, overlayFileName);
                        }
                        EditorMiddlePanelFragment editorFragment = getFragment(getSupportFragmentManager(), EditorMiddlePanelFragment.class);
                        if (editorFragment != null) {
                            editorFragment.onOverlaySelected(urlPrefix, overlayFileName);
                        }
                    }
                }
                break;
            // Same billing start as the navigation header button, but logged with the source set
            // to the overlay catalog.
            case "start_free_trial":
                launchBillingFlow();
                
                AnalyticsCenter analyticsCenter = getAnalyticsCenter();
                Bundle bundle = new Bundle();
                bundle.putString("from", "overlay_catalog");
                AnalyticsCenter.Analytics analytics = analyticsCenter.getAnalytics("firebase");
                if (analytics != null) analytics.logEvent("initiate_purchase_flow", bundle);
                break;
            case "editor_on_pick_result":
                // Resolves the picked uri's MIME type and file path. A null MIME type shows a
                // toast, and image and video types go on only if the path exists on disk. Any
                // other MIME type is ignored.
                if (params != null) {
                    Uri uri = params.getParcelable("uri");
                    if (uri != null) {
                        final UriMetadataExtractor.Metadata metadata = new UriMetadataExtractor().getMetadata(this, uri);
                        if (metadata.getMimeType() == null) {
                            Toast.makeText(this, R.string.toast_invalid_mime_type, Toast.LENGTH_SHORT).show();
                        } else if (metadata.getMimeType().contains("image")) {
                            String s = metadata.getPath();
                            if (s != null && new File(s).exists()) {
                                // The old source extras are cleared before the new uri and source
                                // are written, so the intent names one image source. The temp
                                // photo file is deleted before the path goes to the editor.
                                removeImageSourceExtras(getIntent());
                                getIntent().putExtra(getResources().getString(R.string.image_uri), uri);
                                getIntent().putExtra(getString(R.string.image_source_from), "editor_android_gallery");
                                final File photoTempFile = Files.getPhotoTempFile(this);
                                if (photoTempFile != null) {
                                    IOTools.delete(photoTempFile.getPath());
                                }
                                getEditorMiddlePanelFragment(getSupportFragmentManager()).onImageUriSelected(s);
                            } else {
                                Toast.makeText(this, "File not found: " + s, Toast.LENGTH_SHORT).show();
                            }
                        } else if (metadata.getMimeType().contains("video")) {
                            String s = metadata.getPath();
                            if (s != null && new File(s).exists()) {
                                // The video branch only clears the image source extras and the
                                // temp file; it adds no uri or source extras before passing the
                                // path to the editor.
                                removeImageSourceExtras(getIntent());
                                final File photoTempFile = Files.getPhotoTempFile(this);
                                if (photoTempFile != null) {
                                    IOTools.delete(photoTempFile.getPath());
                                }
                                getEditorMiddlePanelFragment(getSupportFragmentManager()).onVideoUriSelected(s);
                            } else {
                                Toast.makeText(this, "File not found: " + s, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Removes the four extras that describe where the current image came from. The keys are string
     * resources, so readers of the intent must use the same resources.
     */
    private void removeImageSourceExtras(Intent intent) {
        intent.removeExtra(getString(R.string.image_path));
        intent.removeExtra(getString(R.string.image_uri));
        intent.removeExtra(getString(R.string.image_bytes));
        intent.removeExtra(getString(R.string.cropped_bitmap_byte_array));
    }
}
