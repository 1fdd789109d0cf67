/*
 * Shows a list of the device's photos, built by a background task, plus a button that opens the
 * system image picker. While loading, a non-cancelable progress dialog reports two counts sent by
 * the task. When loading finishes, the returned adapter fills the list and a first-use hint points
 * at the picker button. A picked image is returned to the caller as a file path, a photoFrom of 1
 * and its Uri, and this screen then closes. onDestroy cancels the task and dismisses the dialog.
 */
package mobi.cylerix.instaplace.activity;

import air.byss.mobi.instaplacefree.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.File;

import mobi.cylerix.instaplace.gallery.GalleryAdapter;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.tasks.AbstractTask;
import mobi.cylerix.instaplace.tasks.LoadPhotoGalleryTask;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ShowcaseViewBuilder;
import mobi.cylerix.instaplace.utils.StorageUtils;
import mobi.cylerix.instaplace.utils.UriUtils;

public class GalleryListActivity extends FragmentListActivity {

    public final static int PHOTO_FROM_GALLERY_MAIN = 1;
    public final static int PHOTO_FROM_GALLERY_INSTA = 2;

    /**
     * Created with the activity on the main thread and passed to the loading task as its handle to
     * the main looper.
     */
    private Handler mHandleMainLoop = new Handler();
    private ProgressDialog mProgressDialog;
    /**
     * Screen size in pixels, read once in onCreate. The width is passed to the loading task, and
     * both sizes go to the hint builder.
     */
    private int mWidthScreen;
    private int mHeightScreen;
    private LoadPhotoGalleryTask mLoadPhotoGalleryTask;
    /**
     * Non-null only while the first-use hint is on screen. onBackPressed and the gallery button
     * use it to close the hint first.
     */
    ShowcaseView mShowcaseViewGallery;
    /**
     * Kept so onDestroy can release the adapter the task produced.
     */
    GalleryAdapter mGalleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_gallery);

        getWindow().setBackgroundDrawable(null);

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        mWidthScreen = displaymetrics.widthPixels;
        mHeightScreen = displaymetrics.heightPixels;


        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        // Measuring with zero specs (unspecified) gives the header its natural height before any
        // layout pass, so the height can be subtracted below.
        header.measure(0, 0);
        ListView listView = getListView();
        // The list fills the rest of the screen, less a 20 px margin. For example, a 1920 px
        // screen with a 150 px header gives 1920 - 150 - 20 = 1750.
        listView.getLayoutParams().height = mHeightScreen - header.getMeasuredHeight() - 20;

        // Runs after the screen width is read, because the task is built with it.
        loadGallery();
    }

    @Override
    protected void onDestroy() {
        // Release runs before super.onDestroy, so the dialog is dismissed and the task cancelled
        // while the window still exists.
        release();
        if (mGalleryAdapter != null) {
            mGalleryAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Clearing the task reference means a second call does not cancel the task again.
     */
    private void release() {
        hideProgressDialog();
        if (mLoadPhotoGalleryTask != null) {
            mLoadPhotoGalleryTask.cancel(true);
            mLoadPhotoGalleryTask = null;
        }
    }

    public void onBackPressed() {
        // A visible hint absorbs the first back press; only the next press leaves the screen.
        if (mShowcaseViewGallery != null) {
            mShowcaseViewGallery.hide();
            mShowcaseViewGallery = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Wires the standard gallery button and does nothing when the layout has no such view. It is
     * called from the task's onBackground callback.
     */
    final void initGallery() {
        View btnGallery = findViewById(R.id.btnGallery);
        if (btnGallery != null) {
            btnGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mShowcaseViewGallery != null) {
                        mShowcaseViewGallery.hide();
                        mShowcaseViewGallery = null;
                    }

                    AnalyticsUtils.sendScreenStatistic("Gallery");
                    AnalyticsUtils.sendStatistic(getApplicationContext(), "User Tap", "Standard Gallery", "");

                    // The target file is stored before the picker launches, so its location
                    // survives while this activity is in the background. onActivityResult reads it
                    // back.
                    File outputPhotoFileToStore = PhotoUtils.getOutputMediaFile(Constants.IMG_CROP, getApplicationContext());
                    StorageUtils.storePhotoGalleryFile(outputPhotoFileToStore);

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.putExtra("return-data", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputPhotoFileToStore));
                    // This request code has to match the case handled in onActivityResult.
                    startActivityForResult(intent, PHOTO_FROM_GALLERY_MAIN);
                }
            });
        }
    }

    private void loadGallery() {
        mLoadPhotoGalleryTask = new LoadPhotoGalleryTask(this, mWidthScreen, mHandleMainLoop);
        // onStart shows the dialog with counts of 0 and 0, and onUpdate rewrites its message.
        // onComplete closes the dialog and installs the adapter.
        mLoadPhotoGalleryTask.setOnTaskListenerListener(new AbstractTask.onTaskListener<GalleryAdapter>() {
            @Override
            public void onStart() {
                showProgressDialog(getString(R.string.loading_dialog_message, 0, 0));
            }

            @Override
            public void onBackground() {
                initGallery();
            }

            @Override
            public void onComplete(GalleryAdapter result) {
                hideProgressDialog();
                // A null result leaves the list empty and the hint unshown.
                if (getApplicationContext() != null && result != null) {
                    setListAdapter(result);
                    mGalleryAdapter = result;

                    showHintGallery();
                }
            }

            @Override
            public void onException(Exception ex) {

            }
        });

        mLoadPhotoGalleryTask.setOnTaskUpdateListener(new AbstractTask.onTaskUpdateListener<Integer>() {
            @Override
            public void onUpdate(Integer... values) {
                // Each update has to carry two integers, which fill the two placeholders in the
                // loading message. For example, values 3 and 40 format the message with 3 and 40.
                updateProgressDialog(getString(R.string.loading_dialog_message, values[0], values[1]));
            }
        });
        mLoadPhotoGalleryTask.runInParallel();
    }

    final void showProgressDialog(final String message) {
        // Builds a dialog only when none exists. A call while one is showing changes nothing, so
        // later messages go through updateProgressDialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            mProgressDialog.setTitle(getString(R.string.please_wait_dialog_title));
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    final void updateProgressDialog(final String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }

    final void hideProgressDialog() {
        if (mProgressDialog != null) {
            // Dismiss can throw if the window is already gone. The error is printed and the
            // reference is still cleared, so the next show builds a fresh dialog.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent intent;
        // Only the main gallery request is handled; other request codes, and a cancelled pick,
        // leave the screen open.
        switch (requestCode) {
            case PHOTO_FROM_GALLERY_MAIN: {
                switch (resultCode) {
                    case RESULT_OK:
                        StorageUtils.getStoredPhotoGalleryFile();
                        // The picked image's Uri is turned into a file path. The caller receives
                        // that path, photoFrom 1 and the Uri as data, and then this screen
                        // finishes.
                        String path = UriUtils.getPictureFilePathFromUri(getApplicationContext(), data.getData());

                        intent = new Intent();
                        intent.putExtra("filePath", path);
                        intent.putExtra("photoFrom", 1);
                        intent.setData(data.getData());

                        this.setResult(RESULT_OK, intent);
                        this.finish();
                        break;
                    case RESULT_CANCELED:

                        break;
                }
            }
            break;
        }
    }

    final void showHintGallery() {
        // The hint shows once per install. Its flag is set before the view is built, so it is not
        // shown again even if the user leaves this screen at once.
        if (!Settings.isUsedHintGallery()) {
            Settings.useHintGallery();

            ViewTarget viewTarget = new ViewTarget(findViewById(R.id.btnGallery));

            mShowcaseViewGallery = new ShowcaseViewBuilder(this)
                    .setSizeScreen(mWidthScreen, mHeightScreen)
                    .setTarget(viewTarget)
                    .setContentTitle(getApplicationContext().getString(R.string.hint_gallery_title))
                    .setContentText(getApplicationContext().getString(R.string.hint_gallery_describe))
                    .setStyle(R.style.CustomShowcaseTheme)
                    .hideOnTouchOutside()
                    .build();
            // With its button hidden, the hint closes by a touch outside it, the back key or the
            // gallery button.
            mShowcaseViewGallery.hideButton();
            mShowcaseViewGallery.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                    // Clearing the field on hide lets the next back press fall through to the
                    // default behaviour.
                    mShowcaseViewGallery = null;
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                }

                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }
            });
        }
    }
}
