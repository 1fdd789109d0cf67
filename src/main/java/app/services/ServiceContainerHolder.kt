/*
 * Initializes PreferenceKeys with the context as soon as it is constructed, but builds the
 * ServiceFactory service only on the first lazyService.value read.
 */
package app.services

import android.content.Context
import app.places.data.ServiceFactory
import app.preferences.PreferenceKeys
import app.work.ModuleInitializer

class ServiceContainerHolder(context: Context) {
    companion object
    val lazyService = lazy { ServiceFactory(context).create() }
    init {
        PreferenceKeys.initialize(context)
        lazy { lazyService.value }
        lazy { ModuleInitializer() }
    }
}
