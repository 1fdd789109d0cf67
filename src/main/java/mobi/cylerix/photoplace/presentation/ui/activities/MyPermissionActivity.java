/*
 * Asks for runtime permissions through EasyPermissions and starts the camera once the camera and
 * storage permissions are held. onStart asks for camera, storage and fine location once the
 * premium onboarding dialog logic allows it, and a location-only request passes through
 * FrequencyCapsManager first. Results come back through onRequestPermissionsResult, which forwards
 * them to EasyPermissions and from there to onPermissionsGranted or onPermissionsDenied, or
 * through onActivityResult after a visit to the app settings screen. The triggered flag is reset
 * on every onStart, so onHavePermissionsToStartGranted runs at most once per start, and subclasses
 * can override the two location hooks.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import mobi.cylerix.commonandroid.control.FrequencyCapsManager;
import mobi.cylerix.commonjava.base.Predicate;
import mobi.cylerix.commonjava.util.AndroidUtil;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.MyProperties;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.fragments.CameraBottomPanelFragment;
import mobi.cylerix.photoplace.fragments.CameraMiddlePanelFragment;
import mobi.cylerix.photoplace.presentation.ui.dialogs.OnBoardingPremiumDialog;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * It is an activity allowing to catch complex comportment.
 */
public class MyPermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "MyPermissionActivity";

    /**
     * All three are asked for at start, but location is not needed to go on.
     */
    public static final String[] REQUESTED_PERMISSIONS_ON_START = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Holding both of these is enough to start the camera, and lacking them after a return from
     * settings closes the activity.
     */
    public static final String[] REQUIRED_PERMISSIONS_TO_START = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Each onStart appends the two required permissions again, and onPermissionsGranted removes
     * every copy of a granted one, so onPermissionsDenied checks only what is still ungranted.
     */
    private List<String> temp = new ArrayList<>();
    /**
     * Set just before each call to onHavePermissionsToStartGranted and cleared in onStart, so
     * several callbacks within one start lead to a single camera start.
     */
    private boolean triggered = false;

    @Override
    protected void onStart() {
        super.onStart();

        // Cleared here so the camera can be started again each time the activity comes back to the
        // foreground.
        triggered = false;
        Log.d(TAG, "onStart");

        MyProperties properties = new MyProperties(getApplicationContext());

        boolean doneIntroPremiumDialog = properties.isDoneIntroPremiumDialog();
        OnBoardingPremiumDialog onBoardingPremiumDialog = getFragment(getSupportFragmentManager(), OnBoardingPremiumDialog.class);
        // The premium dialog is about to appear when the intro dialog is done, the premium one is
        // not, and no visible instance is attached; getFragment also returns null for a dialog
        // that is attached but hidden.
        boolean dialogWillBeShown = properties.isDoneIntroDialog() &&
                !doneIntroPremiumDialog &&
                onBoardingPremiumDialog == null;

        // Permission is requested only if Premium on boarding dialog is no more displayed.
        // Case 1: onBoardingPremium already shown.
        // Case 2: onBoardingPremium will be shown soon.
        if (doneIntroPremiumDialog || dialogWillBeShown) {
            // Nothing is asked when all three permissions are already held.
            if (!EasyPermissions.hasPermissions(this, REQUESTED_PERMISSIONS_ON_START)) {
                // Only location is missing here, so the request goes through the frequency cap
                // keyed by rc_request_permission_on_start, and if the cap refuses, nothing is
                // asked.
                if (EasyPermissions.hasPermissions(this, REQUIRED_PERMISSIONS_TO_START)) {
                    FrequencyCapsManager frequencyCapsManager = ((PhotoPlaceApplication) getApplicationContext()).getFrequencyCapsManager();
                    frequencyCapsManager.request(R.id.rc_request_permission_on_start, new FrequencyCapsManager.Callback() {
                        @Override
                        public void onAllowed() {
                            EasyPermissions.requestPermissions(
                                    new PermissionRequest.Builder(MyPermissionActivity.this,
                                            AndroidUtil.normalizeId(R.id.rc_required_permission),
                                            REQUESTED_PERMISSIONS_ON_START)
                                            .setRationale(R.string.permission_rationale_does_not_have_location)
                                            .setTheme(R.style.EasyPermissions_Light_Dialog)
                                            .build());
                        }

                        @Override
                        public void onRefused() {
                        }
                    });
                } else {
                    // Camera or storage is missing here, so the request is made at once with no
                    // cap.
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this,
                                    AndroidUtil.normalizeId(R.id.rc_required_permission),
                                    REQUESTED_PERMISSIONS_ON_START)
                                    .setRationale(R.string.permission_rationale_does_not_camera)
                                    .setTheme(R.style.EasyPermissions_Light_Dialog)
                                    .build());
                }
            }

            // The request above is asynchronous, so this check starts the camera at once when the
            // required permissions were already held, even while location is being asked for.
            if (EasyPermissions.hasPermissions(this, REQUIRED_PERMISSIONS_TO_START)) {
                if (!triggered) {
                    triggered = true;
                    Log.d(TAG, "onStart " + "have all the required permissions" + " catch=" + true);
                    onHavePermissionsToStartGranted();
                } else {
                    Log.d(TAG, "onStart " + "have all the required permissions" + " catch=" + false);
                }
            }
        }

        // This append happens on every start, outside the permission branch.
        temp.addAll(Arrays.asList(REQUIRED_PERMISSIONS_TO_START));
        // The predicate keeps only required permissions, and filter tests only the head; temp
        // holds nothing but required permissions, so nothing is removed here.
        filter(temp, new Predicate<String>() {
            @Override
            public boolean apply(@Nullable String input) {
                return Arrays.asList(REQUIRED_PERMISSIONS_TO_START).contains(input);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");

        // Only a return from the app settings screen opened by AppSettingsDialog is handled.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, REQUIRED_PERMISSIONS_TO_START)) {
                if (!triggered) {
                    triggered = true;
                    Log.d(TAG, "onActivityResult " + "have all the required permissions" + " catch=" + true);
                    onHavePermissionsToStartGranted();
                } else {
                    Log.d(TAG, "onActivityResult " + "have all the required permissions" + " catch=" + false);
                }
            } else {
                Log.d(TAG, "onActivityResult " + "have not all the required permissions");
                // Without camera and storage after a visit to settings, the activity closes.
                finish();
            }

            // The location hook has no triggered guard, so it runs on every settings return while
            // location is held.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                onAccessFineLocationGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult");
        // EasyPermissions splits the results and calls back onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted " + perms);

        // Remove from temp list perms into perms list
        temp.removeAll(perms);

        if (EasyPermissions.hasPermissions(this, REQUIRED_PERMISSIONS_TO_START)) {
            if (!triggered) {
                triggered = true;
                Log.d(TAG, "onPermissionsGranted " + "have all the required permissions" + " catch=" + true);
                onHavePermissionsToStartGranted();
            } else {
                Log.d(TAG, "onPermissionsGranted " + "have all the required permissions" + " catch=" + false);
            }
        }

        // This is not guarded by triggered, so each grant callback while location is held calls
        // the hook again.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            onAccessFineLocationGranted();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied " + perms);

        // Only the entries left in temp are checked, that is, required permissions not yet granted
        // during this activity's life.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, temp)) {
            Log.d(TAG, "onPermissionsDenied " + "somePermissionPermanentlyDenied");
            // A required permission that is permanently denied can only be granted from settings,
            // so this dialog offers settings or closing the app, and its result returns through
            // onActivityResult.
            if (!EasyPermissions.hasPermissions(this, REQUIRED_PERMISSIONS_TO_START)) {
                Log.d(TAG, "onPermissionsDenied " + "somePermissionPermanentlyDenied" + " have not all the required permissions");
                new AppSettingsDialog.Builder(MyPermissionActivity.this)
                        .setTitle(R.string.permission_required)
                        .setNegativeButton(R.string.close_app)
                        .setPositiveButton(R.string.settings)
                        .build().show();
            } else {
                // Both required permissions are held, so only location can have been refused: the
                // camera starts and the location hooks report the outcome.
                if (!triggered) {
                    triggered = true;
                    Log.d(TAG, "onPermissionsDenied " + "somePermissionPermanentlyDenied" +" have all the required permissions" + " catch=" + true);
                    onHavePermissionsToStartGranted();
                } else {
                    Log.d(TAG, "onPermissionsDenied " + "somePermissionPermanentlyDenied" +" have all the required permissions" + " catch=" + false);
                }

                if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    onAccessFineLocationGranted();
                } else {
                    onAccessFineLocationDenied();
                }
            }
        } else if (EasyPermissions.somePermissionDenied(this, temp.toArray(new String[temp.size()]))) {
            Log.d(TAG, "onPermissionsDenied " + "somePermissionDenied");

            // Code 123 marks the repeat request made just below. For example, a first refusal
            // under rc_required_permission asks again with 123, and refusing that request opens
            // the settings dialog instead of a third prompt.
            if (requestCode == 123) {
                new AppSettingsDialog.Builder(MyPermissionActivity.this)
                        .setTitle(R.string.permission_required)
                        .setRationale(R.string.rationale_ask_again)
                        .setNegativeButton(R.string.close_app)
                        .setPositiveButton(R.string.settings)
                        .build().show();
            } else {
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, 123, REQUESTED_PERMISSIONS_ON_START)
                                .setRationale(R.string.permission_rationale_does_not_camera)
                                .setTheme(R.style.EasyPermissions_Light_Dialog)
                                .build());
            }
        } else {

            // Reached when nothing in temp is denied. For example, temp is empty after camera and
            // storage were granted and only location was refused, and both library checks return
            // false for an empty list.
            if (!triggered) {
                triggered = true;
                Log.d(TAG, "onPermissionsDenied " + "have all the required permissions" + " catch=" + true);
                onHavePermissionsToStartGranted();
            } else {
                Log.d(TAG, "onPermissionsDenied " + "have all the required permissions" + " catch=" + false);
            }

            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                onAccessFineLocationGranted();
            } else {
                onAccessFineLocationDenied();
            }
        }

        // This runs apart from the branches above: a permanent denial in a place picker request
        // gets its own settings dialog.
        if (requestCode == AndroidUtil.normalizeId(R.id.rc_required_location_permission_for_place_picker)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(MyPermissionActivity.this)
                        .setTitle(R.string.permission_required)
                        .setRationale(R.string.permission_rationale_place_picker)
                        .setNegativeButton(android.R.string.cancel)
                        .setPositiveButton(R.string.settings)
                        .build().show();
            }
        }
    }

    /**
     * Both fragments are looked up by their class name tag and must be visible, and a missing or
     * hidden fragment is skipped.
     */
    @SuppressWarnings("ConstantConditions")
    protected void onHavePermissionsToStartGranted() {
        // start the camera
        CameraMiddlePanelFragment fragment = getFragment(getSupportFragmentManager(), CameraMiddlePanelFragment.class);
        if (fragment != null) {
            fragment.startCamera();
        }

        // update mini gallery button
        CameraBottomPanelFragment cameraBottomPanelFragment = getFragment(getSupportFragmentManager(), CameraBottomPanelFragment.class);
        if (cameraBottomPanelFragment != null) {
            cameraBottomPanelFragment.updateMiniGalleryButton();
        }
    }

    /**
     * Empty hook for subclasses, called after grants and settings returns whenever fine location
     * is held.
     */
    protected void onAccessFineLocationGranted() {
        // Override this method
    }

    /**
     * Empty hook for subclasses, called only from onPermissionsDenied when location is still not
     * held.
     */
    protected void onAccessFineLocationDenied() {
        // Override this method
    }

    /**
     * Returns the fragment added under its class name as tag only if it has that type and is
     * visible, and null otherwise; isInstance is false for a null lookup, so the cast never sees
     * null.
     */
    private <T extends Fragment> T getFragment(@NonNull FragmentManager fragmentManager, @NonNull Class<T> class_) {
        Fragment fragment = fragmentManager.findFragmentByTag(class_.getName());
        T castFragment;
        if (class_.isInstance(fragment)) {
            castFragment = class_.cast(fragment);
            if (castFragment.isVisible()) {
                return castFragment;
            }
        }
        return null;
    }

    // Only the first element of the list is checked
    void filter(List<String> list, Predicate<String> predicate)
    {
        Iterator<String> iter = list.iterator();
        // For example, [CAMERA, STORAGE] with a predicate that rejects CAMERA becomes [STORAGE],
        // while an empty list stays empty.
        if (iter.hasNext() && !predicate.apply(iter.next())) {
            iter.remove();
        }
    }
}
