/*
 * Keeps an in-memory badge catalog (badges, groups and bundles) in step with a JSON file named
 * "badge" in app-private storage, and mirrors each badge's image as a private file named after its
 * imageName. fetchBadgesFromStorage downloads achievements/badges.json from the "social" Firebase
 * app into that file. loadBadgesFromFile decodes the file and compares the new badges with the
 * current ones by id to decide which image files to download, keep or delete. It then replaces all
 * three lists in badgesData in place. Lookups read badgesData directly, and seen badge ids are
 * kept in a preferences string set under "badgesSeen".
 */
package app.social

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import app.journal.ClickAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import listeners.ShowListenerPlaceholder
import app.util2.FailureLogger
import mobi.cylerix.photoweather.features.social.model.BadgeData
import mobi.cylerix.photoweather.features.social.model.BadgesGroup
import mobi.cylerix.photoweather.repository.BadgesRepository.BadgesRepoData
import settings.PreferenceKeys
import app.media.AppContextHolder

class BadgesRepository(context: Context) {
    private val appContext = context
    private val preferences = PreferenceKeys.preferences(context)

    /**
     * Shared mutable state: loadBadgesFromFile clears and refills its badges, groups and bundles
     * lists in place, so anyone holding those lists sees the new contents.
     */
    val badgesData = BadgesRepoData()

    private val json = Json(builderAction = ClickAction(2))

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Construction immediately launches TierCheckedListener(false, this) on the IO dispatcher, so
     * that work may begin before the caller first uses the instance.
     */
    init {
        scope.launch(block = TierCheckedListener(false, this))
    }

    /**
     * Compares badge with the badge previously held under the same id to decide whether its local
     * image file is downloaded, kept or replaced. With no usable old image, a download happens
     * only when the new imageName is set and no file of that name exists yet. When the old badge
     * had an image, an unchanged imageUrl keeps the file, and a changed one deletes the old file
     * and downloads the new one. Example: old "a" with url u1 and new "b" with url u2 deletes "a"
     * and fetches achievements/b.png into file "b".
     */
    fun updateBadgeImage(badge: BadgeData, oldBadge: BadgeData?) {
        val context = appContext

        if (oldBadge == null || oldBadge.imageName.isBlank()) {
            if (badge.imageName.isBlank() || context.getFileStreamPath(badge.imageName).exists()) return
        } else if (badge.imageUrl == oldBadge.imageUrl) {
            return
        } else {
            deleteBadgeImage(oldBadge.imageName)
        }

        val imageName = badge.imageName
        if (imageName.isNotBlank()) {
            val storageRef = FirebaseStorage.getInstance(FirebaseApp.getInstance("social"))
                .getReference("achievements/$imageName.png")
            // The local file takes the bare imageName while the remote object adds .png, which
            // matches the names that deleteBadgeImage and the existence check use.
            val localFileUri = Uri.fromFile(context.getFileStreamPath(imageName))

            // Queues the download of the badge image into the app's private files
            storageRef.getFile(localFileUri)
        }
    }

    /**
     * Works on the repo argument, not this. The "badge" file must already exist, as written by
     * fetchBadgesFromStorage, and a blank file returns early and leaves every list untouched.
     */
    fun loadBadgesFromFile(repo: BadgesRepository) {
        val badgesRepoData = repo.badgesData

        repo.appContext.openFileInput("badge").use {
            val source = String(AppContextHolder.read(it), Charsets.UTF_8)
            if (source.isBlank()) {
                return
            }

            // Decoding happens before any list or file changes, so an exception thrown here leaves
            // the previous data in place.
            val data = repo.json.decodeFromString<BadgesRepoData>(source)
            val newBadgesMap = hashMapOf<String, BadgeData>()
            val oldBadgesMap = hashMapOf<String, BadgeData>()

            val badgeList = badgesRepoData.badges
            val bundleList = badgesRepoData.bundles
            val groupList = badgesRepoData.groups

            for (badge in badgeList) {
                oldBadgesMap[badge.id] = badge
            }

            // Image updates run before the lists are replaced, so updateBadgeImage still sees the
            // previous badge for each id.
            for (newBadge in data.badges) {
                repo.updateBadgeImage(newBadge, oldBadgesMap[newBadge.id])
                newBadgesMap[newBadge.id] = newBadge
            }

            // Badges that are no longer present lose their cached images
            oldBadgesMap.keys.removeAll(newBadgesMap.keys)
            // Removing through the keys view deletes those map entries. Example: old ids {a,b,c}
            // and new ids {b,c,d} leave only a, whose image file is then deleted.
            for (unusedBadgeId in oldBadgesMap.values) {
                repo.deleteBadgeImage(unusedBadgeId.imageName)
            }

            // The lists are replaced only after all image work is done, and they take the decoded
            // order.
            badgeList.clear()
            badgeList.addAll(data.badges)
            groupList.clear()
            groupList.addAll(data.groups)
            bundleList.clear()
            bundleList.addAll(data.bundles)
        }
    }

    /**
     * Does nothing unless a user is signed in on the "social" Firebase app. The download
     * overwrites the same "badge" file that loadBadgesFromFile reads, and it runs asynchronously,
     * so this method returns before the file is written.
     */
    fun fetchBadgesFromStorage(repo: BadgesRepository) {
        val socialApp = FirebaseApp.getInstance("social")
        val authInstance = FirebaseAuth.getInstance(socialApp)
        val currentUser = authInstance.currentUser
        if (currentUser != null) {
            val storage = FirebaseStorage.getInstance(socialApp)
            val remoteFileRef = storage.getReference("achievements/badges.json")
            val localFileUri = Uri.fromFile(repo.appContext.getFileStreamPath("badge"))
            val downloadTask = remoteFileRef.getFile(localFileUri)
            downloadTask.addOnSuccessListener(ShowListenerPlaceholder(ShowListener(repo, 0), 1))
            downloadTask.addOnFailureListener(FailureLogger(1))
        }
    }

    /**
     * A missing file is ignored, and a SecurityException from delete is logged under the image
     * name instead of propagating.
     */
    fun deleteBadgeImage(imageName: String) {
        val file = appContext.getFileStreamPath(imageName)
        if (file.exists()) {
            try {
                file.delete()
            } catch (e: SecurityException) {
                Log.e("Badges", imageName, e)
            }
        }
    }

    /**
     * Returns the first badge with a matching id, or null for a null id or when nothing matches.
     */
    fun findBadgeById(id: String?): BadgeData? {
        if (id == null) return null
        return badgesData.badges.find { it.id == id }
    }

    /**
     * Returns the first group whose badgesIds contains the id, so a badge listed in two groups
     * resolves to the earlier group.
     */
    fun findGroupByBadgeId(badgeId: String?): BadgesGroup? {
        if (badgeId == null) return null
        return badgesData.groups.find { it.badgesIds.contains(badgeId) }
    }

    /**
     * Builds a new set holding the stored ids plus badgeId instead of altering the set returned by
     * getStringSet. Adding an id that is already present changes nothing, and apply writes
     * asynchronously.
     */
    fun markBadgeSeen(badgeId: String) {
        val seen: Set<String> = preferences.getStringSet("badgesSeen", emptySet<String>()) ?: HashSet()

        val newSeen = hashSetOf<String>()
        newSeen.add(badgeId)
        newSeen.addAll(seen)

        preferences.edit().putStringSet("badgesSeen", newSeen).apply()
    }

    companion object
}
