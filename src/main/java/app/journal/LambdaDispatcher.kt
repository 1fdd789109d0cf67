/*
 * Routes one single-argument callback through a `when` on a fixed case number, so each instance
 * acts as one of 30 bodies (29 numbered cases plus a fallback), applied to the object it was built
 * with. The bodies fall into a few groups: UI reactions to WhatsNewState values, media-type and
 * selection handlers for preview and pager screens, hand-built SQLite readers and one delete for
 * media_details, user_location and user_text, and small forwarding calls. Casts to fixed types
 * happen inside each body only when it runs, so a receiver or argument of the wrong type fails
 * with ClassCastException at call time, not at construction. Bodies that only cause effects return
 * Unit, while the query, delegate and string cases return their computed value.
 */
package app.journal

import app.analytics.AnalyticsRegistry
import app.backstack.BackStackFragment
import app.converters.JsonUtils
import app.dialog.ThemedDialogFragment
import app.events.LocationSelectedEvent
import app.media.MediaPagerController
import app.media.MediaType
import app.media2.WhatsNewDone
import app.media2.WhatsNewError
import app.media2.WhatsNewLoading
import app.media2.WhatsNewPermissionNeeded
import app.media2.WhatsNewProgressStart
import app.media2.WhatsNewProgressUpdate
import app.media2.WhatsNewReady
import app.media2.WhatsNewState
import app.media2.WhatsNewViewModel
import weather.particles.ParticleMode
import app.model.PictureDetailsEntity
import app.model.UserLocationEntity
import app.model.UserTextEntity
import app.model.WeatherDataCurrentEntity
import app.onboarding.ProgressSlideFragment
import app.onboarding.WelcomeSlideFragment
import app.preview.PreviewBinding
import app.share.CameraSetupFragment
import app.skins.SkinSetFilter
import app.social.BadgeSyncManager
import app.tasks.DatabaseTask
import app.ui.OverlayAnimatorListener
import app.ui.PagerFragment
import app.ui.SettingsFragment
import app.ui.VipPromptDialog
import mobi.cylerix.photoweather.features.social.model.SocialUser
import mobi.cylerix.photoweather.overlays.data.Data
import mobi.cylerix.photoweather.presentation.ui.migration.ScopedStorageMigrationMainActivity
import social.ui.SearchFragment
import android.Manifest
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Shared implementation of several single-argument lambdas; [caseIndex] selects the body
 * and [receiver] is the object that body works on.
 */
class LambdaDispatcher(
    val receiver: Any?,
    val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * caseIndex is read on every call, not fixed at construction. Any value outside 0..28,
     * negatives included, falls into the else branch, which is the camera location-permission
     * request.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            // Posts a LocationSelectedEvent wrapping the tapped date, then logs the click only if
            // the registry returns a tracker under "firebase". A null tracker skips the logging
            // without error. The argument must be a non-null Date, or the cast fails.
            zg.d_2.b().e(LocationSelectedEvent((p1 as Date)))
            ((receiver as JournalFragment).analyticsCenter as AnalyticsRegistry).getTracker("firebase")
                ?.logEvent(null, "ws_journal_empty_item_click")
            Unit
        }

        1 -> {
            // On the welcome slide the button is disabled only while loading. Ready, Error and
            // Done re-enable it, and any other WhatsNewState leaves it as it is. A null binding,
            // as after the view is destroyed, turns every branch into a no-op.
            val state = p1 as WhatsNewState
            val fragment = receiver as WelcomeSlideFragment
            if (state is WhatsNewLoading) {
                fragment.binding?.let { b -> b.button.setEnabled(false) } ?: Unit
            } else if (state is WhatsNewReady) {
                fragment.binding?.let { b -> b.button.setEnabled(true) } ?: Unit
            } else if (state is WhatsNewError) {
                fragment.binding?.let { b -> b.button.setEnabled(true) } ?: Unit
            } else if (state is WhatsNewDone) {
                fragment.binding?.let { b -> b.button.setEnabled(true) } ?: Unit
            }
            Unit
        }

        2 -> {
            // On the progress slide each step reads fragment.binding anew, so a null binding makes
            // the whole branch do nothing. The start state shows an indeterminate bar with a fixed
            // message.
            val state = p1 as WhatsNewState
            val fragment = receiver as ProgressSlideFragment
            if (state is WhatsNewProgressStart) {
                // A visibility of 0 is View.VISIBLE.
                fragment.binding?.let { b -> b.progressBar?.setVisibility(0) }
                fragment.binding?.let { b -> b.progressBar?.setIndeterminate(true) }
                fragment.binding?.let { b -> b.message?.setText(fragment.getString(2131952429)) }
            } else if (state is WhatsNewProgressUpdate) {
                // The update state switches to determinate mode before setting max and progress,
                // then animates the bar to the new value.
                fragment.binding?.let { b -> b.progressBar?.setIndeterminate(false) }
                fragment.binding?.let { b -> b.progressBar?.setMax(state.total) }
                fragment.binding?.let { b -> b.progressBar?.setVisibility(0) }
                fragment.binding?.let { b -> b.progressBar?.setProgress(state.current, true) }
                // The counter is rendered as HTML with only the current value coloured, so current
                // 3 and total 10 read "3/10". Flag 0 is the legacy parsing mode.
                fragment.binding?.let { b ->
                    b.message?.setText(
                        android.text.Html.fromHtml(
                            "<font color='#FFE37D'>${state.current}</font>/${state.total}",
                            0,
                            null,
                            null
                        )
                    )
                }
            } else if (state is WhatsNewReady) {
                // Ready and Done both hand cleanup to resetProgressState. Error only re-enables
                // the button and leaves the bar as it was.
                fragment.resetProgressState()
            } else if (state is WhatsNewError) {
                fragment.binding?.let { b -> b.button?.setEnabled(true) }
            } else if (state is WhatsNewDone) {
                fragment.resetProgressState()
            }
            Unit
        }

        3 -> {
            val state = p1 as WhatsNewState
            val activity = receiver as ScopedStorageMigrationMainActivity
            // Swiping is locked so the user cannot leave this slide while the write-storage
            // permission request, passed with request code 1, is pending.
            if (state is WhatsNewPermissionNeeded) {
                activity.setSwipeLock(true)
                p2.b.a(activity, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1)
            } else if (state is WhatsNewReady && state.count > 0) {
                activity.goToNextSlide()
                activity.goToNextSlide()
            }
            Unit
        }

        4 -> {
            // When the new token equals the stored one, nothing is written, and this includes both
            // being null. Otherwise the user object is updated first. A map holding the version
            // string, the token and the current epoch millis is then passed on along with user.id.
            val token = p1 as String?
            val user = receiver as SocialUser
            if (token != user.messagingToken) {
                user.messagingToken = token
                val map = HashMap<String, Any?>()
                map["lastUsedAppVersion"] = "air.example.mobi.instaplacefree 5.2.16"
                map["messagingToken"] = token
                map["lastEditTimestamp"] = System.currentTimeMillis()
                // This is logged at error level each time the token changes, not only on failure.
                Log.e(BadgeSyncManager::class.java.name, "Current user id = ${user.id}")
                com.bumptech.glide.c_2.n()
                    .n(user.id)
                    .g(map)
            }
            Unit
        }

        // Returns whatever call() returns and ignores the argument.
        5 -> {
            (receiver as DatabaseTask).call()
        }

        // Replaces the receiver's g field with the argument and returns Unit.
        6 -> {
            val db = p1 as M4.a_2
            (receiver as D4.C_2).g = db
            Unit
        }

        // Passes the argument to the receiver's g and returns its result unchanged.
        7 -> {
            val config = p1 as D4.c_2
            (receiver as D4.H_2).g(config)
        }

        // Calls the receiver as a no-argument function and returns its result. p1 is ignored.
        8 -> {
            (receiver as () -> Any?).invoke()
        }

        // Reads every media_details row into a PictureDetailsEntity, oldest timestamp first. Each
        // column index is looked up once by name before the row loop.
        9 -> {
            val _stmt = p1 as L4.a_2
            val _sql: String =
                "SELECT * FROM media_details ORDER BY timestamp"
            val _stmt_1: L4.c_2 = _stmt.x(_sql)
            try {
                val _columnIndexOfPath: Int = Jf.b.r(_stmt_1, "path")
                val _columnIndexOfWidth: Int = Jf.b.r(_stmt_1, "width")
                val _columnIndexOfHeight: Int = Jf.b.r(_stmt_1, "height")
                val _columnIndexOfOverlayId: Int = Jf.b.r(_stmt_1, "overlay_id")
                val _columnIndexOfCollectionId: Int = Jf.b.r(_stmt_1, "collection_id")
                val _columnIndexOfLatitude: Int = Jf.b.r(_stmt_1, "latitude")
                val _columnIndexOfLongitude: Int = Jf.b.r(_stmt_1, "longitude")
                val _columnIndexOfTimestamp: Int = Jf.b.r(_stmt_1, "timestamp")
                val _columnIndexOfDisplayTemperature: Int =
                    Jf.b.r(_stmt_1, "displayTemperature")
                val _columnIndexOfPlaces: Int = Jf.b.r(_stmt_1, "places")
                val _columnIndexOfPosts: Int = Jf.b.r(_stmt_1, "posts")
                val _columnIndexOfOriginalImageUri: Int =
                    Jf.b.r(_stmt_1, "originalImageUri")
                val _columnIndexOfMimeType: Int = Jf.b.r(_stmt_1, "mime_type")
                val _columnIndexOfCustomDate: Int = Jf.b.r(_stmt_1, "customDate")
                val _columnIndexOfCustomLocation: Int =
                    Jf.b.r(_stmt_1, "customLocation")
                val _columnIndexOfApparentTemperature: Int =
                    Jf.b.r(_stmt_1, "apparentTemperature")
                val _columnIndexOfHumidity: Int = Jf.b.r(_stmt_1, "humidity")
                val _columnIndexOfIcon: Int = Jf.b.r(_stmt_1, "icon")
                val _columnIndexOfLocalTime: Int = Jf.b.r(_stmt_1, "localTime")
                val _columnIndexOfPrecip: Int = Jf.b.r(_stmt_1, "precip")
                val _columnIndexOfPressure: Int = Jf.b.r(_stmt_1, "pressure")
                val _columnIndexOfSummary: Int = Jf.b.r(_stmt_1, "summary")
                val _columnIndexOfSunriseTime: Int = Jf.b.r(_stmt_1, "sunriseTime")
                val _columnIndexOfSunsetTime: Int = Jf.b.r(_stmt_1, "sunsetTime")
                val _columnIndexOfTemperature: Int =
                    Jf.b.r(_stmt_1, "temperature")
                val _columnIndexOfTemperatureHigh: Int =
                    Jf.b.r(_stmt_1, "temperatureHigh")
                val _columnIndexOfTemperatureLow: Int =
                    Jf.b.r(_stmt_1, "temperatureLow")
                val _columnIndexOfUvIndex: Int = Jf.b.r(_stmt_1, "uvIndex")
                val _columnIndexOfWindDirection: Int =
                    Jf.b.r(_stmt_1, "windDirection")
                val _columnIndexOfWindGust: Int = Jf.b.r(_stmt_1, "windGust")
                val _columnIndexOfWindSpeed: Int = Jf.b.r(_stmt_1, "windSpeed")
                val _columnIndexOfWeatherId: Int = Jf.b.r(_stmt_1, "weather_id")
                // Rows are stepped with r0(), and the loop ends when it returns false, so an empty
                // table yields an empty list.
                val _result: MutableList<PictureDetailsEntity> = ArrayList()
                while (_stmt_1.r0()) {
                    val _item: PictureDetailsEntity
                    val _tmpPath: String
                    // path, width and height are read with no null check, so these columns must
                    // stay non-null. width and height arrive as Long and are narrowed with toInt,
                    // which keeps only the low 32 bits: 4294967297 becomes 1.
                    _tmpPath = _stmt_1.s(_columnIndexOfPath)
                    val _tmpWidth: Int
                    _tmpWidth = _stmt_1.getLong(_columnIndexOfWidth).toInt()
                    val _tmpHeight: Int
                    _tmpHeight = _stmt_1.getLong(_columnIndexOfHeight).toInt()
                    val _tmpOverlayId: String?
                    if (_stmt_1.isNull(_columnIndexOfOverlayId)) {
                        _tmpOverlayId = null
                    } else {
                        _tmpOverlayId = _stmt_1.s(_columnIndexOfOverlayId)
                    }
                    val _tmpCollectionId: String?
                    if (_stmt_1.isNull(_columnIndexOfCollectionId)) {
                        _tmpCollectionId = null
                    } else {
                        _tmpCollectionId = _stmt_1.s(_columnIndexOfCollectionId)
                    }
                    val _tmpLatitude: Double
                    _tmpLatitude = _stmt_1.getDouble(_columnIndexOfLatitude)
                    val _tmpLongitude: Double
                    _tmpLongitude = _stmt_1.getDouble(_columnIndexOfLongitude)
                    val _tmpTimestamp: Date
                    val _tmp: Long?
                    _tmp = if (_stmt_1.isNull(_columnIndexOfTimestamp)) {
                        null
                    } else {
                        _stmt_1.getLong(_columnIndexOfTimestamp)
                    }
                    // A NULL timestamp aborts the whole read with IllegalStateException from
                    // error(). The finally block still closes the statement.
                    if (_tmp == null) {
                        error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                    } else {
                        // The stored Long is taken as epoch milliseconds, so 0 maps to the start
                        // of the epoch.
                        _tmpTimestamp = Date(_tmp)
                    }
                    val _tmpDisplayTemperature: Int?
                    if (_stmt_1.isNull(_columnIndexOfDisplayTemperature)) {
                        _tmpDisplayTemperature = null
                    } else {
                        _tmpDisplayTemperature =
                            _stmt_1.getLong(_columnIndexOfDisplayTemperature).toInt()
                    }
                    val _tmpPlaces: MutableList<String>
                    val _tmp_1: String
                    _tmp_1 = _stmt_1.s(_columnIndexOfPlaces)
                    // places and posts are stored as JSON text and decoded by
                    // JsonUtils.toStringList. A null result aborts the read the same way a NULL
                    // timestamp does.
                    val _tmp_5: MutableList<String>? = JsonUtils.toStringList(_tmp_1)
                    if (_tmp_5 == null) {
                        error("Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL.")
                    } else {
                        _tmpPlaces = _tmp_5
                    }
                    val _tmpPosts: MutableList<String>
                    val _tmp_2: String
                    _tmp_2 = _stmt_1.s(_columnIndexOfPosts)
                    val _tmp_6: MutableList<String>? = JsonUtils.toStringList(_tmp_2)
                    if (_tmp_6 == null) {
                        error("Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL.")
                    } else {
                        _tmpPosts = _tmp_6
                    }
                    val _tmpOriginalImageUri: String?
                    if (_stmt_1.isNull(_columnIndexOfOriginalImageUri)) {
                        _tmpOriginalImageUri = null
                    } else {
                        _tmpOriginalImageUri = _stmt_1.s(_columnIndexOfOriginalImageUri)
                    }
                    val _tmpMimeType: String?
                    if (_stmt_1.isNull(_columnIndexOfMimeType)) {
                        _tmpMimeType = null
                    } else {
                        _tmpMimeType = _stmt_1.s(_columnIndexOfMimeType)
                    }
                    val _tmpCustomDate: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt_1.getLong(_columnIndexOfCustomDate).toInt()
                    // Booleans are stored as integers: 0 is false, and any other value, such as 1
                    // or -1, is true.
                    _tmpCustomDate = _tmp_3 != 0
                    val _tmpCustomLocation: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt_1.getLong(_columnIndexOfCustomLocation).toInt()
                    _tmpCustomLocation = _tmp_4 != 0
                    // The embedded weather object is null only when all seventeen weather columns
                    // are NULL. A single non-null column, say humidity 80, produces an entity
                    // whose other nullable fields are null.
                    val _tmpWeatherData: WeatherDataCurrentEntity?
                    if (
                        _stmt_1.isNull(_columnIndexOfApparentTemperature)
                        && _stmt_1.isNull(_columnIndexOfHumidity)
                        && _stmt_1.isNull(_columnIndexOfIcon) &&
                        _stmt_1.isNull(_columnIndexOfLocalTime) &&
                        _stmt_1.isNull(_columnIndexOfPrecip) &&
                        _stmt_1.isNull(_columnIndexOfPressure) &&
                        _stmt_1.isNull(_columnIndexOfSummary) &&
                        _stmt_1.isNull(_columnIndexOfSunriseTime) &&
                        _stmt_1.isNull(_columnIndexOfSunsetTime) &&
                        _stmt_1.isNull(_columnIndexOfTemperature) &&
                        _stmt_1.isNull(_columnIndexOfTemperatureHigh) &&
                        _stmt_1.isNull(_columnIndexOfTemperatureLow) &&
                        _stmt_1.isNull(_columnIndexOfUvIndex) &&
                        _stmt_1.isNull(_columnIndexOfWindDirection) &&
                        _stmt_1.isNull(_columnIndexOfWindGust) &&
                        _stmt_1.isNull(_columnIndexOfWindSpeed) &&
                        _stmt_1.isNull(_columnIndexOfWeatherId)
                    ) {
                        _tmpWeatherData = null
                    } else {
                        val _tmpApparentTemperature: Int?
                        if (_stmt_1.isNull(_columnIndexOfApparentTemperature)) {
                            _tmpApparentTemperature = null
                        } else {
                            _tmpApparentTemperature =
                                _stmt_1.getLong(_columnIndexOfApparentTemperature).toInt()
                        }
                        val _tmpHumidity: Int?
                        if (_stmt_1.isNull(_columnIndexOfHumidity)) {
                            _tmpHumidity = null
                        } else {
                            _tmpHumidity = _stmt_1.getLong(_columnIndexOfHumidity).toInt()
                        }
                        // icon, summary and weather_id are read without null checks even in this
                        // branch. A row with any weather column set therefore relies on these
                        // three also being filled.
                        val _tmpIcon: String
                        _tmpIcon = _stmt_1.s(_columnIndexOfIcon)
                        val _tmpLocalTime: Long?
                        if (_stmt_1.isNull(_columnIndexOfLocalTime)) {
                            _tmpLocalTime = null
                        } else {
                            _tmpLocalTime = _stmt_1.getLong(_columnIndexOfLocalTime)
                        }
                        val _tmpPrecip: Int?
                        if (_stmt_1.isNull(_columnIndexOfPrecip)) {
                            _tmpPrecip = null
                        } else {
                            _tmpPrecip = _stmt_1.getLong(_columnIndexOfPrecip).toInt()
                        }
                        val _tmpPressure: Int?
                        if (_stmt_1.isNull(_columnIndexOfPressure)) {
                            _tmpPressure = null
                        } else {
                            _tmpPressure = _stmt_1.getLong(_columnIndexOfPressure).toInt()
                        }
                        val _tmpSummary: String?
                        _tmpSummary = _stmt_1.s(_columnIndexOfSummary)
                        val _tmpSunriseTime: Long?
                        if (_stmt_1.isNull(_columnIndexOfSunriseTime)) {
                            _tmpSunriseTime = null
                        } else {
                            _tmpSunriseTime = _stmt_1.getLong(_columnIndexOfSunriseTime)
                        }
                        val _tmpSunsetTime: Long?
                        if (_stmt_1.isNull(_columnIndexOfSunsetTime)) {
                            _tmpSunsetTime = null
                        } else {
                            _tmpSunsetTime = _stmt_1.getLong(_columnIndexOfSunsetTime)
                        }
                        val _tmpTemperature: Int?
                        if (_stmt_1.isNull(_columnIndexOfTemperature)) {
                            _tmpTemperature = null
                        } else {
                            _tmpTemperature = _stmt_1.getLong(_columnIndexOfTemperature).toInt()
                        }
                        val _tmpTemperatureHigh: Int?
                        if (_stmt_1.isNull(_columnIndexOfTemperatureHigh)) {
                            _tmpTemperatureHigh = null
                        } else {
                            _tmpTemperatureHigh =
                                _stmt_1.getLong(_columnIndexOfTemperatureHigh).toInt()
                        }
                        val _tmpTemperatureLow: Int?
                        if (_stmt_1.isNull(_columnIndexOfTemperatureLow)) {
                            _tmpTemperatureLow = null
                        } else {
                            _tmpTemperatureLow =
                                _stmt_1.getLong(_columnIndexOfTemperatureLow).toInt()
                        }
                        val _tmpUvIndex: Int?
                        if (_stmt_1.isNull(_columnIndexOfUvIndex)) {
                            _tmpUvIndex = null
                        } else {
                            _tmpUvIndex = _stmt_1.getLong(_columnIndexOfUvIndex).toInt()
                        }
                        val _tmpWindDirection: Int?
                        if (_stmt_1.isNull(_columnIndexOfWindDirection)) {
                            _tmpWindDirection = null
                        } else {
                            _tmpWindDirection = _stmt_1.getLong(_columnIndexOfWindDirection).toInt()
                        }
                        val _tmpWindGust: Int?
                        if (_stmt_1.isNull(_columnIndexOfWindGust)) {
                            _tmpWindGust = null
                        } else {
                            _tmpWindGust = _stmt_1.getLong(_columnIndexOfWindGust).toInt()
                        }
                        val _tmpWindSpeed: Int?
                        if (_stmt_1.isNull(_columnIndexOfWindSpeed)) {
                            _tmpWindSpeed = null
                        } else {
                            _tmpWindSpeed = _stmt_1.getLong(_columnIndexOfWindSpeed).toInt()
                        }
                        val _tmpWeatherId: Int
                        _tmpWeatherId = _stmt_1.getLong(_columnIndexOfWeatherId).toInt()
                        _tmpWeatherData = WeatherDataCurrentEntity(
                            _tmpApparentTemperature,
                            _tmpHumidity,
                            _tmpIcon,
                            _tmpLocalTime,
                            _tmpPrecip,
                            _tmpPressure,
                            _tmpSummary,
                            _tmpSunriseTime,
                            _tmpSunsetTime,
                            _tmpTemperature,
                            _tmpTemperatureHigh,
                            _tmpTemperatureLow,
                            _tmpUvIndex,
                            _tmpWindDirection,
                            _tmpWindGust,
                            _tmpWindSpeed,
                            _tmpWeatherId
                        )
                    }
                    // The argument order follows the PictureDetailsEntity constructor, not the
                    // column order: the weather data sits between posts and originalImageUri.
                    _item = PictureDetailsEntity(
                        _tmpPath,
                        _tmpWidth,
                        _tmpHeight,
                        _tmpOverlayId,
                        _tmpCollectionId,
                        _tmpLatitude,
                        _tmpLongitude,
                        _tmpTimestamp,
                        _tmpDisplayTemperature,
                        _tmpPlaces,
                        _tmpPosts,
                        _tmpWeatherData,
                        _tmpOriginalImageUri,
                        _tmpMimeType,
                        _tmpCustomDate,
                        _tmpCustomLocation
                    )
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement whether the loop completes or throws.
                // The list itself is returned from inside the try.
                _stmt_1.close()
            }
        }

        10 -> {
            // Deletes the media_details row whose path equals the receiver string. Bind parameters
            // are 1-based, so the single placeholder is index 1.
            val _stmt = p1 as L4.a_2
            val _sql: String = "DELETE FROM media_details WHERE path = ?"
            val _stmt_1: L4.c_2 = _stmt.x(_sql)
            try {
                var _argIndex: Int = 1
                _stmt_1.p(_argIndex, (receiver as String))
                // One r0() call runs the delete, and its return value is not checked. The result
                // of the following Jd.a_2.z call, made with the same p1, becomes this case's
                // return value.
                _stmt_1.r0()
                Jd.a_2.z(_stmt)
            } finally {
                _stmt_1.close()
            }
        }

        11 -> {
            // Returns up to four user_location rows, newest dateAdded first. Fewer rows give a
            // shorter list, and no rows give an empty one.
            val _stmt = p1 as L4.a_2
            val _sql: String =
                "SELECT * FROM user_location ORDER BY dateAdded DESC LIMIT 4"
            val _stmt_1: L4.c_2 = _stmt.x(_sql)
            try {
                val _columnIndexOfName: Int = Jf.b.r(_stmt_1, "name")
                val _columnIndexOfDateAdded: Int = Jf.b.r(_stmt_1, "dateAdded")
                val _result: MutableList<UserLocationEntity> = ArrayList()
                while (_stmt_1.r0()) {
                    val _item: UserLocationEntity
                    val _tmpName: String
                    _tmpName = _stmt_1.s(_columnIndexOfName)
                    val _tmpDateAdded: Date
                    val _tmp: Long?
                    _tmp = if (_stmt_1.isNull(_columnIndexOfDateAdded)) {
                        null
                    } else {
                        _stmt_1.getLong(_columnIndexOfDateAdded)
                    }
                    if (_tmp == null) {
                        // A NULL dateAdded aborts the read with IllegalStateException, and the
                        // finally block still closes the statement.
                        error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                    } else {
                        _tmpDateAdded = Date(_tmp)
                    }
                    _item = UserLocationEntity(_tmpName, _tmpDateAdded)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt_1.close()
            }
        }

        12 -> {
            // Has the same shape as the location query but reads user_text, mapping each row to
            // UserTextEntity with the same four-row limit and null rule.
            val _stmt = p1 as L4.a_2
            val _sql: String =
                "SELECT * FROM user_text ORDER BY dateAdded DESC LIMIT 4"
            val _stmt_1: L4.c_2 = _stmt.x(_sql)
            try {
                val _columnIndexOfName: Int = Jf.b.r(_stmt_1, "name")
                val _columnIndexOfDateAdded: Int = Jf.b.r(_stmt_1, "dateAdded")
                val _result: MutableList<UserTextEntity> = ArrayList()
                while (_stmt_1.r0()) {
                    val _item: UserTextEntity
                    val _tmpName: String
                    _tmpName = _stmt_1.s(_columnIndexOfName)
                    val _tmpDateAdded: Date
                    val _tmp: Long?
                    _tmp = if (_stmt_1.isNull(_columnIndexOfDateAdded)) {
                        null
                    } else {
                        _stmt_1.getLong(_columnIndexOfDateAdded)
                    }
                    if (_tmp == null) {
                        error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                    } else {
                        _tmpDateAdded = Date(_tmp)
                    }
                    _item = UserTextEntity(_tmpName, _tmpDateAdded)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt_1.close()
            }
        }

        // Dismisses the dialog and ignores the argument.
        13 -> {
            (receiver as ThemedDialogFragment).dismiss()
        }

        14 -> {
            // Opens the tapped user's profile only while the fragment is added and its state is
            // not yet saved. Taps that arrive after onSaveInstanceState are dropped.
            val user = p1 as SocialUser
            val fragment = receiver as SearchFragment
            val currentUser: SocialUser? = fragment.userManagerRepository.currentUser?.user
            if (fragment.isAdded && !fragment.isStateSaved) {
                // The third argument is true when the tapped user is someone other than the
                // current user. With no signed-in user, currentUser?.id is null, so the argument
                // is true for any tapped user with a non-null id.
                fragment.navigation.openUserProfile(
                    user,
                    fragment.userManagerRepository.currentUser,
                    user.id != currentUser?.id,
                    (fragment.viewModel.value as WhatsNewViewModel).launchScreen
                )
            }
            Unit
        }

        15 -> {
            // Sets one drawable for MediaType.Video and another for every other value, null
            // included. The target is the receiver's a field, cast to ImageView.
            val type = p1 as MediaType?
            ((receiver as com.google.firebase.messaging.s_2).a as ImageView).setImageResource(
                if (type == MediaType.Video) 2131231083
                else 2131231082
            )
            Unit
        }

        16 -> {
            // Forwards the view to the receiver function and returns Unit whatever that function
            // returns.
            val view = p1 as View
            (receiver as Function1<View, Unit>).invoke(view)
            Unit
        }

        17 -> {
            // The IndexedValue's index is discarded. Only its value is used, and that value must
            // be a String.
            val selectedName = (p1 as IndexedValue<*>).value as String
            val fragment = receiver as PagerFragment
            // Despite the variable's name, the duration comes from the platform's medium animation
            // time resource.
            val largeAnimDuration =
                fragment.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            val binding = fragment.binding

            // Nothing animates when the binding or its pager is absent. Otherwise the pager fades
            // from its current alpha to 0. The listener receives the fragment, the chosen name,
            // the same duration and 0.
            if (binding?.viewPager != null) {
                ObjectAnimator.ofFloat(binding?.viewPager, "alpha", binding?.viewPager?.alpha ?: 1.0f, 0.0f)
                    .apply {
                        duration = largeAnimDuration
                        addListener(OverlayAnimatorListener(fragment, selectedName, largeAnimDuration, 0))
                        start()
                    }
            }
            Unit
        }

        18 -> {
            // Photo shows the still view and stops the particles. Any other value, including Video
            // and null, shows the texture view and sets the particles to PLAYING.
            val type = p1 as MediaType?
            val binding = receiver as PreviewBinding
            if (type == MediaType.Photo) {
                binding.photoView.visibility = VISIBLE
                binding.textureView.visibility = GONE
                val particleView = binding.particleView
                particleView.setRecordingMode(ParticleMode.NONE)
                particleView.particleManager?.setPlaying(false)
            } else {
                binding.photoView.visibility = GONE
                binding.textureView.visibility = VISIBLE
                val particleView = binding.particleView
                particleView.setRecordingMode(ParticleMode.PLAYING)
                particleView.particleManager?.setPlaying(true)
            }
            Unit
        }

        19 -> {
            // A null value is treated as false, so the saved button is hidden.
            val savedButtonVisibility = p1 as Boolean?
            (receiver as SettingsFragment).savedButtonVisible = (savedButtonVisibility == true)
            Unit
        }

        20 -> {
            // A null title clears the toolbar title.
            val title = p1 as String?
            (receiver as PreviewBinding).toolbar.title = title
            Unit
        }

        // Dismisses with state loss allowed, so it still runs after the host's state has been
        // saved. The argument is ignored.
        21 -> {
            (receiver as VipPromptDialog).dismissAllowingStateLoss()
        }

        22 -> {
            // selection.d() must hold a non-null IndexedValue, or !! throws NullPointerException
            // or the cast fails. The item built from its index is stored on controller.mediaItem
            // before its selection form is passed to selection.k.
            val controller = receiver as MediaPagerController
            val current = controller.selection.d()!!
            val item = controller.createMediaItem((current as IndexedValue<*>).index)
                .also { controller.mediaItem = it }
            controller.selection.k(item.toSelection())
            Unit
        }

        // Renders one collection element for a toString. If the element is the collection itself,
        // it prints "(this Collection)" instead of recursing into itself forever.
        23 -> if (p1 === receiver) "(this Collection)" else p1.toString()

        24 -> {
            // Applies the same guard to map entries: a key or value that is the map itself prints
            // "(this Map)", giving e.g. "a=(this Map)". Other keys and values go through
            // StringBuilder.append, so null prints as "null".
            val entry = p1 as Map.Entry<*, *>
            val sb = StringBuilder()
            sb.append(if (entry.key === receiver) "(this Map)" else entry.key)
                .append('=')
            sb.append(if (entry.value === receiver) "(this Map)" else entry.value)
                .toString()
        }

        // requireFragmentManager throws IllegalStateException if the fragment is not attached, so
        // this case must run while the fragment is attached.
        25 -> {
            (receiver as BackStackFragment).requireFragmentManager().S()
            Unit
        }

        26 -> {
            // Appends the argument to the receiver list, with no check for duplicates.
            val item = p1 as String
            (receiver as ArrayList<String>).add(item)
            Unit
        }

        27 -> {
            // For example, a "valentines" set yields false on February 10 and true on February 25
            // or in March. A set whose details lookup returns null yields false.
            p1 as Data
            // Seasonal skin sets: "valentines" outside February 1-24 and "christmas_and_new_year" always
            (receiver as SkinSetFilter).skinSetRepository.getDetails(p1.skinSetId)?.let {
                it.id == "valentines" && Calendar.getInstance().let {
                    it.get(Calendar.MONTH) != Calendar.FEBRUARY || it.get(
                        Calendar.DAY_OF_MONTH
                    ) > 24
                } || it.id == "christmas_and_new_year"
            } ?: false
        }

        // Passes the argument, unboxed as an Int, to the receiver's b and returns its result. A
        // null argument fails the cast.
        28 -> (receiver as Qc.i_2).b(p1 as Int)

        else -> {
            // This is the fallback for every caseIndex outside 0..28, and p1 is ignored. The
            // camera setup fragment, a string resource, request code 112 and the fine-location
            // permission are handed to ec.a_2.u.
            val fragment = receiver as CameraSetupFragment
            ec.a_2.u(
                fragment,
                fragment.getString(2131952554),
                112,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            Unit
        }
    }
}
