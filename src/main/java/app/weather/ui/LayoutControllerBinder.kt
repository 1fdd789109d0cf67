/*
 * Attaches a LayoutController to each prepared layout view and fills that view's widgets. bindAll
 * walks views and passes each view to bindController with its index from viewIndexes.
 * bindController reads the matching controllerInfos entry and gathers overlay data, addresses,
 * date and weather from the view model and session. It then builds the controller by reflection or
 * falls back to the plain LayoutController, and hands everything to a WeatherViewBinder that
 * Preconditions2.forEachView calls for the child views. The dependencies are stored once in init
 * and shared by every controller created here and by WeatherViewBinder, which reads them back
 * through this binder.
 */
package app.weather.ui

import app.data.BackgroundSchemaCache
import app.data.SupportedLanguages2
import app.ui.AbstractViewBinder
import android.app.Activity
import android.view.View
import app.store.Session
import app.store.SessionStore
import app.store.SettingsStore
import app.store.WeatherIconRepository
import app.analytics.AnalyticsCenter
import app.media2.WhatsNewViewModel
import app.location.AddressComponent
import location.LocationTracker
import app.weather.ui.TemperatureFormatter
import app.util.Preconditions2
import mobi.cylerix.photoweather.presentation.ui.controller.LayoutController
import mobi.cylerix.photowheater.data.weather.models.WeatherData
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class LayoutControllerBinder(
    context: Activity,
    settings: SettingsStore,
    dataViewModel: WhatsNewViewModel,
    weatherIconRepository: WeatherIconRepository,
    session: Session,
    analyticsCenter: AnalyticsCenter,
    myLocationManager: LocationTracker,
    var compact: Boolean,
) : AbstractViewBinder(context) {
    val settings: SettingsStore
    val dataViewModel: WhatsNewViewModel
    val weatherIconRepository: WeatherIconRepository
    val session: Session
    val analyticsCenter: AnalyticsCenter
    val locationManager: LocationTracker
    val temperatureFormatter: TemperatureFormatter
    var backgroundSchemaCache: BackgroundSchemaCache? = null
    fun bindAll() {
        val views = this.views
        for (i in 0 until views.size) {
            val view = views[i]
            // A view missing from viewIndexes yields null, and the cast to Int then throws, so
            // every view in views needs an index.
            bindController(this.viewIndexes[view] as Int, view)
        }
    }

    fun bindController(index: Int, view: View) {
        val controllerInfo =
            this.controllerInfos[index]
        val dataViewModel =
            this.dataViewModel
        val overlayData =
            dataViewModel.settings.overlayData
        // Address list for the "default" request; a null value becomes an empty list, so later
        // lookups fall back to their defaults instead of failing.
        val addressList = dataViewModel.observeRequest("default")
            .value as List<AddressComponent>? ?: emptyList()
        val session =
            this.session as SessionStore
        // A user-chosen session date is kept only while it is not after the result of b.g on the
        // current time; in every other case the current time is used.
        val showDate =
            if (session.isDateFromUser &&
                !session.sessionDate.after(android.support.v4.media.session.b.g(Date()))
            ) {
                session.sessionDate
            } else {
                Date()
            }
        val weather =
            dataViewModel.pendingState.value as WeatherData?
        var controller: LayoutController? = null
        // A layout may name its own controller class, which must have a public constructor taking
        // exactly these five types and be a LayoutController. A missing class or constructor, a
        // failing constructor or a wrong type is caught, printed and treated as no class.
        val className =
            controllerInfo.layout.className
        if (className != null) {
            controller = try {
                Class.forName(className)
                    .getConstructor(
                        SettingsStore::class.java,
                        WeatherIconRepository::class.java,
                        Session::class.java,
                        AnalyticsCenter::class.java,
                        LocationTracker::class.java
                    )
                    .newInstance(
                        this.settings, this.weatherIconRepository, this.session, this.analyticsCenter, this.locationManager
                    ) as LayoutController
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // Held in an ObjectRef so WeatherViewBinder reaches the same controller through
        // controllerRef; arguments and view are set before the walk because each bindView call
        // ends in update on it.
        val objectRef = Ref.ObjectRef<LayoutController?>()
        objectRef.element = controller?:LayoutController(
            this.settings, this.weatherIconRepository, this.session, this.analyticsCenter, this.locationManager
        )
        (objectRef.element)!!.setArguments(controllerInfo.layout.arguments as Map<String, Any>?)
        (objectRef.element)!!.setView(view)
        // 8 and 0 are View.GONE and View.VISIBLE: the info button disappears when the layout hides
        // it or the binder is compact, and shows otherwise.
        view.findViewById<View?>(R.id.btnInfo)?.setVisibility(
            if (controllerInfo.infoHidden || this.compact) 8 else 0
        )
        // Starts false; the location step below runs only if it holds true once the walk is over.
        val flag = Ref.BooleanRef()
        // Class names found under the view, which WeatherViewBinder searches for Street to decide
        // whether city views may show the overlay place.
        val viewNames = Preconditions2.collectClassNames(view)
        Preconditions2.forEachView(
            view,
            WeatherViewBinder(
                controllerInfo,
                overlayData,
                addressList,
                this,
                viewNames,
                weather,
                flag,
                showDate,
                objectRef
            )
        )
        if (!flag.element) {
            return
        }
        // Coordinates come from the session when the user chose a location, otherwise from the
        // tracker's last fix; with no fix either value is null and the method returns.
        val latitude = if (session.isLocationFromUser) {
            session.sessionLatitude
        } else {
            this.locationManager.lastLocation()?.latitude
        }
        val longitude = if (session.isLocationFromUser) {
            session.sessionLongitude
        } else {
            this.locationManager.lastLocation()?.longitude
        }
        if (latitude == null || longitude == null) {
            return
        }
        // The request language is resolved here, but no request is issued.
        val language = Locale.getDefault().language.lowercase(Locale.ROOT)
        val requestLanguage = if (SupportedLanguages2.languages.contains(language)) language else "en"
    }

    /**
     * Kotlin runs initializers in declaration order, so backgroundSchemaCache is already null
     * here; the TemperatureFormatter built from the same settings is later used by
     * WeatherViewBinder for temperature views.
     */
    init {
        this.settings = settings
        this.dataViewModel = dataViewModel
        this.weatherIconRepository = weatherIconRepository
        this.session = session
        this.analyticsCenter = analyticsCenter
        this.locationManager = myLocationManager
        this.temperatureFormatter = TemperatureFormatter(
            context, settings
        )
    }
}
