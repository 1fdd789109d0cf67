/*
 * LiveData observer shared by two billing streams and told apart by kind. Kind 0 republishes the
 * list as a sticky event and retries a parked navigation; any other kind syncs premium status to
 * the user's document and to settings. The value must be a List, and anything else fails the cast.
 */
package app.billing

import app.store.AppSettings
import app.utils.MapUtils
import app.wrapper.AdsRemovedEvent
import app.wrapper.LoadedSocialUsers
import com.bumptech.glide.AppUtils
import mobi.cylerix.photoweather.features.social.model.SocialUser
import org.greenrobot.eventbus.EventBus

class ShowListener(
    val activity: BillingActivity,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        // A null or non-list value throws here, before any branch runs.
        val list = obj as List<*>
        when (kind) {
            0 -> {
                EventBus.getDefault().postSticky(LoadedSocialUsers(list))
                // Replays the NavigateEvent deferred by BillingActivity; it may be parked again if
                // remote config is still not ready.
                activity.pendingStickyEvent?.let { pending ->
                    activity.onEvent(pending)
                }
            }
            else -> {
                val isPremium = activity.billingRepository.hasActiveSubscription()
                val currentUser = activity.userManagerRepository.currentUser
                if (currentUser != null) {
                    // A missing expiry becomes 0L, so a stored user with expiry 0 counts as
                    // unchanged.
                    val premiumExpirationTimestamp =
                        activity.billingRepository.subscriptionExpiry.value ?: 0L
                    val userObj = currentUser.user as SocialUser
                    // Writes only when the premium flag or the expiry differs from the stored
                    // user, e.g. stored true and now false writes, with the current time as the
                    // edit timestamp.
                    if (userObj.isPremium != isPremium ||
                        userObj.premiumExpirationTimestamp != premiumExpirationTimestamp) {
                        AppUtils.getUsersCollection().document(userObj.id).track(
                            MapUtils.toMap(
                                "lastUsedAppVersion" to "com.example.photoapp 5.2.16",
                                "isPremium" to isPremium,
                                "premiumExpirationTimestamp" to premiumExpirationTimestamp,
                                "lastEditTimestamp" to System.currentTimeMillis()
                            )
                        )
                    }
                }
                val settings = activity.settings as AppSettings
                val key = settings.appContext.getString(R.string.key_settings_ads_removed)
                val editor = settings.preferences.edit()
                // Stores the negation of isPremium under the ads-removed key, so premium true
                // writes false.
                editor.putBoolean(key, !isPremium).apply()

                // For non-premium users the deprecated save-to-gallery setting is also forced off;
                // premium users keep their value.
                if (!isPremium) {
                    val settings2 = activity.settings as AppSettings
                    val key2 = settings2.appContext.getString(R.string.key_settings_should_save_photos_to_gallery_deprecated)
                    val editor2 = settings2.preferences.edit()
                    editor2.putBoolean(key2, false).apply()
                }
                // Posted on every call of this kind, whether or not the user document changed.
                EventBus.getDefault().post(AdsRemovedEvent(list))
            }
        }
    }
}
