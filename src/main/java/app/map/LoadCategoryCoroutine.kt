/*
 * Watches the adapter's load-state flow through FlowOps.collectLatest and hands each state to a
 * CategoryPostsCollector. That collector holds the binding, fragment, category, adapter and a
 * counter created with 0, and the same counter object serves every state.
 */
package app.map

import kotlinx.coroutines.CoroutineScope
import request.BadgeDetailBinding
import flow.FlowOps
import mobi.cylerix.photoweather.features.social.model.SocialCategory

class LoadCategoryCoroutine(
    val adapter: SocialFeedAdapter,
    val binding: BadgeDetailBinding,
    val fragment: SocialFeedFragment,
    val category: SocialCategory
) : suspend (CoroutineScope) -> Unit {
    // Follows the adapter's load states and updates the category screen for each one
    override suspend fun invoke(scope: CoroutineScope) {
        val counter = kotlin.jvm.internal.C_2(0)
        FlowOps.collectLatest(
            adapter.loadStateFlow,
            CategoryPostsCollector(binding, fragment, counter, category, adapter)
        )
    }
}
