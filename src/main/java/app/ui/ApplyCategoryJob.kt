/*
 * Shows the given social category through navigation, suspending until the lifecycle is resumed.
 */
package app.ui

import androidx.lifecycle.withResumed
import mobi.cylerix.photoweather.features.social.model.SocialCategory

suspend fun HomeFragment2.applyCategory(cat: SocialCategory) {
    this.lifecycle.withResumed { getNavigation().showCategory(cat) }
}
