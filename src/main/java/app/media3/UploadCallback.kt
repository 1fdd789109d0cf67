/*
 * Acts as a LinkCallback whose view and payload fields hold different objects depending on the
 * constructor. Each method casts them to the type it expects. onFailure and onUploadComplete need
 * a profile dialog fragment in view, and onFailure also needs a File in payload. isItemChecked
 * needs a RequestBody in payload, and postUpdate needs a Handler, or null, in view. The first
 * constructor builds one UploadTask for each file name.
 */
package app.media3

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.util.Log
import app.login.EditProfileDialogFragment
import app.misc.Tracker
import app.dispatch.DispatchHelper
import firebase.DispatchTask
import app.link.LinkCallback
import app.util.DateUtils
import app.upload.UploadTask
import app.errors.UnavailableException
import app.source.SourceEntry
import app.policy.PolicyEntry
import app.sampling.ItemId
import app.sampling.RequestItem
import firebase.UploadUpdate
import request.RequestBody
import java.io.File
import java.util.HashMap
import java.util.LinkedHashSet

class UploadCallback : LinkCallback {
    @JvmField
    val view: Any?
    @JvmField
    val payload: Any?

    @Throws(UnavailableException::class)
    constructor(context: Context, helper: Any?, set: LinkedHashSet<String>) {
        val callback = Tracker()
        val uploads = HashMap<String, UploadTask>()
        this.view = uploads
        this.payload = callback
        // A helper that is not a DispatchHelper is ignored, and a new one is created with the
        // current time. Every task shares this helper and the one Tracker.
        val dispatchHelper =
            if (helper is DispatchHelper) helper else DispatchHelper.create(context, DateUtils.now())
        // Each name in the set maps to its own task. Iteration follows the set's insertion order.
        for (file in set) {
            val task = UploadTask(
                context,
                file,
                dispatchHelper,
                payload as Tracker
            )
            uploads.put(file, task)
        }
    }

    constructor(updates: Any?, callback: Any?) {
        this.view = updates
        this.payload = callback
    }

    constructor(source: SourceEntry, root: PolicyEntry) {
        this.payload = source
        this.view = root
    }

    override fun onFailure(throwable: Throwable?) {
        val pAct = view as EditProfileDialogFragment
        // The form is reset before any dialog is shown, whether or not the context is available.
        pAct.resetFormState()
        Log.e("Upload", (payload as File).absolutePath + " - " + throwable?.message)
        val context = pAct.context
        // With no context, the failure is only logged and no dialog appears.
        if (context != null) {
            // The string resource is used when there is no throwable or it has no message.
            val message = throwable?.message ?: context.getString(R.string.general_add_email_error)
            AlertDialog.Builder(context)
                .setTitle(R.string.pref_cat_profile_pic_upload_error_title)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, null as DialogInterface.OnClickListener?)
                .show()
        }
    }

    override fun onUploadComplete(publicUrl: String, internalId: String, deleteKey: String) {
        val parent = this.view as EditProfileDialogFragment
        // Only the public URL is used. The internal id and delete key are ignored.
        parent.saveProfile(publicUrl)
    }

    fun isItemChecked(id: Long): Boolean {
        val items = (payload as RequestBody).body as ArrayList<*>
        // The first item with a matching id decides the result. A missing item gives false.
        val item = items.find { ItemId.sameId((it as RequestItem).id, id) } as RequestItem?
        return item != null && item.selected
    }

    fun postUpdate(update: UploadUpdate) {
        synchronized(update) {}
        val updates = this.view as Handler?
        if (updates != null) {
            updates.post(DispatchTask(5, this, update))
        }
    }
}
