/*
 * Moves legacy image and video files into MediaStore on a background coroutine and reports the run
 * to the UI through uiState. startMigration checks the migration preference, and then
 * migrateLegacyMedia copies the images before the videos. It reports per-file start, finish, error
 * and progress to a PageStateController and posts started, progress, canceled, finished or
 * not-needed events. isMigrating and cancelToken are shared between the worker and onCleared,
 * which asks the token to stop a running copy. The migration is marked complete and both legacy
 * folders are deleted only after a run in which every file copied.
 */
package app.media2

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.AppContextHolder
import app.media.MediaUtils
import app.media.PrefsUtils
import ads.container.CancellableTask
import e6.FragmentStackProvider
import e6.PageStateController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class MigrationViewModel(application: Application, val repository: FragmentStackProvider) : AndroidViewModel(application) {

    val uiState = MutableLiveData<MigrationEvent>()

    private val listener = PageStateController(this, 20)

    var isMigrating = false
    private var cancelToken: CancellableTask? = null

    companion object {
        var migrationRunning = false
    }

    fun startMigration() {
        // isMigrating is set inside the worker coroutine, not here. Each call that passes this
        // check replaces cancelToken with a fresh token.
        if (isMigrating) return
        postEvent(MigrationStarted)
        cancelToken = CancellableTask()
        viewModelScope.launch(Dispatchers.IO) {
            val migrationState = PrefsUtils.migrationState()
            if (migrationState.isEnabled) {
                isMigrating = true
                // The folders are deleted only when every file copied, so canceled runs, runs
                // below Q and runs with failures keep them.
                if (migrateLegacyMedia(cancelToken)) {
                    PrefsUtils.migrationComplete()
                    File(app.media.MediaUtils.getLegacyPicturesFolder()).deleteRecursively()
                    File(app.media.MediaUtils.getLegacyMoviesFolder()).deleteRecursively()
                }
            } else {
                isMigrating = false
                postEvent(MigrationNotNeeded)
            }
        }
    }

    fun postEvent(event: MigrationEvent) {
        // LiveData.value may only be set on the main thread, so events raised on the IO worker are
        // switched to Dispatchers.Main.
        viewModelScope.launch(Dispatchers.Main) {
            uiState.value = event
        }
    }
    /**
     * Returns false on Android versions below Q after clearing isMigrating and posting
     * MigrationNotNeeded.
     */
    private fun migrateLegacyMedia(token: CancellableTask?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            this.isMigrating = false
            postEvent(MigrationNotNeeded)
            return false
        }
    
        val imageList = MediaUtils.queryLegacyImages()
        val videoList = MediaUtils.queryLegacyVideos()
    
        // total counts both lists, so 3 images and 2 videos give 5. Progress then runs from 1/5 to
        // 5/5 whether each copy succeeds or fails.
        val total = imageList.size + videoList.size
        var copied = 0
        var error = false
        Log.i(MigrationViewModel::class.java.name, "onMigrationStarted() images:${imageList.size} videos:${videoList.size}")
    
        this.isMigrating = true
    
        postEvent(MigrationProgress())
    
        for (fileInfo in imageList) {
    
            // Cancellation is checked only before each file, so a file already being copied always
            // finishes. Returning false keeps the legacy folders.
            if (token != null && token.isCancelled() == true) {
                Log.i(MigrationViewModel::class.java.name, "onMigrationCanceled()")
                this@MigrationViewModel.isMigrating = false
                postEvent(MigrationCanceled)
                return false
            }
    
            val file = File(fileInfo.path)
            val displayName = file.name
            val format = MediaUtils.getImageFormat(file)
            val output = MediaUtils.createImageOutput(format, displayName)
            val uri = output?.uri
            listener.postLegacyFileStart(file, true)
            val success = PrefsUtils.copyToMediaStore(file, uri)
            // The original file is deleted and the entry is marked not pending only after a
            // successful copy. On failure the original stays and the whole run is flagged as
            // having errors.
            if (success) {
                listener.postLegacyFileFinish(file, uri!!, format.format)
                MediaUtils.updateImageNotPending(uri!!)
                AppContextHolder.deleteLegacyImage(file)
            } else {
                listener.postLegacyFileError(file)
                error = true
            }
    
            copied++
            listener.postProgress(copied, total)
        }
    
        for (fileInfo in videoList) {
            if (token != null && token.isCancelled() == true) {
                Log.i(MigrationViewModel::class.java.name, "onMigrationCanceled()")
                this@MigrationViewModel.isMigrating = false
                postEvent(MigrationCanceled)
                return false
            }
    
            val file = File(fileInfo.path)
            val displayName = file.name
            val format = MediaUtils.getVideoFormat(file)
            val output = MediaUtils.createVideoOutput(format, displayName)
            val uri = output?.uri
            listener.postLegacyFileStart(file, false)
            val success = PrefsUtils.copyToMediaStore(file, uri)
            if (success) {
                listener.postLegacyFileFinish(file, uri!!, format.format)
                MediaUtils.updateVideoNotPending(uri!!)
                AppContextHolder.deleteLegacyVideo(file)
            } else {
                listener.postLegacyFileError(file)
                error = true
            }
    
            copied++
            listener.postProgress(copied, total)
        }
    
        Log.i(MigrationViewModel::class.java.name, "onMigrationFinished() withErrors:$error copiedFiles:$copied totalFiles:$total")
        this@MigrationViewModel.isMigrating = false
        postEvent(MigrationFinished(error, total))
        // One failed file makes the result false, even though the other files were moved and
        // deleted.
        return !error
    }
    

    override fun onCleared() {
        super.onCleared()
        // The worker loop has no suspension points, so cancelling viewModelScope does not stop it.
        // Only the token's isCancelled check between files can stop it.
        if (isMigrating) {
            val token = cancelToken
            if (token != null && !token.isCancelled()) token.execute()
        }
    }
}
