package mobi.cylerix.photoplace.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.apptentive.android.sdk.Apptentive;
import com.example.backstackpressedmanager.api.AttachDetachFragmentCallback;
import com.examples.imageloaderlibrary.BitmapImage;
import com.examples.imageloaderlibrary.Image;
import com.examples.imageloaderlibrary.ImageLoader;
import com.examples.imageloaderlibrary.imagesource.BitmapImageSource;
import com.examples.imageloaderlibrary.imagesource.ByteArrayImageSource;
import com.examples.imageloaderlibrary.imagesource.ContentResolverImageSource;
import com.examples.imageloaderlibrary.imagesource.FileImageSource;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.listener.SimpleImageLoadingListener;
import com.examples.imageloaderlibrary.process.BitmapTransformation;
import com.examples.imageloaderlibrary.process.ExifOrientationTransformation;
import com.examples.imageloaderlibrary.process.MultiTransformation;
import com.examples.imageloaderlibrary.task.ImageLoadingOptions;
import com.examples.imageloaderlibrary.task.LoadImageTask;
import com.examples.imageloaderlibrary.util.ImageSize;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.viewpagerindicator.PageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import lombok.SneakyThrows;

import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.annotation.PostDelayed;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonandroid.manager.MyLocationManager;
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider;
import mobi.cylerix.commonandroid.manager.MyNetworkManager;
import mobi.cylerix.commonandroid.manager.MyNetworkManagerProvider;
import mobi.cylerix.commonandroid.tools.ExifTool;
import mobi.cylerix.commonandroid.tools.ViewTools;
import mobi.cylerix.commonandroid.util.AndroidCompat;
import mobi.cylerix.commonandroid.widget.AutoResizeTextView;
import mobi.cylerix.commonandroid.widget.InterceptTouchEventFrameLayout;
import mobi.cylerix.commonandroid.widget.newaspectratio.AspectRatioFrameLayout;
import mobi.cylerix.commonjava.base.Lists;
import mobi.cylerix.commonjava.extensions.CollectionsExtensionsKt;
import mobi.cylerix.commonjava.math.Vector3;
import mobi.cylerix.commonjava.util.AndroidUtil;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.application.DataViewModel;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.application.UiPlace;
import mobi.cylerix.photoplace.billing.BillingProvider;
import mobi.cylerix.photoplace.data.ShapeViewSchemaFactory;
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository;
import mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails;
import mobi.cylerix.photoplace.data.imageinfo.impl.Tag;
import mobi.cylerix.photoplace.data.repository.OverBitmapToShareProvider;
import mobi.cylerix.photoplace.data.repository.OverBitmapToShareProviderImpl;
import mobi.cylerix.photoplace.data.repository.Session;
import mobi.cylerix.photoplace.data.repository.Settings;
import mobi.cylerix.photoplace.data.repository.UnderBitmapToShareProvider;
import mobi.cylerix.photoplace.data.repository.UnderBitmapToShareProviderImpl;
import mobi.cylerix.photoplace.events.SelectPageRequestEvent;
import mobi.cylerix.photoplace.events.UpdatePictureDetailsRepositoryEvent;
import mobi.cylerix.photoplace.features.social.ImageInfoDialog;
import mobi.cylerix.photoplace.features.social.VideoInfoDialog;
import mobi.cylerix.photoplace.fragments.aspect_ratio_selector.AspectRatioAdapter;
import mobi.cylerix.photoplace.fragments.aspect_ratio_selector.AspectRatioSelectorFragment;
import mobi.cylerix.photoplace.fragments.background_selector.BackgroundAdapter;
import mobi.cylerix.photoplace.fragments.background_selector.BackgroundSelectorFragment;
import mobi.cylerix.photoplace.fragments.color_selector.ColorAdapter;
import mobi.cylerix.photoplace.fragments.color_selector.ColorSelectorFragment;
import mobi.cylerix.photoplace.fragments.filter_selector.FilterAdapter;
import mobi.cylerix.photoplace.fragments.filter_selector.FilterSelectorFragment;
import mobi.cylerix.photoplace.fragments.skincatalog.SkinCatalogFragment;
import mobi.cylerix.photoplace.fragments.stickers.StickerBottomPanelFragment;
import mobi.cylerix.photoplace.fragments.stickers.StickerManager;
import mobi.cylerix.photoplace.fragments.stickers.StickerManagerProvider;
import mobi.cylerix.photoplace.fragments.stickers.StickerTopPanelFragment;
import mobi.cylerix.photoplace.fragments.stickers.data.Sticker;
import mobi.cylerix.photoplace.fragments.stickers.page.StickerPageFragment;
import mobi.cylerix.photoplace.helpers.IntentHelper;
import mobi.cylerix.photoplace.helpers.NetworkRequestHelper;
import mobi.cylerix.photoplace.helpers.PrivateSettings;
import mobi.cylerix.photoplace.navigation.Navigation;
import mobi.cylerix.photoplace.overlays.OverlayProvider;
import mobi.cylerix.photoplace.overlays.data.Data;
import mobi.cylerix.photoplace.overlays.data.SkinDetails;
import mobi.cylerix.photoplace.overlays.data.SkinSetDetails;
import mobi.cylerix.photoplace.overlays.data.VariantAspectRatio;
import mobi.cylerix.photoplace.overlays.repository.SkinCatalogRepository;
import mobi.cylerix.photoplace.overlays.repository.SkinsRepository;
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository;
import mobi.cylerix.photoplace.presentation.ui.activities.SettingsActivity;
import mobi.cylerix.photoplace.presentation.ui.adapters.ToolsAdapter;
import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.DynamicLogo;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.labels.FromReference;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.labels.UserTextView;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.City;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.Street;
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback;
import mobi.cylerix.photoplace.presentation.ui.dialogs.SnapseedLoadingDialogFragment;
import mobi.cylerix.photoplace.presentation.ui.dialogs.TextEditorDialogFragment;
import mobi.cylerix.photoplace.presentation.ui.listeners.SnapseedProgressDialogAsyncTaskListener;
import mobi.cylerix.photoplace.tools.ExtractColorFromImage;
import mobi.cylerix.photoplace.tools.color.ColorableTool;
import mobi.cylerix.photoplace.tools.share.ShareManager;
import mobi.cylerix.photoplace.tools.snapseed.GestureDetectorAdapter;
import mobi.cylerix.photoplace.tools.snapseed.OnActionListenerAdapter;
import mobi.cylerix.photoplace.tools.snapseed.OnPressGestureListenerAdapter;
import mobi.cylerix.photoplace.tools.snapseed.OnTapGestureListenerAdapter;
import mobi.cylerix.photoplace.tools.snapseed.ScrollAxisDetector;
import mobi.cylerix.photoplace.tools.snapseed.SnapseedTransform;
import mobi.cylerix.photoplace.util.EventBusUtils;
import mobi.cylerix.photoplace.util.UriMetadataExtractor;
import mobi.cylerix.photoplace.util.UtilsKt;
import mobi.cylerix.photoplace.util.ViewUtils;
import mobi.cylerix.photoplace.viewpager.AndroidResource;
import mobi.cylerix.photoplace.viewpager.AspectRatio;
import mobi.cylerix.photoplace.viewpager.Config;
import mobi.cylerix.photoplace.viewpager.DataRepository;
import mobi.cylerix.photoplace.viewpager.OverlayViewPagerAdapter;
import mobi.cylerix.photoplace.viewpager.PageData;
import mobi.cylerix.photoplace.viewpager.UserData;
import mobi.cylerix.photoplace.viewpager.api.MyViewPager;
import mobi.cylerix.photoplace.viewpager.api.OnPageChangeListenerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Besides being a fragment, it answers dialog results from the text editor, hands its
 * StickerManager to sticker panels that ask for it, hears attach and detach of sibling panels
 * (sticker, skin catalog, transformation toolbar) to switch touch modes, and receives
 * ShareManager's callback once a share file has been written.
 */
public class EditorMiddlePanelFragment extends BaseFragment
		implements
			DialogFragmentCallback,
			StickerManagerProvider,
			AttachDetachFragmentCallback,
			ShareManager.OnShareFileCreatedListener {

    private static final String TAG = "EditorMiddlePanel";
    public static EditorMiddlePanelFragment newInstance() {
        return new EditorMiddlePanelFragment();
    }

	/**
	 * Position of the page whose colours were last loaded into colorableTool. The page-created
	 * listener compares it with a page's position to choose restoreColor over load, and page
	 * changes use it both to decide whether the page being left gets its initial colours back and
	 * to skip a repeat swap once the settled page already matches it.
	 */
	int lastLoadPosition = 0;
    OverlayViewPagerAdapter adapter;
    OnPageChangeListenerAdapter pageChangeListener;
    SnapseedTransform viewTransformer;
    GestureDetectorAdapter gestureDetector;
	/**
	 * Axis the ScrollAxisDetector reported for the current gesture. While it is VERTICAL the
	 * pager's touch listener stops feeding events to the ViewPager, so a vertical drag moves the
	 * overlay instead of turning pages; it is only overwritten by the next detector callback.
	 */
	ScrollAxisDetector.ScrollAxis _scrollAxis = ScrollAxisDetector.ScrollAxis.NONE;
    /**
     * Active transform mode. Every switch should go through changeConfig, which pushes the mode's
     * argument bundle into both the transformer and the gesture detector before storing it;
     * onSaveInstanceState copies it into the Intent as "current_config".
     */
    Config currentConfig = Config.NONE;
    /**
     * Re-read from the "selected_aspect_ratio" extra in several places, so the extra is the value
     * that counts; changeAspectRatio assigns it directly so the reload at the end of its animation
     * already sees the new ratio.
     */
    AspectRatio currentAspectRatio;
    ViewPager viewPager;
    PageIndicator pageIndicator;
    DynamicLogo dynamicLogo;
    AspectRatioFrameLayout aspectRatioLayout;
    protected MyNetworkManager myNetworkManager;
    protected MyLocationManager myLocationManager;
    private DataViewModel dataViewModel;
    /**
     * A single Runnable instance is reused for every post so that removeCallbacks in onStop can
     * cancel whichever run is still pending.
     */
    Runnable onRatioContainerChangedAction;
	/**
	 * False while crop mode is on, taken from the crop_enabled extra at start-up; when false the
	 * pager's touch listener returns false and MyViewPager paging is turned off, so the photo
	 * underneath can be panned and zoomed for cropping.
	 */
	boolean viewPagerTouchEnabled = true;
    ColorableTool colorableTool;
    private PhotoView imagePreview;
    private LoadImageTask loadImageTask;
    private SimpleImageLoadingListener loadImageTaskListener;
    /**
     * Square bound for decoded previews, built from the larger screen side so the limit is the
     * same in portrait and landscape.
     */
    private ImageSize requestPreviewImageSize;
    private ViewGroup rootView;
    private ViewGroup videoPreview;
    private ViewGroup skinPreviewLayer;
    /**
     * Persists the selected skin set id and skin id outside the Intent; onActivityCreated reads
     * the set id back as the starting collection.
     */
    private PrivateSettings privateSettings = new PrivateSettings();
    private String currentSkinSetId;
    private SkinCatalogRepository skinCatalogRepository;
    private SkinsSetsRepository skinsSetsRepository;
    private SkinsRepository skinsRepository;
    private View warningPanel;
    private View cropGuideline;
    private Session session;
    private Settings settings;
    private OverBitmapToShareProvider overBitmapToShareProvider;
    private UnderBitmapToShareProvider underBitmapToShareProvider;
    /**
     * Set once ShareManager has an initialised video view; stopVideo clears it, so the next ratio
     * change re-initialises the view rather than only calling onRatioChange.
     */
    private boolean mIsInitVideoView;
    /**
     * While true, onResume does not restart video playback; it is set from outside through
     * setIsGalleryOpen.
     */
    private boolean mIsGalleryOpen;
    private Navigation navigation;

    private ShareManager mShareManager;
    ViewGroup stickerLayer;
    StickerManager stickerManager;
    private BillingProvider billingProvider;

    /**
     * Registers a back-press entry under the key "popBackStack". The Runnable stored under that
     * key is supplied later by putRunnable in onActivityCreated, and the dialog's cancel button
     * registers the same entry again.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);

        getBackStackPressedManager().addToBackStack(
                -1,
                getTag(),
                "popBackStack");
    }

    /**
     * Run synchronously from onStop. It does nothing until a page has given the transformer a
     * target, so leaving before any page view exists leaves the stored transform untouched.
     */
    private Runnable saveTransformToolInIntent = new Runnable(){

        @Override
        public void run() {
            if (getActivity() != null && getActivity().getIntent() != null && viewTransformer != null && viewTransformer.getTarget() != null){
                viewTransformer.saveInstanceState(getActivity().getIntent());
            }
        }
    };
    /**
     * Posted on skinPreviewLayer from onActivityCreated, so it runs on a later turn of the main
     * loop, after the pager may have bound a target; onStop removes it if it has not run yet, and
     * the null checks skip it when there is still no target.
     */
    private Runnable restoreTransformToolFromIntent = new Runnable(){

        @Override
        public void run() {
            if (getActivity() != null && getActivity().getIntent() != null && viewTransformer != null && viewTransformer.getTarget() != null){
                viewTransformer.restoreInstanceState(getActivity().getIntent());
            }
        }
    };

    /**
     * Caches the session, settings and the three overlay repositories. The application object must
     * implement both PhotoPlaceApplication and OverlayProvider and the host activity must
     * implement BillingProvider, otherwise these casts throw ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.session = ((PhotoPlaceApplication)requireContext().getApplicationContext()).getSession();
        this.settings = ((PhotoPlaceApplication) requireContext().getApplicationContext()).getSettings();
        this.skinCatalogRepository = ((OverlayProvider)requireContext().getApplicationContext()).getSkinCatalogRepository();
        this.skinsSetsRepository = ((OverlayProvider)requireContext().getApplicationContext()).getSkinsSetsRepository();
        this.skinsRepository = ((OverlayProvider)requireContext().getApplicationContext()).getSkinsRepository();
        this.billingProvider = (BillingProvider)requireActivity();

    }

    /**
     * Only inflates the layout; view lookups happen in onViewCreated and all wiring waits for
     * onActivityCreated.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor__middle_panel, container, false);
    }

    /**
     * Only collects view references. Later steps in onActivityCreated, onStop and the event
     * handlers assume every one of these ids exists in the inflated layout, since none of the
     * lookups is null-checked afterwards.
     */
    @Override public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.rootView);
        imagePreview = view.findViewById(R.id.editor_middle_panel_image_view);
        imagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPreview = view.findViewById(air.byss.mobi.instaplacefree.R.id.video_preview);
        skinPreviewLayer = view.findViewById(R.id.skin_preview_layer);
        warningPanel = view.findViewById(R.id.warning_panel);
        aspectRatioLayout = view.findViewById(R.id.aspect_ratio_layout);
        cropGuideline = view.findViewById(R.id.crop_guideline);
        viewPager = view.findViewById(air.byss.mobi.instaplacefree.R.id.view_pager);
        pageIndicator = view.findViewById(air.byss.mobi.instaplacefree.R.id.view_pager_indicator);
        dynamicLogo = view.findViewById(R.id.dynamic_logo);
        stickerLayer = view.findViewById(R.id.sticker_layer);
    }

    /**
     * Wires the editor in a fixed order: collaborators, the image-loading listener, the preview
     * size, a default aspect ratio, the ShareManager, the transformer and gesture detector, the
     * pager, the stickers, the back handler and the place observer. Later steps read fields set by
     * earlier ones, so moving a block can leave a field null when it is used.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataViewModel = ViewModelProviders.of(requireActivity()).get(DataViewModel.class);
        navigation = new Navigation(this);
        myNetworkManager = ((MyNetworkManagerProvider)requireContext().getApplicationContext()).getMyNetworkManager();
        myLocationManager = ((MyLocationManagerProvider)requireContext().getApplicationContext()).getMyLocationManager();

        // prepare
        loadImageTaskListener = new SimpleImageLoadingListener(){
            // Shows the loading dialog when a decode begins. The failure and completion callbacks
            // find it again by its class-name tag and detach it.
            @Override
            public void onLoadingStarted() {
                super.onLoadingStarted();

                FragmentManager fragmentManager = getParentFragmentManager();
                // DialogFragment.show commits a transaction, which throws IllegalStateException
                // once the manager has saved its state, so in that case the load runs without a
                // dialog.
                if (fragmentManager.isStateSaved()) return;

                FragmentTransaction ft = fragmentManager.beginTransaction();
                SnapseedLoadingDialogFragment.newInstance(0).show(fragmentManager, SnapseedLoadingDialogFragment.class.getName());
                ft.commit();
            }

            // Logs the failure and detaches the loading dialog if it is still attached; the
            // preview keeps whatever bitmap it showed before.
            @Override
            public void onLoadingFailed(Throwable throwable) {
                super.onLoadingFailed(throwable);
                Logcat.ERROR.log((Object) "loadImageTaskListener", throwable);

                FragmentManager fragmentManager = getParentFragmentManager();
                Fragment snapseedLoadingDialogFragment = fragmentManager.findFragmentByTag(SnapseedLoadingDialogFragment.class.getName());
                if (snapseedLoadingDialogFragment != null && !snapseedLoadingDialogFragment.isDetached()){
                    fragmentManager.beginTransaction().detach(snapseedLoadingDialogFragment).commit();
                }
            }

            // The dialog is detached before the image is handed on, so onReceiveImage runs with
            // the preview no longer covered.
            @Override
            public void onLoadingComplete(Image loadedImage) {
                FragmentManager fragmentManager = getParentFragmentManager();
                Fragment snapseedLoadingDialogFragment = fragmentManager.findFragmentByTag(SnapseedLoadingDialogFragment.class.getName());
                if (snapseedLoadingDialogFragment != null && !snapseedLoadingDialogFragment.isDetached()){
                    fragmentManager.beginTransaction().detach(snapseedLoadingDialogFragment).commit();
                }
                onReceiveImage(loadedImage);
            }
        };

        {
            // Example: on a 1080 x 2340 screen maxSizePx is 2340, so every preview is requested at
            // no more than 2340 x 2340 whatever the rotation.
            int maxSizePx = Math.max(
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels
            );
            requestPreviewImageSize = new ImageSize(maxSizePx, maxSizePx);
        }
        {
            // The set id saved by earlier picks; it feeds updateAdapterViewAndData at the end of
            // configurationAssociatedWithOverlayViewPager.
            currentSkinSetId = privateSettings.getSelectedSkinSetId(requireContext());
        }

		// Video mode decides both the fallback ratio here and which of the two preview containers
		// is shown below.
		boolean isEditorVideoMode = IntentHelper.isEditorVideoMode(getActivity());
		currentAspectRatio = (AspectRatio) requireActivity().getIntent().getSerializableExtra("selected_aspect_ratio");
		if (currentAspectRatio == null) {
			FirebaseCrashlytics.getInstance().log("currentAspectRatio = null --> why?");
            if (!isEditorVideoMode) {
				currentAspectRatio = new AspectRatio("4:3", 1.3333334F);
            } else {
				currentAspectRatio = new AspectRatio("16:9", 1.7777778F);
            }
			// Writing the fallback back into the Intent matters because
			// configurationAssociatedWithOverlayViewPager, onRatioContainerChanged and the RATIO
			// tool all re-read this extra instead of the field.
			requireActivity().getIntent().putExtra("selected_aspect_ratio", currentAspectRatio);
		}
        // Posted rather than run now so the restore happens after the current main-loop message;
        // see the Runnable's own guard for the case where no target exists yet.
        skinPreviewLayer.post(restoreTransformToolFromIntent);
        // ShareManager gets the root view's background colour, which getBackgroundColor reports as
        // transparent when the background is not a plain colour.
        mShareManager = new ShareManager(getActivity(), this);
        mShareManager.setBackgroundColor(getBackgroundColor());
		// Only one preview container is visible at a time; onVideoUriSelected and
		// onImageUriSelected flip the same pair later.
		if (isEditorVideoMode) {
			imagePreview.setVisibility(View.GONE);
            videoPreview.setVisibility(View.VISIBLE);
        } else {
			imagePreview.setVisibility(View.VISIBLE);
            videoPreview.setVisibility(View.GONE);
        }

        // The first ratio-changed run waits 500 ms; changeAspectRatio later posts the same
        // Runnable with no delay once the frame has finished resizing.
        onRatioContainerChangedAction = () -> onRatioContainerChanged();
        postDelayedOnRatioContainerChanged(500);

		// Crop mode survives recreation through the crop_enabled extra: if it was on, pager touch
		// starts disabled here.
		viewPagerTouchEnabled = !getBooleanFromActivity(getActivity(), R.string.crop_enabled, false);

        // The provider is handed to ShareManager as the concrete Impl type, so any other
        // UnderBitmapToShareProvider assigned to this field would fail that cast.
        underBitmapToShareProvider = new UnderBitmapToShareProviderImpl(getActivity());
        mShareManager.setUnderBitmapToShareProvider((UnderBitmapToShareProviderImpl) underBitmapToShareProvider);
        mShareManager.setAsyncTaskListener(new SnapseedProgressDialogAsyncTaskListener(getContext(), getFragmentManager()));

        // Shows the crop guideline only while a finger is down on the photo. ACTION_MASK strips
        // the pointer index bits, but ACTION_POINTER_DOWN and ACTION_POINTER_UP stay distinct
        // actions, so a second finger neither shows nor hides the guideline.
        imagePreview.addOnTouchEventListener(event -> {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    cropGuideline.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    cropGuideline.setVisibility(View.GONE);
                    break;
            }
        });

        // initialize
		aspectRatioLayout.setDimensionRatioValue(currentAspectRatio.getDimensionRatioValue());
        // The new ratio value only takes effect on the next layout pass, hence the explicit
        // request.
        aspectRatioLayout.requestLayout();
        {
            // The transformer and gesture detector must exist before
            // configurationAssociatedWithOverlayViewPager adds listeners to them and before
            // changeConfig calls loadArguments on them.
            viewTransformer = new SnapseedTransform(requireContext());
            gestureDetector = new GestureDetectorAdapter(requireContext());
            colorableTool = new ColorableTool();
            configurationAssociatedWithOverlayViewPager();
            // Restores the mode saved by onSaveInstanceState; otherwise currentConfig, NONE at
            // this point, is pushed through changeConfig so both tools still receive its argument
            // bundle.
            if (requireActivity().getIntent().hasExtra("current_config")) {
                changeConfig("onActivityCreated: ",(Config) requireActivity().getIntent().getSerializableExtra("current_config"));
            }
            else {
                changeConfig("onActivityCreated: ",currentConfig);
            }
            // The colour tool state written by onSaveInstanceState is restored before any page
            // view is created, which is what lets the page-created listener call restoreColor for
            // the last loaded page.
            if (requireActivity().getIntent().hasExtra("colorable_tool")) {
                Bundle state = requireActivity().getIntent().getBundleExtra("colorable_tool");
                colorableTool.restoreInstanceState(state);
            }
        }
        // Sticker state comes back from "stickers_state", the list onStop exports; the manager
        // draws into stickerLayer.
        stickerManager = new StickerManager(requireActivity(), stickerLayer);
        if (requireActivity().getIntent().hasExtra("stickers_state")){
            List<Sticker> stickers = (List<Sticker>) requireActivity().getIntent().getSerializableExtra("stickers_state");
            stickerManager.importSavedState(stickers);
        }
        // Touch interception starts off and is turned on only when an attached, non-detached
        // StickerBottomPanelFragment is already present, matching what onAttachFragment2 and
        // onDetachFragment2 do once the fragment is running.
        stickerManager.setInterceptTouchEvent(false);
        for (Fragment fragment : getAttachedFragmentList()) {
            if (fragment instanceof StickerBottomPanelFragment) {
                if (!fragment.isDetached()) {
                    stickerManager.setInterceptTouchEvent(true);
                }
            }
        }

        // Back-press handler. It returns true, consuming the press, only when this editor is the
        // last entry on the parent back stack; it then asks before leaving. With any other count
        // it returns false and the press is handled elsewhere.
        putRunnable("popBackStack", () -> {
            if (getParentFragmentManager().getBackStackEntryCount() == 1) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), R.style.Light_Dialog);
                alertDialogBuilder.setTitle(getString(R.string.dialog_return_to_camera_title));
                alertDialogBuilder.setMessage(getString(R.string.dialog_return_to_camera_message));

                // set positive button: Yes message
                alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    // Leaving discards the per-photo editor state: skin preview bundle, colour
                    // tool, user text and stickers are removed from the Intent so the next photo
                    // starts clean.
                    Intent _intent = requireActivity().getIntent();
                    _intent.removeExtra(getContext().getString(R.string.skin_preview_bundle_key));
                    _intent.removeExtra("colorable_tool");
                    _intent.removeExtra("user_data");
                    _intent.removeExtra("stickers_state");

                    // A gallery image copied for editing is deleted when leaving, and its picture
                    // record is removed only if the file delete succeeded.
                    if (_intent.getBooleanExtra(getString(R.string.image_copied_from_gallery), false)) {
                        _intent.removeExtra(getString(R.string.image_copied_from_gallery));

                        Uri imageUri = _intent.getParcelableExtra(getString(R.string.image_uri));
                        if (imageUri != null && imageUri.getPath() != null && new File(imageUri.getPath()).delete()) {
                            PictureDetailsRepository pictureDetailsRepository = new PictureDetailsRepository();
                            pictureDetailsRepository.delete(imageUri.getPath());
                        }
                    }

                    // Lets listeners reload picture details after the possible record deletion.
                    EventBus.getDefault().post(new UpdatePictureDetailsRepositoryEvent());

                    // Refreshes place details for the last known fix; with no fix nothing is
                    // requested.
                    Location lastLocation = null;
                    if ((lastLocation = myLocationManager.getLastKnowLocation()) != null) {
                        NetworkRequestHelper.INSTANCE.requestLocationDetails(
                                requireContext(),
                                new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())
                        );
                    }

                    // Stickers and session are cleared before the pop, so the next editor session
                    // does not inherit them.
                    stickerManager.removeAll();
                    session.restart();


                    getParentFragmentManager().popBackStack();
                });

                // set negative button: No message
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    // Cancel registers the same back entry again, as onAttach does, so a later
                    // back press is routed to this Runnable again.
                    getBackStackPressedManager().addToBackStack(
                            -1,
                            getTag(),
                            "popBackStack");
                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // Button colours are set in the show listener because AlertDialog creates its
                // buttons only when it is shown; before that getButton returns null.
                alertDialog.setOnShowListener(dialog -> {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                });
                // show it
                alertDialog.show();
                return true;
            }
            return false;
        });

        // Each time the "default" place list changes, page data for the current set and ratio is
        // rebuilt and already created pages are refreshed, so place names on the overlays follow
        // the newest location lookup.
        ViewModelProviders.of(requireActivity()).get(DataViewModel.class).getPlaces("default").observe(EditorMiddlePanelFragment.this, places -> {
            List<PageData> pageDataList = new DataRepository(requireActivity()).getPageDataList(
                    currentSkinSetId,
                    currentAspectRatio.getDimensionRatioWhenInverse(aspectRatioLayout.getDimensionRatioInverse())
            );
            adapter.setData(pageDataList);
            adapter.notifyInstantiatedItemList();
        });
    }

    /**
     * Only the share request is acted on: after returning from a share, a named Apptentive
     * engagement event is fired. The request code goes through the same normalizeId used when
     * SettingsActivity is started for a result.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("EditorMiddlePanelFragment.onActivityResult requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        if (requestCode == AndroidUtil.normalizeId(R.id.rc_share)) {
            Apptentive.engage(requireContext(), "engage_love_dialog");
        }
    }

    /**
     * State goes into the activity Intent rather than outState; onActivityCreated reads
     * "colorable_tool" and "current_config" back from there.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = new Bundle();
        colorableTool.saveInstanceState(bundle);
        requireActivity().getIntent().putExtra("colorable_tool", bundle);
        requireActivity().getIntent().putExtra("current_config", currentConfig);
    }

    /**
     * Both tools load the new config's bundle before the field changes; methodName only labels the
     * log line. Example: a long press calls changeConfig("onLongPress:", ADVANCED_ON), which logs
     * the old and new modes.
     */
    private void changeConfig(String methodName, Config config){
        viewTransformer.loadArguments(config.getBundle());
        gestureDetector.loadArguments(config.getBundle());
        Config newConfig = config;
        Config oldConfig = this.currentConfig;
		this.currentConfig = config;
        Log.d(TAG, methodName + " changeConfig " + oldConfig + " ==> " + newConfig);
    }

    /**
     * Builds all pager wiring: scroll-axis detection, the page-created listener, the page-change
     * listener, touch-down/up, long-press and tap handling, the adapter, the touch router and the
     * first data load. It returns early when the fragment has no view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void configurationAssociatedWithOverlayViewPager(){
        if (getView() == null) return;
        // Re-reads the ratio from the Intent; by now onActivityCreated has made sure the extra is
        // present.
        currentAspectRatio = (AspectRatio) requireActivity().getIntent().getSerializableExtra("selected_aspect_ratio");
        ScrollAxisDetector scrollAxisDetector = new ScrollAxisDetector(requireContext());
        // Only a VERTICAL result from the NONE mode changes the config, to MOVE_Y; onActionUp
        // returns MOVE_Y to NONE. Other axes are only stored in _scrollAxis.
        scrollAxisDetector.setCallback(scrollAxis -> {
            System.out.println("onScrollAxisChanged " + scrollAxis.name());
			EditorMiddlePanelFragment.this._scrollAxis = scrollAxis;
			switch (EditorMiddlePanelFragment.this._scrollAxis) {
                case VERTICAL:
                    if (currentConfig == Config.NONE) {
						changeConfig("onScrollAxisChanged: VERTICAL", Config.MOVE_Y);
                    }
                    break;
            }
        });

        // Called as the adapter creates each page view. Full binding happens only for the page at
        // the listener's current position, while the dynamic logo is updated for every created
        // page from whatever target the transformer holds.
        OverlayViewPagerAdapter.OnViewCreatedListener onViewCreatedListener = (view, position) -> {
            // Binding makes this page's target the transformer's target and makes the background
            // wrapper follow it, then applies the background schema and alpha saved in the Intent.
            if (pageChangeListener.getPosition() == position) {
                Log.d(TAG,"onViewCreated: " + position);
                Log.d(TAG,"onViewCreated: " + adapter.getItem(position));
                Log.d(TAG,"onViewCreated: " + view);
                View target = view.findViewById(R.id.target);
				EditorMiddlePanelFragment.this.viewTransformer.setTarget(target);
				EditorMiddlePanelFragment.this.viewTransformer.clearViewListToFollowTarget();
                View backgroundWrapper = view.findViewById(R.id.background_wrapper);
                if (backgroundWrapper != null)
					EditorMiddlePanelFragment.this.viewTransformer.addViewToFollowTarget(backgroundWrapper);
                View background = view.findViewById(R.id.background);
                if (background instanceof ShapeView){
                    ShapeView.Schema schema = (ShapeView.Schema) requireActivity().getIntent().getSerializableExtra("selected_background");
                    if (schema != null){
                        ((ShapeView) background).setSchema(schema);
                        ((ShapeView) background).update();
                    }
                }
				// restoreColor is used when saved colour state exists and this is the page the
				// colours were last loaded from, which is the case after recreation; otherwise
				// colours are read fresh from the view and the position is recorded.
				if (requireActivity().getIntent().hasExtra("colorable_tool") && lastLoadPosition == position) {
                    Log.d(TAG, "onViewCreated: colorableTool.restoreColor() " + position);
                    EditorMiddlePanelFragment.this.colorableTool.restoreColor(view);
                }
                else {
					EditorMiddlePanelFragment.this.colorableTool.load(view);
                    Log.d(TAG, "onViewCreated: colorableTool.load() " + position);
					EditorMiddlePanelFragment.this.lastLoadPosition = pageChangeListener.getPosition();
                }
				// The share provider is rebuilt around this page so shared output combines this
				// overlay, the dynamic logo and the stickers.
				EditorMiddlePanelFragment.this.overBitmapToShareProvider = new OverBitmapToShareProviderImpl(
                        view,
                        EditorMiddlePanelFragment.this.dynamicLogo,
						EditorMiddlePanelFragment.this.stickerLayer
                );

                // Alpha defaults to 1.0 (fully opaque) when no opacity was picked; the extra is
                // cleared when the user moves to another page.
                float selectedAlpha = requireActivity().getIntent().getFloatExtra("selected_alpha", 1.0f);
                view.setAlpha(selectedAlpha);
                view.invalidate();
            }
            // Runs for every created page, not only the current one.
            EditorMiddlePanelFragment.this.dynamicLogo.update(viewTransformer.getTarget());
        };

        // Page changes swap per-page state. The swap may happen here when selection arrives while
        // the scroll state is IDLE, or in onPageScrollStateChanged once a drag or settle returns
        // to IDLE; lastLoadPosition keeps the second path from repeating the first.
        this.pageChangeListener = new OnPageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int current, int previous) {
                Log.d(TAG,"onPageSelected: " + current + " ==> " + previous);
                Log.d(TAG,"onPageSelected: " + EditorMiddlePanelFragment.this.getPreviousItem() + " ==> " + EditorMiddlePanelFragment.this.getCurrentItem());
                Log.d(TAG,"onPageSelected: " + EditorMiddlePanelFragment.this.getLastAdapterView() + " ==> " + EditorMiddlePanelFragment.this.getCurrentAdapterView());

                 View lastAdapterView = EditorMiddlePanelFragment.this.getLastAdapterView();
                 View currentAdapterView = EditorMiddlePanelFragment.this.getCurrentAdapterView();

                // Treated as user-driven when either the old or the new page already has a view;
                // when neither exists, as on an early selection before pages are built,
                // lastLoadPosition is set to the previous position instead.
                boolean fromUser = lastAdapterView != null || currentAdapterView != null;
                Log.d(TAG,"onPageSelected: fromUser=" + fromUser);
                if (fromUser) {

					// Background and opacity picks belong to one page, so they are dropped from
					// the Intent, and any transform mode returns to NONE.
					EditorMiddlePanelFragment.this.requireActivity().getIntent().removeExtra("selected_background");
					EditorMiddlePanelFragment.this.requireActivity().getIntent().removeExtra("selected_alpha");
					if (EditorMiddlePanelFragment.this.currentConfig != Config.NONE)
						EditorMiddlePanelFragment.this.changeConfig("onPageSelected: NONE", Config.NONE);

                    // #ANALYTICS
					AndroidResource item = EditorMiddlePanelFragment.this.getCurrentItem();
                    if (item != null) {
                        String itemEntryName = item.getEntryName();
                    }
                    String skinSetIdDisplayName = EditorMiddlePanelFragment.this.skinsSetsRepository.find(EditorMiddlePanelFragment.this.currentSkinSetId).getDisplayName();
                    String skinIdIndex = String.valueOf(EditorMiddlePanelFragment.this.viewPager.getCurrentItem());
                }
                else {
					EditorMiddlePanelFragment.this.lastLoadPosition = previous;
                }

                {//dispatch only for : case ViewPager.SCROLL_STATE_IDLE:

                    // Only in the IDLE state is the swap done here; during DRAGGING or SETTLING it
                    // waits for onPageScrollStateChanged.
                    int scrollState = this.getState();
                    switch (scrollState) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            Log.d(TAG,"onPageSelected: " + scrollStateToString(scrollState));

                            // Resets the page being left: its transform is reset if the
                            // transformer targeted it, its colours are restored if they were the
                            // last loaded, its background returns to the page data's name or
                            // "default", and its alpha returns to 1.
                            if (lastAdapterView != null){
                                View previousTarget = lastAdapterView.findViewById(R.id.target);
                                if (EditorMiddlePanelFragment.this.viewTransformer.getTarget() == previousTarget && EditorMiddlePanelFragment.this.viewTransformer.getTarget() != null) {
									EditorMiddlePanelFragment.this.viewTransformer.resetToDefaultValues();
                                }
                                // Colours are restored only if this page was the one last loaded,
                                // so a page whose colours were never read is not overwritten with
                                // another page's initial values.
                                if (EditorMiddlePanelFragment.this.lastLoadPosition == previous) {
									EditorMiddlePanelFragment.this.colorableTool.restoreInitialValues(lastAdapterView);
                                }
                                // Background reset uses getLastPageData, the data at the
                                // listener's old position, which must be non-null here.
                                View background = lastAdapterView.findViewById(R.id.background);
                                if (background instanceof ShapeView) {
                                    String backgroundName = getLastPageData().getBackgroundName();
                                    if (backgroundName != null){
                                        ShapeView.Schema backgroundSchema = ShapeViewSchemaFactory.INSTANCE.create(backgroundName);
                                        ((ShapeView) background).setSchema(backgroundSchema);
                                        ((ShapeView) background).update();
                                    }
                                    else {
                                        ((ShapeView) background).setSchema(ShapeViewSchemaFactory.INSTANCE.create("default"));
                                        ((ShapeView) background).update();
                                    }
                                }
                                // Reset to fully opaque because the opacity pick was removed from
                                // the Intent above.
                                lastAdapterView.setAlpha(1f);
                            }
                            // Binds the new page the same way as the page-created listener, but
                            // always with a fresh colour load, and records its position as
                            // lastLoadPosition.
                            if (currentAdapterView != null){
                                View currentTarget = currentAdapterView.findViewById(R.id.target);

                                	EditorMiddlePanelFragment.this.viewTransformer.setTarget(currentTarget);
									EditorMiddlePanelFragment.this.viewTransformer.clearViewListToFollowTarget();

                                View backgroundWrapper = currentAdapterView.findViewById(R.id.background_wrapper);
                                if (backgroundWrapper != null){
									EditorMiddlePanelFragment.this.viewTransformer.addViewToFollowTarget(backgroundWrapper);
                                }

								// Loading colours here replaces the tool's state with the new
								// page's colours, so a later COLOR tool press starts from them.
								EditorMiddlePanelFragment.this.colorableTool.load(currentAdapterView);
                                Log.d(TAG, "onPageSelected: colorableTool.load() " + EditorMiddlePanelFragment.this.pageChangeListener.getPosition());
								EditorMiddlePanelFragment.this.lastLoadPosition = EditorMiddlePanelFragment.this.pageChangeListener.getPosition();

								EditorMiddlePanelFragment.this.overBitmapToShareProvider = new OverBitmapToShareProviderImpl(
                                        currentAdapterView,
										EditorMiddlePanelFragment.this.dynamicLogo,
										EditorMiddlePanelFragment.this.stickerLayer
                                );
                            }
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:

                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:

                            break;
                        default:

                    }
                }
            }

            // When scrolling settles, the axis detector is reset for the next gesture, and the
            // same old-page reset and new-page bind run if the settled page is not the one last
            // loaded.
            @Override
            public void onPageScrollStateChanged(int oldState, int newState) {

                Log.d(TAG,"onPageScrollStateChanged: " + scrollStateToString(oldState) + " ==> " + scrollStateToString(newState));
                switch (newState) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        Log.d(TAG,"onPageScrollStateChanged: " + scrollStateToString(newState));
                        // Resetting here lets the next gesture be classified from scratch instead
                        // of keeping the previous drag's axis.
                        scrollAxisDetector.resetTouch();
                        // Example: selection lands on page 3 while IDLE, onPageSelected binds it
                        // and sets lastLoadPosition to 3; when this IDLE callback follows, 3
                        // equals 3 and the swap is skipped.
                        boolean theSamePosition = this.getPosition() == EditorMiddlePanelFragment.this.lastLoadPosition;
                        Log.d(TAG,"onPageScrollStateChanged: theSamePosition=" + theSamePosition);
                        if (!theSamePosition) {

                            View lastAdapterView = EditorMiddlePanelFragment.this.getLastAdapterView();
                            View currentAdapterView = EditorMiddlePanelFragment.this.getCurrentAdapterView();

                            if (lastAdapterView != null){
                                View previousTarget = lastAdapterView.findViewById(R.id.target);

                                if (EditorMiddlePanelFragment.this.viewTransformer.getTarget() == previousTarget && EditorMiddlePanelFragment.this.viewTransformer.getTarget() != null) {
									EditorMiddlePanelFragment.this.viewTransformer.resetToDefaultValues();
                                }

                                // Unlike onPageSelected, colours of the old page are restored
                                // without checking lastLoadPosition, and any Throwable from the
                                // restore is printed so the new page still gets bound.
                                try {
									EditorMiddlePanelFragment.this.colorableTool.restoreInitialValues(lastAdapterView);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                View background = lastAdapterView.findViewById(R.id.background);
                                if (background instanceof ShapeView) {
                                    String backgroundName = getLastPageData().getBackgroundName();
                                    if (backgroundName != null){
                                        ShapeView.Schema backgroundSchema = ShapeViewSchemaFactory.INSTANCE.create(backgroundName);
                                        ((ShapeView) background).setSchema(backgroundSchema);
                                        ((ShapeView) background).update();
                                    }
                                    else {
                                        ((ShapeView) background).setSchema(ShapeViewSchemaFactory.INSTANCE.create("default"));
                                        ((ShapeView) background).update();
                                    }
                                }

                                lastAdapterView.setAlpha(1f);
                            }
                            if (currentAdapterView != null){
                                View currentTarget = currentAdapterView.findViewById(R.id.target);

									EditorMiddlePanelFragment.this.viewTransformer.setTarget(currentTarget);
								EditorMiddlePanelFragment.this.viewTransformer.clearViewListToFollowTarget();

                                View backgroundWrapper = currentAdapterView.findViewById(R.id.background_wrapper);
                                if (backgroundWrapper != null){
									EditorMiddlePanelFragment.this.viewTransformer.addViewToFollowTarget(backgroundWrapper);
                                }

								EditorMiddlePanelFragment.this.colorableTool.load(currentAdapterView);
                                Log.d(TAG, "onPageScrollStateChanged: colorableTool.load()" + EditorMiddlePanelFragment.this.pageChangeListener.getPosition());
								EditorMiddlePanelFragment.this.lastLoadPosition = EditorMiddlePanelFragment.this.pageChangeListener.getPosition();

								EditorMiddlePanelFragment.this.overBitmapToShareProvider = new OverBitmapToShareProviderImpl(
                                        currentAdapterView,
										EditorMiddlePanelFragment.this.dynamicLogo,
										EditorMiddlePanelFragment.this.stickerLayer
                                );
                            }
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:

                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        break;
                    default:

                }
            }
        };

        // Touch down on the transformer fades the top and bottom panels to alpha 0 over 300 ms and
        // sets them to intercept touch events; up and cancel reverse both. Each fade starts from
        // the panel's current alpha, so a reversal mid-fade continues smoothly.
        viewTransformer.addOnActionDownUpListener(new OnActionListenerAdapter() {
            @Override
            public void onActionCancel(MotionEvent e){
                // The cast requires top_container and bottom_container in the activity layout to
                // be InterceptTouchEventFrameLayout instances.
                View topContainer = requireActivity().findViewById(R.id.top_container);
                ((InterceptTouchEventFrameLayout)topContainer).setInterceptTouchEvent(false);
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(topContainer, "alpha", topContainer.getAlpha(), 1f);

                View bottomContainer = requireActivity().findViewById(R.id.bottom_container);
                ((InterceptTouchEventFrameLayout)bottomContainer).setInterceptTouchEvent(false);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomContainer, "alpha", bottomContainer.getAlpha(), 1f);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(anim1, anim2);
                animSet.setDuration(300);
                animSet.start();
            }

            @Override
            public void onActionDown(MotionEvent e) {

                View topContainer = requireActivity().findViewById(R.id.top_container);
                ((InterceptTouchEventFrameLayout)topContainer).setInterceptTouchEvent(true);
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(topContainer, "alpha", topContainer.getAlpha(), 0f);

                View bottomContainer = requireActivity().findViewById(R.id.bottom_container);
                ((InterceptTouchEventFrameLayout)bottomContainer).setInterceptTouchEvent(true);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomContainer, "alpha", bottomContainer.getAlpha(), 0f);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(anim1, anim2);
                animSet.setDuration(300);
                animSet.start();
            }

            @Override
            public void onActionUp(MotionEvent e){
                View topContainer = requireActivity().findViewById(R.id.top_container);
                ((InterceptTouchEventFrameLayout)topContainer).setInterceptTouchEvent(false);
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(topContainer, "alpha", topContainer.getAlpha(), 1f);

                View bottomContainer = requireActivity().findViewById(R.id.bottom_container);
                ((InterceptTouchEventFrameLayout)bottomContainer).setInterceptTouchEvent(false);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomContainer, "alpha", bottomContainer.getAlpha(), 1f);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(anim1, anim2);
                animSet.setDuration(300);
                animSet.start();

				// MOVE_Y lasts for one drag; lifting the finger returns to NONE so the next
				// gesture is classified again.
				if (EditorMiddlePanelFragment.this.currentConfig == Config.MOVE_Y)
					EditorMiddlePanelFragment.this.changeConfig("onActionUp:", Config.NONE);
            }
        });

        // A long press while the pager is idle enters ADVANCED_ON, gives the target a short pulse
        // and opens transformation edition mode. Example: with scaleX 1.0 the animation runs 1.0,
        // 0.9, 1.0 in 200 ms; the pager touch router ignores the pager in ADVANCED_ON.
        gestureDetector.addPressGestureListener(new OnPressGestureListenerAdapter() {
            @Override
            public void onLongPress(MotionEvent event) {
				// Ignored during a drag or settle so a page change cannot start in the middle of a
				// mode switch.
				if (EditorMiddlePanelFragment.this.pageChangeListener.getState() == ViewPager.SCROLL_STATE_IDLE) {
					EditorMiddlePanelFragment.this.changeConfig("onLongPress:", Config.ADVANCED_ON);
                    View target = EditorMiddlePanelFragment.this.viewTransformer.getTarget();
                    float scaleX = target.getScaleX();
                    float scaleY = target.getScaleY();
                    // The pulse ends on the starting scale, so the transformer's own scale is
                    // unchanged afterwards.
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", scaleX, scaleX - scaleX * 0.1f, scaleX);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", scaleY, scaleY - scaleY * 0.1f, scaleY);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                    animatorSet.setDuration(200);
                    animatorSet.start();

					// Detach of TransformationEditionModeToolbar later switches ADVANCED_ON to
					// ADVANCED_OFF in onDetachFragment2.
					EditorMiddlePanelFragment.this.enterTransformationEditionMode();
                }
            }
        });

        // Single tap: a hit on a sticker opens the sticker panel; a hit inside the overlay target
        // while the share bottom panel is visible opens either the home-location prompt or the
        // text editor.
        gestureDetector.addTapGestureListener(new OnTapGestureListenerAdapter() {
            @Override
            public void onSingleTapConfirmed(MotionEvent e) {
                // Uses the pager's current item rather than the listener's position.
                View target = EditorMiddlePanelFragment.this.adapter.getView(EditorMiddlePanelFragment.this.viewPager.getCurrentItem()).findViewById(R.id.target);
                if (target != null){
                    // raycast uses raw screen coordinates, and a non-empty result means at least
                    // one sticker lies under the finger; the false argument passed to
                    // navigateToStickers differs from the sticker button, which passes true only
                    // when there are no stickers.
                    if (!EditorMiddlePanelFragment.this.stickerManager.raycast((int) e.getRawX(), (int) e.getRawY()).isEmpty()) {
							EditorMiddlePanelFragment.this.navigation.navigateToStickers(false);
                    }
                    else if (ViewUtils.isViewInBounds(target, (int) e.getRawX(), (int) e.getRawY())){
                        // getFragment returns null unless a fragment tagged with the share panel's
                        // class name is present and visible, so taps are ignored while another
                        // bottom panel is shown.
                        Fragment fragment = getFragment(EditorMiddlePanelFragment.this.getParentFragmentManager(), EditorBottomPanelShareFragment.class);
                        if (fragment != null) {
                            List<String> viewClassNameList = ViewTools.getClassNameList(target);
                            // Overlays containing a FromReference view need a reference location;
                            // while that setting is still the identity value, the user is asked to
                            // set it in SettingsActivity instead of editing text.
                            if (viewClassNameList.contains(FromReference.class.getName()) && EditorMiddlePanelFragment.this.settings.getReferenceLocation().isIdentity()){

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), R.style.Light_Dialog);
                                alertDialogBuilder.setTitle("Home location isn't set");
                                alertDialogBuilder.setMessage("This overlay requires a fixed home location. Set your home location.");
                                alertDialogBuilder.setPositiveButton(R.string.set, (dialogInterface, i) -> {
                                    requireActivity().startActivityForResult(new Intent(requireActivity(), SettingsActivity.class), AndroidUtil.normalizeId(R.id.rc_set_up_home_location));
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                            else {
                                // The text editor is opened only if no attached instance with that
                                // tag exists, so repeated taps do not stack dialogs.
                                Fragment textEditorDialogFragment = getParentFragmentManager().findFragmentByTag(TextEditorDialogFragment.class.getName());
                                if (textEditorDialogFragment == null || textEditorDialogFragment.isDetached()) {
										EditorMiddlePanelFragment.this.showTextEditor();
                                }
                            }
                        }
                    }

                    System.out.println();
                }
            }
        });

        // The adapter is created after the page-created listener exists and is attached to the
        // pager before any data is set.
        adapter = new OverlayViewPagerAdapter(requireContext());
        adapter.setOnViewCreatedListener(onViewCreatedListener);
        viewPager.setAdapter(adapter);

        // While touch is enabled, each event goes in order to the axis detector (only while the
        // pager is idle), to the pager unless a vertical drag or ADVANCED_ON or ROTATION_XY is
        // active, to the gesture detector, and to the transformer, then the logo follows the
        // target. Returning false when disabled leaves the touch to normal handling during crop.
        viewPager.setOnTouchListener((v, event) -> {
			if (EditorMiddlePanelFragment.this.viewPagerTouchEnabled) {
				if (EditorMiddlePanelFragment.this.pageChangeListener.getState() == ViewPager.SCROLL_STATE_IDLE) {
                    scrollAxisDetector.onTouchEvent(event);
                }
				// Example: in ROTATION_XY a horizontal swipe does not reach the pager, so no page
				// turn happens, but the transformer still receives it.
				if (!(EditorMiddlePanelFragment.this._scrollAxis == ScrollAxisDetector.ScrollAxis.VERTICAL || EditorMiddlePanelFragment.this.currentConfig == Config.ADVANCED_ON || EditorMiddlePanelFragment.this.currentConfig == Config.ROTATION_XY)) {
					viewPager.onTouchEvent(event);
                }
                // The gesture detector sees every event, even ones kept from the pager, so long
                // presses and taps still register in transform modes.
                gestureDetector.onTouchEvent(event);

                viewTransformer.onTouch(v, event);
                dynamicLogo.update(viewTransformer.getTarget());
                return true;
            }
            return false;
        });

        // The listener is added before data is loaded, so the page changes caused by the first
        // load and the skin_index jump below are already tracked.
        viewPager.addOnPageChangeListener(pageChangeListener);
        updateAdapterViewAndData(currentSkinSetId);

        // skin_index is consumed once: the pager jumps to it and the extra is removed so a later
        // rebuild does not jump again.
        if (requireActivity().getIntent().hasExtra(getString(R.string.skin_index))) {
            int skinIndex = requireActivity().getIntent().getIntExtra(getString(R.string.skin_index), 0);
            viewPager.setCurrentItem(skinIndex);
            requireActivity().getIntent().removeExtra(getString(R.string.skin_index));
        }

        // MyViewPager additionally disables paging itself; a plain ViewPager relies only on the
        // touch listener's return value.
        if (viewPager instanceof MyViewPager) {
            ((MyViewPager) viewPager).setPagingEnabled(viewPagerTouchEnabled);
        }

        // The indicator is bound after the adapter and data are in place.
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Returns null when the listener's position is not below the adapter count, for example after
     * switching to a shorter collection; the old-position and data lookups below follow the same
     * rule.
     */
    private View getCurrentAdapterView(){
        return (adapter.getCount() > pageChangeListener.getPosition())?
                adapter.getView(pageChangeListener.getPosition()) : null;
    }

    private View getLastAdapterView(){
        return (adapter.getCount() > pageChangeListener.getOldPosition())?
                adapter.getView(pageChangeListener.getOldPosition()) : null;
    }

    /**
     * Item and page-data lookups share the same bounds check, keyed on the listener's current or
     * old position.
     */
    private AndroidResource getCurrentItem(){
        return (adapter.getCount() > pageChangeListener.getPosition())?
                adapter.getItem(pageChangeListener.getPosition()) : null;
    }

    private AndroidResource getPreviousItem(){
        return (adapter.getCount() > pageChangeListener.getOldPosition())?
                adapter.getItem(pageChangeListener.getOldPosition()) : null;
    }

    private PageData getLastPageData(){
        return (adapter.getCount() > pageChangeListener.getOldPosition())?
                adapter.getData(pageChangeListener.getOldPosition()) : null;
    }

    private PageData getCurrentPageData(){
        return (adapter.getCount() > pageChangeListener.getPosition())?
                adapter.getData(pageChangeListener.getPosition()) : null;
    }

    public void update(int collectionIndex, int skinIndex){
		// The collection index is only meaningful against getAbstractStructure called with the
		// same subscription state and purchases, which is why every lookup in this class rebuilds
		// the structure the same way.
		currentSkinSetId = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList()).get(collectionIndex).getId();
        privateSettings.saveSelectedSkinSetId(requireContext(), currentSkinSetId);

        // Stored in the Intent so a rebuilt fragment jumps to the same skin through the skin_index
        // handling in configurationAssociatedWithOverlayViewPager.
        requireActivity().getIntent().putExtra(getString(R.string.skin_index), skinIndex);

        updateAdapterViewAndData(currentSkinSetId);

        // Jumps without smooth scrolling; the pager is then faded in from alpha 0 to 1 over 500
        // ms.
        viewPager.setCurrentItem(skinIndex, false);

        AndroidResource item = getCurrentItem();
        if (item!= null){
            String itemEntryName = item.getEntryName();
        }
        String skinSetIdDisplayName = skinsSetsRepository.find(currentSkinSetId).getDisplayName();
        String skinIdIndex = String.valueOf(viewPager.getCurrentItem());

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(viewPager,"alpha", 0f, 1f);
        fadeInAnimator.setDuration(500);
        fadeInAnimator.start();
    }

	/**
	 * Loads page data and page layouts for one collection and the current ratio string. Layouts
	 * are resolved by resource name through getIdentifier, which returns 0 for a name with no
	 * matching layout.
	 */
	public void updateAdapterViewAndData(String collectionSetId) {
        DataRepository dataRepository = new DataRepository(requireActivity());
        // The ratio string depends on whether the frame's ratio is currently inverted, so both
        // values must be current before reloading.
        boolean dimensionRatioInverse = this.aspectRatioLayout.getDimensionRatioInverse();
        String dimensionRatioWhenInverse = this.currentAspectRatio.getDimensionRatioWhenInverse(dimensionRatioInverse);
        List<PageData> pageDataList = dataRepository.getPageDataList(collectionSetId, dimensionRatioWhenInverse);
        // Page data is set before the layout list is cleared and refilled, so the page-created
        // listener and bind code read the new data for the new layouts.
        this.adapter.setData(pageDataList);
		List<VariantAspectRatio> viewList = dataRepository.getViews(collectionSetId, dimensionRatioWhenInverse);
		this.adapter.clear();
        this.adapter.addAll(Lists.extract(viewList, aspectRatio -> {
            return this.getResources().getIdentifier(aspectRatio.getResourceName(), "layout", requireContext().getPackageName());
        }));
    }

    /**
     * Uses the single shared Runnable, so a second post before the first runs queues it twice
     * rather than replacing it.
     */
    public void postDelayedOnRatioContainerChanged(long millis){
        aspectRatioLayout.postDelayed(onRatioContainerChangedAction, millis);
    }

    /**
     * Removes every pending post of that Runnable at once.
     */
    public void removeCallbackOnRatioContainerChanged(){
        aspectRatioLayout.removeCallbacks(onRatioContainerChangedAction);
    }

    /**
     * Subscribes to EventBus before reloading, then reloads the photo or video on every start,
     * including a return from another activity.
     */
    @CallSuper
    @Override public void onStart() {
        super.onStart();
        EventBusUtils.subscribe(this);
        reloadContent();
    }

    /**
     * Mode comes from the Intent, so this follows whatever onVideoUriSelected or
     * onImageUriSelected last stored.
     */
    public void reloadContent(){
        if (IntentHelper.isEditorVideoMode(getActivity())) {
            playVideo();
        } else {
            startLoadImage();
        }
    }

    /**
     * Playback resumes here unless a gallery is open; the missing-file warning is refreshed on
     * every resume.
     */
    @Override public void onResume() {
        super.onResume();
        if (IntentHelper.isEditorVideoMode(getActivity()) && !this.mIsGalleryOpen) {
            playVideo();
        }
        updateFileNotFoundWarning();
    }

    /**
     * In video mode any running merge is stopped before playback, and a loading dialog left on
     * screen is detached.
     */
    @Override public void onPause() {
        super.onPause();
        if (IntentHelper.isEditorVideoMode(getActivity())) {
            stopVideoMerger();
            stopVideo();
        }

        // Uses getFragmentManager while the load listener uses getParentFragmentManager; for a
        // fragment attached to an activity both return the same manager.
        FragmentManager fragmentManager = getFragmentManager();
        Fragment snapseedLoadingDialogFragment = fragmentManager.findFragmentByTag(SnapseedLoadingDialogFragment.class.getName());

        /* if the loading dialog is shown, hide it */
        if (snapseedLoadingDialogFragment != null && !snapseedLoadingDialogFragment.isDetached()) {
            fragmentManager.beginTransaction().detach(snapseedLoadingDialogFragment).commit();
        }
    }

    /**
     * Unsubscribes, cancels pending posts and any image load, then saves the transform and sticker
     * state into the Intent before calling super.
     */
    @CallSuper
    @Override public void onStop() {
        {
            //Unsubscribe
            EventBusUtils.unsubscribe(this);
        }
        // Both posted Runnables are removed so neither runs after the view has stopped.
        removeCallbackOnRatioContainerChanged();
        skinPreviewLayer.removeCallbacks(restoreTransformToolFromIntent);
        if (loadImageTask != null) loadImageTask.cancel(true);
        // Run directly, not posted, so the save finishes before the fragment stops.
        saveTransformToolInIntent.run();
        List<Sticker> stickerList = stickerManager.exportState();
        // When the Intent already holds a list, that list object is cleared and refilled as well
        // as being replaced by the new extra below.
        if (requireActivity().getIntent().hasExtra("stickers_state")){
            @SuppressWarnings("unchecked") List<Sticker> internalStickerList = (List<Sticker>) requireActivity().getIntent().getSerializableExtra("stickers_state");
            if (internalStickerList != null) {
                internalStickerList.clear();
                internalStickerList.addAll(stickerList);
            }
        }
        // The exported list is stored as Serializable; onActivityCreated reads it back and imports
        // it.
        requireActivity().getIntent().putExtra("stickers_state", (Serializable) stickerList);

        super.onStop();
    }

    /**
     * While the sticker bottom panel is attached, the sticker manager intercepts touches so
     * stickers can be moved.
     */
    @Override public void onAttachFragment2(Fragment fragment) {
        if (fragment instanceof StickerBottomPanelFragment) {
            if (this.stickerManager != null) {
                this.stickerManager.setInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Reacts to sibling panels closing: the sticker panel, the skin catalog and the transformation
     * toolbar. Each branch runs only while this fragment is itself not detached.
     */
    @Override
    public void onDetachFragment2(Fragment fragment) {
        // Closing the sticker panel stops interception, clears selection and makes the current
        // page visible again, undoing a hide from the hide_show menu item.
        if (!isDetached() && fragment instanceof StickerBottomPanelFragment) {
            if (this.stickerManager != null) {
                this.stickerManager.setInterceptTouchEvent(false);
                this.stickerManager.deselectAll();
            }

            {
                View currentAdapterView = getCurrentAdapterView();
                if (currentAdapterView != null){
                    currentAdapterView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Closing the catalog applies its last click: the set index is looked up with the default
        // set's index passed as fallback, which in turn falls back to 0, and the skin index falls
        // back to 0.
        if (!isDetached() && fragment instanceof SkinCatalogFragment) {
            SkinCatalogFragment skinCatalogFragment = (SkinCatalogFragment) fragment;
            SkinCatalogFragment.OnItemClickEvent itemClickEvent = skinCatalogFragment.getItemClickEvent();

            List<Data> abstractStructure = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList());

            int defaultCollectionIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                    abstractStructure,
                    Data::getId,
                    getString(R.string.default_skin_set_id),
                    0
            );

            int collectionIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                    abstractStructure,
                    Data::getId,
                    itemClickEvent.getSkinSetId(),
                    defaultCollectionIndex
            );

            int skinIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                    abstractStructure.get(collectionIndex).getSkinsIds(),
                    s -> s,
                    itemClickEvent.getSkinId(),
                    0
            );

            PageData currentPageData = getCurrentPageData();
            if (currentPageData != null) {
                String newSkinSetId = abstractStructure.get(collectionIndex).getId();
                String newSkinId = abstractStructure.get(collectionIndex).getSkinsIds().get(skinIndex);
                String previousSkinSetId = newSkinSetId;
                // The update runs when the resolved set is not currentSkinSetId or the resolved
                // skin is not the current page's skin; without current page data nothing is
                // applied.
                if (!previousSkinSetId.equals(this.currentSkinSetId) || !newSkinId.equals(currentPageData.getSkinId())) {

                    // Saved colour state is dropped first so the new page loads its own colours
                    // instead of restoring the old page's.
                    requireActivity().getIntent().removeExtra("colorable_tool");
                    update(collectionIndex, skinIndex);
                }
            }
        }

        // Closing the transformation toolbar ends ADVANCED_ON by switching to ADVANCED_OFF; other
        // modes are left as they are.
        if (!isDetached() && fragment instanceof TransformationEditionModeToolbar){
            if (this.currentConfig == Config.ADVANCED_ON) {
				this.changeConfig("actionB", Config.ADVANCED_OFF);
            }
        }
    }

    @Subscribe public void onEvent(EditorTopPanelToolbarFragment.OnClickStickerButtonEvent event) {
        AnalyticsCenter.Analytics firebase = getAnalyticsCenter().getAnalytics("firebase");
        if (firebase != null){
            firebase.logEvent("enter_stickers", null);
            firebase.logEvent("enter_stickers_from_editor", null);
        }
        // The argument is true only when there are no stickers yet; a tap on an existing sticker
        // passes false.
        navigation.navigateToStickers(stickerManager.stickerCount() == 0);
    }

    @Subscribe public void onEvent(StickerTopPanelFragment.OnMenuItemClickEvent event) {
        int id = event.getId();
        if (id == R.id.delete) {
            stickerManager.removeAll();
        } else if (id == R.id.done_button) {
            getParentFragmentManager().popBackStack();
        } else if (id == R.id.hide_show) {
            // INVISIBLE keeps the page's layout space while hiding it; closing the sticker panel
            // sets it back to VISIBLE.
            View currentAdapterView = getCurrentAdapterView();
            if (currentAdapterView != null) {
                if (currentAdapterView.getVisibility() == View.VISIBLE) {
                    currentAdapterView.setVisibility(View.INVISIBLE);
                } else {
                    currentAdapterView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sticker attributes from the tapped page item go straight to the manager, which adds the
     * sticker to stickerLayer.
     */
    @Subscribe public void onEvent(StickerPageFragment.OnItemClickEvent event) {
        stickerManager.createSticker(event.getAttributes());
    }

	/**
	 * Switches to video mode and gives the player the new path. The metadata comes from the
	 * Intent's image_uri and image_path extras, not from the uri argument, and null metadata
	 * leaves the session as it was.
	 */
	public void onVideoUriSelected(@NonNull String uri) {
		IntentHelper.setEditorMode(requireActivity(), true);
		imagePreview.setVisibility(View.GONE);
		videoPreview.setVisibility(View.VISIBLE);
		setPreviewForVideoPlayer(uri);

        // With EXIF reading on, metadata date and position go into the session and place details
        // are requested for them; with it off the session is restarted instead.
        if (this.settings.isReadExifInformation()) {
            UriMetadataExtractor.Metadata metadata = getMetadataFromCurrentImageSource();
            if (metadata != null) {
                applyMetadataToSession(metadata, this.session);
                dispatchRequest(this.session);
            }
        } else {
			session.restart();
        }

		updateFileNotFoundWarning();
    }

    /**
     * Switches to photo mode and updates the session the same way as the video variant; the
     * picture itself is decoded from the Intent extras by startLoadImage.
     */
    public void onImageUriSelected(@Nullable String uri) {
        IntentHelper.setEditorMode(requireActivity(), false);
		imagePreview.setVisibility(View.VISIBLE);
		videoPreview.setVisibility(View.GONE);

        if (this.settings.isReadExifInformation()) {
            UriMetadataExtractor.Metadata metadata = getMetadataFromCurrentImageSource();
            if (metadata != null) {
                applyMetadataToSession(metadata, this.session);
                dispatchRequest(this.session);
            }
        } else {
			session.restart();
		}

		updateFileNotFoundWarning();
	}

    /**
     * Opens the skin catalog from the share panel after logging two entry events; the set index
     * falls back to 0 when the current set is not in the structure.
     */
    @Subscribe public void onEvent(EditorBottomPanelShareFragment.OnClickSkinCatalog event){
        AnalyticsCenter.Analytics firebase = getAnalyticsCenter().getAnalytics("firebase");
        if (firebase != null){
            firebase.logEvent("enter_skin_catalog", null);
            firebase.logEvent("enter_skin_catalog_from_editor", null);
        }
        String skinSetId = currentSkinSetId;
        List<Data> abstractStructure = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList());
        int collectionIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                abstractStructure,
                Data::getId,
                skinSetId,
                0
        );
        // The pager index is used as an index into the set's skin id list.
        String skinId = abstractStructure.get(collectionIndex).getSkinsIds().get(viewPager.getCurrentItem());
        navigation.navigateToSkinCatalog();
    }

    /**
     * Reloads only when the filter changes; the chosen id is stored either way. loadImageTask may
     * be null here, as in startLoadImage.
     */
    @Subscribe public void onEvent(FilterAdapter.OnItemClickEvent event) {
        // The stored filter defaults to 0 when none was picked yet.
        int currentFilterId = requireActivity().getIntent().getIntExtra("selected_photo_filter", 0);
        if (event.getFilterId() != currentFilterId) {
            ImageSource imageSource = getImageSource();
            ImageLoadingOptions imageLoadingOptions = getImageLoadingOptions(event.getFilterId());
            if (imageSource != null) {
                // A load still running is cancelled first, so only the newest filter's load is
                // left running against the shared listener.
                if (loadImageTask != null && loadImageTask.getStatus() == AsyncTask.Status.RUNNING) {
                    loadImageTask.cancel(true);
                }
                loadImageTask = ImageLoader.getInstance().load(imageSource, imageLoadingOptions, loadImageTaskListener);
				loadImageTask.execute();
            }
        }
        // Stored even when unchanged, so the extra exists after the first pick.
        requireActivity().getIntent().putExtra("selected_photo_filter", event.getFilterId());
    }

    /**
     * Reverts to the selector's default filter with the same reload rules as a pick.
     */
    @Subscribe public void onEvent(FilterSelectorFragment.OnClickCancelButton event) {
        int currentFilterId = requireActivity().getIntent().getIntExtra("selected_photo_filter", 0);
        if (event.getDefaultFilterId() != currentFilterId) {
            ImageSource imageSource = getImageSource();
            ImageLoadingOptions imageLoadingOptions = getImageLoadingOptions(event.getDefaultFilterId());
            if (imageSource != null) {
                if (loadImageTask != null && loadImageTask.getStatus() == AsyncTask.Status.RUNNING) {
                    loadImageTask.cancel(true);
                }
                loadImageTask = ImageLoader.getInstance().load(imageSource, imageLoadingOptions, loadImageTaskListener);
				loadImageTask.execute();
            }
        }
        requireActivity().getIntent().putExtra("selected_photo_filter", event.getDefaultFilterId());
    }

    /**
     * Logs the chosen tool type, then either acts at once (RESET, TEXT) or opens that tool's panel
     * with the current value; CROP and FILTER are refused in video mode with a toast.
     */
    @Subscribe public void onEvent(ToolsAdapter.OnItemClickEvent event) {
        AnalyticsCenter.Analytics firebase = getAnalyticsCenter().getAnalytics("firebase");
        if (firebase != null) {
            Bundle params = new Bundle();
            params.putString("tool_name", event.getTool().getType().name());
            firebase.logEvent("select_tool", params);
        }

        // In video mode CROP and FILTER return from inside their case, before any navigation.
        switch (event.getTool().getType()) {
            // Resets every per-page edit: opacity to 1, inverted colours off, the page's own
            // default background (stored in the Intent), initial colours, no crop, filter 0, a
            // fresh image load, a default transform, and then one back-stack pop.
            case RESET:
                requireActivity().getIntent().putExtra("selected_alpha", 1f);
                getCurrentAdapterView().setAlpha(1f);
                getCurrentAdapterView().invalidate();
                requireActivity().getIntent().putExtra(getString(R.string.inverted_colors), false);
                View background_ = getCurrentAdapterView().findViewById(R.id.background);
                if (background_ instanceof ShapeView) {
                    // Uses the current page's data, so the page is reset to its own default
                    // background.
                    String backgroundName = getCurrentPageData().getBackgroundName();
                    ShapeView.Schema backgroundSchema = null;
                    if (backgroundName != null){
                        backgroundSchema = ShapeViewSchemaFactory.INSTANCE.create(backgroundName);
                        ((ShapeView) background_).setSchema(backgroundSchema);
                        ((ShapeView) background_).update();
                    }
                    else {

                        backgroundSchema = ShapeViewSchemaFactory.INSTANCE.create("default");
                        ((ShapeView) background_).setSchema(backgroundSchema);
                        ((ShapeView) background_).update();
                    }
                    // The default background is stored in the Intent so a recreated page keeps it.
                    requireActivity().getIntent().putExtra("selected_background", backgroundSchema);
                    boolean invertedColors = requireActivity().getIntent().getBooleanExtra(getString(R.string.inverted_colors), false);
                    ((ShapeView) background_).setInverted(invertedColors);
                    ((ShapeView) background_).update();
                }
                // Restoring colours on getCurrentAdapterView needs the current page view to exist,
                // as do the alpha and background steps above.
                this.colorableTool.restoreInitialValues(getCurrentAdapterView());
                // Removing the crop bytes makes getImageSource fall back to the uri, bitmap or
                // path source, so the reload shows the uncropped picture.
                requireActivity().getIntent().removeExtra(getString(R.string.cropped_bitmap_byte_array));
                requireActivity().getIntent().putExtra("selected_photo_filter", 0);
                // The reload uses the filter id just reset to 0.
                startLoadImage();

                viewTransformer.resetToDefaultValues();

                getParentFragmentManager().popBackStack();
                break;
            // Sets crop_enabled, disables pager touch and paging, and opens the crop panel; the
            // crop apply or cancel events turn paging back on.
            case CROP: {
                if (IntentHelper.isEditorVideoMode(getActivity())) {
                    String warning = getString(R.string.cropping_available_only_in_photo_mode);
                    Toast.makeText(getContext(), warning, Toast.LENGTH_SHORT).show();
                    return;
                }
                putBooleanIntoActivity(getActivity(), R.string.crop_enabled, true);
                viewPagerTouchEnabled = false;
                if (viewPager instanceof MyViewPager)
                    ((MyViewPager) viewPager).setPagingEnabled(viewPagerTouchEnabled);
                navigation.navigateToCrop();
                break;
            }
            // The selector receives the ratio stored in the Intent, and its cancel event hands
            // that value back as the last ratio.
            case RATIO: {
                currentAspectRatio = (AspectRatio) requireActivity().getIntent().getSerializableExtra("selected_aspect_ratio");
                navigation.navigateToAspectRatioSelector(currentAspectRatio);
                break;
            }
            // Passes the current ShapeView schema, or null when the page's background is not a
            // ShapeView.
            case BACKGROUND:
                View background = getCurrentAdapterView().findViewById(R.id.background);

                ShapeView.Schema schema = null;
                if (background instanceof ShapeView)
                    schema = ((ShapeView) background).getSchema();

                navigation.navigateToBackgroundSelector(schema);
                break;
            // The current colour is recorded as the last colour, so the colour selector's cancel
            // can restore it.
            case COLOR:
                int color = this.colorableTool.getColor();
                this.colorableTool.setLastColor(color);
                navigation.navigateToColorSelector();
                break;
            // The selector starts from the current page's alpha, and its cancel event later
            // supplies it back as the last alpha.
            case OPACITY:
                float alpha = getCurrentAdapterView().getAlpha();
                navigation.navigateToOpacitySelector(alpha);
                break;
            // The selector starts from the stored filter id, default 0.
            case FILTER: {
                if (IntentHelper.isEditorVideoMode(getActivity())) {
                    String warning = getString(R.string.change_filter_available_only_in_photo_mode);
                    Toast.makeText(getContext(), warning, Toast.LENGTH_SHORT).show();
                    return;
                }

                int filterId = requireActivity().getIntent().getIntExtra("selected_photo_filter", 0);
                navigation.navigateToFilterSelector(filterId);
                break;
            }
            // The rotation panel starts from the transformer's current rotation vector.
            case PERSPECTIVE:
                Vector3 rotation = viewTransformer.getRotation();
                navigation.navigateToRotationTransformer(rotation);
                break;
            case TEXT:
                showTextEditor();
                break;
        }
    }

    /**
     * Applies a catalog pick: per-page background and alpha are cleared, colour state is dropped
     * only when the set changes, the set id is saved, pages are rebuilt and the pager jumps to the
     * skin without smooth scrolling.
     */
    @Subscribe public void onEvent(SkinCatalogFragment.OnItemClickEvent event) {
        requireActivity().getIntent().removeExtra("selected_background");
        requireActivity().getIntent().removeExtra("selected_alpha");

        // Within the same set the saved colour state is kept, so the page-created listener can
        // restore it.
        if (!event.getSkinSetId().equals(currentSkinSetId)) {
            requireActivity().getIntent().removeExtra("colorable_tool");
        }
		currentSkinSetId = event.getSkinSetId();

        privateSettings.saveSelectedSkinSetId(requireContext(), currentSkinSetId);

		updateAdapterViewAndData(this.currentSkinSetId);

        List<Data> abstractStructure = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList());
        int collectionIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                abstractStructure,
				Data::getId, this.currentSkinSetId,
                0
        );
        // indexOf returns -1 when the skin id is not in the set; ViewPager clamps a negative item
        // to 0, so the first page is shown.
        int skinIndex = abstractStructure.get(collectionIndex).getSkinsIds().indexOf(event.getSkinId());
        viewPager.setCurrentItem(skinIndex, false);

        AndroidResource item = getCurrentItem();
        if (item!= null){
            String itemEntryName = item.getEntryName();
        }
        String skinSetIdDisplayName = skinsSetsRepository.find(currentSkinSetId).getDisplayName();
        String skinIdIndex = String.valueOf(viewPager.getCurrentItem());

        // Fades the whole pager in over 500 ms, the same as update.
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(viewPager,"alpha", 0f, 1f);
        fadeInAnimator.setDuration(500);
        fadeInAnimator.start();
    }

    /**
     * Applies a crop by capturing the photo preview exactly as it is drawn, zoom and pan included,
     * storing it as JPEG bytes in the Intent and showing it, then re-enabling paging.
     */
    @Subscribe public void onEvent(EditorBottomPanelCropFragment.OnClickApplyButtonEvent event) {
        putBooleanIntoActivity(requireActivity(), R.string.crop_enabled, false);

        // The bitmap has the view's size in ARGB_8888. Example: a 1080 x 1440 preview gives 1080 *
        // 1440 * 4 = 6,220,800 bytes before compression.
        Bitmap croppedBitmap = getBitmapFromView(imagePreview);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 70 on a 0 to 100 scale trades size for detail; the bytes become a
        // ByteArrayImageSource on the next load.
        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        // getImageSource checks the crop bytes last, so they win over every other source until
        // RESET or removeImageSourceExtras removes them.
        putByteArrayIntoActivity(requireActivity(), R.string.cropped_bitmap_byte_array, byteArrayOutputStream.toByteArray());
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imagePreview.setImageBitmap(croppedBitmap);

		// Crop mode ends here; the crop_enabled extra was already cleared at the top.
		viewPagerTouchEnabled = true;
        if (viewPager instanceof MyViewPager)
            ((MyViewPager) viewPager).setPagingEnabled(viewPagerTouchEnabled);
    }

    /**
     * Only a ratio different from the stored one starts the resize; the new ratio is written to
     * the Intent right after the animation is started.
     */
    @Subscribe public void onEvent(AspectRatioAdapter.OnItemClickEvent event) {
        AspectRatio aspectRatio = event.getItemModel().getAspectRatio();
        AspectRatio oldAspectRatio = (AspectRatio) requireActivity().getIntent().getSerializableExtra("selected_aspect_ratio");
        if (!aspectRatio.equals(oldAspectRatio)) {
			changeAspectRatio(aspectRatio);
            requireActivity().getIntent().putExtra("selected_aspect_ratio", aspectRatio);
        }
    }

    /**
     * Cancel restores the ratio the selector opened with, using the same comparison and animation.
     */
    @Subscribe public void onEvent(AspectRatioSelectorFragment.OnClickCancelButton event) {
        AspectRatio aspectRatio = event.getLastAspectRatio();
        AspectRatio oldAspectRatio = (AspectRatio) requireActivity().getIntent().getSerializableExtra("selected_aspect_ratio");
        if (!aspectRatio.equals(oldAspectRatio)) {
            changeAspectRatio(aspectRatio);
            requireActivity().getIntent().putExtra("selected_aspect_ratio", aspectRatio);
        }
    }

    /**
     * Resizes in stages: the current page fades out, then after one more short delay the frame
     * animates to the new ratio with text auto-sizing paused, and at the end the pages are rebuilt
     * for the new ratio and the new current page fades in.
     */
    private void changeAspectRatio(AspectRatio aspectRatio){
        final View currentView = this.adapter.getView(this.pageChangeListener.getPosition());
		ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(currentView, "alpha", currentView.getAlpha(), 0f);
        // Each stage uses the platform's short animation time, so the fade out, start delay,
        // resize and fade in take about four of those periods in all.
        fadeOutAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
				// The ratio is read when the fade-out ends, but the AspectRatio object was fixed
				// when the method was called.
				final float ratio = aspectRatio.getDimensionRatioValue();
				Animator animator = EditorMiddlePanelFragment.this.aspectRatioLayout.animateTo(ratio);
                animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
						// AutoResizeTextView measuring is turned off for every text view in the
						// pager during the resize; the rebuilt pages at the end are new views.
						ViewTools.visitViewRecursively(EditorMiddlePanelFragment.this.viewPager, view -> {
							if (view instanceof AutoResizeTextView) {
                                ((AutoResizeTextView) view).setMeasureTextSizeEnabled(false);
                            }
                        });
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Refreshes ShareManager's container ratio without the start-up delay,
                        // reading the ratio the caller has already stored in the Intent.
                        EditorMiddlePanelFragment.this.postDelayedOnRatioContainerChanged(0);

						// The rebuild uses currentAspectRatio, set when the method started, so the
						// new layouts match the new frame.
						EditorMiddlePanelFragment.this.updateAdapterViewAndData(EditorMiddlePanelFragment.this.currentSkinSetId);
						ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(EditorMiddlePanelFragment.this.adapter.getView(EditorMiddlePanelFragment.this.pageChangeListener.getPosition()), "alpha", 0f, 1f);
                        fadeInAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                        fadeInAnimator.start();
                    }
                });
                // The start delay gives the fade-out time to finish before the frame begins to
                // change.
                animator.setStartDelay(getResources().getInteger(android.R.integer.config_shortAnimTime));
				animator.start();
            }
        });
		fadeOutAnimator.start();
		// Assigned before any animation runs, so code running in between already sees the new
		// ratio.
		EditorMiddlePanelFragment.this.currentAspectRatio = aspectRatio;
    }

    /**
     * Applies the picked schema to the current page's ShapeView and stores it in the Intent; a
     * page without a ShapeView background is left unchanged and nothing is stored.
     */
    @Subscribe public void onEvent(BackgroundAdapter.OnItemClickEvent event) {
        BackgroundAdapter.ItemModel itemModel = event.getItemModel();
        View background = getCurrentAdapterView().findViewById(R.id.background);
        if (background instanceof ShapeView) {
            ((ShapeView) background).setSchema(itemModel.getData());
            ((ShapeView) background).update();

            requireActivity().getIntent().putExtra("selected_background", event.getItemModel().getData());
        }
    }

    /**
     * Cancel puts back the selector's default schema and stores it.
     */
    @Subscribe public void onEvent(BackgroundSelectorFragment.OnClickCancelButton event) {
        View background = getCurrentAdapterView().findViewById(R.id.background);
        if (background instanceof ShapeView) {
            ShapeView.Schema backgroundSchema = event.getDefaultBackground();
            ((ShapeView) background).setSchema(backgroundSchema);
            ((ShapeView) background).update();

            requireActivity().getIntent().putExtra("selected_background", backgroundSchema);
        }
    }

    /**
     * Leaves crop mode without storing crop bytes and reloads the picture, discarding the zoom and
     * pan made while cropping.
     */
    @Subscribe public void onEvent(EditorBottomPanelCropFragment.OnClickCancelButtonEvent event) {
        putBooleanIntoActivity(requireActivity(), R.string.crop_enabled, false);
		viewPagerTouchEnabled = true;
        if (viewPager instanceof MyViewPager)
            ((MyViewPager) viewPager).setPagingEnabled(viewPagerTouchEnabled);

        startLoadImage();
    }

    /**
     * Colour picks are applied only while the pager is idle and a current page exists, so a pick
     * during a page change is dropped.
     */
    @Subscribe public void onEvent(ColorAdapter.OnItemClickEvent event) {
		if (EditorMiddlePanelFragment.this.pageChangeListener.getState() == ViewPager.SCROLL_STATE_IDLE) {
            View currentAdapterView = getCurrentAdapterView();
            if (currentAdapterView != null) {
				EditorMiddlePanelFragment.this.colorableTool.color(event.getColor(), currentAdapterView);
            }
        }
    }

    /**
     * Cancel repaints the page with the last colour and makes it the current colour again; the
     * COLOR tool set that last colour when the panel opened.
     */
    @Subscribe public void onEvent(ColorSelectorFragment.OnClickCancelButtonEvent event) {
		if (EditorMiddlePanelFragment.this.pageChangeListener.getState() == ViewPager.SCROLL_STATE_IDLE) {
            View currentAdapterView = getCurrentAdapterView();
            if (currentAdapterView != null) {
				EditorMiddlePanelFragment.this.colorableTool.restoreLastColor(currentAdapterView);
				EditorMiddlePanelFragment.this.colorableTool.setColor(EditorMiddlePanelFragment.this.colorableTool.getLastColor());
            }
        }
    }

    /**
     * Apply makes the current colour the new last colour, so a later cancel restores to this
     * choice.
     */
    @Subscribe public void onEvent(ColorSelectorFragment.OnClickApplyButtonEvent event) {
		EditorMiddlePanelFragment.this.colorableTool.setLastColor(EditorMiddlePanelFragment.this.colorableTool.getColor());
    }

    /**
     * Sets the opacity live and stores it; the page-created listener reapplies "selected_alpha"
     * when the page is recreated, and a page change removes it.
     */
    @Subscribe public void onEvent(OpacityFragment.OnSeekBarChangeListenerEvent event) {
        getCurrentAdapterView().setAlpha(event.getAlpha());
        getCurrentAdapterView().invalidate();

        requireActivity().getIntent().putExtra("selected_alpha", event.getAlpha());
    }


    @Subscribe public void onEvent(OpacityFragment.OnClickCancelButton event) {
        getCurrentAdapterView().setAlpha(event.getLastAlpha());
        getCurrentAdapterView().invalidate();

        requireActivity().getIntent().putExtra("selected_alpha", event.getLastAlpha());
    }

    /**
     * While the perspective panel is open, ROTATION_XY keeps pager touches from turning pages.
     */
    @Subscribe public void onEvent(PerspectiveFragment.OnAttachEvent event) {
		changeConfig("onEvent: ROTATION_XY", Config.ROTATION_XY);
    }

    /**
     * Closing it switches to ADVANCED_OFF, not NONE.
     */
    @Subscribe public void onEvent(PerspectiveFragment.OnDetachEvent event) {
		changeConfig("onEvent: ADVANCED_OFF", Config.ADVANCED_OFF);
    }

    /**
     * Slider values are applied directly to the current target as degrees; getTarget needs the
     * current page view to exist.
     */
    @Subscribe public void onEvent(PerspectiveFragment.OnRotationXChangedEvent event) {
        int value = event.getValue();
        this.getTarget().setRotationX(value);
    }

    @Subscribe public void onEvent(PerspectiveFragment.OnRotationYChangedEvent event) {
        int value = event.getValue();
        this.getTarget().setRotationY(value);
    }

    @Subscribe public void onEvent(PerspectiveFragment.OnRotationZChangedEvent event) {
        int value = event.getValue();
        this.getTarget().setRotation(value);
    }

    /**
     * Cancel hands the panel's default rotation to the transformer and applies it through the
     * transformer rather than the view.
     */
    @Subscribe public void onEvent(PerspectiveFragment.OnClickCancelButton event) {
        Vector3 rotation = event.getDefaultRotation();
		viewTransformer.setRotation(rotation);
		viewTransformer.applyRotation();
    }

    /**
     * These helpers key Intent extras by string resources, so the key is the resource's text, not
     * its id.
     */
    private boolean getBooleanFromActivity(@NonNull Activity activity, @StringRes int key, boolean defValue){
        return activity.getIntent().getBooleanExtra(activity.getString(key), defValue);
    }
    private void putBooleanIntoActivity(@NonNull Activity activity, @StringRes int key, boolean value){
        activity.getIntent().putExtra(activity.getString(key), value);
    }
    private void putByteArrayIntoActivity(@NonNull Activity activity, @StringRes int key, byte[] byteArray){
        activity.getIntent().putExtra(activity.getString(key), byteArray);
    }

    /**
     * Needs a laid-out view, because Bitmap.createBitmap throws IllegalArgumentException for a
     * width or height of 0.
     */
    private Bitmap getBitmapFromView(@NonNull View v) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // draw the view on the canvas
        v.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }


    /**
     * Starts a decode of the current source with the stored filter; when the Intent holds no
     * source it does nothing and the preview stays as it is.
     */
    private void startLoadImage() {
        ImageSource imageSource = getImageSource();
        ImageLoadingOptions imageLoadingOptions = getImageLoadingOptions(requireActivity().getIntent().getIntExtra("selected_photo_filter", 0));
        if (imageSource != null) {
            if (loadImageTask != null && loadImageTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadImageTask.cancel(true);
            }
            loadImageTask = ImageLoader.getInstance().load(imageSource, imageLoadingOptions, loadImageTaskListener);
			loadImageTask.execute();
        }
    }

    /**
     * Shows the warning in video mode when no recorded path is stored or the file at that path no
     * longer exists; in photo mode it is hidden.
     */
    private void updateFileNotFoundWarning() {
        if (IntentHelper.isEditorVideoMode(getActivity())) {
            String recordedVideoFilePath = getActivity().getIntent().getStringExtra(getString(R.string.last_record_path));
            // A missing path counts as a missing file.
            if (recordedVideoFilePath != null) {
                if (!new File(recordedVideoFilePath).exists()) {
					warningPanel.setVisibility(View.VISIBLE);
                } else {
					warningPanel.setVisibility(View.GONE);
                }
            } else {
				warningPanel.setVisibility(View.VISIBLE);
            }
        } else {
			warningPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Copies metadata into the session as user-given values; a timestamp of -1 means none was
     * found, and a null coordinate pair leaves the location alone.
     */
    private void applyMetadataToSession(UriMetadataExtractor.Metadata metadata, Session session){
        // The timestamp is used as epoch milliseconds by new Date.
        if (metadata.getTimestamp() != -1) {
            session.setDateFromUser(new Date(metadata.getTimestamp()));
        }
        double[] latLng = metadata.getLatLng();
        if (latLng != null) {
            session.setLocationFromUser(latLng[0], latLng[1]);
        }
    }

    /**
     * Requests place details for the user-given location if the session has one, otherwise for the
     * last known fix; nothing is requested without a position or without network.
     */
    private void dispatchRequest(Session session) {
        LatLng latLng = null;

        if (session != null && session.isLocationFromUser()) {
            latLng = new LatLng(session.getLatitude(), session.getLongitude());
        } else {
            Location lastLocation;
            if ((lastLocation = myLocationManager.getLastKnowLocation()) != null) {
                latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }

        // Network availability is checked only here; the back handler and share callback request
        // without it.
        if (latLng != null && this.myNetworkManager.getAvailable()){
            NetworkRequestHelper.INSTANCE.requestLocationDetails(
                    requireContext(),
                    latLng
            );
        }
    }

    /**
     * Returns null when neither source extra is present.
     */
    private UriMetadataExtractor.Metadata getMetadataFromCurrentImageSource(){
        UriMetadataExtractor.Metadata metadata = null;
        Uri uri = requireActivity().getIntent().getParcelableExtra(getResources().getString(R.string.image_uri));
        if (uri != null) {
            UriMetadataExtractor extractor = new UriMetadataExtractor();
            metadata = extractor.getMetadata(requireContext(), uri);
        }

        // The path is read after the uri, so when both are present the file path's metadata wins.
        String path = requireActivity().getIntent().getStringExtra(getString(R.string.image_path));
        if (path != null) {
            UriMetadataExtractor extractor = new UriMetadataExtractor();
            metadata = extractor.getMetadata(requireContext(), new File(path));
        }
        return metadata;
    }

    /**
     * Shares the photo with the current page, the filter id and the latest overlay provider; with
     * no ShareManager nothing is shared and nothing is logged.
     */
    public void shareImage(String description){
        if (mShareManager != null) {
            mShareManager.setShareDescription(description);
            // The over-bitmap provider is whatever the last page bind created, so it follows the
            // page currently shown.
            mShareManager.setOverBitmapToShareProvider(overBitmapToShareProvider);
            mShareManager.shareImage(
                    (ViewGroup) getCurrentAdapterView(),
                    getFilterGfxId()
            );

            logShareEvent("image");

        }
    }

    /**
     * Same flow for video; no filter id is passed.
     */
    public void shareVideo(String description){
        if (mShareManager != null) {
            mShareManager.setShareDescription(description);
            mShareManager.setOverBitmapToShareProvider(overBitmapToShareProvider);
            mShareManager.shareVideo((ViewGroup) getCurrentAdapterView());
            logShareEvent("video");
        }
    }

    /**
     * The video GIF share is logged with type "gif", the same as the image GIF.
     */
    public void shareVideoGIF(String description){
        if (mShareManager != null) {
            mShareManager.setShareDescription(description);
            mShareManager.setOverBitmapToShareProvider(overBitmapToShareProvider);
            mShareManager.shareVideoGIF((ViewGroup) getCurrentAdapterView());
            logShareEvent("gif");
        }
    }

    /**
     * Image GIF sharing passes the filter id like the still-image share.
     */
    public void shareImageGIF(String description){
        if (mShareManager != null) {
            mShareManager.setShareDescription(description);
            mShareManager.setOverBitmapToShareProvider(overBitmapToShareProvider);
            mShareManager.shareImageGIF((ViewGroup) getCurrentAdapterView(), getFilterGfxId());
            logShareEvent("gif");
        }
    }

    /**
     * Returns true for share types 0, 2 and 3, which are finished here, and false for any other
     * type. Finishing writes EXIF, saves a picture record, cleans up source extras, restarts the
     * session, asks for page 1 and leaves the editor, then shows an info dialog for the file.
     */
    @Override
    public boolean onShareFileCreated(int shareType, String shareFilePath) {

        boolean shareByMySelf = false;

        // Types 0, 2 and 3 fall through to the same branch.
        switch (shareType) {
            case 0:
            case 2:
            case 3:
                shareByMySelf = true;
                break;
        }

        if (shareByMySelf) {

            // EXIF is written before the record is stored, and both use the same session date and
            // location rules.
            writeDateAndLocationToExif(shareFilePath);
            insertRecordToDatabase(shareFilePath);
            if (getActivity() != null){
                Intent intent = requireActivity().getIntent();

                // A copied gallery image is deleted after sharing, with a place lookup for the
                // last fix first and record removal only if the file delete succeeded.
                if (intent.getBooleanExtra(getString(R.string.image_copied_from_gallery), false)){
                    Location lastLocation;
                    if ((lastLocation = myLocationManager.getLastKnowLocation()) != null) {
                        NetworkRequestHelper.INSTANCE.requestLocationDetails(
                                requireActivity(),
                                new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())
                        );
                    }
                    Uri imageUri = intent.getParcelableExtra(getString(R.string.image_uri));
                    if (imageUri != null && imageUri.getPath() != null && new File(imageUri.getPath()).delete()) {
                        PictureDetailsRepository pictureDetailsRepository = new PictureDetailsRepository();
                        pictureDetailsRepository.delete(imageUri.getPath());
                    }
                }
                // Clears every image source extra, so the next startLoadImage finds no source
                // until a new one is set.
                removeImageSourceExtras(intent);
            }

            EventBus.getDefault().post(new UpdatePictureDetailsRepositoryEvent());

            // The session is restarted after the record and EXIF have used its date and location.
            session.restart();
            // Other parts of the app receive a request to select page 1.
            EventBus.getDefault().post(new SelectPageRequestEvent(1));

            FragmentManager fragmentManager = getFragmentManager();
            // popBackStack and show both throw IllegalStateException after the state is saved, so
            // both steps are skipped then, and the state is checked again before the dialog.
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack();

                // A share file that is not on disk gets a toast instead of a dialog.
                if (new File(shareFilePath).exists()){

                    if (!fragmentManager.isStateSaved()){
                        // The dialog type comes from the last three characters of the path.
                        // Example: "clip.mp4" gives "mp4" and the video dialog, while "photo.jpeg"
                        // gives "peg" and the image dialog.
                        String lastThreeChar = shareFilePath.substring(shareFilePath.length() - 3);
                        switch (lastThreeChar){
                            case "mp4":
                            case "avi":
                            case "mkv":
                                VideoInfoDialog.Companion.newInstance(0, shareFilePath).show(fragmentManager, VideoInfoDialog.class.getName());
                                break;
                            default:
                                ImageInfoDialog.Companion.newInstance(0, shareFilePath).show(fragmentManager, ImageInfoDialog.class.getName());
                                break;
                        }
                    }
                }
                else {
                    Toast.makeText(requireContext(), "file doesn't exist", Toast.LENGTH_LONG).show();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Removes all four source keys that getImageSource reads, plus the copied-from-gallery flag.
     */
    private void removeImageSourceExtras(Intent intent){
        intent.removeExtra(getString(R.string.image_path));
        intent.removeExtra(getString(R.string.image_uri));
        intent.removeExtra(getString(R.string.image_bytes));
        intent.removeExtra(getString(R.string.cropped_bitmap_byte_array));
        intent.removeExtra(getString(R.string.image_copied_from_gallery));
    }

    /**
     * Pushes the current frame and stored ratio into ShareManager. It returns early when the
     * manager or activity is gone, since it also runs from posted callbacks.
     */
    @PostDelayed
    private void onRatioContainerChanged() {
        if (mShareManager == null) {
            return;
        }
        if (getActivity() == null){
            return;
        }

        this.currentAspectRatio = (AspectRatio) requireActivity().getIntent().getSerializableExtra("selected_aspect_ratio");
        this.mShareManager.setContainerRatio(this.aspectRatioLayout, this.currentAspectRatio);

        // In video mode an initialised player only needs onRatioChange; otherwise the video view
        // is set up first.
        if (IntentHelper.isEditorVideoMode(getActivity())) {
            if (this.mIsInitVideoView) {
                this.mShareManager.onRatioChange();
            } else {
                setPreviewForVideoPlayer();
            }
        }
    }

    /**
     * Sets up the player with the current page as overlay and marks it initialised; without a
     * ShareManager nothing is marked.
     */
    private void setPreviewForVideoPlayer() {
        if (mShareManager == null) {
            return;
        }
        mShareManager.initVideoView(videoPreview, (ViewGroup) getCurrentAdapterView());

        // Set here even if getCurrentAdapterView returned null.
        mIsInitVideoView = true;
    }

    /**
     * The path is stored before set-up so the player opens the new file.
     */
    private void setPreviewForVideoPlayer(String path) {
        if (mShareManager != null) {
            mShareManager.setVideoPathIn(path);
        }
        setPreviewForVideoPlayer();
    }

    private void playVideo() {
        if (mShareManager != null) {
            mShareManager.playVideo();
        }
    }

    /**
     * Clearing mIsInitVideoView makes the next ratio change re-initialise the player.
     */
    private void stopVideo() {
        if (mShareManager != null) {
            mShareManager.stopVideo();
            mIsInitVideoView = false;
        }
    }

    /**
     * onPause calls this before stopVideo.
     */
    private void stopVideoMerger() {
        if (mShareManager != null) {
            mShareManager.stopMergeVideoAndView();
        }
    }

    /**
     * Target view of the current page; the perspective handlers rotate it directly.
     */
    public View getTarget(){
        return getCurrentAdapterView().findViewById(R.id.target);
    }

    /**
     * @return image source on which the editor should operate.
     */
    @Nullable
    private ImageSource getImageSource() {
        // Each check overwrites the last, so the priority is crop bytes, then uri, then bitmap,
        // then path. Example: with both image_path and crop bytes present, a ByteArrayImageSource
        // is returned.
        ImageSource imageSource = null;
        String path = requireActivity().getIntent().getStringExtra(getResources().getString(R.string.image_path));
        if (path != null) {
            imageSource = new FileImageSource(path);
        }

        // The "image_bytes" extra is read as a Parcelable Bitmap, not as bytes.
        Bitmap bitmap = requireActivity().getIntent().getParcelableExtra(getResources().getString(R.string.image_bytes));
        if (bitmap != null) {
            imageSource = new BitmapImageSource(bitmap, "image_bytes");
        }

        Uri uri = requireActivity().getIntent().getParcelableExtra(getResources().getString(R.string.image_uri));
        if (uri != null) {
            imageSource = new ContentResolverImageSource(requireContext().getContentResolver(), uri);
        }

        // Crop bytes are checked last so an applied crop always wins.
        byte[] byteArray = requireActivity().getIntent().getByteArrayExtra(getString(R.string.cropped_bitmap_byte_array));
        if (byteArray != null) {
            imageSource = new ByteArrayImageSource(byteArray);
        }
        return imageSource;
    }

    /**
     * Builds decode options: the preview bound, RGB_565 pixels, no memory or disk cache, then the
     * filter and an EXIF orientation fix applied in that order.
     */
    private ImageLoadingOptions getImageLoadingOptions(int activeFilterId) {
        ImageLoadingOptions.Builder imageLoadingOptionsBuilder = new ImageLoadingOptions.Builder();
        imageLoadingOptionsBuilder.targetSize(requestPreviewImageSize);
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory at the cost of alpha and
        // colour depth.
        imageLoadingOptionsBuilder.config(Bitmap.Config.RGB_565);
        // Skipping both caches makes every filter change decode the source again.
        imageLoadingOptionsBuilder.skipMemoryCache();
        imageLoadingOptionsBuilder.skipDiskCache();

        // activeFilterId is used as an index into the filter list, so it must be below the list
        // size; 0 is the default everywhere.
        List<BitmapTransformation> photoFilterList = ((PhotoPlaceApplication) requireContext().getApplicationContext()).getPhotoFilterRepository().getPhotoFilterList();

        imageLoadingOptionsBuilder.postTransform(new MultiTransformation(new BitmapTransformation[]{
                photoFilterList.get(activeFilterId),
                in -> {
                    // The source is looked up again when the transform runs, and only file and
                    // content-resolver sources get an orientation fix; bitmap and byte-array
                    // sources, crops included, pass through unrotated.
                    ImageSource imageSource = getImageSource();
                    Activity activity = requireActivity();
                    if (imageSource instanceof FileImageSource) {
                        String path = activity.getIntent().getStringExtra(getResources().getString(R.string.image_path));
                        return new ExifOrientationTransformation(path).transform(in);
                    } else if (imageSource instanceof ContentResolverImageSource) {
                        Uri uri = activity.getIntent().getParcelableExtra(getString(R.string.image_uri));
                        return new ExifOrientationTransformation(requireContext(), uri).transform(in);
                    }
                    // Any other source is returned as it came out of the filter.
                    return in;
                }
        }));
        return imageLoadingOptionsBuilder.build();
    }

    /**
     * Only BitmapImage results are shown; any other Image type is ignored.
     */
    private void onReceiveImage(Image image) {
        if (image instanceof BitmapImage) {
            Bitmap bitmap = ((BitmapImage) image).getImageObject();
            imagePreview.setImageBitmap(bitmap);

            ExtractColorFromImage extractColorFromImage = new ExtractColorFromImage();
            extractColorFromImage.setCompleteListener(completeListener);
            // Colour extraction runs on the shared thread pool rather than the serial AsyncTask
            // executor, so it does not wait behind other serial tasks.
            extractColorFromImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        }
    }

    /**
     * Stores extracted colours under generatedColorList; if the fragment has lost its activity,
     * the result is dropped.
     */
    private final ExtractColorFromImage.OnCompleteListener completeListener = new ExtractColorFromImage.OnCompleteListener() {
        @Override
        public void onComplete(final List<Integer> colorList) {
            Intent intent = null;
            if (getActivity() != null) {
                intent = getActivity().getIntent();
            }
            if (intent != null) {
                intent.putIntegerArrayListExtra(getString(R.string.generatedColorList), new ArrayList<Integer>(colorList));
            }
        }
    };

    /**
     * Same stored filter id as startLoadImage, default 0.
     */
    private int getFilterGfxId() {
        return requireActivity().getIntent().getIntExtra("selected_photo_filter", 0);
    }

    /**
     * Called from outside to pause auto-play in onResume while a gallery is open.
     */
    public void setIsGalleryOpen(boolean isOpen){
        this.mIsGalleryOpen = isOpen;
    }

    /**
     * Only a ColorDrawable yields a colour; any other background, or none, gives transparent.
     */
    private int getBackgroundColor() {
        Drawable background = rootView.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return Color.TRANSPARENT;
    }

    /**
     * Opens the toolbar whose detach in onDetachFragment2 ends ADVANCED_ON.
     */
    private void enterTransformationEditionMode(){
        navigation.navigateToTransformationEditionMode();
    }

    /**
     * Collects current text from the current page and opens the text editor with it; nothing
     * happens after state is saved.
     */
    private void showTextEditor(){
        if (!isStateSaved()) {
            View currentAdapterView = getCurrentAdapterView();
            List<String> viewClassNameList = ViewTools.getClassNameList(currentAdapterView);

            Bundle arguments = new Bundle();
            // Later matches overwrite earlier keys, so when a page has several matching views the
            // last visited one wins.
            ViewTools.visitViewRecursively(currentAdapterView, view -> {
                if (view instanceof Street) {
                    arguments.putBoolean("hasLocation", true);
                    arguments.putString("location", ((Street)view).getText().toString());
                }
                // A City view supplies the location only when the page has no Street view; its
                // value comes from getDisplayedPlace, not the view's text.
                if (view instanceof City && !viewClassNameList.contains(Street.class.getName())) {
                    arguments.putBoolean("hasLocation", true);
                    arguments.putString("location", getDisplayedPlace());
                }
                if (view instanceof UserTextView) {
                    arguments.putBoolean("hasText", true);
                    arguments.putString("text", ((UserTextView)view).getText().toString());
                }
            });
            navigation.showTextEditorDialog(arguments);

            AnalyticsCenter.Analytics firebase = getAnalyticsCenter().getAnalytics("firebase");
            if (firebase != null){
                firebase.logEvent("enter_text_editor", null);
            }
        }
    }

    /**
     * Picks the place to show: the user-entered place, else the first "locality" place from the
     * default list, else an empty string.
     */
    private String getDisplayedPlace(){
        UserData userData = (UserData) requireActivity().getIntent().getSerializableExtra("user_data");
        if (userData == null) { userData = new UserData(); }
        String displayedPlace = userData.getPlace();
        if (displayedPlace == null){
            // The current value of the LiveData may be null before the first load; it is treated
            // as an empty list.
            List<UiPlace> placeList = dataViewModel.getPlaces("default").getValue();
            if (placeList == null) {
                placeList = Collections.emptyList();
            }

            // Only the first place whose type is "locality" is used.
            UiPlace placeToDisplay = CollectionsKt.firstOrNull(placeList, place -> place.getType().equals("locality"));
            if (placeToDisplay != null) {
                displayedPlace = placeToDisplay.getName();
            } else {
                displayedPlace = "";
            }
        }
        return displayedPlace;
    }

    /**
     * Logs a share with ratio, orientation, subscriber flag, source, layout name and the skin set
     * and skin at the pager index; nothing is logged when no analytics channel exists.
     */
    private void logShareEvent(String type){
        Bundle params = new Bundle();
        params.putString("type", type);
        params.putString("dimension_ratio", currentAspectRatio.getDimensionRatioWhenInverse(aspectRatioLayout.getDimensionRatioInverse()));
        params.putString("orientation", UtilsKt.INSTANCE.getOrientationName(requireContext()));
        params.putBoolean("subscriber", ((BillingProvider)requireActivity()).isSubscriber());
        String imageSourceFromKey = getString(R.string.image_source_from);
        params.putString(imageSourceFromKey, requireActivity().getIntent().getStringExtra(imageSourceFromKey));
        AndroidResource currentItem = getCurrentItem();
        if (currentItem != null){
            params.putString("layout_resource_id", currentItem.getEntryName());
        }
        SkinSetDetails skinSet = skinsSetsRepository.find(currentSkinSetId);
        List<Data> abstractStructure = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList());
        int collectionIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                abstractStructure,
                Data::getId,
                currentSkinSetId,
                0
        );
        // The pager index is again used as an index into the set's skin id list.
        String skinIdIndex = abstractStructure.get(collectionIndex).getSkinsIds().get(this.viewPager.getCurrentItem());
        params.putString("content_name", skinsRepository.find(skinIdIndex).getId());
        params.putString("content_description", skinSet.getDisplayName() + "_" + String.valueOf(this.viewPager.getCurrentItem()));

        AnalyticsCenter.Analytics firebase = getAnalyticsCenter().getAnalytics("firebase");
        if (firebase != null){
            firebase.logEvent("share", params);
        }
    }

    /**
     * Returns the fragment with that class-name tag only if it has that class and is visible;
     * otherwise null.
     */
    private <T extends Fragment> T getFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        T fragment = null;
        Fragment fragment1 = fragmentManager.findFragmentByTag(fragmentClass.getName());
        if (fragmentClass.isInstance(fragment1) && fragment1.isVisible()) {
            fragment = fragmentClass.cast(fragment1);
        }
        return fragment;
    }

    /**
     * Text editor results are merged into the stored UserData and pages are rebuilt so overlays
     * show the new text; every result, text editor or not, is then passed to the sticker manager.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle data) {
        // Only non-null fields overwrite stored values, so an empty emoji result leaves the
        // previous emoji.
        if (requestCode == EditorBottomPanelShareFragment.RC_TEXT_EDITOR && resultCode == DialogFragmentCallback.Companion.getRESULT_OK() && data != null) {
            UserData userData = (UserData) requireActivity().getIntent().getSerializableExtra("user_data");
            if (userData == null) {
                userData = new UserData();
            }
            String location = data.getString("location");
            if (location != null) {
                userData.setPlace(location);
            }
            String userText = data.getString("text");
            if (userText != null) {
                userData.setCustomText(userText);
            }
            String emoji = data.getString("emoji_text");
            if (emoji != null) {
                userData.setEmoji(emoji);
            }

            requireActivity().getIntent().putExtra("user_data", userData);

            List<PageData> pageDataList = new DataRepository(requireActivity()).getPageDataList(
                    currentSkinSetId,
                    currentAspectRatio.getDimensionRatioWhenInverse(aspectRatioLayout.getDimensionRatioInverse())
            );
            adapter.setData(pageDataList);
            adapter.notifyInstantiatedItemList();
        }

        // The sticker manager gets the result even when the text-editor branch above already
        // handled it.
        stickerManager.onDialogResult(requestCode, resultCode, data);
    }

    @Override
    public StickerManager getStickerManager() {
        return stickerManager;
    }

    /**
     * Resolves a set and skin with fallbacks, saves both ids, sets currentSkinSetId and
     * skin_index, and switches pages. Without current page data nothing is saved or changed.
     */
    public void onOverlaySelected(@NonNull String collectionSetId, @NonNull String skinId) {
        List<Data> abstractStructure = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList());

        int defaultCollectionIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                abstractStructure,
                Data::getId,
                getString(R.string.default_skin_set_id),
                0
        );

        int collectionIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                abstractStructure,
                Data::getId,
                collectionSetId,
                defaultCollectionIndex
        );

        int skinIndex = CollectionsExtensionsKt.indexOfFirstOrDefault(
                abstractStructure.get(collectionIndex).getSkinsIds(),
                s -> s,
                skinId,
                0
        );

        PageData currentPageData = getCurrentPageData();
        if (currentPageData != null) {
            String newSkinSetId = abstractStructure.get(collectionIndex).getId();
            String newSkinId = abstractStructure.get(collectionIndex).getSkinsIds().get(skinIndex);
            String previousSkinSetId = newSkinSetId;
            privateSettings.saveSelectedSkinSetId(requireContext(), previousSkinSetId);
            privateSettings.saveSelectedSkinId(requireContext(), newSkinId);

            // currentSkinSetId becomes the resolved id here, before the comparison below.
            this.currentSkinSetId = previousSkinSetId = abstractStructure.get(collectionIndex).getId();

            requireActivity().getIntent().putExtra(getString(R.string.skin_index), skinIndex);

            // Because currentSkinSetId was just set to the resolved id, update runs only when the
            // resolved skin differs from the current page's skin.
            if (!previousSkinSetId.equals(this.currentSkinSetId) || !newSkinId.equals(currentPageData.getSkinId())) {

                update(collectionIndex, skinIndex);
            }
        }
    }

    @SneakyThrows
    private void insertRecordToDatabase(String filePath) {
        SkinSetDetails skinSet = skinsSetsRepository.find(currentSkinSetId);
        List<Data> abstractStructure = skinCatalogRepository.getAbstractStructure(billingProvider.isSubscriber(), billingProvider.getPurchasedItemList());
        // This lookup uses indexOfFirst with a true flag instead of the fallback lookups used
        // elsewhere in the class.
        int collectionIndex = CollectionsExtensionsKt.indexOfFirst(
                abstractStructure,
                Data::getId,
                this.currentSkinSetId,
                true
        );
        String skinIdIndex = abstractStructure.get(collectionIndex).getSkinsIds().get(this.viewPager.getCurrentItem());
        SkinDetails skin = skinsRepository.find(skinIdIndex);
        String placeId = skinSet.getId();
        String templateId = skin.getId();

        RealmPictureDetails realmPictureDetails = new RealmPictureDetails();
        realmPictureDetails.realmSet$path(filePath);
        realmPictureDetails.setOverlayId(templateId);
        realmPictureDetails.setCollectionId(placeId);

        Pair<Integer, Integer> dimensions;

        // Videos are recognised by extension exactly as in onShareFileCreated.
        String lastThreeChar = filePath.substring(filePath.length() - 3);
        switch (lastThreeChar){
            case "mp4":
            case "avi":
            case "mkv":
                String widthString = null;
                String heightString = null;

                MediaMetadataRetriever retriever = null;
                FileInputStream inputStream = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    File file = new File(filePath);
                    inputStream = new FileInputStream(file.getAbsolutePath());
                    // The retriever reads the file by path; a failure is printed and leaves both
                    // sizes null.
                    retriever.setDataSource(filePath);

                    heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (retriever!= null) {
                        retriever.release();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Missing metadata becomes 0. Example: with no width entry and a height of "1920",
                // the record gets 0 x 1920.
                int width = (widthString == null)? 0 : Integer.parseInt(widthString);
                int height = (heightString != null)? Integer.parseInt(heightString) : 0;
                dimensions = new Pair<>(width, height);
                break;
            default:
                dimensions = AndroidCompat.INSTANCE.measureImage(filePath);
                break;
        }

        realmPictureDetails.setWidth(dimensions.getFirst());
        realmPictureDetails.setHeight(dimensions.getSecond());

        // The set's display name is lowercased for the tag.
        realmPictureDetails.getTags().add(new Tag(skinSet.getDisplayName().toLowerCase()));

        long time;
        // English names keep tags the same on any device locale; the same formatter is reused with
        // different patterns for a weekday name, a standalone month name and a four-digit year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        if (session.isDateFromUser()) {
            time = session.getDate().getTime();
            realmPictureDetails.setTimestamp(time);
        } else {
            time = new Date().getTime();
            realmPictureDetails.setTimestamp(time);
        }
        realmPictureDetails.getTags().add(new Tag(
                simpleDateFormat.format(time).toLowerCase()
        ));
        // "LLLL" is the standalone month form; it is lowercased like the weekday.
        simpleDateFormat.applyPattern("LLLL");
        realmPictureDetails.getTags().add(new Tag(
                simpleDateFormat.format(time).toLowerCase()
        ));
        simpleDateFormat.applyPattern("yyyy");
        realmPictureDetails.getTags().add(new Tag(
                simpleDateFormat.format(time)
        ));

        // The session location wins over the last fix; with neither, no coordinates are stored.
        Location lastLocation = null;
        if (session.isLocationFromUser()) {
            realmPictureDetails.setLatitude(session.getLatitude());
            realmPictureDetails.setLongitude(session.getLongitude());
        } else if ((lastLocation = myLocationManager.getLastKnowLocation()) != null) {
            realmPictureDetails.setLatitude(lastLocation.getLatitude());
            realmPictureDetails.setLongitude(lastLocation.getLongitude());
        }

        // A "locality" place name is added as a tag when the default list has one.
        List<UiPlace> placeList = dataViewModel.getPlaces("default").getValue();
        if (placeList != null) {
            UiPlace cityPlace = CollectionsKt.firstOrNull(placeList, place -> place.getType().equals("locality"));
            if (cityPlace != null) {
                realmPictureDetails.getTags().add(new Tag(cityPlace.getName()));
            }
        }

        // The original image uri is kept only when auto-save is on and an activity is present.
        if (this.settings.isAutoSavePhoto() && getActivity() != null) {
            Uri uri = requireActivity().getIntent().getParcelableExtra(getResources().getString(R.string.image_uri));
            if (uri != null) {
                realmPictureDetails.setOriginalImageUri(uri.toString());
            }
        }

        PictureDetailsRepository pictureDetailsRepository = new PictureDetailsRepository();
        pictureDetailsRepository.save(realmPictureDetails);
    }

    /**
     * Writes the user date or the current time, and, when the settings keep the location, the user
     * location or the last fix if any. IO failures are logged and leave the file unchanged.
     */
    private void writeDateAndLocationToExif(String filePath) {
        // The date is always written; the location is written only when the keep-location setting
        // is on, from the session or else the last fix.
        ExifTool exifTool = null;
        try {
            exifTool = new ExifTool(filePath);
            ExifTool.Editor editor = exifTool.edit();
            if (session.isDateFromUser()) {
                editor.setDateTime(session.getDate());
            } else {
                editor.setDateTime(new Date());
            }
            if (!this.settings.isSaveLocation()) {
                // The "keep location" setting is off: the file gets no location.
            } else if (session.isLocationFromUser()) {
                editor.setLatLng(session.getLatitude(), session.getLongitude());
            } else {
                Location lastLocation;
                if ((lastLocation = myLocationManager.getLastKnowLocation()) != null) {
                    editor.setLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            }
            // Changes are written only here; an IOException before or during apply skips the event
            // below.
            editor.apply();

            // Posted only after a successful write.
            EventBus.getDefault().post(new UpdatePictureDetailsRepositoryEvent());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a ViewPager scroll state into a log label; any unknown value is printed as its number.
     */
    private static String scrollStateToString(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: return "IDLE";
            case ViewPager.SCROLL_STATE_DRAGGING: return "DRAGGING";
            case ViewPager.SCROLL_STATE_SETTLING: return "SETTLING";
            default: return String.valueOf(state);
        }
    }
}
