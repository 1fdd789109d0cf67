/*
 * Fullscreen dialog for editing the SocialUser passed under the "user" argument. The save menu
 * item disables the form. If a cropped photo is waiting, it uploads the photo through
 * PhotoUploader and then calls saveProfile with the new URL; otherwise it calls saveProfile
 * directly. Upload failure or a missing view calls resetFormState to re-enable the form. Tapping
 * the avatar runs picker, then crop activity, then deliverResult, which writes the JPEG whose path
 * is kept in tempPhotoPath; that file is deleted on dismiss. The fragment is registered on
 * EventBus only between onStart and onStop.
 */
package app.login

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import java.io.FileOutputStream
import mobi.cylerix.photoweather.features.social.model.SocialUser
import app.analytics.AnalyticsCenter
import app.social.BadgeSyncManager
import app.sort.ButtonStateHolder
import app.sort.LoadingDialog
import app.media3.UploadCallback
import app.dialog.ResultListener
import app.wrapper.Subscribe
import app.whitelist.DebouncedClickListener
import app.whitelist.PickImageContract
import app.core.UserUpdateListener
import app.social.auth.TaskResultHandler
import app.social.PhotoUploader
import firestore.proto.EventBus
import app.media3.ActivityResultEvent
import app.core.CachePolicy
import app.ui.ToggleCheckListener

class EditProfileDialogFragment : BaseSocialDialogFragment(), ResultListener {
    /**
     * Set only in onCreateView, so every later read assumes the view was created.
     */
    private lateinit var user: SocialUser
    /**
     * Cleared in onDestroyView; callbacks that may arrive later check it for null first.
     */
    private var binding: ButtonStateHolder? = null
    private var pickImageLauncher: ActivityResultLauncher<Uri>? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * A non-empty value means a cropped image is waiting, which makes the save handler upload
     * before writing the profile.
     */
    private var tempPhotoPath: String? = null
    lateinit var analyticsCenter: AnalyticsCenter
    lateinit var userManagerRepository: BadgeSyncManager
    var listener: UserUpdateListener? = null
    /**
     * Set true when saving begins and back to false by resetFormState.
     */
    private var isSaving = false

    companion object {
        /**
         * Request code shared by the crop launch, deliverResult and onEvent.
         */
        const val REQ_CROP_IMAGE = 0x0000000E
    }

    override fun isFullscreen() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because a DialogFragment style must be set before the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullscreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window can be null, in which case no animation is set.
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation_SlideUp
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_edit_profile, container, false)
        
        val binding = ButtonStateHolder.bind(view)
        this.binding = binding
        // A missing or null "user" argument aborts view creation with IllegalArgumentException.
        user = arguments?.getParcelable<SocialUser>("user")
            ?: throw IllegalArgumentException("Cannot edit null user")

        // Without an activity no loading dialog exists, and every later use through ?. does
        // nothing.
        activity?.let { loadingDialog = LoadingDialog(it) }

        val ctx = view.context
        // Mutated first so the tint does not change the shared drawable state seen by other users
        // of the same resource.
        val closeIcon = ContextCompat.getDrawable(ctx, android.R.drawable.ic_menu_close_clear_cancel)?.mutate()
        if (closeIcon != null) {
            closeIcon.setTint(ContextCompat.getColor(ctx, R.color.framing_corner_yellow))
            binding.toolbar.navigationIcon = closeIcon
        }
        binding.toolbar.setNavigationOnClickListener { dismiss() }
        // Returning false for any other item leaves it unconsumed.
        binding.toolbar.setOnMenuItemClickListener a@{ item ->
            if (item.itemId != R.id.action_save) return@a false
            
            // Inputs stay disabled until resetFormState re-enables them.
            binding.progressBar.visibility = View.VISIBLE
            isSaving = true
            binding.avatarView.isEnabled = false
            binding.displayNameView.isEnabled = false
            binding.bioView.isEnabled = false
            binding.emailView.isEnabled = false

            // With a temp photo, saveProfile runs later from the upload callback; otherwise null
            // is passed, which keeps the user's existing photoUrl.
            if (!tempPhotoPath.isNullOrEmpty()) {
                loadingDialog?.setMessage(getString(R.string.profile_uploading_image))
                loadingDialog?.show()
                uploadProfilePhoto()
                true
            } else {
                saveProfile(null)
                true
            }
        }

        // A null URI (picker cancelled) is ignored. A picked image goes to the system crop action,
        // asking for a 1:1 crop of 256 by 256 returned as bitmap data, with read permission
        // granted on the URI. If no crop activity exists, only the stack trace is printed.
        pickImageLauncher = registerForActivityResult(PickImageContract(0)) { uri ->
             if (uri != null) {
                 val intent = Intent("com.android.camera.action.CROP").apply {
                     setDataAndType(uri, "image/*")
                     putExtra("crop", "true")
                     putExtra("aspectX", 1)
                     putExtra("aspectY", 1)
                     putExtra("outputX", 256)
                     putExtra("outputY", 256)
                     putExtra("return-data", true)
                     addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                 }
                 try {
                     startActivityForResult(intent, REQ_CROP_IMAGE)
                 } catch (e: ActivityNotFoundException) {
                     e.printStackTrace()
                 }
             }
        }

        // The result of this picker flows into the crop step registered above.
        binding.avatarView.setOnClickListener(DebouncedClickListener(View.OnClickListener { openGallery() }))
        
        if (!user.photoUrl.isNullOrBlank()) {
             com.bumptech.glide.b.f(ctx).q(user.photoUrl).c().N(binding.avatarView)
        } else {
             com.bumptech.glide.b.f(ctx).n().N(binding.avatarView)
        }

        binding.displayNameView.setText(user.displayName)
        binding.bioView.setText(user.bio)
        binding.emailView.setText(user.email)
        
        val tintList = ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.private_switch_tint))
        // The listener is attached before isChecked is set, so it also runs for the initial value
        // whenever that value changes the switch state.
        binding.privateSwitch.setOnCheckedChangeListener(ToggleCheckListener(2, binding, tintList))
        binding.privateSwitch.isChecked = user.private

        return view
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop so events are delivered only while started.
        EventBus.register(this)
    }

    override fun onStop() {
        EventBus.unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onEvent(event: ActivityResultEvent) {
        // An event for the crop request code starts the picker again.
        if (event.requestCode == REQ_CROP_IMAGE) {
            openGallery()
        }
    }

    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only successful crop results with extras are handled; the image is read from the
        // "bitmap" extra.
        if (requestCode == REQ_CROP_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            val bitmap: Bitmap? = data.getParcelable("bitmap")
            bitmap?.let {
                try {
                    val scale = Math.min(it.width / 256, it.height / 256)
                    // For example, a 512x300 bitmap gives scale min(2, 1) = 1 and is resized to
                    // 256x256 without filtering.
                    val finalBitmap = if (scale >= 0) {
                        Bitmap.createScaledBitmap(it, 256, 256, false)
                    } else it
                    
                    // From Android Q the file goes in the app's no-backup directory, on older
                    // releases in the public Pictures directory; createTempFile adds a unique part
                    // to the name.
                    val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        File.createTempFile("profile_", ".jpg", requireContext().noBackupFilesDir)
                    } else {
                        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        File.createTempFile("profile_", ".jpg", dir)
                    }
                    
                    // JPEG at quality 80; use closes the stream even if compress throws.
                    FileOutputStream(file).use { out ->
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                    }
                    // The bitmap is not used after compression, so its memory is released here.
                    finalBitmap.recycle()
                    tempPhotoPath = file.absolutePath
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            
            // Runs even when no bitmap was read, so a previously saved path is shown again; the
            // binding check skips it once the view is gone.
            tempPhotoPath?.let { path ->
                 binding?.let { currentBinding ->
                      com.bumptech.glide.b.f(requireContext()).q(path).c().N(currentBinding.avatarView)
                 }
            }
        }
    }

    override fun onDestroyView() {
        // Drops the view reference so the destroyed view is not kept alive by the fragment.
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The temp file is deleted on every dismiss, whether or not it was uploaded.
        tempPhotoPath?.let { File(it).delete() }
        super.onDismiss(dialog)
    }

    fun openGallery() {
        try {
             // The images content URI is the input to PickImageContract. If no app can handle it,
             // a toast is shown, using the application context only while a binding exists.
             pickImageLauncher?.launch(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } catch (e: ActivityNotFoundException) {
             binding?.root?.context?.applicationContext?.let { contextSafe ->
                 Toast.makeText(contextSafe, R.string.toast_no_gallery_feature, Toast.LENGTH_LONG).show()
             }
        }
    }

    fun uploadProfilePhoto() {
        // Returns without calling back when no path is set; the save handler only calls this after
        // checking the path.
        val path = tempPhotoPath ?: return
        val file = File(path)
        
        val uploader = PhotoUploader(requireContext())
        // currentUser is null when the repository has no current user.
        uploader.upload(
            file = file,
            userId = user.id,
            fileName = file.name,
            currentUser = userManagerRepository.currentUser?.user,
            callback = object : UploadCallback {
                // Progress is ignored; the loading dialog keeps its fixed message.
                override fun onProgress(progress: Int) {
                }

                override fun onSuccess(photoUrl: String) {
                    // The uploaded URL replaces the old photoUrl in the saved data.
                    saveProfile(photoUrl)
                }

                override fun onFailure(error: Throwable) {
                    // Re-enables the form and hides the loading dialog; tempPhotoPath stays set,
                    // so the next save uploads again.
                    resetFormState()
                }
            }
        )
    }

    fun saveProfile(photoUrl: String?) {
        // Tracked on every call, before the binding check.
        analyticsCenter.getProvider("firebase")?.track(null, "social_profile_edit_confirm")

        // If the view is gone, the form state is reset and nothing is written.
        val currentBinding = binding ?: run {
            resetFormState()
            return
        }
        val displayName = currentBinding.displayNameView.text.toString()
        val bio = currentBinding.bioView.text.toString()
        val email = currentBinding.emailView.text.toString()
        
        val isPrivate = currentBinding.privateSwitch.isChecked
        
        // photoUrl falls back to the user's current URL when no upload happened; lastEditTimestamp
        // is epoch milliseconds.
        val data = mapOf(
            "displayName" to displayName,
            "photoUrl" to (photoUrl ?: user.photoUrl),
            "bio" to bio,
            "email" to email,
            "private" to isPrivate,
            "lastUsedAppVersion" to "air.byss.mobi.instaplacefree 5.2.16",
            "lastEditTimestamp" to System.currentTimeMillis()
        )

        // Receives the same resolved values that go into the map.
        val callback = UpdateProfileCallback(this, displayName, photoUrl ?: user.photoUrl, bio, email, isPrivate)

        // A changed display name is written through a transaction on the "social" Firebase app
        if (user.displayName != displayName) {
            // The transaction gets this fragment and the new name, and its result goes to
            // TaskResultHandler together with the full map and callback.
            FirebaseFirestore.getInstance(FirebaseApp.getInstance("social"))
                .runTransaction(com.batch.android.m0.r_2(24, this, displayName))
                .addOnCompleteListener(TaskResultHandler(this, data, callback, 11))
        } else {
            // When the name is unchanged, the map is written with update, and completion is
            // forwarded to the same callback through TaskCompleteListener.
            com.bumptech.glide.c_2.n().updateUser(user.id).update(data).addOnCompleteListener(
                TaskCompleteListener(callback, 1)
            )
            context?.let { ctx ->
                com.bumptech.glide.c_2.v(ctx, "social_db_write_user_edit_profile", CachePolicy.DEFAULT, 1)
            }
        }
    }

    /**
     * Undoes the disabling done by the save handler. When the binding is null, only the loading
     * dialog and isSaving are reset.
     */
    fun resetFormState() {
        binding?.progressBar?.visibility = View.GONE
        loadingDialog?.hide()
        isSaving = false
        binding?.avatarView?.isEnabled = true
        binding?.displayNameView?.isEnabled = true
        binding?.bioView?.isEnabled = true
        binding?.emailView?.isEnabled = true
    }
}
