/*
 * Runs the camera screen's middle panel: a camera preview with a swipeable overlay pager on top,
 * stickers, gesture-driven overlay transforms, aspect-ratio cycling, and photo and video capture
 * that ends in the editor. State is shared with the other screens mostly through the activity's
 * Intent extras, such as the ratio index, selected ratio, config, stickers, user text, skin index
 * and captured image. Lifecycle order matters: onActivityCreated must run restoreInstanceState
 * before initializeExtras, and must create viewTransformer and gestureDetector before
 * configurationAssociatedWithOverlayViewPager and changeConfig use them. Bottom and top panel
 * clicks arrive as EventBus events, delivered only between onStart and onStop. Camera results come
 * back through mICameraEvents, and saved photos are processed on one background thread before
 * handing over to the editor.
 */
package mobi.cylerix.photoplace.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.example.backstackpressedmanager.api.AttachDetachFragmentCallback;
import com.examples.imageloaderlibrary.decoder.ImageDecoder;
import com.examples.imageloaderlibrary.decoder.ImageDecoderImpl;
import com.examples.imageloaderlibrary.imagesource.ByteArrayImageSource;
import com.examples.imageloaderlibrary.util.ImageSize;
import com.viewpagerindicator.PageIndicator;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

import mobi.cylerix.appdal.cache.dao.OfflineLocationDao;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.camera.camera.base.Photo;
import mobi.cylerix.camera.interfaces.ICameraEvents;
import mobi.cylerix.camera.model.BasePhotoVideoModel;
import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.model.ScaleType;
import mobi.cylerix.camera.model.TransformationModel;
import mobi.cylerix.camera.modes.CameraModes;
import mobi.cylerix.camera.views.CameraView;
import mobi.cylerix.commonandroid.manager.MyLocationManager;
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider;
import mobi.cylerix.commonandroid.tools.ExifTool;
import mobi.cylerix.commonandroid.tools.ViewTools;
import mobi.cylerix.commonandroid.util.BundleBuilder;
import mobi.cylerix.commonandroid.util.OrientationManager;
import mobi.cylerix.commonandroid.widget.AutoResizeTextView;
import mobi.cylerix.commonandroid.widget.InterceptTouchEventFrameLayout;
import mobi.cylerix.commonandroid.widget.newaspectratio.AspectRatioFrameLayout;
import mobi.cylerix.commonjava.base.Lists;
import mobi.cylerix.commonjava.collect.Iterators;
import mobi.cylerix.commonjava.extensions.CollectionsExtensionsKt;
import mobi.cylerix.commonjava.math.Rectangle;
import mobi.cylerix.commonjava.tools.IOTools;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider;
import mobi.cylerix.photoplace.application.DataViewModel;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.application.UiPlace;
import mobi.cylerix.photoplace.billing.BillingProvider;
import mobi.cylerix.photoplace.config.RemoteConfig;
import mobi.cylerix.photoplace.config.RemoteConfigProvider;
import mobi.cylerix.photoplace.data.repository.Settings;
import mobi.cylerix.photoplace.fragments.skincatalog.SkinCatalogFragment;
import mobi.cylerix.photoplace.fragments.stickers.StickerBottomPanelFragment;
import mobi.cylerix.photoplace.fragments.stickers.StickerManager;
import mobi.cylerix.photoplace.fragments.stickers.StickerTopPanelFragment;
import mobi.cylerix.photoplace.fragments.stickers.data.Sticker;
import mobi.cylerix.photoplace.fragments.stickers.page.StickerPageFragment;
import mobi.cylerix.photoplace.helpers.IntentHelper;
import mobi.cylerix.photoplace.helpers.OfflineRequestHelper;
import mobi.cylerix.photoplace.helpers.PrivateSettings;
import mobi.cylerix.photoplace.model.Files;
import mobi.cylerix.photoplace.navigation.Navigation;
import mobi.cylerix.photoplace.overlays.OverlayProvider;
import mobi.cylerix.photoplace.overlays.data.Data;
import mobi.cylerix.photoplace.overlays.data.VariantAspectRatio;
import mobi.cylerix.photoplace.overlays.repository.SkinCatalogRepository;
import mobi.cylerix.photoplace.overlays.repository.SkinsRepository;
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository;
import mobi.cylerix.photoplace.presentation.ui.activities.MyPermissionActivity;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.labels.UserTextView;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.City;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.Street;
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback;
import mobi.cylerix.photoplace.presentation.ui.dialogs.TextEditorDialogFragment;
import mobi.cylerix.photoplace.tools.snapseed.GestureDetectorAdapter;
import mobi.cylerix.photoplace.tools.snapseed.OnActionListenerAdapter;
import mobi.cylerix.photoplace.tools.snapseed.OnPressGestureListenerAdapter;
import mobi.cylerix.photoplace.tools.snapseed.OnTapGestureListenerAdapter;
import mobi.cylerix.photoplace.tools.snapseed.ScrollAxisDetector;
import mobi.cylerix.photoplace.tools.snapseed.SnapseedTransform;
import mobi.cylerix.photoplace.util.EventBusUtils;
import mobi.cylerix.photoplace.util.ExternalStorage;
import mobi.cylerix.photoplace.util.Toasts;
import mobi.cylerix.photoplace.util.ViewUtils;
import mobi.cylerix.photoplace.viewpager.AndroidResource;
import mobi.cylerix.photoplace.viewpager.AspectRatio;
import mobi.cylerix.photoplace.viewpager.Config;
import mobi.cylerix.photoplace.viewpager.DataRepository;
import mobi.cylerix.photoplace.viewpager.OverlayViewPagerAdapter;
import mobi.cylerix.photoplace.viewpager.PageData;
import mobi.cylerix.photoplace.viewpager.UserData;
import mobi.cylerix.photoplace.viewpager.api.OnPageChangeListenerAdapter;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives text-editor dialog results through DialogFragmentCallback and sibling fragment
 * attach and detach notices through AttachDetachFragmentCallback; these toggle sticker touch
 * handling and react when the skin catalog or transformation toolbar closes.
 */
public class CameraMiddlePanelFragment extends LoggerFragment implements DialogFragmentCallback, AttachDetachFragmentCallback {

    private static final String TAG = "CameraMiddlePanel";
    private CameraView cameraView;
    private AspectRatioFrameLayout aspectRatioLayout;
    /**
     * Last axis reported by the scroll axis detector; while it is VERTICAL, the touch listener
     * stops passing events to the pager so a vertical drag moves the overlay instead of changing
     * pages.
     */
    private ScrollAxisDetector.ScrollAxis _scrollAxis = ScrollAxisDetector.ScrollAxis.NONE;
    /**
     * Applies gesture-driven transforms to the current page's target view and to any views set to
     * follow it; its behaviour is switched by loading a Config bundle in changeConfig.
     */
    private SnapseedTransform viewTransformer;
    private GestureDetectorAdapter gestureDetector;
    /**
     * Endless cycle over aspectRatioList that yields each ratio with its list index; nextRatio
     * advances it and onClickVideoModeButton rebuilds it for the other mode.
     */
    private Iterator<IndexedValue<AspectRatio>> aspectRatioIterator;
    /**
     * Ratio currently applied to the layout; its index is what saveInstanceState writes to the
     * Intent so the cycle can restart at the same slot.
     */
    private IndexedValue<AspectRatio> currentAspectRatio;
    private List<AspectRatio> aspectRatioList;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private OnPageChangeListenerAdapter pageChangeListener;
    /**
     * Started by makeVideo each time a recording begins; its finish is the only place that sets
     * stopRecordingAllowed.
     */
    private CountDownTimer countDownTimer;
    private Navigation navigation;
    private ViewGroup stickerLayer;
    private OrientationManager orientationManager;
    protected MyLocationManager myLocationManager;
    private Settings settings;
    private SkinsRepository skinsRepository;
    private SkinsSetsRepository skinsSetsRepository;
    private SkinCatalogRepository skinCatalogRepository;
    private BillingProvider billingProvider;
    private StickerManager stickerManager;
    /**
     * Created lazily by getBackgroundHandler and quit in onDestroy; photo processing tasks run on
     * it one after another.
     */
    private Handler backgroundHandler;
    /**
     * False from the start of a recording until the 3000 ms timer finishes; makeVideo refuses to
     * stop the recording while it is false and clears it again after stopping.
     */
    private boolean stopRecordingAllowed;
    /**
     * Gesture mode in effect, starting as NONE; it moves to MOVE_Y on vertical drags and to
     * ADVANCED_ON on long press, and it is written to the Intent on save so onActivityCreated can
     * reapply it.
     */
    private Config currentConfig = Config.NONE;
    private DataViewModel dataViewModel;
    /**
     * Skin set shown by the pager, read from private settings in onActivityCreated and replaced
     * when an overlay is chosen in the catalog.
     */
    private String currentSkinSetId;
    private OverlayViewPagerAdapter adapter;
    /**
     * Set to true only in onSaveInstanceState and reset to false in onViewCreated,
     * onActivityCreated, onStart and onResume; enterEditor does not navigate while it is true.
     */
    private boolean saveInstanceStateCalled = false;
    private PrivateSettings privateSettings = new PrivateSettings();
    private RemoteConfig remoteConfig;

    public static CameraMiddlePanelFragment newInstance() {
        return new CameraMiddlePanelFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The application context is cast to PhotoPlaceApplication and OverlayProvider, and the
        // activity to BillingProvider, so a host that does not implement these fails here with a
        // ClassCastException.
        super.onCreate(savedInstanceState);
        settings = ((PhotoPlaceApplication) requireContext().getApplicationContext()).getSettings();
        skinCatalogRepository = ((OverlayProvider) requireContext().getApplicationContext()).getSkinCatalogRepository();
        skinsSetsRepository = ((OverlayProvider) requireContext().getApplicationContext()).getSkinsSetsRepository();
        skinsRepository = ((OverlayProvider) requireContext().getApplicationContext()).getSkinsRepository();
        billingProvider = ((BillingProvider) requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The session is restarted only when the application is a PhotoPlaceApplication;
        // onActivityCreated repeats the same guarded restart.
        Context application = requireContext().getApplicationContext();
        if (application instanceof PhotoPlaceApplication) {
            ((PhotoPlaceApplication) application).getSession().restart();
        }
        return inflater.inflate(R.layout.fragment_camera__middle_panel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh view means the fragment's state is live again, so editor navigation is allowed
        // once more.
        saveInstanceStateCalled = false;
        cameraView = view.findViewById(R.id.cameraPreviewContainer);
        cameraView.setScaleType(ScaleType.UP);

        // Stopping a recording is only allowed once it has run for a few seconds
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // Fires 3000 ms after countDownTimer.start() in makeVideo; the once-a-second ticks are
            // ignored, only the finish matters.
            @Override
            public void onFinish() {
                stopRecordingAllowed = true;
            }
        };

        aspectRatioLayout = view.findViewById(R.id.aspect_ratio_layout);
        viewPager = view.findViewById(air.byss.mobi.instaplacefree.R.id.view_pager);
        pageIndicator = view.findViewById(air.byss.mobi.instaplacefree.R.id.view_pager_indicator);
        stickerLayer = view.findViewById(R.id.sticker_layer);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The DataViewModel is scoped to the activity, so the observer registered below sees the
        // same place list as other fragments of this activity.
        dataViewModel = ViewModelProviders.of(requireActivity()).get(DataViewModel.class);
        remoteConfig = ((RemoteConfigProvider) requireContext().getApplicationContext()).getRemoteConfig();
        myLocationManager = ((MyLocationManagerProvider) requireContext().getApplicationContext()).getMyLocationManager();
        saveInstanceStateCalled = false;
        // Must come before initializeExtras and the layout setup below, because it is what assigns
        // aspectRatioList, aspectRatioIterator and currentAspectRatio.
        restoreInstanceState();
        orientationManager = new OrientationManager(getActivity());
        // Clears the previous session's editor inputs from the Intent; it dereferences
        // currentAspectRatio, so it needs restoreInstanceState to have run first.
        initializeExtras();
        currentSkinSetId = privateSettings.getSelectedSkinSetId(requireContext());
        Context application = requireContext().getApplicationContext();
        if (application instanceof PhotoPlaceApplication) {
            ((PhotoPlaceApplication) application).getSession().restart();
        }
        // Removes a temp photo left by an earlier capture made with auto-save off, since
        // getPhotoFile writes to this temp file in that case.
        File file = Files.getPhotoTempFile(getContext());
        if (file != null) {
            IOTools.delete(file.getPath());
        }
        // With a last known location, the local weather request goes out at once; otherwise a
        // callback is registered on the offline location DAO before request() is called, and a
        // null location from it is ignored.
        Location location = myLocationManager.getLastKnowLocation();
        if (location != null) {
            OfflineRequestHelper.requestLocalWeather(Realm.getDefaultInstance(), new LatLng(location.getLatitude(), location.getLongitude()));

        } else {
            OfflineLocationDao offlineLocationDao = OfflineLocationDao.getInstance(Realm.getDefaultInstance());
            offlineLocationDao.setCallback(loc -> {
                if (loc != null) {
                    LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                    OfflineRequestHelper.requestLocalWeather(Realm.getDefaultInstance(), latLng);
                }
            });
            offlineLocationDao.request();
        }
        // Sizes the preview frame to the current ratio's value, e.g. 1.3333334 for 4:3 or 1.0 for
        // 1:1.
        aspectRatioLayout.setDimensionRatioValue(currentAspectRatio.getValue().getDimensionRatioValue());

        // The button label depends on whether the layout treats the ratio as inverted; the top
        // panel is updated only when it is found and visible.
        String aspectRatioString = currentAspectRatio.getValue().getDimensionRatioWhenInverse(aspectRatioLayout.getDimensionRatioInverse());
        CameraTopPanelFragment cameraTopPanelFragment = getFragment(getParentFragmentManager(), CameraTopPanelFragment.class);
        if (cameraTopPanelFragment != null) {
            cameraTopPanelFragment.updateAspectRatioButton(aspectRatioString);
        }
        // The remote value is put into the activity Intent before cameraView.set receives that
        // Intent, so the order of these lines matters; the println only logs the value.
        String defaultCameraFacing = remoteConfig.getString("default_camera_facing");
        System.out.println("default_camera_facing=" + defaultCameraFacing);
        requireActivity().getIntent().putExtra("default_camera_facing", defaultCameraFacing);
        cameraView.set(getContext(), requireActivity().getIntent(), mICameraEvents);
        // Both objects must exist before configurationAssociatedWithOverlayViewPager and
        // changeConfig, which load bundles into them and register listeners on them.
        viewTransformer = new SnapseedTransform(getContext());
        gestureDetector = new GestureDetectorAdapter(requireContext());
        configurationAssociatedWithOverlayViewPager();

        // Only on a fresh start is the pager moved to the saved skin: the set is looked up by
        // currentSkinSetId and the skin within that set's ids, with 0 passed as the fallback index
        // in both lookups; after recreation the pager keeps its own position.
        if (savedInstanceState == null) {
            String skinId = privateSettings.getSelectedSkin(requireContext());
            List<Data> skinSets = ((OverlayProvider) requireContext().getApplicationContext()).getSkinCatalogRepository().getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList());
            int skinSetIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinSets, Data::getId, currentSkinSetId, 0);
            List<String> skinIds = skinSets.get(skinSetIndex).getSkinsIds();
            int skinIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinIds, skin -> skin, skinId, 0);
            viewPager.setCurrentItem(skinIndex);
        }
        // The Intent holds a config only if onSaveInstanceState ran before; otherwise
        // currentConfig, which is NONE at this point, is applied so both gesture objects still get
        // a bundle.
        if (requireActivity().getIntent().hasExtra("current_config")) {
            changeConfig((Config) requireActivity().getIntent().getSerializableExtra("current_config"));
        } else {
            changeConfig(currentConfig);
        }
        navigation = new Navigation(this);
        // Observed with this fragment's lifecycle; each change of the "default" place list
        // rebuilds the page data for the current skin set and ratio label and pushes it to the
        // pages already created, so place-dependent overlays refresh. The new list itself is not
        // read here.
        ViewModelProviders.of(requireActivity()).get(DataViewModel.class)
                .getPlaces("default")
                .observe(this, new Observer<List<UiPlace>>() {
                    @Override
                    public void onChanged(List<UiPlace> uiPlaces) {
                        List<PageData> data = new DataRepository(requireActivity()).getPageDataList(currentSkinSetId, currentAspectRatio.getValue().getDimensionRatioWhenInverse(aspectRatioLayout.getDimensionRatioInverse()));
                        adapter.setData(data);
                        adapter.notifyInstantiatedItemList();
                    }
                });
        // Stickers saved in onStop under "stickers_state" are imported again, so they survive the
        // trip to the editor and back.
        stickerManager = new StickerManager(requireActivity(), stickerLayer);
        if (requireActivity().getIntent().hasExtra("stickers_state")) {
            List<Sticker> stickerList = (List<Sticker>) requireActivity().getIntent().getSerializableExtra("stickers_state");
            stickerManager.importSavedState(stickerList);
        }
        // Touches go to stickers only while the sticker bottom panel is attached; if that panel is
        // already attached when this runs, interception is turned back on, matching
        // onAttachFragment2.
        stickerManager.setInterceptTouchEvent(false);
        List<Fragment> fragmentList = getAttachedFragmentList();
        for (Fragment item : fragmentList) {
            if (item instanceof StickerBottomPanelFragment) {
                stickerManager.setInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        saveInstanceStateCalled = false;
        // Paired with the unsubscribe in onStop, so the @Subscribe handlers run only while the
        // fragment is started.
        EventBusUtils.subscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the top back stack entry is the "recording" one added in onStartRecording, the
        // recording ended while this fragment was not resumed and onStopRecording skipped its pop;
        // it is popped here, posted to the camera view's queue so it runs after onResume returns.
        FragmentManager fm = getParentFragmentManager();
        int index = fm.getBackStackEntryCount() - 1;
        if (index != -1) {
            FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(index);
            String backStackName = backStackEntry.getName();
            if (backStackName != null && backStackName.equals("recording")) {
                cameraView.post(fm::popBackStackImmediate);
            }
        }
        saveInstanceStateCalled = false;
        // The camera starts only with every required permission granted and only if it is not
        // already running, so repeated resumes do not restart it.
        if (EasyPermissions.hasPermissions(requireContext(), MyPermissionActivity.REQUIRED_PERMISSIONS_TO_START) && !cameraView.isStarted()) {
            cameraView.start();
        }
    }

    @Override
    public void onPause() {
        // The preview is stopped before the superclass pause so the camera is released whenever
        // the fragment leaves the foreground.
        cameraView.stop();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Set first so that a photo or recording callback arriving after this point no longer
        // navigates to the editor; the ratio index and config written to the Intent are read back
        // by restoreInstanceState and onActivityCreated.
        saveInstanceStateCalled = true;
        saveInstanceState();
        requireActivity().getIntent().putExtra("current_config", currentConfig);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Handlers stop receiving events first; the transformer state is written only when a
        // target view exists, since there is nothing to save without one.
        EventBusUtils.unsubscribe(this);
        if (getActivity() != null) {
            Intent data = getActivity().getIntent();
            if (data != null && viewTransformer != null && viewTransformer.getTarget() != null) {
                viewTransformer.saveInstanceState(data);
            }
        }
        // When a sticker list is already stored, it is cleared and refilled with the exported
        // stickers, and the key is then overwritten with the exported list itself;
        // onActivityCreated imports from this key.
        List<Sticker> stickerList = stickerManager.exportState();
        if (requireActivity().getIntent().hasExtra("stickers_state")) {
            List<Sticker> fromIntent = (List<Sticker>) requireActivity().getIntent().getSerializableExtra("stickers_state");
            if (fromIntent != null) {
                fromIntent.clear();
                fromIntent.addAll(stickerList);
            }
        }
        requireActivity().getIntent().putExtra("stickers_state", (Serializable) stickerList);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already due run before the looper stops; clearing the field
        // makes getBackgroundHandler start a new thread if it is called again.
        if (backgroundHandler != null) {
            backgroundHandler.getLooper().quitSafely();
            backgroundHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle bundle) {
        // Only an OK result from the text editor request is handled, and a null bundle is ignored;
        // each of location, text and emoji is copied only when present, so fields left out keep
        // their earlier values in the UserData kept in the Intent.
        if (requestCode == EditorBottomPanelShareFragment.RC_TEXT_EDITOR && resultCode == DialogFragmentCallback.Companion.getRESULT_OK()) {
            if (bundle != null) {
                UserData userData = (UserData) requireActivity().getIntent().getSerializableExtra("user_data");
                if (userData == null) {
                    userData = new UserData();
                }
                String location = bundle.getString("location");
                if (location != null) {
                    userData.setPlace(location);
                }
                String text = bundle.getString("text");
                if (text != null) {
                    userData.setCustomText(text);
                }
                String emoji = bundle.getString("emoji_text");
                if (emoji != null) {
                    userData.setEmoji(emoji);
                }
                requireActivity().getIntent().putExtra("user_data", userData);
                // Pages are rebuilt from the repository after the UserData is stored, so the
                // overlays show the new text, place or emoji at once.
                List<PageData> data = new DataRepository(requireActivity()).getPageDataList(currentSkinSetId, currentAspectRatio.getValue().getDimensionRatioWhenInverse(aspectRatioLayout.getDimensionRatioInverse()));
                adapter.setData(data);
                adapter.notifyInstantiatedItemList();
            }
        }
    }

    @Override
    public void onAttachFragment2(@NonNull Fragment fragment) {
        // The null check covers attach notices that arrive before onActivityCreated has created
        // the sticker manager.
        if (fragment instanceof StickerBottomPanelFragment) {
            if (stickerManager != null) {
                stickerManager.setInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public void onDetachFragment2(@NonNull Fragment fragment) {
        // The three checks below are independent: the skin catalog closing applies its selection,
        // the sticker panel closing gives touches back to the overlay, and the transformation
        // toolbar closing leaves advanced mode.
        boolean detached = isDetached();
        // The set id from the catalog's click event is looked up first, then the default set id,
        // then index 0: for example, if the event's set is missing and the default set sits at
        // index 2, newSkinSetIndex is 2; a missing skin id falls back to skin index 0.
        if (!detached && fragment instanceof SkinCatalogFragment) {
            SkinCatalogFragment.OnItemClickEvent event = ((SkinCatalogFragment) fragment).getItemClickEvent();
            List<Data> skinSets = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList());
            int defaultSkinSetIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinSets, Data::getId, getString(R.string.default_skin_set_id), 0);
            int newSkinSetIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinSets, Data::getId, event.getSkinSetId(), defaultSkinSetIndex);
            List<String> skinIds = skinSets.get(newSkinSetIndex).getSkinsIds();
            int newSkinIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinIds, skin -> skin, event.getSkinId(), 0);
            PageData pageData = getCurrentPageData();
            // Without a current page, nothing is saved and the pager is left as it is.
            if (pageData != null) {
                String newSkinSetId = skinSets.get(newSkinSetIndex).getId();
                String newSkinId = skinSets.get(newSkinSetIndex).getSkinsIds().get(newSkinIndex);
                privateSettings.saveSelectedSkinSetId(requireContext(), newSkinSetId);
                privateSettings.saveSelectedSkinId(requireContext(), newSkinId);
                // currentSkinSetId is set to newSkinSetId just before the comparison, so update
                // runs only when the chosen skin id differs from the skin id of the page now
                // shown.
                currentSkinSetId = skinSets.get(newSkinSetIndex).getId();
                requireActivity().getIntent().putExtra(getString(R.string.skin_index), newSkinIndex);
                if (!newSkinSetId.equals(currentSkinSetId) || !newSkinId.equals(pageData.getSkinId())) {
                    update(newSkinIndex);
                }
            }
        }
        // Applies only while this fragment is visible; stickers stop intercepting touches and lose
        // their selection, and the overlay page hidden through the hide_show menu item is made
        // visible again.
        if (isVisible() && fragment instanceof StickerBottomPanelFragment) {
            if (stickerManager != null) {
                stickerManager.setInterceptTouchEvent(false);
                stickerManager.deselectAll();
            }
            View view = getCurrentAdapterView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        // A long press puts the fragment in ADVANCED_ON before opening the transformation toolbar;
        // closing that toolbar moves it to ADVANCED_OFF.
        if (!detached && fragment instanceof TransformationEditionModeToolbar && currentConfig == Config.ADVANCED_ON) {
            changeConfig(Config.ADVANCED_OFF);
        }
    }

    /**
     * Only the cycle index is stored; restoreInstanceState seeds the iterator with it, so the
     * ratio slot is kept across recreation.
     */
    private void saveInstanceState() {
        if (currentAspectRatio != null) {
            requireActivity().getIntent().putExtra("aspect_ratio_index", currentAspectRatio.getIndex());
        }
    }

    private void restoreInstanceState() {
        // Photo mode offers 4:3 and 1:1, video mode 16:9 and 1:1; in both lists index 0 is the
        // wide ratio and index 1 is square, so a stored index means the same slot in either mode.
        if (!IntentHelper.isCameraVideoMode(getActivity())) {
            aspectRatioList = Arrays.asList(new AspectRatio("4:3", 1.3333334F), new AspectRatio("1:1", 1.0F));
        } else {
            aspectRatioList = Arrays.asList(new AspectRatio("16:9", 1.7777778F), new AspectRatio("1:1", 1.0F));
        }
        // With no stored index, the cycle is seeded with 0, the wide ratio; the iterator's first
        // element becomes the current ratio and is published as the selected ratio.
        int index = requireActivity().getIntent().getIntExtra("aspect_ratio_index", 0);
        aspectRatioIterator = Iterators.INSTANCE.cycleWithIndex(aspectRatioList, index);
        currentAspectRatio = aspectRatioIterator.next();
        requireActivity().getIntent().putExtra("selected_aspect_ratio", currentAspectRatio.getValue());
    }

    /**
     * Removes the image, crop, background and alpha values a previous editing pass left in the
     * shared Intent, and resets the photo filter to 0 and inverted colors to false.
     */
    private void initializeExtras() {
        final Intent intent = requireActivity().getIntent();
        intent.removeExtra(getString(R.string.transform_tool_bundle_key));
        intent.removeExtra("bundle");
        intent.removeExtra("selected_background");
        intent.removeExtra("selected_aspect_ratio");
        intent.putExtra("selected_photo_filter", 0);
        intent.putExtra(getString(R.string.inverted_colors), false);
        intent.removeExtra("selected_alpha");
        intent.removeExtra(getString(R.string.image_path));
        intent.removeExtra(getString(R.string.image_bytes));
        intent.removeExtra(getString(R.string.image_uri));
        intent.removeExtra(getString(R.string.cropped_bitmap_byte_array));
        intent.removeExtra(getString(R.string.image_source_from));
        // The key was removed a few lines above, so this puts currentAspectRatio's value back;
        // currentAspectRatio must already be set.
        if (requireActivity().getIntent().getSerializableExtra("selected_aspect_ratio") == null) {
            requireActivity().getIntent().putExtra("selected_aspect_ratio", currentAspectRatio.getValue());
        }
    }

    /**
     * Both the transformer and the gesture detector load the new config's bundle, so they always
     * agree on the mode; both must exist before any call.
     */
    private void changeConfig(Config config) {
        viewTransformer.loadArguments(config.getBundle());
        gestureDetector.loadArguments(config.getBundle());
        final Config oldConfig = currentConfig;
        currentConfig = config;
        Log.d(TAG, "changeConfig " + oldConfig + " ==> " + config);
    }

    /**
     * Wires the overlay pager: axis detection, show and hide of the panels during drags, page
     * change retargeting, long press and tap handling, the adapter, and the routing of every
     * touch; without a view it returns before any of this is set up.
     */
    private void configurationAssociatedWithOverlayViewPager() {
        if (getView() == null) return;
        final ScrollAxisDetector scrollAxisDetector = new ScrollAxisDetector(requireContext());
        // A vertical drag while in NONE switches to MOVE_Y, and onActionUp below switches MOVE_Y
        // back to NONE; other axes and other configs are left unchanged.
        scrollAxisDetector.setCallback(axis -> {
            System.out.println("CameraMiddlePanelFragment.onScrollAxisChanged " + axis.name());
            _scrollAxis = axis;
            switch (_scrollAxis) {
                case VERTICAL:
                    if (currentConfig == Config.NONE) {
                        changeConfig(Config.MOVE_Y);
                    }
                    break;
                default:
                    break;
            }
        });
        // While a finger is down, the top container fades to 0 over 300 ms and both containers
        // intercept touches so the panels ignore the drag; the bottom container is not faded. Both
        // containers must be InterceptTouchEventFrameLayout or the casts throw.
        viewTransformer.addOnActionDownUpListener(new OnActionListenerAdapter() {
            @Override
            public void onActionDown(MotionEvent event) {
                View view = getActivity().findViewById(R.id.top_container);
                ((InterceptTouchEventFrameLayout) view).setInterceptTouchEvent(true);
                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alpha1);
                set.setDuration(300);
                set.start();
                view = getActivity().findViewById(R.id.bottom_container);
                ((InterceptTouchEventFrameLayout) view).setInterceptTouchEvent(true);
            }

            // On release, interception ends, the top container fades back to 1 over 300 ms, and a
            // drag that entered MOVE_Y returns to NONE.
            @Override
            public void onActionUp(MotionEvent event) {
                View view = getActivity().findViewById(R.id.top_container);
                ((InterceptTouchEventFrameLayout) view).setInterceptTouchEvent(false);
                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alpha1);
                set.setDuration(300);
                set.start();
                view = getActivity().findViewById(R.id.bottom_container);
                ((InterceptTouchEventFrameLayout) view).setInterceptTouchEvent(false);
                if (currentConfig == Config.MOVE_Y) {
                    changeConfig(Config.NONE);
                }
            }

            // A cancel restores both containers to full opacity and ends their interception, so a
            // gesture cut off midway does not leave the panels hidden or blocked.
            @Override
            public void onActionCancel(MotionEvent event) {
                View view = requireActivity().findViewById(R.id.top_container);
                ((InterceptTouchEventFrameLayout) view).setInterceptTouchEvent(false);
                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f);
                view = requireActivity().findViewById(R.id.bottom_container);
                ((InterceptTouchEventFrameLayout) view).setInterceptTouchEvent(false);
                ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alpha1, alpha2);
                set.setDuration(300);
                set.start();
            }
        });
        // Both gesture objects start from the NONE bundle before any listener can call
        // changeConfig.
        final Bundle noneBundle = Config.NONE.getBundle();
        gestureDetector.loadArguments(noneBundle);
        // Besides the callbacks below, this listener tracks the old and new page positions and the
        // scroll state, which the position helpers and the touch listener read.
        pageChangeListener = new OnPageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int oldPosition, int newPosition) {
                View lastAdapterView = getLastAdapterView();
                View currentAdapterView = getCurrentAdapterView();
                Log.d(TAG, "onPageSelected: " + oldPosition + " ==> " + newPosition);
                Log.d(TAG, "onPageSelected: " + getPreviousItem() + " ==> " + getCurrentItem());
                Log.d(TAG, "onPageSelected: " + lastAdapterView + " ==> " + currentAdapterView);
                boolean fromUser = lastAdapterView != null || currentAdapterView != null;
                Log.d(TAG, "onPageSelected: fromUser=" + fromUser);
                if (fromUser) {
                    AndroidResource lastPageItem = getCurrentItem();
                    String lastPageName = lastPageItem != null ? lastPageItem.getEntryName() : "null";
                    String lastSkinSetName = skinsSetsRepository.find(currentSkinSetId).getDisplayName();
                    String lastPageNumber = String.valueOf(viewPager.getCurrentItem());
                }
                // Only once the pager is idle: the transform of the page being left is reset if it
                // was the transformer's target, then the new page's target becomes the target,
                // with its background wrapper set to follow it when present.
                if (getState() == ViewPager.SCROLL_STATE_IDLE && lastAdapterView != null) {
                    View child = lastAdapterView.findViewById(R.id.target);
                    if (viewTransformer.getTarget() == child && viewTransformer.getTarget() != null) {
                        viewTransformer.resetToDefaultValues();
                    }
                }
                if (getState() == ViewPager.SCROLL_STATE_IDLE && currentAdapterView != null) {
                    View child = currentAdapterView.findViewById(R.id.target);
                    viewTransformer.setTarget(child);
                    viewTransformer.clearViewListToFollowTarget();
                    child = currentAdapterView.findViewById(R.id.background_wrapper);
                    if (child != null) {
                        viewTransformer.addViewToFollowTarget(child);
                    }
                }
                // The new position goes into the Intent as the skin index, and the page's skin id
                // is stored as the selected skin so the next onActivityCreated opens on it.
                requireActivity().getIntent().putExtra(getString(R.string.skin_index), newPosition);
                PageData pageData = getCurrentPageData();
                if (pageData != null) {
                    privateSettings.saveSelectedSkinId(requireContext(), pageData.getSkinId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int position, int state) {
                // When scrolling settles, the axis detector is reset so the next gesture picks its
                // axis afresh; the retargeting also runs here because onPageSelected may have
                // fired while the pager was still moving and skipped it.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrollAxisDetector.resetTouch();
                    if (getOldPosition() != getPosition()) {
                        View lastAdapterView = getLastAdapterView();
                        View currentAdapterView = getCurrentAdapterView();
                        if (lastAdapterView != null) {
                            View child = lastAdapterView.findViewById(R.id.target);
                            if (viewTransformer.getTarget() == child && viewTransformer.getTarget() != null) {
                                viewTransformer.resetToDefaultValues();
                            }
                        }
                        if (currentAdapterView != null) {
                            View child = currentAdapterView.findViewById(R.id.target);
                            viewTransformer.setTarget(child);
                            viewTransformer.clearViewListToFollowTarget();
                            child = currentAdapterView.findViewById(R.id.background_wrapper);
                            if (child != null) {
                                viewTransformer.addViewToFollowTarget(child);
                            }
                        }
                    }
                }
            }
        };
        gestureDetector.addPressGestureListener(new OnPressGestureListenerAdapter() {
            @Override
            public void onLongPress(MotionEvent event) {
                // Ignored while the pager scrolls; otherwise advanced mode starts and the target
                // pulses 10 percent smaller and back over 200 ms, e.g. scale 1.0 goes to 0.9 and
                // back to 1.0, before navigating to the transformation toolbar.
                if (pageChangeListener.getState() == ViewPager.SCROLL_STATE_IDLE) {
                    changeConfig(Config.ADVANCED_ON);
                    View view = viewTransformer.getTarget();
                    float currentScaleX = view.getScaleX();
                    float currentScaleY = view.getScaleY();
                    ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", currentScaleX, currentScaleX
                            - currentScaleX * 0.1f, currentScaleX);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", currentScaleY, currentScaleY
                            - currentScaleY * 0.1f, currentScaleY);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animX, animY);
                    set.setDuration(200);
                    set.start();
                    navigation.navigateToTransformationEditionMode();
                }
            }
        });
        gestureDetector.addTapGestureListener(new OnTapGestureListenerAdapter() {
            @Override
            public void onSingleTapConfirmed(MotionEvent event) {
                // A tap is handled in priority order: a sticker under the finger opens the sticker
                // screen; otherwise a tap inside the overlay target opens the text editor unless
                // that dialog is already present and attached; otherwise a started camera focuses
                // at the tap. Raw screen coordinates are used for the hit tests and view-local
                // ones for focus.
                View view = adapter.getView(viewPager.getCurrentItem()).findViewById(R.id.target);
                if (view == null) return;
                if (!stickerManager.raycast((int) event.getRawX(), (int) event.getRawY()).isEmpty()) {
                    navigation.navigateToStickers(false);
                } else if (ViewUtils.isViewInBounds(view, (int) event.getRawX(), (int) event.getRawY())) {
                    Fragment fragment = getParentFragmentManager().findFragmentByTag(TextEditorDialogFragment.class
                            .getName());
                    if (fragment == null || fragment.isDetached()) {
                        showTextEditor();
                    }
                } else if (cameraView.isStarted()) {
                    ResolutionModel resolution = new ResolutionModel(aspectRatioLayout.getWidth(), aspectRatioLayout
                            .getHeight());
                    cameraView.setFocus(event.getX(), event.getY(), resolution);
                }
            }
        });
        // The transformer gets the NONE bundle again after the listeners are attached, matching
        // the gesture detector.
        viewTransformer.loadArguments(noneBundle);

        adapter = new OverlayViewPagerAdapter(requireContext());
        // A page's view may be created after the page is selected, for example on first layout; if
        // the new view belongs to the current position, it becomes the transformer's target here.
        adapter.setOnViewCreatedListener((v, position) -> {
            if (pageChangeListener.getPosition() == position) {
                View child = v.findViewById(R.id.target);
                viewTransformer.setTarget(child);
                viewTransformer.clearViewListToFollowTarget();
                child = v.findViewById(R.id.background_wrapper);
                if (child != null) {
                    viewTransformer.addViewToFollowTarget(child);
                }
            }
        });
        viewPager.setAdapter(adapter);
        // The axis detector is fed only while the pager is idle; the pager receives the event
        // unless the axis is vertical or advanced mode is on, so those gestures cannot flip pages.
        // Gesture detector and transformer always get the event, and returning true consumes it.
        viewPager.setOnTouchListener((v, event) -> {
            if (pageChangeListener.getState() == ViewPager.SCROLL_STATE_IDLE) {
                scrollAxisDetector.onTouchEvent(event);
            }
            if (_scrollAxis != ScrollAxisDetector.ScrollAxis.VERTICAL && currentConfig != Config.ADVANCED_ON) {
                viewPager.onTouchEvent(event);
            }
            gestureDetector.onTouchEvent(event);
            viewTransformer.onTouch(v, event);
            return true;
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The adapter is filled for the current skin set before the page indicator is attached to
        // the pager.
        updateAdapterViewAndData(currentSkinSetId);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Each position helper returns null when the tracked position is not below the adapter count,
     * e.g. position 3 with 3 pages; only getCurrentPageData also tolerates a null adapter.
     */
    private AndroidResource getCurrentItem() {
        return adapter.getCount() > pageChangeListener.getPosition() ? adapter.getItem(pageChangeListener.getPosition()) : null;
    }

    private AndroidResource getPreviousItem() {
        return adapter.getCount() > pageChangeListener.getOldPosition() ? adapter.getItem(pageChangeListener
                .getOldPosition()) : null;
    }

    private View getCurrentAdapterView() {
        return adapter.getCount() > pageChangeListener.getPosition() ? adapter.getView(pageChangeListener.getPosition()) : null;
    }

    private View getLastAdapterView() {
        return adapter.getCount() > pageChangeListener.getOldPosition() ? adapter.getView(pageChangeListener.getOldPosition()) : null;
    }

    private PageData getLastPageData() {
        return adapter.getCount() > pageChangeListener.getOldPosition() ? adapter.getData(pageChangeListener.getOldPosition()) : null;
    }

    private PageData getCurrentPageData() {
        return (adapter != null && adapter.getCount() > pageChangeListener.getPosition()) ? adapter.getData(pageChangeListener
                .getPosition()) : null;
    }

    /**
     * Logs both catalog entry events when an analytics backend is available, then opens the skin
     * catalog.
     */
    @Subscribe
    public void onEvent(final CameraBottomPanelFragment.OnClickSkinCatalogEvent event) {
        AnalyticsCenter.Analytics analytics = ((AnalyticsCenterProvider) requireContext().getApplicationContext()).getAnalyticsCenter().getAnalytics("firebase");
        if (analytics != null) {
            analytics.logEvent("enter_skin_catalog", null);
            analytics.logEvent("enter_skin_catalog_from_camera", null);
        }
        List<Data> skinSets = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(),
                billingProvider.getPurchasedItemList());
        final int skinSetIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinSets, Data::getId, currentSkinSetId, 0);
        final String skinId = skinSets.get(skinSetIndex).getSkinsIds().get(viewPager.getCurrentItem());
        navigation.navigateToSkinCatalog();
    }

    @Subscribe
    public void onEvent(final CameraBottomPanelFragment.OnClickCaptureButtonEvent event) {
        dispatchCapture();
        final String cameraFacing = cameraFacingToString(cameraView.getFacing());
        final String modeType = !IntentHelper.isCameraVideoMode(getActivity()) ? "IMAGE" : "VIDEO";
        AnalyticsCenter.Analytics analytics = ((AnalyticsCenterProvider) requireContext().getApplicationContext()).getAnalyticsCenter().getAnalytics("firebase");
        if (analytics != null) {
            analytics.logEvent("capture", new BundleBuilder()
                    .putString("type", modeType)
                    .putString("facing", cameraFacing)
                    .build());
        }
    }

    @Subscribe
    public void onEvent(final CameraBottomPanelFragment.OnClickQuickGalleryEvent event) {
        navigation.navigateToQuickGallery();
    }

    @Subscribe
    public void onEvent(final CameraBottomPanelFragment.OnClickFacingSwitcherEvent event) {
        onClickSwitchCameraButton();
    }

    /**
     * The sticker screen gets true only when no sticker exists yet.
     */
    @Subscribe
    public void onEvent(final CameraBottomPanelFragment.OnClickStickerButtonEvent event) {
        AnalyticsCenter.Analytics analytics = getAnalyticsCenter().getAnalytics("firebase");
        if (analytics != null) {
            analytics.logEvent("enter_stickers", null);
            analytics.logEvent("enter_stickers_from_camera", null);
        }
        navigation.navigateToStickers(stickerManager.stickerCount() == 0);
    }

    /**
     * Delete removes every sticker, done pops the top back stack entry, and hide_show toggles the
     * current overlay page between visible and invisible; onDetachFragment2 makes it visible again
     * when the sticker panel closes.
     */
    @Subscribe
    public void onEvent(final StickerTopPanelFragment.OnMenuItemClickEvent event) {
        int id = event.getId();
        if (id == R.id.delete) {
            stickerManager.removeAll();
        } else if (id == R.id.done_button) {
            getParentFragmentManager().popBackStack();
        } else if (id == R.id.hide_show) {
            View view = getCurrentAdapterView();
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(final StickerPageFragment.OnItemClickEvent event) {
        stickerManager.createSticker(event.getAttributes());
    }

    /**
     * The pages are rebuilt for currentSkinSetId, the pager jumps to the index without a smooth
     * scroll, and then the whole pager fades from 0 to 1 over 500 ms.
     */
    public void update(final int skinIndex) {
        updateAdapterViewAndData(currentSkinSetId);
        viewPager.setCurrentItem(skinIndex, false);

        AndroidResource lastPageItem = getCurrentItem();
        String lastPageName = lastPageItem != null ? lastPageItem.getEntryName() : "null";
        String lastSkinSetName = skinsSetsRepository.find(currentSkinSetId).getDisplayName();
        String lastPageNumber = String.valueOf(viewPager.getCurrentItem());

        ObjectAnimator animator = ObjectAnimator.ofFloat(viewPager, "alpha", 0.0f, 1.0f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Both the page data and the page layouts come from the repository for the same skin set and
     * ratio label; each layout name is resolved to a layout id in this app's package, and
     * getIdentifier yields 0 for a name it cannot find. The data is set before the layout list is
     * cleared and refilled.
     */
    public void updateAdapterViewAndData(final String skinSetId) {
        final DataRepository dataRepository = new DataRepository(requireActivity());
        final boolean inverse = aspectRatioLayout.getDimensionRatioInverse();
        final String ratio = currentAspectRatio.getValue().getDimensionRatioWhenInverse(inverse);
        List<PageData> data = dataRepository.getPageDataList(skinSetId, ratio);
        adapter.setData(data);
        List<VariantAspectRatio> androidResourceList = dataRepository.getViews(skinSetId, ratio);
        adapter.clear();
        adapter.addAll(Lists.extract(androidResourceList, abstractAndroidResource -> getResources().getIdentifier
                (abstractAndroidResource.getResourceName(), "layout", requireContext().getPackageName())));
    }

    /**
     * Nothing happens without every required permission; the mode stored in the Intent decides
     * between a photo and starting or stopping a video.
     */
    public void dispatchCapture() {
        if (hasAllPermissionToSafeWorkCamera()) {
            if (!IntentHelper.isCameraVideoMode(getActivity())) {
                makePhoto();
            } else {
                makeVideo();
            }
        }
    }

    private boolean hasAllPermissionToSafeWorkCamera() {
        return EasyPermissions.hasPermissions(requireContext(), MyPermissionActivity.REQUIRED_PERMISSIONS_TO_START);
    }

    /**
     * One thread named "background" is started on first use; because it is a single looper, posted
     * tasks run strictly in the order they were posted.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("background");
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * With auto-save on, the photo goes to a permanent photo file; otherwise to the temp file that
     * onActivityCreated deletes next time.
     */
    private File getPhotoFile() {
        return settings.isAutoSavePhoto() ? Files.getPhotoFile(requireContext()) : Files.getPhotoTempFile(getContext());
    }

    private File getVideoFile() {
        return Files.getVideoFile();
    }

    /**
     * Flips the camera and editor modes in the Intent and on the camera view, and closes a visible
     * quick gallery by popping the back stack.
     */
    public void onClickVideoModeButton() {
        final boolean isVideoMode = !IntentHelper.isCameraVideoMode(getActivity());
        IntentHelper.setCameraMode(requireActivity(), isVideoMode);
        IntentHelper.setEditorMode(requireActivity(), isVideoMode);
        cameraView.setVideoMode(isVideoMode);
        FragmentManager fm = getParentFragmentManager();
        QuickGalleryFragment quickGallery = getFragment(fm, QuickGalleryFragment.class);
        if (quickGallery != null) {
            fm.popBackStack();
        }
        if (!isVideoMode) {
            aspectRatioList = Arrays.asList(new AspectRatio("4:3", 1.3333334F), new AspectRatio("1:1", 1.0F));
        } else {
            aspectRatioList = Arrays.asList(new AspectRatio("16:9", 1.7777778F), new AspectRatio("1:1", 1.0F));
        }
        // The new cycle is seeded with the current index, so the slot is kept: for example, 4:3 at
        // index 0 becomes 16:9 at index 0. Only when the new element differs from the current one
        // are the layout, pages, Intent ratio and top panel label updated.
        aspectRatioIterator = Iterators.INSTANCE.cycleWithIndex(aspectRatioList, currentAspectRatio
                .getIndex());
        IndexedValue<AspectRatio> aspectRatio = aspectRatioIterator.next();
        if (!aspectRatio.equals(currentAspectRatio)) {
            currentAspectRatio = aspectRatio;
            aspectRatioLayout.setDimensionRatioValue(aspectRatio.getValue().getDimensionRatioValue());
            aspectRatioLayout.requestLayout();
            updateAdapterViewAndData(currentSkinSetId);
            requireActivity().getIntent().putExtra("selected_aspect_ratio", currentAspectRatio.getValue());
            String aspectRatioString = currentAspectRatio.getValue().getDimensionRatioWhenInverse(aspectRatioLayout
                    .getDimensionRatioInverse());
            CameraTopPanelFragment topPanel = getFragment(fm, CameraTopPanelFragment.class);
            if (topPanel != null) {
                topPanel.updateAspectRatioButton(aspectRatioString);
            }
        }
    }

    public void onClickFlashModeButton() {
        cameraView.changeFlashMode();
    }

    public void onClickSwitchCameraButton() {
        cameraView.switchCamera();
    }

    /**
     * The cycle advances and the Intent and top panel label change at once, while the visuals
     * follow in steps: the current page fades out, the frame animates to the new ratio after a
     * delay, and the pages are rebuilt and faded in; each step uses the platform short animation
     * time.
     */
    public void nextRatio() {
        currentAspectRatio = aspectRatioIterator.next();
        final View view = adapter.getView(pageChangeListener.getPosition());
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
        alpha.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AspectRatio newRatio = currentAspectRatio.getValue();
                final float current = newRatio.getDimensionRatioValue();
                final Animator animation2 = aspectRatioLayout.animateTo(current);
                animation2.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                animation2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Auto-resizing text stops measuring while the frame changes size, so the
                        // labels do not recompute their size on every animation frame.
                        ViewTools.visitViewRecursively(viewPager, currentView -> {
                            if (currentView instanceof AutoResizeTextView) {
                                ((AutoResizeTextView) currentView).setMeasureTextSizeEnabled(false);
                            }
                        });
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pages are rebuilt for the new ratio label only once the frame has
                        // reached its new size.
                        updateAdapterViewAndData(currentSkinSetId);
                        View view2 = adapter.getView(pageChangeListener.getPosition());
                        final ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view2, "alpha", 0f, 1f);
                        alpha2.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                        alpha2.start();
                    }
                });
                animation2.setStartDelay(getResources().getInteger(android.R.integer.config_shortAnimTime));
                animation2.start();
            }
        });
        alpha.start();
        requireActivity().getIntent().putExtra("selected_aspect_ratio", currentAspectRatio.getValue());
        String aspectRatioString = currentAspectRatio.getValue().getDimensionRatioWhenInverse(aspectRatioLayout.getDimensionRatioInverse());
        CameraTopPanelFragment cameraTopPanelFragment = getFragment(getParentFragmentManager(), CameraTopPanelFragment.class);
        if (cameraTopPanelFragment != null) {
            cameraTopPanelFragment.updateAspectRatioButton(aspectRatioString);
        }
    }

    /**
     * Ignored in video mode; the captured bytes come back through onPhotoTaken.
     */
    public void makePhoto() {
        if (!cameraView.isVideoMode()) {
            cameraView.makePhoto();
        }
    }

    /**
     * The same call starts and stops recording: stopping within the first 3000 ms shows a message
     * instead, e.g. a tap 2 s after starting is refused and a tap after 3 s stops the recording.
     */
    public void makeVideo() {
        if (cameraView.isVideoMode()) {
            if (cameraView.isRecording()) {
                if (stopRecordingAllowed) {
                    cameraView.stopVideo();
                    stopRecordingAllowed = false;
                } else {
                    Toasts.show(getContext(), getString(R.string.camera_cant_stop_record));
                }
            } else {
                // The new file's path is stored under the last record path key before recording
                // starts; a location is passed to the camera only when saving location is enabled
                // and one is known.
                final String videoPath = getVideoFile().getAbsolutePath();
                requireActivity().getIntent().putExtra(getString(R.string.last_record_path), videoPath);
                Location location = myLocationManager.getLastKnowLocation();
                if (location != null && settings.isSaveLocation()) {
                    final float latitude = (float) location.getLatitude();
                    final float longitude = (float) location.getLongitude();
                    cameraView.setLocation(latitude, longitude);
                }
                cameraView.setVideoPath(videoPath);
                cameraView.startVideo();
                countDownTimer.start();
            }
        }
    }

    /**
     * Passed to cameraView.set in onActivityCreated; every camera outcome reaches the fragment
     * through these callbacks.
     */
    private ICameraEvents mICameraEvents = new ICameraEvents() {
        @Override
        public void onCameraError() {
            // An error only produces a message; the camera stays as it is.
            Toasts.show(getContext(), getResources().getString(R.string.camera_cant_start));
        }

        @Override
        public void onSetRatio(RatioModel ratioModel) {
        }

        @Override
        public void onSetDirection(CameraModes.Direction newFacing) {
        }

        // When the camera starts, the default video model's size is stored in the Intent as the
        // maximum encoder width and height.
        @Override
        public void onStart() {
            final BasePhotoVideoModel basePhotoVideoModel = cameraView.getVideoModelDefault();
            requireActivity().getIntent().putExtra(getString(R.string.video_encoder_width_max),
                    basePhotoVideoModel.getWidth());
            requireActivity().getIntent().putExtra(getString(R.string.video_encoder_height_max),
                    basePhotoVideoModel.getHeight());
        }

        @Override
        public void onChangeFlashMode(CameraModes.Flash mode) {
            updateFlashModeButton(mode);
        }

        @Override
        public void onSetVideoMode(boolean isVideo) {
            updateShutterButton();
        }

        // Two tasks are posted to the same serial thread, so the full-size save always runs after
        // the preview has been handed over and editor navigation attempted.
        @Override
        public void onPhotoTaken(final byte[] bytes, final TransformationModel transformationModel) {
            // Screen-sized preview bitmap handed to the editor right away
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    final ImageDecoder decoder = new ImageDecoderImpl();
                    try {
                        // The decode is bounded by the longer screen side on both axes, e.g. a
                        // 1080 by 2340 screen gives a 2340 by 2340 bound; RGB_565 uses 2 bytes per
                        // pixel.
                        final int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources
                                ().getDisplayMetrics().heightPixels);
                        final Bitmap bitmap = decoder.decode(new ByteArrayImageSource(bytes), new ImageSize(maxSide,
                                maxSide), Bitmap.Config.RGB_565);
                        Photo photo = new Photo();
                        final Bitmap transformedBitmap = photo.transformBitmap(bitmap, transformationModel);
                        // The bitmap goes into the Intent only while the fragment is still
                        // attached to an activity.
                        if (getActivity() != null && getActivity().getIntent() != null) {
                            getActivity().getIntent().putExtra(getResources().getString(R.string.image_bytes),
                                    transformedBitmap);
                            getActivity().getIntent().putExtra(getString(R.string.image_source_from), "taken_photo");
                        }
                        enterEditor();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Memory-bounded bitmap written to a file, with EXIF date and optional location
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    final ImageDecoder decoder = new ImageDecoderImpl();
                    try {
                        final long maxMemory = Runtime.getRuntime().maxMemory();
                        // Derived from the heap limit: maxMemory divided by 4, square-rooted, then
                        // divided by 3; for a 268435456-byte heap this is 67108864, then 8192,
                        // then 2730 pixels per side.
                        final int maxSideLength = (int) (Math.sqrt(maxMemory / 4) / 3.0);
                        final Rectangle bounds = new Rectangle(0, 0, maxSideLength, maxSideLength);
                        final int width = (int) bounds.width;
                        final int height = (int) bounds.height;
                        final ImageSize maxSize = new ImageSize(width, height);
                        final Bitmap croppedBitmap = decoder.decode(new ByteArrayImageSource(bytes), maxSize, Bitmap
                                .Config.RGB_565);
                        final Photo photo = new Photo();
                        final Bitmap transformedBitmap = photo.transformBitmap(croppedBitmap, transformationModel);
                        final File file = getPhotoFile();
                        // The stream is closed by try-with-resources even when compress fails;
                        // JPEG quality is 70.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            transformedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        }
                        // Only an auto-saved photo is registered with the media database, since
                        // the temp file is not kept.
                        if (settings.isAutoSavePhoto()) {
                            ExternalStorage.updateFileInDataBase(getContext(), file);
                        }
                        final String pathToFile = file.getPath();
                        // The path replaces the preview bitmap in the Intent, so what reads the
                        // Intent afterwards finds the saved file instead of the in-memory image.
                        if (getActivity() != null && getActivity().getIntent() != null) {
                            getActivity().getIntent().removeExtra(getResources().getString(R.string.image_bytes));
                            getActivity().getIntent().putExtra(getResources().getString(R.string.image_path), pathToFile);
                        }
                        // The EXIF date is always set to now; coordinates are added only when
                        // saving location is enabled and a location is known. An IOException
                        // anywhere in this task is printed and leaves the Intent as it was.
                        final ExifTool exifTool = new ExifTool(pathToFile);
                        ExifTool.Editor editor = exifTool.edit();
                        editor.setDateTime(new Date());
                        if (settings.isSaveLocation() && myLocationManager != null) {
                            final Location location = myLocationManager.getLastKnowLocation();
                            if (location != null) {
                                editor.setLatLng(location.getLatitude(), location.getLongitude());
                            }
                        }
                        editor.apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onStartRecording() {
            // During recording, orientation is locked, the drawer is held closed, the main page
            // swiping is locked and the top panel is detached in a back stack entry named
            // "recording", executed at once so the panel disappears before the bottom panel is
            // told.
            orientationManager.lockOrientation();
            DrawerLayout drawerLayout = requireActivity().findViewById(air.byss.mobi.instaplacefree.R.id.drawer_layout);
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            FragmentManager parentFragmentManager = getParentFragmentManager();
            CameraTopPanelFragment topPanel = getFragment(parentFragmentManager, CameraTopPanelFragment.class);
            if (topPanel != null) {
                parentFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out)
                        .detach(topPanel)
                        .addToBackStack("recording")
                        .commit();
                parentFragmentManager.executePendingTransactions();
            }
            MainFragment mainFragment = getFragment(parentFragmentManager, MainFragment.class);
            if (mainFragment != null) {
                mainFragment.setPageSelectionLocked(true);
            }
            CameraBottomPanelFragment bottomPanel = getFragment(parentFragmentManager, CameraBottomPanelFragment.class);
            if (bottomPanel != null) {
                bottomPanel.onStartRecording();
            }
        }

        @Override
        public void onStopRecording() {
            // The lifecycle state is captured first; each lock taken in onStartRecording is
            // released and the bottom panel is told.
            Lifecycle.State state = getLifecycle().getCurrentState();
            orientationManager.unlockOrientation();
            DrawerLayout drawerLayout = requireActivity().findViewById(air.byss.mobi.instaplacefree.R.id.drawer_layout);
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            FragmentManager parentFragmentManager = getParentFragmentManager();
            MainFragment mainFragment = getFragment(parentFragmentManager, MainFragment.class);
            if (mainFragment != null) {
                mainFragment.setPageSelectionLocked(false);
            }
            CameraBottomPanelFragment bottomPanel = getFragment(parentFragmentManager, CameraBottomPanelFragment.class);
            if (bottomPanel != null) {
                bottomPanel.onStopRecording();
            }
            // Only while resumed is the "recording" entry popped, which brings the top panel back,
            // and the editor opened; otherwise onResume pops the entry later.
            if (state == Lifecycle.State.RESUMED) {
                parentFragmentManager.popBackStackImmediate("recording", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                enterEditor();
            }
        }
    };

    /**
     * Updates the flash button only when the top panel is found and visible.
     */
    private void updateFlashModeButton(CameraModes.Flash mode) {
        CameraTopPanelFragment topPanelFragment = getFragment(getParentFragmentManager(), CameraTopPanelFragment
                .class);
        if (topPanelFragment != null) {
            topPanelFragment.updateFlashModeButton(mode);
        }
    }

    private void updateShutterButton() {
        CameraBottomPanelFragment cameraBottomPanelFragment = getFragment(getParentFragmentManager(),
                CameraBottomPanelFragment.class);
        // The shutter button is told whether recording is active only while the bottom panel is
        // visible.
        if (cameraBottomPanelFragment != null && cameraBottomPanelFragment.isVisible()) {
            cameraBottomPanelFragment.updateShutterButton(cameraView.isRecording());
        }
    }

    /**
     * Fragments are looked up by their class name used as the tag, and only a visible instance of
     * the class is returned; a null manager or a missing fragment gives null, since isInstance is
     * false for null.
     */
    private <T extends Fragment> T getFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        T fragment = null;
        if (fragmentManager != null) {
            Fragment instance = fragmentManager.findFragmentByTag(fragmentClass.getName());
            if (fragmentClass.isInstance(instance) && instance.isVisible()) {
                fragment = fragmentClass.cast(instance);
            }
        }
        return fragment;
    }

    /**
     * Skipped once onSaveInstanceState has run, until a later lifecycle callback clears the flag;
     * the captured image stays in the Intent.
     */
    private void enterEditor() {
        if (!saveInstanceStateCalled) {
            navigation.navigateToEditor();
        }
    }

    public boolean isRecording() {
        // False before the view exists, so callers can ask at any time.
        return cameraView != null && cameraView.isRecording();
    }

    public void startCamera() {
        // Starts the preview only when the view exists and the camera is not already running.
        if (cameraView != null) {
            if (!cameraView.isStarted()) {
                cameraView.start();
            }
        }
    }

    /**
     * The dialog bundle is filled from the current page: a Street view gives the location from its
     * text, a City view is used only when no Street class appears anywhere in the page and then
     * takes getDisplayedPlace, and a UserTextView gives the text; with several matches, the last
     * view visited wins.
     */
    private void showTextEditor() {
        View view = getCurrentAdapterView();
        final List<String> classNameList = ViewTools.getClassNameList(view);
        final Bundle bundle = new Bundle();
        ViewTools.visitViewRecursively(view, viewToCheck -> {
            if (viewToCheck instanceof Street) {
                bundle.putBoolean("hasLocation", true);
                bundle.putString("location", ((Street) viewToCheck).getText().toString());
            }
            if (viewToCheck instanceof City && !classNameList.contains(Street.class.getName())) {
                bundle.putBoolean("hasLocation", true);
                bundle.putString("location", getDisplayedPlace());
            }
            if (viewToCheck instanceof UserTextView) {
                bundle.putBoolean("hasText", true);
                bundle.putString("text", ((UserTextView) viewToCheck).getText().toString());
            }
        });
        navigation.showTextEditorDialog(bundle);
        AnalyticsCenter.Analytics analytics = getAnalyticsCenter().getAnalytics("firebase");
        if (analytics != null) {
            analytics.logEvent("enter_text_editor", null);
        }
    }

    /**
     * The place typed by the user wins; otherwise the first "locality" entry of the view model's
     * default place list is used, and without one the result is an empty string.
     */
    private String getDisplayedPlace() {
        UserData userData = (UserData) requireActivity().getIntent().getSerializableExtra("user_data");
        if (userData == null) {
            userData = new UserData();
        }
        String location = userData.getPlace();
        if (location == null) {
            List<UiPlace> uiPlaces = dataViewModel.getPlaces("default").getValue();
            if (uiPlaces == null) uiPlaces = Collections.emptyList();
            UiPlace place = CollectionsKt.firstOrNull(uiPlaces, item -> item.getType().equals("locality"));
            location = place != null ? place.getName() : "";
        }
        return location;
    }

    private AnalyticsCenter getAnalyticsCenter() {
        return ((AnalyticsCenterProvider) requireContext().getApplicationContext()).getAnalyticsCenter();
    }


    /**
     * Applies a selection in the same way as the skin catalog branch of onDetachFragment2: unknown
     * set ids fall back to the default set's index and then to 0, unknown skin ids to 0, and since
     * currentSkinSetId is reassigned before the check, update runs only when the skin id differs
     * from the current page's.
     */
    public void onOverlaySelected(final String skinSetId, final String skinId) {
        final List<Data> skinSets = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(),
                billingProvider.getPurchasedItemList());
        final int defaultSkinSetIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinSets, Data::getId, getString(R.string.default_skin_set_id), 0);
        final int newSkinSetIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinSets, Data::getId, skinSetId, defaultSkinSetIndex);
        final List<String> skinIds = skinSets.get(newSkinSetIndex).getSkinsIds();
        final int newSkinIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(skinIds, skin -> skin, skinId, 0);
        final PageData pageData = getCurrentPageData();
        if (pageData != null) {
            final String newSkinSetId = skinSets.get(newSkinSetIndex).getId();
            final String newSkinId = skinSets.get(newSkinSetIndex).getSkinsIds().get(newSkinIndex);
            privateSettings.saveSelectedSkinSetId(requireContext(), newSkinSetId);
            privateSettings.saveSelectedSkinId(requireContext(), newSkinId);
            currentSkinSetId = skinSets.get(newSkinSetIndex).getId();
            requireActivity().getIntent().putExtra(getString(R.string.skin_index), newSkinIndex);
            if (!newSkinSetId.equals(currentSkinSetId) || !newSkinId.equals(pageData.getSkinId())) {
                update(newSkinIndex);
            }
        }
    }

    private String cameraFacingToString(int cameraFacing) {
        // Facing 0 maps to "BACK", 1 to "FRONT", and any other value to "UNKNOWN" for the capture
        // analytics event.
        switch (cameraFacing) {
            case 0:
                return "BACK";
            case 1:
                return "FRONT";
            default:
                return "UNKNOWN";
        }
    }
}
