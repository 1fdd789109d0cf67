/*
 * Builds a lookup table once, at class load, from each subscriber class to a SimpleSubscriberInfo
 * that lists its handler methods by name and event class. The static block creates
 * SUBSCRIBER_INDEX first. It then passes one SimpleSubscriberInfo per class to putIndex, which
 * keys the map by that info's subscriberClass. Some entries add a greenrobot ThreadMode and a
 * boolean, and the rest give only a name and an event class. The map is a shared public static
 * field and putIndex is public, so code outside the static block can add or replace entries later.
 */
package app.eventindex;

import app.journal.JournalFragment;

import app.social.BadgeDataEvent;

import app.map.PostDetailFragment;
import app.map.SocialFeedFragment;

import app.ui.EditorFragment;
import app.ui.StickerCatalogClickEvent;
import app.ui.GalleryFileSelectedEvent;
import app.ui.CameraFragment2;
import app.ui.HomeFragment;
import app.ui.ToolbarRefreshEvent;
import app.ui.CameraFragment3;
import app.ui.HomeFragment2;
import app.ui.ShotBuilder;
import app.ui.ShotFilter;
import app.ui.SocialHostFragment;
import app.ui.ScaledFlag;
import app.ui.CreateShotRequest;
import app.ui.ShotPreview;
import app.ui.MirrorSelectedEvent;
import app.ui.AspectRatioFragment;
import app.ui.ShotListFragment;
import app.ui.VipPromptDialog;
import app.ui.AlphaSelected;
import app.ui.AlphaUpdated;
import app.ui.PremiumDialog;
import app.ui.ShotEvent;
import app.ui.CameraFragment4;
import app.ui.CameraFragment;
import app.ui.CaptureButtonClickEvent;

import app.aspectratio.AspectRatioSelectedEvent;
import app.aspectratio.AspectRatioHolder;

import ui.shapepicker.ShapeOptionHolder;
import ui.shapepicker.ShapeSelectedEvent;
import ui.shapepicker.ShapePickerFragment;

import app.editor.PositionHolder;
import app.editor.CloseEvent;
import app.editor.ColorCancelEvent;

import ads.container.SubscriberMethodInfo;

import app.overlay.MenuClickEvent;

import app.stickers.catalog.StickerCatalogFragment;

import stickers.StickerSelectedEvent;

import social.ui.SearchFragment;

import app.feed.FeedFragment;

import app.billing.BillingActivity;
import app.billing.SettingsFragment;

import app.social.explore.ExploreFragment;

import app.share.PlaceSearchDialogFragment;

import app.social3.SocialActivityFragment;

import filters.FilterCancelledEvent;

import tools.ToolSelectedEvent;

import eventbus.SimpleSubscriberInfo;
import eventbus.SubscriberInfoIndex;

import java.util.HashMap;

import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity;

import org.greenrobot.eventbus.ThreadMode;

import events.PostLikeClickEvent;
import events.PostContextMenuClickEvent;
import events.PostProfileClickEvent;
import events.CategoryPostClickEvent;
import events.ActivityEvent;
import events.ClearCacheEvent;
import events.UserSelectedEvent;
import events.LogOutEvent;
import events.PurchaseRequestEvent;
import events.NavigateEvent;
import events.ConfigFetchedEvent;
import events.SocialAnalyticsEvent;
import events.DrawerLockEvent;
import events.DrawerUnlockEvent;
import events.FeedRefreshEvent;
import events.OverlaySwitchEvent;
import events.ActivityResultEvent;
import events.UserListEvent;
import events.LoadedSocialUsers;
import events.PermissionsGrantedEvent;
import events.AdsRemovedEvent;
import events.FeedSyncEvent;
import events.OverlaySelectedEvent;
import events.TabSelectedEvent;
import events.CategoryClickEvent;
import events.SocialHostEvent;
import events.EditorOpenEvent;
import events.SnackbarEvent;
import events.VolumeButtonEvent;
import events.BadgeEvent;
import events.UserUpdatedEvent;
import events.SignOutRequestEvent;
import events.SocialRefreshEvent;
import events.ExploreBadgeEvent;
import events.FacebookSdkInitializedEvent;
import events.FilterItemClickEvent;
import events.LocationSelectedEvent;

import app.login.SocialFragment;
import app.login.EditProfileDialogFragment;
import app.login.SearchPlaceRequestEvent;
import app.login.SearchStateChange;
import app.login.SearchUserRequestEvent;
import app.login.LoginFragment;
import app.login.UserTabState;
import app.login.UserWithFlag;
import app.login.SocialTabsFragment;
import app.login.SocialProfileFragment;

/** Maps each subscriber class to the event methods it subscribes to. */
public final class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Only the reference is final; the map stays mutable through putIndex or direct access, and
     * HashMap does no locking of its own.
     */
    public static final HashMap<Class<?>, SimpleSubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must run before any putIndex call below, because putIndex writes into this field; moved
        // after them, the first call would throw NullPointerException and class initialization
        // would fail with ExceptionInInitializerError.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SimpleSubscriberInfo>();

        // Handler methods are named by string literals, so the compiler never checks them against
        // the subscriber class, and renaming a handler needs the same change here. The
        // onAspectRatioApply/onAspectRatioCancel pair matches the one EditorFragment lists for
        // AspectRatioHolder and AspectRatioSelectedEvent.
        putIndex(new SimpleSubscriberInfo(AspectRatioFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ActivityResultEvent.class),
            new SubscriberMethodInfo("onAspectRatioApply", AspectRatioHolder.class),
            new SubscriberMethodInfo("onAspectRatioCancel", AspectRatioSelectedEvent.class),
            new SubscriberMethodInfo("onOverlaySwitch", OverlaySwitchEvent.class),
        }));

        // All three handlers share the name onEvent and differ only in event class. The two
        // four-argument entries request ThreadMode.MAIN, which in EventBus means delivery on the
        // Android main thread, and set the boolean to true.
        putIndex(new SimpleSubscriberInfo(BillingActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PurchaseRequestEvent.class),
            new SubscriberMethodInfo("onEvent", NavigateEvent.class, ThreadMode.MAIN, true),
            new SubscriberMethodInfo("onEvent", ConfigFetchedEvent.class, ThreadMode.MAIN, true),
        }));

        // Same handlers as CameraFragment2 plus onPermissionsGranted, which is bound to
        // ActivityResultEvent rather than PermissionsGrantedEvent; only onOverlaySelected carries
        // a thread mode.
        putIndex(new SimpleSubscriberInfo(CameraFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPermissionsGranted", ActivityResultEvent.class),
            new SubscriberMethodInfo("onCaptureButtonClick", CaptureButtonClickEvent.class),
            new SubscriberMethodInfo("onOverlaySelected", OverlaySelectedEvent.class, ThreadMode.MAIN, true),
            new SubscriberMethodInfo("onStickerMenuItemClick", MenuClickEvent.class),
            new SubscriberMethodInfo("onStickerSelected", StickerSelectedEvent.class),
            new SubscriberMethodInfo("onToolSelected", ToolSelectedEvent.class),
            new SubscriberMethodInfo("onSubscriptionUpdate", AdsRemovedEvent.class),
        }));

        // Six of CameraFragment's seven entries in the same order, so ActivityResultEvent is not
        // listed for this class.
        putIndex(new SimpleSubscriberInfo(CameraFragment2.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCaptureButtonClick", CaptureButtonClickEvent.class),
            new SubscriberMethodInfo("onOverlaySelected", OverlaySelectedEvent.class, ThreadMode.MAIN, true),
            new SubscriberMethodInfo("onStickerMenuItemClick", MenuClickEvent.class),
            new SubscriberMethodInfo("onStickerSelected", StickerSelectedEvent.class),
            new SubscriberMethodInfo("onToolSelected", ToolSelectedEvent.class),
            new SubscriberMethodInfo("onSubscriptionUpdate", AdsRemovedEvent.class),
        }));

        // ToolbarRefreshEvent appears in no other list here.
        putIndex(new SimpleSubscriberInfo(CameraFragment3.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefreshEvent", ToolbarRefreshEvent.class, ThreadMode.MAIN, true),
        }));

        // Binds ActivityResultEvent to onPermissionsGranted, as CameraFragment does;
        // VolumeButtonEvent appears in no other list.
        putIndex(new SimpleSubscriberInfo(CameraFragment4.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPermissionsGranted", ActivityResultEvent.class),
            new SubscriberMethodInfo("onVolumeButtonClick", VolumeButtonEvent.class),
        }));

        // Both entries request ThreadMode.MAIN but differ in the boolean: false for
        // SocialHostEvent, true for EditorOpenEvent.
        putIndex(new SimpleSubscriberInfo(SocialHostFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SocialHostEvent.class, ThreadMode.MAIN, false),
            new SubscriberMethodInfo("onEvent", EditorOpenEvent.class, ThreadMode.MAIN, true),
        }));

        // The largest list, 25 handlers. Only onGalleryFileSelected and onOverlaySelected carry a
        // thread mode; POSTING, in EventBus, runs the handler on the thread that posted the event.
        // Crop, aspect ratio, background, color and opacity each have an apply and a cancel
        // handler bound to separate event classes.
        putIndex(new SimpleSubscriberInfo(EditorFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGalleryFileSelected", GalleryFileSelectedEvent.class, ThreadMode.POSTING, true),
            new SubscriberMethodInfo("onStickerCatalogClick", StickerCatalogClickEvent.class),
            new SubscriberMethodInfo("onStickerMenuItemClick", MenuClickEvent.class),
            new SubscriberMethodInfo("onStickerSelected", StickerSelectedEvent.class),
            new SubscriberMethodInfo("onOverlayCatalogClick", ShotPreview.class),
            new SubscriberMethodInfo("onOverlaySelected", OverlaySelectedEvent.class, ThreadMode.MAIN, true),
            new SubscriberMethodInfo("onFilterItemClick", FilterItemClickEvent.class),
            new SubscriberMethodInfo("onFilterCancelled", FilterCancelledEvent.class),
            new SubscriberMethodInfo("onMirrorSelected", MirrorSelectedEvent.class),
            new SubscriberMethodInfo("onRotationSelected", ScaledFlag.class),
            new SubscriberMethodInfo("onToolSelected", ToolSelectedEvent.class),
            new SubscriberMethodInfo("onCropApply", ShotBuilder.class),
            new SubscriberMethodInfo("onCropCancel", ShotFilter.class),
            new SubscriberMethodInfo("onAspectRatioApply", AspectRatioHolder.class),
            new SubscriberMethodInfo("onAspectRatioCancel", AspectRatioSelectedEvent.class),
            new SubscriberMethodInfo("onBackgroundApply", ShapeOptionHolder.class),
            new SubscriberMethodInfo("onBackgroundCancel", ShapeSelectedEvent.class),
            new SubscriberMethodInfo("onColorSelected", PositionHolder.class),
            new SubscriberMethodInfo("onColorApply", CloseEvent.class),
            new SubscriberMethodInfo("onColorCancel", ColorCancelEvent.class),
            new SubscriberMethodInfo("onOpacityApply", AlphaUpdated.class),
            new SubscriberMethodInfo("onOpacityCancel", AlphaSelected.class),
            new SubscriberMethodInfo("onPerspectiveCancel", ShotEvent.class),
            new SubscriberMethodInfo("onCreateShotRequest", CreateShotRequest.class),
            new SubscriberMethodInfo("onSubscriptionUpdate", AdsRemovedEvent.class),
        }));

        // HomeFragment, ShapePickerFragment and ShotListFragment all list OverlaySwitchEvent under
        // onEvent with no thread mode.
        putIndex(new SimpleSubscriberInfo(HomeFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OverlaySwitchEvent.class),
        }));

        // Fourteen handlers, thirteen named onEvent; only the UserTabState entry carries a thread
        // mode (MAIN, false).
        putIndex(new SimpleSubscriberInfo(HomeFragment2.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onExploreBadgeUpdate", ExploreBadgeEvent.class),
            new SubscriberMethodInfo("onEvent", DrawerLockEvent.class),
            new SubscriberMethodInfo("onEvent", DrawerUnlockEvent.class),
            new SubscriberMethodInfo("onEvent", AdsRemovedEvent.class),
            new SubscriberMethodInfo("onEvent", LocationSelectedEvent.class),
            new SubscriberMethodInfo("onEvent", UserTabState.class, ThreadMode.MAIN, false),
            new SubscriberMethodInfo("onEvent", UserWithFlag.class),
            new SubscriberMethodInfo("onEvent", FeedSyncEvent.class),
            new SubscriberMethodInfo("onEvent", TabSelectedEvent.class),
            new SubscriberMethodInfo("onEvent", SnackbarEvent.class),
            new SubscriberMethodInfo("onEvent", SignOutRequestEvent.class),
            new SubscriberMethodInfo("onEvent", PermissionsGrantedEvent.class),
            new SubscriberMethodInfo("onEvent", ActivityResultEvent.class),
            new SubscriberMethodInfo("onEvent", BadgeEvent.class),
        }));

        // FacebookSdkInitializedEvent is delivered on the main thread with the boolean set to
        // true.
        putIndex(new SimpleSubscriberInfo(LoginFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFacebookSdkInitialized", FacebookSdkInitializedEvent.class, ThreadMode.MAIN, true),
        }));

        // Seven classes here list ActivityResultEvent, under onEvent or onPermissionsGranted.
        putIndex(new SimpleSubscriberInfo(EditProfileDialogFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ActivityResultEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ShapePickerFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OverlaySwitchEvent.class),
        }));

        // ActivityEvent and SocialRefreshEvent appear only in this list, beside the
        // UserSelectedEvent/LogOutEvent pair that nine classes here share.
        putIndex(new SimpleSubscriberInfo(SocialActivityFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UserSelectedEvent.class),
            new SubscriberMethodInfo("onEvent", LogOutEvent.class),
            new SubscriberMethodInfo("onEvent", ActivityEvent.class),
            new SubscriberMethodInfo("onEvent", SocialRefreshEvent.class),
        }));

        // Gives the UserSelectedEvent/LogOutEvent pair named handlers; CategoryPostClickEvent maps
        // to onPostClick here but to onCategoryPostClick in ExploreFragment, because method names
        // are per class.
        putIndex(new SimpleSubscriberInfo(SocialFeedFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogIn", UserSelectedEvent.class),
            new SubscriberMethodInfo("onUserLogOut", LogOutEvent.class),
            new SubscriberMethodInfo("onPostContextMenuClick", PostContextMenuClickEvent.class),
            new SubscriberMethodInfo("onPostProfileClick", PostProfileClickEvent.class),
            new SubscriberMethodInfo("onPostClick", CategoryPostClickEvent.class),
            new SubscriberMethodInfo("onPostLikeClick", PostLikeClickEvent.class),
        }));

        // Seven handlers, none with a thread mode; PlaceSearchDialogFragment also lists
        // SearchPlaceRequestEvent, and SearchFragment also lists SearchUserRequestEvent.
        putIndex(new SimpleSubscriberInfo(ExploreFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogIn", UserSelectedEvent.class),
            new SubscriberMethodInfo("onUserLogOut", LogOutEvent.class),
            new SubscriberMethodInfo("onSearchStateChange", SearchStateChange.class),
            new SubscriberMethodInfo("onSearchPlaceRequest", SearchPlaceRequestEvent.class),
            new SubscriberMethodInfo("onSearchUserRequest", SearchUserRequestEvent.class),
            new SubscriberMethodInfo("onCategoryClick", CategoryClickEvent.class),
            new SubscriberMethodInfo("onCategoryPostClick", CategoryPostClickEvent.class),
        }));

        // FeedRefreshEvent requests ThreadMode.POSTING with the boolean true, the same as in
        // JournalFragment.
        putIndex(new SimpleSubscriberInfo(FeedFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FeedRefreshEvent.class, ThreadMode.POSTING, true),
            new SubscriberMethodInfo("onEvent", UserSelectedEvent.class),
            new SubscriberMethodInfo("onEvent", LogOutEvent.class),
        }));

        // Same three events as FeedFragment, with FeedRefreshEvent last instead of first.
        putIndex(new SimpleSubscriberInfo(JournalFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UserSelectedEvent.class),
            new SubscriberMethodInfo("onEvent", LogOutEvent.class),
            new SubscriberMethodInfo("onEvent", FeedRefreshEvent.class, ThreadMode.POSTING, true),
        }));

        // CameraFragment, CameraFragment2 and EditorFragment also list StickerSelectedEvent, but
        // under onStickerSelected rather than onEvent.
        putIndex(new SimpleSubscriberInfo(StickerCatalogFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", StickerSelectedEvent.class),
        }));

        // CameraFragment, CameraFragment2 and EditorFragment also list ToolSelectedEvent, under
        // onToolSelected.
        putIndex(new SimpleSubscriberInfo(ShotListFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OverlaySwitchEvent.class),
            new SubscriberMethodInfo("onEvent", ToolSelectedEvent.class),
        }));

        // ExploreFragment binds the same event to onSearchUserRequest.
        putIndex(new SimpleSubscriberInfo(SearchFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SearchUserRequestEvent.class),
        }));

        // Seven classes list AdsRemovedEvent, under onEvent or onSubscriptionUpdate.
        putIndex(new SimpleSubscriberInfo(SettingsFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AdsRemovedEvent.class),
            new SubscriberMethodInfo("onEvent", ActivityResultEvent.class),
            new SubscriberMethodInfo("onEvent", PermissionsGrantedEvent.class),
        }));

        // BadgeDataEvent uses MAIN with the boolean false, as in MainActivity's onBadgeDataUpdate
        // entry; only these two classes list that event.
        putIndex(new SimpleSubscriberInfo(SocialProfileFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UserSelectedEvent.class),
            new SubscriberMethodInfo("onEvent", LogOutEvent.class),
            new SubscriberMethodInfo("onEvent", UserUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", AdsRemovedEvent.class),
            new SubscriberMethodInfo("onEvent", BadgeDataEvent.class, ThreadMode.MAIN, false),
        }));

        // Only the UserSelectedEvent/LogOutEvent pair, as in PostDetailFragment.
        putIndex(new SimpleSubscriberInfo(SocialTabsFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UserSelectedEvent.class),
            new SubscriberMethodInfo("onEvent", LogOutEvent.class),
        }));

        // Uses the same method name ExploreFragment uses for this event, onSearchPlaceRequest.
        putIndex(new SimpleSubscriberInfo(PlaceSearchDialogFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchPlaceRequest", SearchPlaceRequestEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(PostDetailFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UserSelectedEvent.class),
            new SubscriberMethodInfo("onEvent", LogOutEvent.class),
        }));

        // LoadedSocialUsers and UserListEvent both use MAIN with the boolean true, and only this
        // class and VipPromptDialog list either event.
        putIndex(new SimpleSubscriberInfo(PremiumDialog.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoadedSocialUsers.class, ThreadMode.MAIN, true),
            new SubscriberMethodInfo("onEvent", UserListEvent.class, ThreadMode.MAIN, true),
        }));

        // Repeats PremiumDialog's list entry for entry; editing one list does not change the
        // other.
        putIndex(new SimpleSubscriberInfo(VipPromptDialog.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoadedSocialUsers.class, ThreadMode.MAIN, true),
            new SubscriberMethodInfo("onEvent", UserListEvent.class, ThreadMode.MAIN, true),
        }));

        // Every event here also appears in HomeFragment2's list, also under onEvent.
        putIndex(new SimpleSubscriberInfo(SocialFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ActivityResultEvent.class),
            new SubscriberMethodInfo("onEvent", DrawerLockEvent.class),
            new SubscriberMethodInfo("onEvent", DrawerUnlockEvent.class),
            new SubscriberMethodInfo("onEvent", AdsRemovedEvent.class),
            new SubscriberMethodInfo("onEvent", FeedSyncEvent.class),
        }));

        // UserSelectedEvent and LogOutEvent get distinct handler names here, and
        // SocialAnalyticsEvent and ClearCacheEvent appear in no other list.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialAnalyticsEvent", SocialAnalyticsEvent.class),
            new SubscriberMethodInfo("onClearCacheRequest", ClearCacheEvent.class),
            new SubscriberMethodInfo("onLogInEvent", UserSelectedEvent.class),
            new SubscriberMethodInfo("onLogOutEvent", LogOutEvent.class),
            new SubscriberMethodInfo("onBadgeDataUpdate", BadgeDataEvent.class, ThreadMode.MAIN, false),
        }));

    }

    /**
     * A second call for the same class replaces the earlier entry and does not merge the method
     * lists; the static block calls it once per distinct class, so no entry there is overwritten.
     */
    public static void putIndex(SimpleSubscriberInfo info) {
        // A null info throws NullPointerException on the field read, while a null subscriberClass
        // is stored under HashMap's single null key.
        SUBSCRIBER_INDEX.put(info.subscriberClass, info);
    }

}
