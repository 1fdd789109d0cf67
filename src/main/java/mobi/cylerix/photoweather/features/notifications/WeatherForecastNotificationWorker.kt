/*
 * Builds a notification about tomorrow's weather from the weather data held by the repository.
 * createTemplate reads the "default" weather entry and finds the forecast day whose local time
 * falls on tomorrow's date. It then assembles a message from a summary opening, an optional high
 * temperature and a random phrase chosen by icon. With no weather data, or no entry for tomorrow,
 * it returns a fallback NotificationData built with the six-argument constructor. getSchedule and
 * notificationTag give the base worker a fixed time window and the tag string used in every
 * NotificationData built here.
 */
package mobi.cylerix.photoweather.features.notifications

import android.content.Context
import androidx.work.WorkerParameters
import crashlytics.TimeWindow
import java.util.Calendar
import mobi.cylerix.photowheater.data.weather.models.WeatherData
import notificationmodel.NotificationData
import repository.WeatherRepository
import utils.isTheSameDate

class WeatherForecastNotificationWorker(context: Context, workerParams: WorkerParameters, private val weatherRepository: WeatherRepository) :
    BaseNotificationWorker(context, workerParams) {

    companion object {
        /**
         * Shared by all instances, so getSchedule returns the same window on every call.
         */
        private val TIME_WINDOW = TimeWindow("17:00", "20:00")
    }

    override fun createTemplate(): NotificationData {
        // A null value, forecast or data list skips everything below and ends in the "No weather
        // data available" fallback.
        val weatherData: WeatherData? = weatherRepository.getWeatherData(requestCode = "default").value
        val days = weatherData?.forecast?.data
        days?.let {
            // Pick tomorrow's entry from the daily forecast
            val desireDate: Calendar = Calendar.getInstance().apply {
                // Tomorrow is computed once from the current device time. Adding to DAY_OF_YEAR
                // rolls over month and year ends, so the last day of a year yields the first day
                // of the next.
                add(Calendar.DAY_OF_YEAR, 1)
            }
            // find keeps the first match, so if several entries share tomorrow's date, only the
            // first is used.
            val dailyWeatherData = it.find { day ->
                val dayDate: Calendar = Calendar.getInstance().apply {
                    // A missing localTime becomes 0, the epoch, so that entry never matches
                    // tomorrow.
                    timeInMillis = day.localTime ?: 0L
                }
                return@find desireDate.isTheSameDate(dayDate)
            }
            dailyWeatherData?.let { day ->
                val description = StringBuilder()
                // Exact, case-sensitive match on the literal "unknown", and in that branch the
                // summary itself is not appended.
                if (day.summary == "unknown") {
                    description.append("It seems tomorrow is a big unknown! \uD83E\uDD14 ")
                } else {
                    description.append(
                            listOf("Hey! About tomorrow: ", "Wanna know about tomorrow? ", "We have some intel about tomorrow. ").random()
                    )
                    description.append(day.summary)
                }
                // Added only when temperatureHigh is non-null; the value is inserted as is, with
                // no unit or rounding applied here.
                day.temperatureHigh?.let { description.append("Possibly up to $it degrees. ") }
                val iconDescription = mutableListOf<String>()
                // random() picks uniformly, so RAIN gives each of its three lines a one-in-three
                // chance; any other icon value falls to the two-line else branch.
                when (day.icon) {
                    WeatherData.Icon.CLEAR, WeatherData.Icon.SUNNY -> {
                        iconDescription.add("\uD83C\uDF1E What a beautiful time! \uD83C\uDF1E")
                        iconDescription.add("Clean skies above! \uD83C\uDF1E")
                        iconDescription.add("\uD83C\uDF1E Positive vibes incoming \uD83D\uDE0E")
                    }
                    WeatherData.Icon.RAIN -> {
                        iconDescription.add("Be careful, might be a good idea to take an umbrella ☂")
                        iconDescription.add("☔\uFE0F This could be a beautiful day even if You get soaky! \uD83D\uDCA6")
                        iconDescription.add("Let's hope it's not gonna be a purple rain \uD83D\uDE1C☔\uFE0F")
                    }
                    WeatherData.Icon.CLOUDY, WeatherData.Icon.PARTLY_CLOUDY -> {
                        iconDescription.add("Don't let the weather cloud your thoughts! ☁️\uD83D\uDE09")
                        iconDescription.add("A lot of shade from the sky! \uD83D\uDE42")
                        iconDescription.add("\uD83C\uDF25 Seems cloudy, maybe even dreamy \uD83D\uDE0F")
                    }
                    WeatherData.Icon.FOG -> {
                        iconDescription.add("Mysterious aura in the mist \uD83D\uDC40\uD83C\uDF2B")
                        iconDescription.add("\uD83C\uDF2B Even if You get lost in the mist, a ray of hope is always there! \uD83C\uDF2B")
                        iconDescription.add("Might be a bit harder to see through the mist \uD83C\uDF2B")
                    }
                    WeatherData.Icon.SLEET -> {
                        iconDescription.add("Be careful on the streets! \uD83C\uDF28\uD83C\uDF27")
                        iconDescription.add("\uD83C\uDF27 Better prepare, might be unpleasant \uD83C\uDF28")
                        iconDescription.add("Might be a bit harsh \uD83E\uDDE3\uD83C\uDF02")
                    }
                    WeatherData.Icon.SNOW -> {
                        iconDescription.add("Maybe a time for a snowball fight? ☃️")
                        iconDescription.add("❄️Do You want to build a snowman? ⛄️")
                        iconDescription.add("\uD83C\uDF28 Winter is coming! \uD83C\uDF28")
                    }
                    WeatherData.Icon.WIND -> {
                        iconDescription.add("Don't get swayed away! \uD83D\uDE09\uD83C\uDF2C")
                        iconDescription.add("The answer my friend, is blowing in the wind \uD83D\uDCA8\uD83C\uDFB5")
                        iconDescription.add("Hope You won't have to... bend the knee... before the force of wind \uD83D\uDE09\uD83C\uDF2C")
                    }
                    else -> {
                        iconDescription.add("Wow, don't even know what to expect! \uD83D\uDE35 Comets? ☄️Tornadoes? \uD83C\uDF2A Laser raptors? \uD83E\uDD96")
                        iconDescription.add("Seems like a great mystery, look forward to finding out! \uD83D\uDD0E\uD83D\uDC40")
                    }
                }
                description.append(iconDescription.random())
                return NotificationData("Weathershot", description.toString(), "WeatherShotNotificationForecast")
            } ?: return NotificationData("Weather Forecast", 1, "No data for tomorrow", false, "WeatherShotNotificationForecast", "")
        } ?: return NotificationData("Weather Forecast", 1, "No weather data available", false, "WeatherShotNotificationForecast", "")
    }

    override fun getSchedule(): TimeWindow = TIME_WINDOW

    /**
     * Matches the tag passed to every NotificationData built above.
     */
    override val notificationTag: String get() = "WeatherShotNotificationForecast"
}
