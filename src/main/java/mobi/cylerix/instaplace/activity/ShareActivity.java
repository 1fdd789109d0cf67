/*
 * Shows a square, screen-width preview of the image file whose path arrives in the "FILE_PATH"
 * intent extra, with cancel and ok buttons below it. onCreate reads that path and the screen width
 * before initUserInterface uses both to size the ImageView and to decode the bitmap. The cancel
 * button and the back key both return to MainActivity and finish this screen.
 */
package mobi.cylerix.instaplace.activity;

import air.byss.mobi.instaplacefree.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.cylerix.instaplace.utils.BitmapUtils;

public class ShareActivity extends Activity implements View.OnClickListener {

    private Button          mShareButtonCancel;
    private Button          mShareButtonOk;
    private ImageView       mSharePhotoPreview;
    private TextView        mShareTitle;

    private String          mReceivedFilePath;

    private int             mWidthScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_layout);

        // The path is read once and passed straight to the decoder; it is null when the extra is
        // missing.
        mReceivedFilePath = getIntent().getStringExtra("FILE_PATH");

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The width in pixels serves as both sides of the preview, so a 1080 px wide screen gives
        // a 1080 x 1080 image area.
        mWidthScreen = outMetrics.widthPixels;

        initUserInterface();
    }

    private void initUserInterface() {
        mShareTitle = (TextView) findViewById(R.id.share_title);

        mSharePhotoPreview  = (ImageView) findViewById(R.id.received_photo_image);
        // Passing the width as the height keeps the preview square, and CENTER_IN_PARENT centres
        // it in the layout.
        RelativeLayout.LayoutParams layoutParamsImage = new RelativeLayout.LayoutParams(mWidthScreen, mWidthScreen);
        layoutParamsImage.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSharePhotoPreview.setLayoutParams(layoutParamsImage);

        // The decode request uses the preview's own size, so the bitmap is sampled for the view
        // rather than loaded at the file's full resolution.
        Bitmap shareBitmap = BitmapUtils.decodeSampledBitmapFromFile(mReceivedFilePath, mWidthScreen, mWidthScreen);

        mSharePhotoPreview.setImageBitmap(shareBitmap);

        mShareButtonCancel = (Button) findViewById(R.id.button_share_cancel);
        mShareButtonCancel.setOnClickListener(this);

        mShareButtonOk = (Button) findViewById(R.id.button_share_ok);
        mShareButtonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel id has a case, and it reuses the back-key path.
        switch (view.getId()) {
            case R.id.button_share_cancel: {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The target is named explicitly, so back always lands on MainActivity, and finish removes
        // this screen from the stack.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));

        finish();
    }
}
