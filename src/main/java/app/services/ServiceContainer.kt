/*
 * Holds a service from ServiceFactory, built from the given context the first time
 * lazyService.value is read.
 */
package app.services

import android.content.Context
import app.places.data.ServiceFactory
import app.work.ModuleInitializer

class ServiceContainer(context: Context) {

    companion object

    val lazyService = lazy { ServiceFactory(context).create() }

    init {
        lazy { lazyService.value }
        lazy { ModuleInitializer() }
    }

}
