/*
 * Builds Facebook-themed pieces for a skin on top of SkinsBase: a round avatar image, a white
 * circle container that frames an image, and text labels. Sizes and margins are given as fractions
 * of the screen width, so they scale with the device. addFacebookAvatarBackground wraps any given
 * ImageView, such as one from initFacebookAvatar, in a layout the caller adds to the skin. The
 * avatar picture comes from the friends container passed to the constructor.
 */
package mobi.cylerix.instaplace.skin;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.model.FacebookFriendsContainer;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.WeatherModel;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;

public class SkinsBaseFacebook extends SkinsBase {

	public SkinsBaseFacebook(RelativeLayout rl, WeatherModel weatherModel,
			LocalizationModel mLocalizationModel, int widthLayout,
			int heightLayout, String skinName, Constants.shareState block,
			FacebookFriendsContainer facebookFriends) {
		
		super(rl, mLocalizationModel, widthLayout, heightLayout, skinName, block, false);
		
		// Held for initFacebookAvatar, which reads the user's own avatar bitmap from it, so it
		// must not be null when that method runs.
		this.mFacebookFriendsContainer = facebookFriends;
	}
	
	//friends
	public FacebookFriendsContainer mFacebookFriendsContainer;
	
	public RelativeLayout addFacebookAvatarBackground(float marginLeft, float marginTop, float marginRight, float marginBottom, ImageView facebookAvatar) {
		
		ShapeDrawable cycloblueCircle = new ShapeDrawable(new OvalShape());
		cycloblueCircle.getPaint().setColor(Color.WHITE);
		cycloblueCircle.getPaint().setAntiAlias(true);		
		Drawable[] backgroundCircle = new Drawable[1];
		backgroundCircle[0] = cycloblueCircle;		
		RelativeLayout mFacebookAvatar = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams fbAvatarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each margin fraction is multiplied by the screen width, so top and bottom margins also
		// scale with the width; for example 0.05 on a 1080-wide screen gives 54 pixels.
		fbAvatarParams.setMargins((int)(mWidthScreen*marginLeft), (int) (mWidthScreen* marginTop), (int)(mWidthScreen*marginRight), (int)(mWidthScreen*marginBottom));	
		mFacebookAvatar.setLayoutParams(fbAvatarParams);	
		// The single-layer white oval fills the wrapping layout, which wraps its content, so the
		// circle takes the avatar's size and shows through the avatar's padding as a ring.
		mFacebookAvatar.setBackgroundDrawable(new LayerDrawable(backgroundCircle));
		
		mFacebookAvatar.addView(facebookAvatar);
		
		return mFacebookAvatar;
	}
	
	public ImageView initFacebookAvatar(float facebookAvatarSize) {

		// Padding is 0.75% of the screen width, for example 8 pixels at 1080 (8.1 truncated),
		// leaving the white ring visible around the cropped picture.
		int padding = (int) (0.0075f * mWidthScreen);
		// The side length is a fraction of the screen width, so 0.2 at 1080 gives a 216-pixel
		// square.
		int avatarSize = (int) (facebookAvatarSize * mWidthScreen);

		ImageView avatar = new ImageView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				avatarSize, avatarSize);
		avatar.setLayoutParams(params);
		avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		avatar.setPadding(padding, padding, padding, padding);

		// Without the user's own avatar a placeholder drawable is shown instead.
		if (mFacebookFriendsContainer.mMeAvatar == null) {
			avatar.setImageResource(R.drawable.skin_fb_addfriend);
		} else {
			avatar.setImageBitmap(mFacebookFriendsContainer.mMeAvatar);
		}

		return avatar;
	}

	public AutoScaleTextView initLabel(
			int textSize,
			int layoutWidth,
			int layoutHeight,
			int left,
			int above,
			int right,
			int below,
			int align,
			int textColor,
			boolean isAlignParentBottom,
			boolean isCenterHorizontal) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				layoutWidth,
				layoutHeight);
		params.setMargins(left, above, right, below);
		if (isAlignParentBottom)
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		if (isCenterHorizontal)
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		// This typeface is a static set by the SkinsUtils constructor, which must have run before
		// this call or the font is null.
		Typeface font = SkinsUtils.Helvetica_Light;
		boolean textShadow = true;		
		AutoScaleTextView labelText = initSkinLabel(textSize, 
				align, font, params, 
				false, textShadow, 0f, 0f, 
				0f, 0f);
		labelText.setTextColor(textColor);
		return labelText;
	}	
}
