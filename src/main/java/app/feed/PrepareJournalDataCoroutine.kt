package app.feed

import android.content.Context
import android.util.Log
import app.dates.Appointment
import app.dates.DatedValue
import app.dates.DueDate
import app.dates.EndDate
import app.dates.ReminderDate
import app.dates.StartDate
import app.journal.SortComparator
import app.model.PictureDetailsEntity
import app.prefs.PreferenceKeys
import app.util.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.photoweather.features.social.model.SocialUser
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TreeMap

class PrepareJournalDataCoroutine(private val fragment: FeedFragment) {

    /**
     * Returns the newest month first. Top headers, when present, are ReminderDate, then StartDate,
     * then EndDate and DueDate.
     */
    suspend fun prepareData(): List<DatedValue> {
        val repo = fragment.repository

        // Load all pictures on IO dispatcher
        val rawData = withContext(Dispatchers.IO) {
            loadPictures(repo)
        }
        Log.d("prepareData()", "rawData:$rawData")

        // Group pictures by month-year
        val groupedMap = mutableMapOf<Int, MutableList<PictureDetailsEntity>>()
        for (item in rawData) {
            val timestamp = item.timestamp
            val calendar = Calendar.getInstance().apply { time = timestamp }
            // Gives one key per month, for example March 2024 is 2 + 2024*12 = 24290, so later
            // months get larger keys.
            val monthYearKey = calendar[Calendar.MONTH] + DateUtils.getYear(timestamp) * 12
            groupedMap.getOrPut(monthYearKey) { mutableListOf() }.add(item)
        }

        // Sort grouped entries in descending order of month-year key
        val sortedGroupedMap = TreeMap<Int, MutableList<PictureDetailsEntity>>(Collections.reverseOrder()).apply {
            // reverseOrder puts the newest month first.
            putAll(groupedMap)
            values.forEach { list ->
                if (list.size > 1) {
                    // Single-item groups skip the sort.
                    list.sortWith(SortComparator(3))
                }
            }
        }

        // Build the final list of DatedValue items, inserting EndDate headers
        val finalList = mutableListOf<DatedValue>()
        for (monthGroup in sortedGroupedMap.values) {
            val appointments = monthGroup.map { entity ->
                val timestamp = entity.timestamp
                val appointment = Appointment(timestamp).apply {
                    repeatCount = entity.width
                    durationMinutes = entity.height
                    path = entity.path
                    enabled = entity.posts.isNotEmpty()
                    colorIndex = when (PictureDetailsEntity.lastSegment(entity.mimeType ?: entity.path)) {
                        "gif" -> 2
                        else -> if (entity.isVideo) 3 else 0
                    }
                }
                appointment
            }
            // Insert an EndDate header for each group
            val firstAppointment = appointments.first()
            val endDate = EndDate(firstAppointment.date)
            val groupList = appointments.toMutableList()
            // Each month group starts with an EndDate header dated from its first sorted item.
            groupList.add(0, endDate)
            finalList.addAll(groupList)
        }

        // Check if there is any picture for today
        val hasToday = rawData.any { entity ->
            val today = Date()
            val entityCal = Calendar.getInstance().apply { time = entity.timestamp }
            val todayCal = Calendar.getInstance().apply { time = today }
            entityCal[Calendar.ERA] == todayCal[Calendar.ERA] &&
                    entityCal[Calendar.YEAR] == todayCal[Calendar.YEAR] &&
                    entityCal[Calendar.DAY_OF_YEAR] == todayCal[Calendar.DAY_OF_YEAR]
        }

        // If no picture for today, insert a DueDate header
        if (!hasToday) {
            val dueCalendar = Calendar.getInstance().apply {
                set(Calendar.HOUR, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val dueDate = DueDate(dueCalendar.time)
            val firstEndDateExisting = finalList.firstOrNull { it is EndDate } as? EndDate
            val hasMonthHeader = if (firstEndDateExisting != null) {
                val endCal = Calendar.getInstance().apply { time = firstEndDateExisting.date }
                val dueCal = Calendar.getInstance().apply { time = dueDate.date }
                // Compares era, year and month only.
                endCal[Calendar.ERA] == dueCal[Calendar.ERA] && endCal[Calendar.YEAR] == dueCal[Calendar.YEAR] && endCal[Calendar.MONTH] == dueCal[Calendar.MONTH]
            } else {
                false
            }
            // Insert an EndDate header unless the first one already covers this month
            if (!hasMonthHeader) {
                // When a header is inserted here, index 0 is an EndDate either way, so the DueDate
                // below lands right after it.
                finalList.add(0, EndDate(dueDate.date))
            }
            // Insert DueDate header right after EndDate
            finalList.add(1, dueDate)
        }

        // If this is the first launch (journal popup preference), insert a StartDate header
        val context = fragment.context
        val prefs = context?.getSharedPreferences(
            PreferenceKeys.getPreferencesName(context), Context.MODE_PRIVATE
        )
        // A missing key counts as the first launch. A null context skips the header.
        if (prefs != null && prefs.getBoolean("journal_popup_first_launch", true)) {
            val startDate = StartDate(Date())
            finalList.add(0, startDate)
        }

        // If remote config has the "social_network_enabled" flag but user is not logged in,
        // insert a ReminderDate header at the very top.
        val remoteConfig = fragment.remoteConfig
        if (remoteConfig.isEnabled("social_network_enabled")) {
            val userManager = fragment.userManagerRepository
            val user = userManager.currentUser?.user as SocialUser?
            if (user == null) {
                val reminder = ReminderDate(Date())
                // Added last, so it sits above the StartDate.
                finalList.add(0, reminder)
            }
        }

        return finalList
    }
}
