/*
 * Keeps an in-memory catalogue of badges, groups and categories parsed from a JSON file named
 * "badge" in app-private storage, and keeps each badge's image file in step with it. On
 * construction the local file is read; if it is missing, it is downloaded from Firebase Storage
 * through the "social" app, and a successful download reloads it and posts a BadgesUpdatedEvent on
 * the default EventBus. Each reload compares the new badges with the previous ones to fetch
 * changed images and delete the images of removed badges. Seen badge ids are stored separately in
 * the default shared preferences.
 */
package mobi.cylerix.photoweather.repository

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import mobi.cylerix.photoweather.features.social.model.BadgeData
import mobi.cylerix.photoweather.features.social.model.BadgesCategory
import mobi.cylerix.photoweather.features.social.model.BadgesGroup
import org.greenrobot.eventbus.EventBus
import java.io.FileNotFoundException
import java.util.HashMap
import java.util.HashSet

class BadgesRepository(private val context: Context) {
    // Badges
    private lateinit var repoData : BadgesRepoData
    private val prefs : SharedPreferences

    @Serializable
    class BadgesRepoData (
        val badges : ArrayList<BadgeData> = ArrayList(),
        val groups : ArrayList<BadgesGroup> = ArrayList(),
        val categories : ArrayList<BadgesCategory> = ArrayList()
    ) {
        override fun toString() =
            "BadgesData(" +
                    "achievements = ${badges.joinToString(", ")}; " +
                    "groups = ${groups.joinToString(", ")}; " +
                    "categories = ${categories.joinToString(", ")} )"
    }

    companion object

    /**
     * Unknown keys are ignored, so extra fields in the downloaded JSON do not make decoding fail.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * json is declared above this block, so it is already initialised when loadBadges decodes the
     * file.
     */
    init {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        repoData = BadgesRepoData()
        loadBadges(forceSync = false)
    }

    class BadgesUpdatedEvent {
        var value: String? = null
    }

    /**
     * A SecurityException is logged, not rethrown.
     */
    fun deleteImageFile(imageFileName: String) {
        val file = context.getFileStreamPath(imageFileName)
        if (file?.exists() == true) {
            try {
                file.delete()
            } catch (e : SecurityException) { Log.e("Badges", imageFileName, e) }
        }
    }

    /**
     * With no old badge, or one with a blank imageName, the image is fetched only if the new name
     * is non-blank and no such file exists. Otherwise it is fetched only when imageUrl changed,
     * and the old file is deleted first. With the same URL, nothing is fetched, even if the file
     * is missing. The download is asynchronous and its result is not observed.
     */
    fun updateBadgeImage(badge : BadgeData, oldBadge : BadgeData?) {
        var needDownload = false
        if (oldBadge == null || oldBadge.imageName.isBlank()) {
            needDownload = badge.imageName.isNotBlank() && !(context.getFileStreamPath(badge.imageName)?.exists() ?: false)
        } else {
            if (badge.imageUrl != oldBadge.imageUrl) {
                deleteImageFile(oldBadge.imageName)
                needDownload = true
            }
        }
        if (needDownload && badge.imageName.isNotBlank()) {
            val app = FirebaseApp.getInstance("social")
            val file = context.getFileStreamPath(badge.imageName)
            // The remote object carries a ".png" suffix, but the local file is saved under the
            // bare imageName.
            val storageReference = FirebaseStorage.getInstance(app).getReference("achievements/${badge.imageName}.png")
            storageReference.getFile(Uri.fromFile(file))
        }
    }

    fun findBadgeById(id : String?) = id?.let { repoData.badges.find { badgeData -> badgeData.id == id } }

    /**
     * Returns the first group listing the id, or null for a null id.
     */
    fun findGroupByBadgeId(badgeId : String?) : BadgesGroup? {
        if (badgeId != null) {
            return repoData.groups.find { group -> group.badgesIds.contains(badgeId) }
        }
        return null
    }

    /**
     * With forceSync false, any error other than a missing file is logged and leaves the current
     * data unchanged.
     */
    fun loadBadges(forceSync: Boolean) {
        if (forceSync) {
            syncFromCloud()
        } else {
            try {
                loadLocalBadges()
            } catch (e : FileNotFoundException) {
                syncFromCloud()
            } catch (e : Exception) { Log.e("Badges", null, e) }
        }
    }

    @Throws(FileNotFoundException::class)
    fun loadLocalBadges() {
        context.openFileInput("badge")
            .use {
                val contents = it.readBytes().decodeToString()
                // A blank file leaves the current data untouched.
                if (contents.isNotBlank()) {
                    val newData = json.decodeFromString(BadgesRepoData.serializer(), contents)

                    val achievementsMap = repoData.badges.associateByTo(HashMap()) { it.id }
                    val newMap = HashMap<String, BadgeData>()
                    for (badge in newData.badges) {
                        updateBadgeImage(badge, achievementsMap[badge.id])
                        newMap[badge.id] = badge
                    }
                    // Only ids absent from the new data remain. For example, old {a, b} and new
                    // {b, c} leave {a}, whose image is deleted.
                    achievementsMap.keys.removeAll(newMap.keys)
                    for (badge in achievementsMap.values) { deleteImageFile(badge.imageName) }

                    repoData.badges.clear()
                    repoData.badges.addAll(newData.badges)

                    repoData.groups.clear()
                    repoData.groups.addAll(newData.groups)

                    repoData.categories.clear()
                    repoData.categories.addAll(newData.categories)
                }
            }
    }

    fun syncFromCloud() {
        val app = FirebaseApp.getInstance("social")
        val auth = FirebaseAuth.getInstance(app)
        // With no signed-in user nothing is downloaded; download failures are ignored.
        if (auth.currentUser != null) {
            val storageReference = FirebaseStorage.getInstance(app).getReference("achievements/badges.json")
            val file = context.getFileStreamPath("badge")
            // The download overwrites the local "badge" file, which the success listener then
            // re-parses.
            storageReference.getFile(Uri.fromFile(file)).also { task ->
                task.addOnSuccessListener {
                    try {
                        loadLocalBadges()
                        EventBus.getDefault().post(BadgesUpdatedEvent())
                    } catch (e : Exception) { Log.e("Badges", null, e) }
                }
                task.addOnFailureListener { }
            }
        }
    }

    fun markBadgeSeen(badgeId: String) {
        // The set returned by getStringSet is copied into a new one rather than modified. Marking
        // an id already present writes an unchanged set.
        val keysSet = prefs.getStringSet("badgesSeen", emptySet<String>()) ?: mutableSetOf()
        val out = HashSet<String>().apply {
            add(badgeId)
            addAll(keysSet)
        }
        prefs.edit().putStringSet("badgesSeen", out).apply()
    }
}
