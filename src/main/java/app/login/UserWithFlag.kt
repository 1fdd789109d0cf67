/*
 * Pairs a user with a boolean enabled flag.
 */
package app.login

import mobi.cylerix.photoweather.features.social.model.SocialUser

class UserWithFlag(
    val user: SocialUser,
    val enabled: Boolean
)
