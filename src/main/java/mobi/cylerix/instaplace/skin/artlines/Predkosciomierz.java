/*
 * Draws a speedometer skin over a square dial image: a scale from 0 to 120 in steps of 10, a
 * needle, a large digital speed number with its unit, a street bar at the bottom and a red warning
 * bar. Speed readings arrive through a GPSGetSpeedListener that is registered in animations() and
 * removed in resetAnimations(). Each accepted reading turns the needle from the old value to the
 * new one at two degrees per unit. It also starts a ten-step count on a main-thread handler that
 * walks the shown number to the new value. displayText() redraws everything at once from the
 * current state, with no animation, and resetAnimations() puts mSpeed and mTempSpeed back to their
 * first-reading state.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import mobi.cylerix.instaplace.model.GpsSpeedModel;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.service.GPSGetSpeed;
import mobi.cylerix.instaplace.service.GPSGetSpeed.GPSGetSpeedListener;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Predkosciomierz extends SkinsBase {

  /**
   * Last accepted speed; after the clamp in the listener it is at most 180, which maps to a full
   * 360-degree needle turn.
   */
  int mSpeed = 0;
  /**
   * Speed held before the latest reading; -1 marks that no reading has been accepted since
   * construction or reset.
   */
  int mTempSpeed = -1;
  /**
   * Number currently on the speed label while the count runs; each step moves it toward mSpeed by
   * mIntervalSpeed.
   */
  float mUpdateSpeed = 0;
  float mIntervalSpeed = 0;

  /**
   * Time of the last accepted reading; changes that arrive within mTimeAnimation + 100 ms of it
   * are dropped.
   */
  long updateTime = System.currentTimeMillis();
  int mTimeAnimation = 600;

  Handler mHandler;
  ImageView mSpeedPointer;
  RelativeLayout mRedBarImage;
  TextView mSpeedLabel, mSpeedUnitLabel;
  private TextView mStreetLabel;
  AutoScaleTextView mBarLabel;

  /**
   * Needle size comes from the screen width; for example, a width of 1080 gives a needle of 81 by
   * 378 px.
   */
  private int pointerWidth = (int) (mWidthScreen * 0.075f);
  private int pointerHeight = (int) (mWidthScreen * 0.35f);
  private int pivotX, pivotY;

  private GPSGetSpeedListener listener = new GPSGetSpeedListener() {
    @Override
    public void getSpeed(int speed, String speedAndUnits, boolean isSpeedReliable) {
      if (mBarLabel != null) {
        if (isSpeedReliable) {
          mRedBarImage.setVisibility(View.INVISIBLE);
          // A reading equal to the shown mSpeed is skipped without touching the throttle time.
          if (speed != mSpeed || mTempSpeed == -1) {
            long currTime = System.currentTimeMillis();
            // At least 700 ms must pass between accepted readings, which is longer than the 600 ms
            // needle turn and the roughly 300 ms label count. Faster changes are dropped rather
            // than queued.
            if (updateTime + mTimeAnimation + 100 < currTime) {
              updateTime = currTime;
              // The -1 marker is replaced here by the previous mSpeed (0 after a reset), so the
              // needle never starts from a negative angle.
              mTempSpeed = mSpeed;
              mSpeed = speed;
              // Colour is chosen from the unclamped value, so anything over 100 turns red, like
              // the scale marks from 100 up.
              if (mSpeed > 100) {
                mSpeedLabel.setTextColor(Color.RED);
                mSpeedUnitLabel.setTextColor(Color.RED);
              } else {
                mSpeedLabel.setTextColor(Color.WHITE);
                mSpeedUnitLabel.setTextColor(Color.WHITE);
              }
              updateSpeedText();
              // 180 units times 2 degrees is one full turn; for example, a reading of 200 stops
              // the needle at 360 degrees.
              if (mSpeed > 180) mSpeed = 180;
              // The shift doubles the speed to two degrees per unit, which matches the 20-degree
              // spacing between the 10-unit scale marks.
              rotateSpeedArrow(mTempSpeed << 1, mSpeed << 1, mSpeedPointer);
            }
          }
        } else {
          // An unreliable reading leaves mSpeed and the needle where they are and only shows the
          // warning bar.
          mRedBarImage.setVisibility(View.VISIBLE);
          // Stored in GpsSpeedModel so that a later displayText() shows the same text.
          GpsSpeedModel.setInfoText("NO SPEED");
          mBarLabel.setText(GpsSpeedModel.getInfoText());
        }
      }
    }

    @Override
    public void noSignal(String noSignalString) {
      // The passed string is ignored; a fixed text is shown instead.
      mRedBarImage.setVisibility(View.VISIBLE);
      mBarLabel.setText("NO SIGNAL");
    }

    @Override
    public void displayText() {
      Predkosciomierz.this.displayText();
    }
  };

  public Predkosciomierz(RelativeLayout layout, LocalizationModel model, int marginTop, int width,
                         String address, shareState option, boolean isAddressThere) {
    super(layout, model, marginTop, width, address, option, isAddressThere);

    setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
    // The dial image is scaled to a square of the screen width, so every fraction of mWidthScreen
    // below is a position on this dial.
    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.skin_speed_plate),
            mWidthScreen, mWidthScreen, true);
    mSkinBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));

    // The pivot is at the top middle of the needle; since its top edge sits at the dial centre,
    // the needle turns about that centre.
    pivotX = pointerWidth / 2;
    pivotY = 0;

    addBarRoute();
    addRedBarWarning();
    addSpeedNumber();
    addWindConditionLabels();

    // Added last so it is drawn above the scale numbers and bars. Its top margin of half the width
    // puts its top edge at the dial centre, and at 0 degrees it hangs down toward the 0 mark.
    mSpeedPointer = initSpeedPointer(0, mWidthScreen / 2, R.drawable.skin_windmeter_pointer_red);
    mSkinBackground.addView(mSpeedPointer);
    mHandler = new Handler(Looper.getMainLooper());
  }

  final void updateSpeedText() {
    if (mSpeedLabel != null) {
      // Each step is a tenth of the gap, so ten steps reach the target; for example, going from 0
      // to 50 gives a step of 5, and the label shows 5, 10, …, 50 over about 300 ms.
      mIntervalSpeed = Math.abs(mSpeed - mUpdateSpeed) / 10f;
      mHandler.post(mCountDown);
    }
  }

  private final Runnable mCountDown = new Runnable() {

    public int mCurrentCount = 10;

    @Override
    public void run() {
      // mCurrentCount holds the steps left in the current run. It goes back to 10 when the run
      // ends or the label already matches, so the next post starts a fresh ten-step run.
      if (mCurrentCount > 0) {
        if (mUpdateSpeed == mSpeed) {
          mCurrentCount = 10;
        } else {
          if (mUpdateSpeed > mSpeed) {
            mUpdateSpeed -= mIntervalSpeed;
          } else {
            mUpdateSpeed += mIntervalSpeed;
          }
          // The cast truncates, so a value of 4.7 is shown as 4.
          mSpeedLabel.setText(String.valueOf((int) mUpdateSpeed));
          mCurrentCount--;
          mHandler.postDelayed(this, 30);
        }
      } else {
        mCurrentCount = 10;
      }
    }
  };

  private void addBarRoute() {
    LayoutParams addressParams = new LayoutParams(mWidthScreen, (int) (mWidthScreen * 0.1175f));
    addressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    RelativeLayout barY = new RelativeLayout(mContext);
    barY.setLayoutParams(addressParams);
    barY.setBackgroundResource(R.drawable.skin_speed_bar);
    barY.setAlpha(0.8f);
    mSkinBackground.addView(barY);

    LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

    mStreetLabel = new TextView(mContext);
    setTextSize(mStreetLabel, 14);
    mStreetLabel.setTextColor(Color.WHITE);
    mStreetLabel.setLayoutParams(textParams);
    barY.addView(mStreetLabel);
  }

  private void addRedBarWarning() {
    mRedBarImage = new RelativeLayout(mContext);
    LayoutParams redBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.15f));
    mRedBarImage.setLayoutParams(redBarParams);
    mRedBarImage.setBackgroundDrawable(initRedBar());

    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);

    mBarLabel = new AutoScaleTextView(mContext);
    mBarLabel.setLayoutParams(params);
    setTextSize(mBarLabel, 15);
    mBarLabel.setTextColor(mContext.getResources().getColor(R.color.white));
    mBarLabel.setTypeface(FontUtils.getDigitalDreamTypeface(mContext));
    mBarLabel.setText(GpsSpeedModel.getInfoText());
    mRedBarImage.addView(mBarLabel);

    mSkinBackground.addView(mRedBarImage);
  }

  private LayerDrawable initRedBar() {
    ShapeDrawable line = new ShapeDrawable(new RectShape());
    line.setIntrinsicWidth(mWidthScreen);
    line.setIntrinsicHeight((int) (mWidthScreen * 0.175f));
    line.getPaint().setColor(mContext.getResources().getColor(R.color.transparent_red_50));
    line.getPaint().setAntiAlias(true);
    Drawable[] linee = new Drawable[]{line};
    return new LayerDrawable(linee);
  }

  private void addSpeedNumber() {
    // 20 degrees between scale marks, starting from the bottom of the dial
    double angleStep = Math.PI / 9;
    int centerPoint = mWidthScreen / 2;

    // For example, a width of 1080 gives a radius of 334 px around the point (540, 540).
    int radius = (int) (mWidthScreen * 0.31f);
    for (int k = 0; k < 13; k++) {
      // Angles are measured with y pointing down, so k = 0 at PI/2 is straight below the centre,
      // and rising k moves clockwise, the same way positive RotateAnimation degrees turn. For
      // example, k = 6 (60) sits at 210 degrees, up and to the left, where the needle ends after
      // 60 × 2 = 120 degrees.
      int x = (int) (radius * Math.cos(k * angleStep + Math.PI / 2));
      int y = (int) (radius * Math.sin(k * angleStep + Math.PI / 2));

      TextView p = new TextView(mContext);
      p.setText("" + k * 10);
      // The marks from 100 to 120 are red, matching the speed text that turns red above 100.
      if (k > 9) p.setTextColor(Color.RED);
      else p.setTextColor(Color.WHITE);
      setTextSize(p, 18);
      mSkinBackground.addView(p);

      // Measuring with unspecified specs gives each label its natural size, which is needed to
      // centre it on its point before layout.
      p.measure(0, 0);
      int pw = p.getMeasuredWidth();
      int ph = p.getMeasuredHeight();
      p.setX(x + centerPoint - pw / 2);
      p.setY(y + centerPoint - ph / 2);
    }
  }

  @Override
  public void displayText() {
    mBarLabel.setText(GpsSpeedModel.getInfoText());
    SkinsUtils.setDistanceUnit(mSpeed, true);

    if (Settings.isUnitsMetric()) {
      mSpeedUnitLabel.setText("KM/H");
    } else {
      mSpeedUnitLabel.setText("MPH");
    }

    mStreetLabel.setText(mLocalizationModel.getStreet());
    mSpeedLabel.setText(String.valueOf(mSpeed));

    // With no duration set, the needle jumps straight to the angle, and setFillAfter keeps it
    // there.
    RotateAnimation animation = new RotateAnimation(0F, (mSpeed << 1), pivotX, pivotY);
    animation.setFillAfter(true);
    mSpeedPointer.startAnimation(animation);
  }

  private ImageView initSpeedPointer(int x, int y, int resourceId) {
    ImageView mWindPointer = new ImageView(mContext);
    mWindPointer.setImageResource(resourceId);
    LayoutParams param = new LayoutParams(pointerWidth, pointerHeight);
    param.setMargins(0, y, 0, 0);
    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
    mWindPointer.setLayoutParams(param);
    mWindPointer.setPivotX(pivotX);
    mWindPointer.setPivotX(pivotY);
    return mWindPointer;
  }

  private AutoScaleTextView initLabel(int fontSize, float x, float y, Typeface df) {
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.setMargins((int) (mWidthScreen * x), (int) (mWidthScreen * y), 0, 0);
    return initSkinLabel(fontSize, 3, df, params, false, true, 0, 0, 0, 0);
  }

  private void addWindConditionLabels() {
    mSpeedLabel = initLabel(80, 0.6f, 0.525f, FontUtils.getDigitalDreamTypeface(mContext));
    mSpeedLabel.setId(1);
    mSkinBackground.addView(mSpeedLabel);

    LayoutParams mUpLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    mUpLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // Same top offset as the speed number, but centred horizontally.
    mUpLabelParams.setMargins(0, (int) (mWidthScreen * 0.525f), 0, 0);

    mSpeedUnitLabel = new TextView(mContext);
    setTextSize(mSpeedUnitLabel, 20);
    mSpeedUnitLabel.setTextColor(Color.WHITE);
    mSpeedUnitLabel.setLayoutParams(mUpLabelParams);
    mSkinBackground.addView(mSpeedUnitLabel);
  }

  private void rotateSpeedArrow(float toDegree, ImageView imageView) {
    rotateSpeedArrow(0, toDegree, imageView);
  }

  final void rotateSpeedArrow(float fromDegree, float toDegree, ImageView imageView) {
    if (mSpeedPointer != null) {
      // The pivot is given in pixels within the view, at the top middle of the needle.
      RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, pivotX, pivotY);
      animation.setDuration(mTimeAnimation);
      animation.setFillAfter(true);
      imageView.startAnimation(animation);
    }
  }

  private void setTextSize(TextView text, int TEXT_SIZE_RELATIVE) {
    // The size is in pixels and scales with the width; for example, 18 at a width of 1080 gives
    // about 53.5 px.
    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_RELATIVE * (mWidthScreen * 0.00275f));
  }

  @Override
  public void detectOnTouch() {
    // Taps on either the unit or the number lead to the same SET_UNITS action.
    mDetectTouchSkin.onDetectTouchSkin(mSpeedUnitLabel, detectClickSkin.SET_UNITS);
    mDetectTouchSkin.onDetectTouchSkin(mSpeedLabel, detectClickSkin.SET_UNITS);
  }

  @Override
  public void animations() {
    // Turns the needle from 0 up to the current speed, then registers the listener, so readings
    // are accepted only after this call.
    rotateSpeedArrow(0, mSpeed << 1, mSpeedPointer);
    GPSGetSpeed.setListener(listener);
  }

  @Override
  public void resetAnimations() {
    RotateAnimation resetAnimation = new RotateAnimation(0, 0, pivotX, pivotY);
    resetAnimation.setFillAfter(true);
    mSpeedPointer.startAnimation(resetAnimation);

    mHandler.removeMessages(0);
    // Removing the listener stops readings until animations() runs again.
    GPSGetSpeed.setListener(null);

    // mTempSpeed goes back to -1 so that the first reading after a restart, even 0, is shown.
    mSpeed = 0;
    mTempSpeed = -1;
    mSpeedLabel.setText(String.valueOf(mSpeed));
    mSpeedLabel.setTextColor(Color.WHITE);
    mSpeedUnitLabel.setTextColor(Color.WHITE);
  }
}
