/*
 * Shows a fullscreen, dimmed upsell dialog with a looping video clip over a background image,
 * sized from the screen dimensions passed to initializeWith. onCreateDialog computes the video
 * square and its margins from those stored values, so initializeWith must be called first with a
 * nonzero width, since the width divides the height in the aspect ratio. Tapping the background
 * image runs the positive listener.
 */
package mobi.cylerix.instaplace.dialog;

import air.byss.mobi.instaplacefree.R;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class BuyDialogVideo extends DialogFragment {

    private String mPositiveText = "";
    private String mNegativeText = "";

    private View.OnClickListener mListenerPositive;
    private View.OnClickListener mListenerNegative;

    private int mWidthScreen;
    private int mHeightScreeen;

    public void initializeWith(int width,int height) {

        mWidthScreen = width;
        mHeightScreeen = height;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_buy_video, null);

        Dialog builder = new Dialog(getActivity(), R.style.CustomDialogTheme);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(layout);

        // dimAmount on the window attributes works together with FLAG_DIM_BEHIND to darken what
        // lies behind the dialog by 0.85 on a 0 to 1 scale.
        builder.getWindow().getAttributes().dimAmount = 0.85f;
        builder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        builder.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView imageBg = (ImageView) layout.findViewById(R.id.layout_go_pro);
        VideoView video = (VideoView) layout.findViewById(R.id.video);
        // Putting the VideoView surface on top keeps the video drawn above the window and
        // background image instead of hidden behind them.
        video.setZOrderOnTop(true);

        // The extra top offset grows for screens taller than a 1.6 height-to-width ratio and goes
        // negative below it. For 1080x1920 the ratio is about 1.778, 1920 times 0.178 gives 341,
        // and integer division by 8 gives 42.
        int videoTopPadding = (int) (mHeightScreeen * ((mHeightScreeen / (float) mWidthScreen) - 1.6f)) / 8;

        String t = videoTopPadding + " offset";

        // For a 1080x1920 screen the video side is 450 px and the left margin 109 px. The base top
        // is 639, so the top margin with the offset is 681.
        int videoWidth = (int) (mWidthScreen * 0.4167f);
        int videoLeftPadding = (int) (mWidthScreen * 0.10185f);
        int videoTop = (int) (mHeightScreeen * 0.3333);

        t = videoWidth + " asda ";

        // The width is used for both dimensions, so the video area is square.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(videoWidth, videoWidth);
        videoParams.setMargins(videoLeftPadding, videoTop + videoTopPadding, 0, 0); //substitute parameters for left, top, right, bottom

        video.setLayoutParams(videoParams);

        // The clip is loaded from the app's raw resources by package name. The prepared listener
        // turns on looping because VideoView otherwise plays the clip once.
        video.setVideoURI(Uri.parse("android.resource://air.byss.mobi.instaplacefree/raw/times"));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // start can be called before preparation finishes, and VideoView begins playback once the
        // media is ready.
        video.start();

        imageBg.setOnClickListener(mListenerPositive);

        return builder;
    }

    public void setmListenerPositive(View.OnClickListener mListenerPositive) {
        this.mListenerPositive = mListenerPositive;
    }

    public void setmListenerNegative(View.OnClickListener mListenerNegative) {
        this.mListenerNegative = mListenerNegative;
    }

    public void setmPositiveText(String mPositiveText) {
        this.mPositiveText = mPositiveText;
    }

    public void setmNegativeText(String mNegativeText) {
        this.mNegativeText = mNegativeText;
    }

}
