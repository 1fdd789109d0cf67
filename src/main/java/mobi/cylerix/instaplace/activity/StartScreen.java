/*
 * Shows a start screen with three pictures that advance on their own, while the user chooses to
 * open the camera screen or pick a photo from the gallery. A ViewPager backed by a state pager
 * adapter shows one picture fragment per drawable. A Timer started in onResume posts a task every
 * three seconds that moves the pager and swaps the surrounding background in step, using the
 * shared page counter. onPause cancels that timer so the task stops while the activity is hidden.
 * A gallery pick comes back through onActivityResult, which forwards the chosen image and its
 * extras to MainActivity.
 */
package mobi.cylerix.instaplace.activity;

import air.byss.mobi.instaplacefree.R;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.utils.DialogUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.StorageUtils;
import mobi.cylerix.instaplace.utils.UriUtils;

public class StartScreen extends FragmentActivity {
    DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
    ViewPager mViewPager;
    LinearLayout mStartScreenBackground;
    Timer timer;

    /**
     * Index of the next picture the timer task will show. It is read and advanced only on the UI
     * thread inside RemindTask and is kept across pause and resume, so the slideshow continues
     * where it stopped.
     */
    int page = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // The field is null until onResume has run once. cancel stops future runs of RemindTask,
        // and purge drops the cancelled task from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume creates a fresh Timer, because a cancelled Timer cannot be scheduled again.
        pageSwitcher(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_screen);
        AmazonTestsUtils.createAndRecordEvent("interfaceVersion");

        mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getSupportFragmentManager());
        mStartScreenBackground = (LinearLayout) findViewById(R.id.start_screen_bg);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mDemoCollectionPagerAdapter);
        mViewPager.setCurrentItem(0, true);

        // Swallow touches so pages only change on the timer.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Schedules RemindTask with no initial delay and a period of seconds times 1000 milliseconds,
     * so 3 gives one page change every 3000 ms, starting at once. The new Timer replaces the
     * field, so onPause cancels the latest one.
     */
    public void pageSwitcher(int seconds){
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), 0,seconds*1000);
    }

    public void onButtonClicked(View view){

        switch (view.getId()){
            case R.id.start_screen_camera_button:{
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
            }
            break;
            case R.id.start_screen_album_button:{
                // Target file for the picked image, built from Constants.IMG_CROP. Its Uri goes
                // into EXTRA_OUTPUT, and the file is handed to StorageUtils before the picker
                // starts.
                File mediaStorageDir = PhotoUtils.getOutputMediaFile(Constants.IMG_CROP, getApplicationContext());
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaStorageDir));

                PackageManager packageManager = getApplicationContext().getPackageManager();
                // The picker is launched only when some installed activity can handle the pick
                // intent. Otherwise a toast shows the gallery-not-supported string and nothing is
                // stored.
                if (intent.resolveActivity(packageManager) != null) {
                    StorageUtils.storePhotoGalleryFile(mediaStorageDir);
                    // Request code 1 is the value matched in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                else {
                    DialogUtils.showToast(getApplicationContext(), ResourcesUtils.getString(R.string.gallery_import_not_supported));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1 is forwarded; cancels and other requests are
        // ignored. Missing extras fall back to -1, except photoFrom, which defaults to 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("filePath");
            int setID = data.getIntExtra("setID", -1);
            int skinID = data.getIntExtra("skinID", -1);
            long time = data.getLongExtra("time", -1);
            int photoFrom = data.getIntExtra("photoFrom", 1);

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // The picture path is resolved from the returned content Uri. It is sent under the
            // filePath key, so the filePath extra read above is not passed on.
            String imageFilePath = UriUtils.getPictureFilePathFromUri(getApplicationContext(), data.getData());
            intent.setData(data.getData());
            intent.putExtra("filePath", imageFilePath);
            intent.putExtra("setID", setID);
            intent.putExtra("skinID", skinID);
            intent.putExtra("time", time);
            intent.putExtra("photoFrom", photoFrom);
            startActivity(intent);
        }
    }

    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Drawable ids shown by the pager, in page order. getCount returns the array length, 3,
         * which matches the page > 2 wrap in RemindTask.
         */
        int[] images = { R.drawable.startscreen_ny, R.drawable.startscreen_sf, R.drawable.startscreen_fr };

        public DemoCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return 0;
        }

        @Override
        public Fragment getItem(int i) {
            // Each call builds a new fragment for position i and stores images[i] in its arguments
            // under the same key DemoObjectFragment reads as ARG_OBJECT.
            Fragment fragment = new DemoObjectFragment();
            Bundle args = new Bundle();
            args.putInt("object", images[i]);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return images.length;
        }

    }

    // Instances of this class are fragments representing a single
    // object in our collection.
    public static class DemoObjectFragment extends Fragment {
        public static final String ARG_OBJECT = "object";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.start_screen_pager_item, container, false);
            // The drawable id comes from the arguments set in getItem, so this fragment relies on
            // those arguments being present.
            Bundle args = getArguments();
            ((ImageView) rootView.findViewById(R.id.start_screen_image)).setImageResource(args.getInt(ARG_OBJECT));
            return rootView;
        }
    }

    class RemindTask extends TimerTask {

        @Override
        public void run() {
            // A TimerTask runs on the timer's background thread, so view changes and the page
            // counter update are posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Trace: page goes 0, 1, 2 with backgrounds 1, 2, 3. At 3 it resets to 0 and
                    // shows page 0 with background 1, so the cycle repeats every three ticks.
                    if (page > 2) {
                        page = 0;
                        mViewPager.setCurrentItem(page, true);
                        mStartScreenBackground.setBackgroundResource(R.drawable.startscreen_background_1);
                    } else {
                        switch (page) {
                            case 0:
                                mStartScreenBackground.setBackgroundResource(R.drawable.startscreen_background_1);
                                break;
                            case 1:
                                mStartScreenBackground.setBackgroundResource(R.drawable.startscreen_background_2);
                                break;
                            case 2:
                                mStartScreenBackground.setBackgroundResource(R.drawable.startscreen_background_3);
                                break;
                        }
                        mStartScreenBackground.invalidate();
                        mViewPager.setCurrentItem(page, true);
                    }
                    // The increment runs after both branches, so right after the wrap page is 1
                    // for the next tick.
                    page++;
                }
            });
        }

    }
}
