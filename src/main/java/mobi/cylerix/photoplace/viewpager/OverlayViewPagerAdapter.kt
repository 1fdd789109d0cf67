/*
 * Builds the pages of an overlay pager, each of which is one inflated layout wrapped in a new
 * FrameLayout and then filled with place text. Views are created from the item at each position,
 * which supplies the layout resource and a name used in the timing log. Binding reads the PageData
 * at the same position: it creates a LayoutController from the page's class name, or a plain one
 * if that fails, and walks the view tree to set labels from the page's bundle and place list.
 * onViewCreated binds first and only then tells the listener. notifyInstantiatedItemList repeats
 * the binding for every view already instantiated.
 */
package mobi.cylerix.photoplace.viewpager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import mobi.cylerix.commonandroid.tools.ViewTools
import mobi.cylerix.commonandroid.util.TimingLoggerKt
import mobi.cylerix.commonjava.text.Emoji
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.application.UiPlace
import mobi.cylerix.photoplace.data.ShapeViewSchemaFactory
import mobi.cylerix.photoplace.presentation.ui.controller.LayoutController
import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView
import mobi.cylerix.photoplace.presentation.ui.customviews.components.labels.UserTextView
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.City
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.CityAndCountry
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.CityAndCountryCode
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.Country
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.CountryCode
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.EmojiCountryCode
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.Province
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.Street
import mobi.cylerix.photoplace.viewpager.api.BaseAdapter

class OverlayViewPagerAdapter(context: Context) : BaseAdapter<List<PageData>>(context) {

    /**
     * Callback fired after a page view has been bound, with the adapter position that was used to
     * bind it.
     */
    interface OnViewCreatedListener {

        fun onViewCreated(view: View, adapterPosition: Int)
    }

    private var viewCreatedListener: OnViewCreatedListener? = null

    private val logger: TimingLoggerKt = TimingLoggerKt()

    /**
     * Returns the FrameLayout wrapper, not the inflated layout. The layout is inflated with
     * attachToRoot false so that only the wrapper holds it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, position: Int): View {
        val frameLayout = FrameLayout(context)

        // Resetting the logger right before inflating means the dumped timing covers only the
        // inflate call for this item.
        logger.reset(TAG, "inflate(" + getItem(position).entryName + ")")

        val item = inflater.inflate(getItem(position).identifier, container, false)

        logger.dumpToLog()

        frameLayout.addView(item)

        return frameLayout
    }

    /**
     * Binding runs before the listener, so the listener always sees labels that are already
     * filled.
     */
    override fun onViewCreated(view: View, position: Int) {
        onBind(view, position)

        viewCreatedListener?.onViewCreated(view, position)
    }

    /**
     * Rebinds each view in instantiatedItemList at the position BaseAdapter reports for it. Each
     * rebind builds a new controller and rewrites every label from the current data.
     */
    fun notifyInstantiatedItemList() {
        val size = instantiatedItemList.size
        for (i in 0 until size) {
            val view: View = instantiatedItemList[i]
            val position = getAdapterPosition(view)
            onBind(view, position)
        }
    }

    fun getData(position: Int): PageData {
        return data[position]
    }

    /**
     * Reads data[position], so a position outside the data list throws IndexOutOfBoundsException.
     * When instantiateFrom yields null, a plain LayoutController gets the arguments and the view
     * instead.
     */
    private fun onBind(view: View, position: Int) {
        val data = this.data[position]

        var controller: LayoutController? = instantiateFrom(data.className)
        controller = controller ?: LayoutController()
        controller.setArguments(data.arguments)
        controller.setView(view)

        internalBind(view, data.bundle, data.places)
    }

    fun setOnViewCreatedListener(viewCreatedListener: OnViewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener
    }

    // Returns null when the class is missing or can't be created as a LayoutController.
    private fun instantiateFrom(className: String?): LayoutController? {
        try {
            if (className != null) {
                // Needs a public no-argument constructor. Each reflective failure caught below,
                // and a class that is not a LayoutController, ends in the null return.
                val aClass = Class.forName(className)
                val constructor = aClass.getConstructor()
                return constructor.newInstance() as LayoutController
            }
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InstantiationException) {
        } catch (e: InvocationTargetException) {
        } catch (e: ClassCastException) {
        }
        // Reached when className is null or when any of the caught exceptions was thrown.
        return null
    }

    /**
     * Class names are collected for the whole tree before the visit, so the City rules can tell
     * whether a Street label exists anywhere on the page. Each type check below runs on its own,
     * so one view can match more than one check, and the last setText wins.
     */
    private fun internalBind(view: View, bundle: Bundle, places: List<UiPlace>) {
        val classesNames = ViewTools.getClassNameList(view)

        ViewTools.visitViewRecursively(view, object : ViewTools.ViewVisitor {

            override fun visitView(view: View) {
                // Only a ShapeView with the background id is restyled. Its schema comes from the
                // bundle's "background_name" entry, or "default" when that entry is absent.
                if (view.id == R.id.background && view is ShapeView) {
                    val backgroundName = bundle.getString("background_name", "default")
                    view.schema = ShapeViewSchemaFactory.create(backgroundName)
                    view.update()
                }

                // Text is chosen in this order: the user's KEY_PLACE text, then the first
                // thoroughfare place, then "-". For example, with no user text and a thoroughfare
                // named "Unnamed Road", the label shows the tap_to_enter_the_place prompt.
                if (view is Street) {

                    var text: String? = bundle.getString(UserData.KEY_PLACE)

                    val thoroughfarePlace = places
                        .filter { it.type == "thoroughfare" }
                        .firstOrNull()
                    var place = thoroughfarePlace?.name

                    if (place == "Unnamed Road") {
                        place = context.getString(R.string.tap_to_enter_the_place)
                    }

                    text = text ?: place
                    text = text ?: "-"

                    view.setText(text)
                }

                // City labels fall back to the locality only when no Street label is shown.
                if (view is City && !classesNames.contains(Street::class.java.name)) {
                    // With no Street on the page, the user's place text stands in for the city and
                    // the country is still appended. For example, KEY_PLACE "Home" with no
                    // countryName place gives "Home, " plus the default locale's display country.
                    if (view is CityAndCountry) {
                        var text: String? = bundle.getString(UserData.KEY_PLACE)

                        val cityPlace = places
                            .filter { it.type == "locality" }
                            .firstOrNull()
                        val city = cityPlace?.name

                        val countryPlace = places
                            .filter { it.type == "countryName" }
                            .firstOrNull()
                        var country = countryPlace?.name

                        text = text ?: city
                        text = text ?: "-"
                        val locale = Locale.getDefault()
                        country = country ?: locale.displayCountry
                        text = StringBuilder(text).append(", ").append(country).toString()

                        view.setText(text)
                    } else if (view is CityAndCountryCode) {
                        // Same as the branch above, except that a missing country code becomes "-"
                        // rather than a locale value.
                        var text: String? = bundle.getString(UserData.KEY_PLACE)

                        val cityPlace = places
                            .filter { it.type == "locality" }
                            .firstOrNull()
                        val city = cityPlace?.name

                        val countryCodePlace = places
                            .filter { it.type == "countryCode" }
                            .firstOrNull()
                        var countryCode = countryCodePlace?.name

                        text = text ?: city
                        text = text ?: "-"
                        countryCode = countryCode ?: "-"

                        view.setText(StringBuilder(text).append(", ").append(countryCode).toString())
                    } else {
                        // Plain City label: the user's text, then the first locality name, then
                        // "-".
                        val text: String? = bundle.getString(UserData.KEY_PLACE)

                        val thoroughfarePlace = places
                            .filter { it.type == "locality" }
                            .firstOrNull()
                        var place = thoroughfarePlace?.name

                        place = text ?: place ?: "-"

                        view.setText(place)
                    }
                } else if (view is CityAndCountry) {
                    // A Street exists here, so the user's place text is ignored and the label is
                    // built only from places. For example, locality "Lyon" with no countryName
                    // place gives "Lyon, " plus the default locale's display country.
                    val cityPlace = places
                        .filter { it.type == "locality" }
                        .firstOrNull()
                    var city = cityPlace?.name

                    val countryPlace = places
                        .filter { it.type == "countryName" }
                        .firstOrNull()
                    var country = countryPlace?.name

                    city = city ?: "-"
                    val locale = Locale.getDefault()
                    country = country ?: locale.displayCountry
                    val text = StringBuilder(city).append(", ").append(country).toString()

                    view.setText(text)
                } else if (view is CityAndCountryCode) {
                    // Built from places alone. Missing parts become "-", so an empty list gives
                    // "-, -".
                    val cityPlace = places
                        .filter { it.type == "locality" }
                        .firstOrNull()
                    var city = cityPlace?.name

                    val countryCodePlace = places
                        .filter { it.type == "countryCode" }
                        .firstOrNull()
                    var countryCode = countryCodePlace?.name

                    city = city ?: "-"
                    countryCode = countryCode ?: "-"

                    view.setText(StringBuilder(city).append(", ").append(countryCode).toString())
                } else if (view is City) {
                    // With a Street present, a plain City reads the first "feature" place, not the
                    // locality.
                    val cityPlace = places
                        .filter { it.type == "feature" }
                        .firstOrNull()
                    var city = cityPlace?.name

                    city = city ?: "-"

                    view.setText(city)
                }

                // Falls back to the country of the default locale, named in that locale's
                // language.
                if (view is Country) {
                    val countryPlace = places
                        .filter { it.type == "countryName" }
                        .firstOrNull()
                    var country = countryPlace?.name

                    val locale = Locale.getDefault()
                    country = country ?: locale.displayCountry

                    view.setText(country)
                }

                // Falls back to the default locale's country code when no countryCode place
                // exists.
                if (view is CountryCode) {
                    val countryCodePlace = places
                        .filter { it.type == "countryCode" }
                        .firstOrNull()
                    var countryCode = countryCodePlace?.name

                    val locale = Locale.getDefault()
                    countryCode = countryCode ?: locale.country

                    view.setText(countryCode)
                }

                // Uses the same code lookup as CountryCode, then turns the code into an emoji with
                // Emoji.createFromCountryCode. "-" is used only if the code is still null.
                if (view is EmojiCountryCode) {
                    val countryCodePlace = places
                        .filter { it.type == "countryCode" }
                        .firstOrNull()
                    var countryCode = countryCodePlace?.name

                    val locale = Locale.getDefault()
                    countryCode = countryCode ?: locale.country

                    val countryCodeEmoji = if (countryCode != null) Emoji.createFromCountryCode(countryCode) else "-"

                    view.setText(countryCodeEmoji)
                }

                if (view is Province) {
                    // Shows the first adminArea place, or "-" when there is none.
                    val adminAreaPlace = places.firstOrNull { it.type == "adminArea" }
                    val adminArea = adminAreaPlace?.name

                    view.setText(adminArea ?: "-")
                }

                if (view is UserTextView) {
                    // The text is set only when KEY_CUSTOM_TEXT is present, so without it the view
                    // keeps whatever text it already has.
                    val text = bundle.getString(UserData.KEY_CUSTOM_TEXT)
                    text?.let { view.text = text }
                }
            }
        })
    }

    companion object {
        /**
         * Tag passed to the timing logger for inflate measurements.
         */
        private const val TAG = "OverlayViewPagerAdapter"
    }

}
