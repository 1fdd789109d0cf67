/*
 * Pairs an optional user with the profile tab it is for.
 */
package app.login

import mobi.cylerix.photoweather.features.social.model.SocialUser

class UserTabState(
    val user: SocialUser?,
    val tabType: ProfileTab
)
