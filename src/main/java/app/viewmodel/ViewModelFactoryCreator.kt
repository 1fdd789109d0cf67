/*
 * Creates view models in one of two ways, picked by the kind value given at construction. Kind 0
 * builds a string-keyed map of providers and a class-keyed binding lookup, then either the
 * matching provider or a creation callback from the extras produces the view model. Any other kind
 * reads an application component through an entry point on the activity's application and wraps
 * it, with the extras, in a new component view model.
 */
package app.viewmodel

import activity.ActivityContext
import actions.Action
import actions.MutableExtras
import app.dependency.AdapterHolder
import app.dependency.AppComponent
import app.dependency.ComponentFactory
import app.media.EntryPoints
import app.network.ObservableHolder
import android.content.Context
import collect.Preconditions
import collect.ViewModelBindingMap
import common.AdMessage
import inject.Provider
import java.io.Closeable
import lifecycle.CoroutineScopes
import lifecycle.ViewModel
import lifecycle.ViewModelFactory
import state.SavedViewModelHolder
import ui.ComponentViewModel
import ui.ViewModelEntryPoint
import util.Contexts

/**
 * The payload must be an ObservableHolder when kind is 0 and an ActivityContext otherwise; a
 * mismatch throws ClassCastException in create.
 */
class ViewModelFactoryCreator(@JvmField val payload: Any?, @JvmField val kind: Int) :
  ViewModelFactory {
  /**
   * The result is an unchecked cast to T, so a mismatched instance fails only where the caller
   * uses it.
   */
  override fun <T : ViewModel> create(
    modelClass: Class<T>,
    extras: Action,
  ): T =
    when (kind) {
      // Resolves the view model from the injected map or through its creation callback.
      0 -> {
        // This is created before the lookup so that, once the view model exists, its onCleared can
        // be attached to it as a Closeable.
        val encoderVm = OpusEncoder()
        CoroutineScopes.createSavedStateHandle(extras as MutableExtras)
        val holder = payload as ObservableHolder
        val componentFactory = holder.second as ComponentFactory
        val appComponent = holder.first as AppComponent
        val component = AdapterHolder(appComponent, componentFactory)
        val entryPoint =
          EntryPoints.get(HiltViewModelFactoryEntryPoint::class.java, component) as AdapterHolder
        // The 11 matches the eleven put calls that follow.
        Preconditions.checkNonnegative(11, "expectedSize")
        val mapBuilder = AdMessage(11, 8)
        mapBuilder.put("Rf.a", entryPoint.rfAProvider)
        mapBuilder.put("Rf.f", entryPoint.rfFProvider)
        mapBuilder.put("Gf.a", entryPoint.gfAProvider)
        mapBuilder.put("Rf.i", entryPoint.rfIProvider)
        mapBuilder.put("Rf.k", entryPoint.rfKProvider)
        mapBuilder.put("we.a", entryPoint.weAProvider)
        mapBuilder.put("Gf.b", entryPoint.gfBProvider)
        mapBuilder.put("Rf.o", entryPoint.rfOProvider)
        mapBuilder.put("Rf.C", entryPoint.rfCProvider)
        mapBuilder.put("Gf.c", entryPoint.gfCProvider)
        mapBuilder.put("Gf.d", entryPoint.gfDProvider)
        val hiltViewModelMap =
          mapBuilder.build()
            as Map<String?, Provider<ViewModel?>?>
        // This is null when no key equals the class's fully qualified name, so an unlisted class
        // falls through to the checks below.
        val viewModelProvider = hiltViewModelMap.get(modelClass.name)
        val creationCallback =
          extras.execute(HiltViewModelFactory.CREATION_CALLBACK_KEY)
            as Function1<Any?, ViewModel?>?
        EntryPoints.get(HiltViewModelFactoryEntryPoint::class.java, component) as HiltViewModelFactoryEntryPoint
        val viewModels = ViewModelBindingMap.bindings
        val assistedFactoryViewModelClass = viewModels.get(modelClass)
        // Exactly one source may apply: with no binding-map entry the string map's provider is
        // used, and a callback is an error; with an entry the callback is required, and a provider
        // is an error.
        val viewModel: ViewModel? =
          if (assistedFactoryViewModelClass == null) {
            if (creationCallback != null) {
              throw IllegalStateException(
                "Found creation callback but class " +
                  modelClass.name +
                  " does not have an assisted factory specified" +
                  " in @HiltViewModel.",
              )
            }

            if (viewModelProvider == null) {
              throw IllegalStateException(
                "Expected the @HiltViewModel-annotated class " +
                  modelClass.name + " to be available in the multi-binding of " + "@HiltViewModelMap but none was found.",
              )
            }

            viewModelProvider.get()
          } else {
            if (viewModelProvider != null) {
              throw AssertionError(
                "Found the @HiltViewModel-annotated class " +
                  modelClass.name + " in both the multi-bindings of @HiltViewModelMap and " + "@HiltViewModelAssistedMap.",
              )
            }

            if (creationCallback == null) {
              throw IllegalStateException(
                "Found @HiltViewModel-annotated class " +
                  modelClass.name + " using @AssistedInject but no creation callback was" +
                  " provided in CreationExtras.",
              )
            }
            // The callback receives the value from the binding map, not modelClass itself.
            creationCallback.invoke(assistedFactoryViewModelClass)
          }
        val encoderVm2 = viewModel
        // The view model is given a Closeable that calls encoderVm.onCleared.
        encoderVm2!!.addCloseable(Closeable { encoderVm.onCleared() })
        viewModel as T
      }

      // Builds the view model from the application component of the activity.
      else -> {
        val savedViewModelHolder = SavedViewModelHolder()
        // The holder carries the extras into the ComponentViewModel built below.
        savedViewModelHolder.extras = extras
        val context: Context = payload as ActivityContext
        val appComponent =
          (
            EntryPoints.get(
              ViewModelEntryPoint::class.java,
              Contexts.getApplication(context.applicationContext),
            ) as AppComponent
          ).appComponent
        val componentFactory = ComponentFactory(appComponent)
        ComponentViewModel(componentFactory, savedViewModelHolder) as T
      }
    }
}
