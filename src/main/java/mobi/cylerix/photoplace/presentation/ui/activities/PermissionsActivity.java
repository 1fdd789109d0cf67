/*
 * Base activity that asks for Android runtime permissions in fixed groups and turns each result
 * into a grant hook, a dialog or finishing the activity. Every request method first raises a pause
 * flag, then passes a template array to the system. onRequestPermissionsResult routes a
 * single-permission result by its permission string and a multi-permission result by matching the
 * array against the templates. On denial, per-group quit flags that subclasses set beforehand
 * choose between an informational dialog, an Ok/Cancel re-ask dialog, or finishing. Subclasses
 * override the empty grant hooks and read the pause flag around onPause.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import mobi.cylerix.photoplace.util.Console;
import mobi.cylerix.photoplace.util.Text;

/**
 * Grant checks report true below API 23, so on older devices every isPermission method passes
 * without a prompt.
 */
public class PermissionsActivity extends AppCompatActivity
{
    /**
     * Request codes passed to the system, and also used internally as group identifiers for
     * dialogs, hooks and labels. Results are not routed by the returned requestCode. They are
     * routed by permission strings, so one group's code can differ between request and result.
     */
    private final static int
        RC_UNKNOWN = 199,
        RC_CONTACTS = 200,
        RC_CAMERA = 201,
        RC_LOCATION = 202,
        RC_RECORD_AUDIO = 203,
        RC_STORAGE = 204,
        RC_VIDEO_CAMERA = 205,
        RC_STORAGE_WRITE = 206,
        RC_STORAGE_READ = 207,
        RC_SETTINGS_WRITE = 208;

    /**
     * Each template is exactly what one request method passes. checkPermissionsByTemplate compares
     * result arrays against them by membership, not by position.
     */
    private final static String[]
        PERMISSIONS_TEMPLATE_CONTACTS =
            {
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS
            },
        PERMISSIONS_TEMPLATE_LOCATION =
            {
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            },
        PERMISSIONS_TEMPLATE_RECORD_AUDIO =
            {
                android.Manifest.permission.RECORD_AUDIO
            },
        PERMISSIONS_TEMPLATE_STORAGE =
            {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            },
        PERMISSIONS_TEMPLATE_STORAGE_READ =
            {
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            },
        PERMISSIONS_TEMPLATE_STORAGE_WRITE =
            {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            },
        PERMISSIONS_TEMPLATE_CAMERA =
            {
                android.Manifest.permission.CAMERA
            },
        PERMISSIONS_TEMPLATE_VIDEO =
            {
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * mIsRequestPermissionsPause marks that a system prompt is about to pause the activity. Each
     * Quit flag chooses, for its group, whether a denial finishes the activity (or, with several
     * permissions, offers the re-ask dialog) instead of showing the informational dialog.
     */
    private boolean
        mIsRequestPermissionsPause,
        mIsContactsDialogQuit,
        mIsCameraDialogQuit,
        mIsLocationDialogQuit,
        mIsRecordAudioDialogQuit,
        mIsStorageDialogQuit,
        mIsExternalStorageDialogQuit,
        mIsVideoCameraDialogQuit,
        mOpenWriteSettingsDialog;

    /**
     * Group of the dialog being shown. mDialogWithQuitOK reads it later to know which request to
     * repeat.
     */
    private int
        mPermissionRC;

    /**
     * Only one dialog is kept: every builder path calls closeOpenedDialog before replacing this
     * reference.
     */
    private AlertDialog
        mAlertDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only results with a non-empty first permission are handled here; a null or empty array
        // goes to the superclass.
        if(permissions != null && permissions.length > 0 && Text.isNotEmpty(permissions[0]))
        {
            // Two or more permissions go through template matching. A single permission is mapped
            // by its string in getRCId, so requestCode is never consulted in this branch.
            if(this.isMorePermissions(permissions))
                this.checkPermissionsByTemplate(permissions, grantResults);
            else
            {
                final String permission = permissions[0];
                final int grantResult = grantResults[0];
                // Example: requestExternalStorageReadPermissions sends RC_STORAGE, but its single
                // result READ_EXTERNAL_STORAGE maps here to RC_STORAGE_READ, so the read-storage
                // hook fires.
                final int grantRC = this.getRCId(permission);

                if(grantResult == PackageManager.PERMISSION_GRANTED)
                {
                    switch(grantRC)
                    {
                        case RC_CONTACTS:
                            this.onPermissionGrantedContacts();
                            break;
                        case RC_CAMERA:
                            this.onPermissionGrantedCamera();
                            break;
                        case RC_LOCATION:
                            this.onPermissionGrantedLocation();
                            break;
                        case RC_RECORD_AUDIO:
                            this.onPermissionGrantedRecordAudio();
                            break;
                        case RC_STORAGE_WRITE:
                            this.onPermissionGrantedWriteExternalStorage();
                            break;
                        case RC_STORAGE_READ:
                            this.onPermissionGrantedReadExternalStorage();
                            break;
                    }
                }
                else if(grantResult == PackageManager.PERMISSION_DENIED)
                {
                    // A permission that getRCId does not know (RC_UNKNOWN) keeps isQuit false and
                    // so gets the informational dialog.
                    boolean isQuit = false;

                    switch(grantRC)
                    {
                        case RC_CONTACTS:
                            isQuit = mIsContactsDialogQuit;
                            break;
                        case RC_CAMERA:
                            isQuit = mIsCameraDialogQuit;
                            break;
                        case RC_LOCATION:
                            isQuit = mIsLocationDialogQuit;
                            break;
                        case RC_RECORD_AUDIO:
                            isQuit = mIsRecordAudioDialogQuit;
                            break;
                        case RC_STORAGE_WRITE:
                            isQuit = mIsStorageDialogQuit;
                            break;
                        case RC_STORAGE_READ:
                            isQuit = mIsStorageDialogQuit;
                            break;
                    }

                    // On this single-permission path a quit flag finishes at once, with no re-ask
                    // dialog, unlike multi-permission denials.
                    if(isQuit)
                        this.finishActivity();
                    else
                        this.dialog(grantRC);
                }
            }
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only ACCESS_FINE_LOCATION maps to location; coarse location, contacts and any other string
     * yield RC_UNKNOWN. Comparison is exact string equality on a non-null permission.
     */
    private int getRCId(final String permission)
    {
        final int rc;

        if(permission.equals(android.Manifest.permission.CAMERA))
            rc = RC_CAMERA;
        else if(permission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE))
            rc = RC_STORAGE_READ;
        else if(permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            rc = RC_STORAGE_WRITE;
        else if(permission.equals(android.Manifest.permission.RECORD_AUDIO))
            rc = RC_RECORD_AUDIO;
        else if(permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION))
            rc = RC_LOCATION;
        else
            rc = RC_UNKNOWN;

        return rc;
    }

    public void requestContactsPermissions()
    {
        // Set before the request so that the pause caused by the system prompt can be told apart
        // from an ordinary pause in subclasses.
        this.setIsRequestPermissionPause();
        this.requestPermissions(PERMISSIONS_TEMPLATE_CONTACTS, RC_CONTACTS);
    }

    public void requestCameraPermissions()
    {
        this.setIsRequestPermissionPause();
        this.requestPermissions(PERMISSIONS_TEMPLATE_CAMERA, RC_CAMERA);
    }

    protected void requestVideoCameraPermissions()
    {
        this.setIsRequestPermissionPause();
        this.requestPermissions(PERMISSIONS_TEMPLATE_VIDEO, RC_VIDEO_CAMERA);
    }

    protected void requestExternalStoragePermissions()
    {
        this.setIsRequestPermissionPause();
        this.requestPermissions(PERMISSIONS_TEMPLATE_STORAGE, RC_STORAGE);
    }

    public void requestExternalStorageReadPermissions()
    {
        this.setIsRequestPermissionPause();
        // Read and write requests share RC_STORAGE with the combined request. Their results are
        // still told apart by permission string in getRCId.
        this.requestPermissions(PERMISSIONS_TEMPLATE_STORAGE_READ, RC_STORAGE);
    }

    public void requestExternalStorageWritePermissions()
    {
        this.setIsRequestPermissionPause();
        this.requestPermissions(PERMISSIONS_TEMPLATE_STORAGE_WRITE, RC_STORAGE);
    }

    protected void requestLocationPermissions()
    {
        this.setIsRequestPermissionPause();
        this.requestPermissions(PERMISSIONS_TEMPLATE_LOCATION, RC_LOCATION);
    }

    public void requestRecordAudioPermission()
    {
        this.setIsRequestPermissionPause();
        this.requestPermissions(PERMISSIONS_TEMPLATE_RECORD_AUDIO, RC_RECORD_AUDIO);
    }

    protected boolean isRequestPermissionPause()
    {
        return mIsRequestPermissionsPause;
    }

    protected void unsetIsRequestPermissionPause()
    {
        mIsRequestPermissionsPause = false;
    }

    private void setIsRequestPermissionPause()
    {
        mIsRequestPermissionsPause = true;
    }

    public boolean isPermissionContacts()
    {
        return this.isPermissionReadContacts() && this.isPermissionWriteContacts();
    }

    protected boolean isPermissionReadContacts()
    {
        return this.isPermission(android.Manifest.permission.READ_CONTACTS);
    }

    protected boolean isPermissionWriteContacts()
    {
        return this.isPermission(android.Manifest.permission.WRITE_CONTACTS);
    }

    protected boolean isPermissionCamera()
    {
        return this.isPermission(android.Manifest.permission.CAMERA);
    }

    public boolean isPermissionVideoCamera()
    {
        return this.isPermissionCamera() &&
            this.isPermissionRecordAudio() &&
                this.isPermissionWriteExternalStorage();
    }

    public boolean isPermissionExternalStorage()
    {
        return this.isPermissionReadExternalStorage() && this.isPermissionWriteExternalStorage();
    }

    protected boolean isPermissionWriteExternalStorage()
    {
        return this.isPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected boolean isPermissionReadExternalStorage()
    {
        return this.isPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected boolean isPermissionLocation()
    {
        return this.isPermissionAccessFineLocation() && this.isPermissionCoarseLocation();
    }

    protected boolean isPermissionAccessFineLocation()
    {
        return this.isPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected boolean isPermissionCoarseLocation()
    {
        return this.isPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isPermissionRecordAudio()
    {
        return this.isPermission(android.Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Below API 23 permissions are granted at install time, so this reports true there without
     * asking the system.
     */
    private boolean isPermission(final String permission)
    {
        return this.isAndroid6orLater() ? this.isPermissionFromAPI23(permission) : true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isPermissionFromAPI23(final String permission)
    {
        return ContextCompat.checkSelfPermission(this.getApplicationContext(),
            permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isPermissionsTemplate(final String[] permissionsRequest,
        final String[] permissionsTemplate)
    {
        boolean result = false;

        // A template matches when every one of its entries occurs in the request; extra request
        // entries are ignored. Example: request {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE} against the
        // one-entry record-audio template gives count 1 == length 1, so it matches.
        if(permissionsRequest != null && !Text.isEmpty(permissionsRequest[0]))
        {
            int count = 0;

            for(String requestPermission : permissionsRequest)
                for(String templatePermission : permissionsTemplate)
                    if(requestPermission.equals(templatePermission))
                        count++;

            if(count == permissionsTemplate.length)
                result = true;
        }

        return result;
    }

    private boolean isMorePermissions(final String[] permissions)
    {
        return permissions != null && permissions.length > 1;
    }

    private void checkPermissionsByTemplate(final String[] permissions, final int[] grantResults)
    {
        int rc = -1;
        boolean isQuit = false;

        // Templates are tried in this order and the first match wins. The video request
        // {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE} already meets the record-audio template, so its
        // result is handled as RC_RECORD_AUDIO with mIsRecordAudioDialogQuit. A result with both
        // storage permissions matches RC_STORAGE.
        if(this.isPermissionsTemplate(permissions, PERMISSIONS_TEMPLATE_CONTACTS))
        {
            rc = RC_CONTACTS;
            isQuit = mIsContactsDialogQuit;
        }
        else if(this.isPermissionsTemplate(permissions, PERMISSIONS_TEMPLATE_CAMERA))
        {
            rc = RC_CAMERA;
            isQuit = mIsCameraDialogQuit;
        }
        else if(this.isPermissionsTemplate(permissions, PERMISSIONS_TEMPLATE_LOCATION))
        {
            rc = RC_LOCATION;
            isQuit = mIsLocationDialogQuit;
        }
        else if(this.isPermissionsTemplate(permissions, PERMISSIONS_TEMPLATE_RECORD_AUDIO))
        {
            rc = RC_RECORD_AUDIO;
            isQuit = mIsRecordAudioDialogQuit;
        }
        else if(this.isPermissionsTemplate(permissions, PERMISSIONS_TEMPLATE_STORAGE))
        {
            rc = RC_STORAGE;
            isQuit = mIsStorageDialogQuit;
        }
        else if(this.isPermissionsTemplate(permissions, PERMISSIONS_TEMPLATE_VIDEO))
        {
            rc = RC_VIDEO_CAMERA;
            isQuit = mIsVideoCameraDialogQuit;
        }

        // A result matching no template is dropped with no hook and no dialog.
        if(rc == -1)
            return;

        // The first denied entry decides the outcome. Quit groups get the re-ask dialog and others
        // the informational one. No grant hook runs, even if other entries were granted.
        for(int grantResult : grantResults)
        {
            if(grantResult == PackageManager.PERMISSION_DENIED)
            {
                if(isQuit)
                    this.dialogWithFinish(rc);
                else
                    this.dialog(rc);

                return;
            }
        }

        //unpredictable behavior if there are more than one permission
        switch(rc)
        {
            case RC_CONTACTS:
                onPermissionGrantedContacts();
                break;
            case RC_CAMERA:
                onPermissionGrantedCamera();
                break;
            case RC_RECORD_AUDIO:
                onPermissionGrantedRecordAudio();
                break;
            case RC_STORAGE:
                onPermissionGrantedExternalStorage();
                break;
            case RC_VIDEO_CAMERA:
                onPermissionGrantedVideoCamera();
                break;
            case RC_LOCATION:
                onPermissionGrantedLocation();
                break;
        }
    }

    /**
     * Re-ask dialog that cannot be cancelled, so the user must choose Ok, which repeats the
     * group's request via mDialogWithQuitOK, or Cancel, which finishes the activity.
     */
    private void dialogWithFinish(final int rc)
    {
        this.closeOpenedDialog();

        final String text = "Please accept " + this.getNameByRC(rc) + " permissions";

        // Stored before showing because the Ok listener reads this field rather than receiving rc.
        mPermissionRC = rc;
        mAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(text).
            setPositiveButton("Ok", mDialogWithQuitOK).
                setNegativeButton("Cancel", mDialogWithQuitCancel).
                    create();
        mAlertDialog.show();
    }

    private void finishActivity()
    {
        this.finish();
    }

    private DialogInterface.OnClickListener mDialogWithQuitOK = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Each repeat goes through the public request methods, so the pause flag is raised
            // again before the new prompt.
            switch(mPermissionRC)
            {
                case RC_CONTACTS:
                    requestContactsPermissions();
                    break;
                case RC_CAMERA:
                    requestCameraPermissions();
                    break;
                case RC_LOCATION:
                    requestLocationPermissions();
                    break;
                case RC_RECORD_AUDIO:
                    requestRecordAudioPermission();
                    break;
                case RC_STORAGE:
                    requestExternalStoragePermissions();
                    break;
                case RC_VIDEO_CAMERA:
                    requestVideoCameraPermissions();
                    break;
            }
        }
    };

    private DialogInterface.OnClickListener mDialogWithQuitCancel = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            finishActivity();
        }
    };

    /**
     * Informational dialog naming the group. It cannot be cancelled, and its one button only
     * closes it; nothing is requested again.
     */
    private void dialog(final int rc)
    {
        this.closeOpenedDialog();

        final String text = "You didn't set the permissions for " + this.getNameByRC(rc);

        mPermissionRC = rc;
        mAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(text).
            setPositiveButton("I know", mDialogListenerIKnow).create();
        mAlertDialog.show();
    }

    private DialogInterface.OnClickListener mDialogListenerIKnow = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // no implements
        }
    };

    /**
     * Can be called when no dialog exists. The reference is cleared either way, so a dismissed
     * dialog is not touched again.
     */
    protected void closeOpenedDialog()
    {
        if(mAlertDialog != null)
        {
            if(mAlertDialog.isShowing())
                mAlertDialog.dismiss();

            mAlertDialog = null;
        }
    }

    public void setIsContactsDialogQuit(final boolean value)
    {
        mIsContactsDialogQuit = value;
    }

    public void setIsCameraDialogQuit(final boolean value)
    {
        mIsCameraDialogQuit = value;
    }

    public void setIsLocationDialogQuit(final boolean value)
    {
        mIsLocationDialogQuit = value;
    }

    public void setIsRecordAudioDialogQuit(final boolean value)
    {
        mIsRecordAudioDialogQuit = value;
    }

    public void setIsExternalStorageDialogQuit(final boolean value)
    {
        mIsExternalStorageDialogQuit = value;
    }

    public void setIsVideoCameraDialogQuit(final boolean value)
    {
        mIsVideoCameraDialogQuit = value;
    }

    public void setIsStorageDialogQuit(final boolean value)
    {
        mIsStorageDialogQuit = value;
    }

    /**
     * Below API 23 writing system settings needs no user grant, so the result is true. From API
     * 23, Settings.System.canWrite reports the user's toggle.
     */
    public boolean isWriteSettings()
    {
        final boolean result;

        if(this.getAPINumber() < Build.VERSION_CODES.M)
            result = true;
        else
            result = Settings.System.canWrite(this.getApplicationContext());

        return result;
    }

    public void requestWriteSettingsPermission()
    {
        this.openWriteSettingsDialog();
    }

    private void openWriteSettingsDialog()
    {
        // Opens the system screen where the user toggles write-settings for this package. Nothing
        // comes back through onRequestPermissionsResult, and the flag records only whether the
        // screen was launched.
        final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getApplicationContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try
        {
            this.startActivity(intent);
            this.setOpenWriteSettingsDialog(true);
        }
        catch(Exception exception)
        {
            this.setOpenWriteSettingsDialog(false);
            // Launch failures are logged and leave the flag false.
            Console.exception(this.getClass(), exception);
        }
    }

    public void openDialogRefuseWriteSettings()
    {
        this.dialog(RC_SETTINGS_WRITE);
    }

    public void setOpenWriteSettingsDialog(final boolean value)
    {
        mOpenWriteSettingsDialog = value;
    }

    public boolean getOpenWriteSettingsDialog()
    {
        return mOpenWriteSettingsDialog;
    }

    /**
     * Grant hooks, empty here, for subclasses to override.
     */
    protected void onPermissionGrantedVideoCamera()
    {

    }

    protected void onPermissionGrantedRecordAudio()
    {

    }

    protected void onPermissionGrantedLocation()
    {

    }

    protected void onPermissionGrantedCamera()
    {

    }

    protected void onPermissionGrantedContacts()
    {

    }

    protected void onPermissionGrantedWriteSettings()
    {

    }

    protected void onPermissionGrantedExternalStorage()
    {

    }

    protected void onPermissionGrantedReadExternalStorage()
    {

    }

    protected void onPermissionGrantedWriteExternalStorage()
    {

    }

    /**
     * API 23 (Android 6.0) is the first level with runtime permissions.
     */
    protected boolean isAndroid6orLater()
    {
        return this.getAPINumber() > 22;
    }

    private int getAPINumber()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Label inserted into dialog text; codes not listed give an empty label.
     */
    private String getNameByRC(final int rc)
    {
        final String result;

        switch(rc)
        {
            case RC_CONTACTS:
                result = "Contacts";
                break;
            case RC_CAMERA:
                result = "Camera";
                break;
            case RC_LOCATION:
                result = "Location";
                break;
            case RC_RECORD_AUDIO:
                result = "Record Audio";
                break;
            case RC_STORAGE:
                result = "Storage";
                break;
            case RC_VIDEO_CAMERA:
                result = "Video Camera";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }
}
