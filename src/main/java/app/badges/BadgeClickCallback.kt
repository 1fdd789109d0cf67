/*
 * Function object that handles two badge events in a detail dialog; which one depends on the
 * constructor that built it. Kind 0 receives a progress Int for one fixed badge. Kind 1 receives a
 * clicked badge, shows its text and image, and works out its progress from a LiveData. Both end in
 * the dialog's updateProgress, using the adapter read from the shared reference at call time.
 */
package app.badges

import androidx.lifecycle.LiveData
import request.BadgeDetailBinding
import kotlin.jvm.internal.Ref
import mobi.cylerix.photoweather.features.social.model.BadgeData
import mobi.cylerix.photoweather.features.social.model.SocialUser

internal class BadgeClickCallback private constructor(
    private val kind: Int,
    private val binding: BadgeDetailBinding,
    private val owner: BadgeDetailDialog,
    private val user: SocialUser?,
    private val clickedRef: Ref.ObjectRef<*>,
    private val badge: Any
) : (Any?) -> Unit {
    constructor(
        owner: BadgeDetailDialog,
        binding: BadgeDetailBinding,
        badge: BadgeData,
        clickedRef: Ref.ObjectRef<*>,
        user: SocialUser?
    ) : this(0, binding, owner, user, clickedRef, badge)

    constructor(
        binding: BadgeDetailBinding,
        fragment: BadgeDetailDialog,
        user: SocialUser?,
        clickedRef: Ref.ObjectRef<*>,
        badge: LiveData<*>
    ) : this(1, binding, fragment, user, clickedRef, badge)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A null progress is ignored.
                val progress = value as Int?
                if (progress != null) {
                    // The reference is read on each call, so it must hold a BadgeListAdapter by
                    // then.
                    val adapter = clickedRef.element as BadgeListAdapter
                    owner.updateProgress(binding, badge as BadgeData, adapter, user, progress)
                }
            }

            else -> {
                val clickedBadge = value as BadgeData
                binding.nameView.text = clickedBadge.name
                binding.descriptionView.text = clickedBadge.description

                owner.loadBadgeImage(binding, clickedBadge, user, false)

                val adapter = clickedRef.element as BadgeListAdapter
                val progress = (badge as LiveData<*>).value as Int?

                val current: Int
                if (progress != null) {
                    current = progress.toInt()
                } else {
                    // When the LiveData has no value, a user who holds the badge counts as
                    // complete: for threshold 5 this gives 5, otherwise 0.
                    val badgeState = user?.badges?.get(clickedBadge.id)
                    if (user != null && badgeState != null) {
                        current = clickedBadge.threshold
                    } else {
                        current = 0
                    }
                }

                owner.updateProgress(binding, clickedBadge, adapter, user, current)
            }
        }
    }
}
