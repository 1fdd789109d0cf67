package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

/**
 * Skin with a translucent strip: an image on the left, the city in large text and a street or
 * current-city line with the country below it.
 */
public class Basic_1 extends SkinsBase {
		
	
	private AutoScaleTextView		 	mLocalizationLabel;
	private AutoScaleTextView 			mCityLabel;
	
	
	public Basic_1(RelativeLayout previewBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
		
		// to get more information about the parameters check the constructor of SkinsBase
		super(previewBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);
		
		// The strip is as wide as the screen and 28.225% as tall, so a 1080 px width gives a 304
		// px high band.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.28225f), R.color.transparent_black_20);
		addViews();
	}
	
	
	
	/**
	 * {@link SkinsBase#displayText()}
	 */
	@Override
	public void displayText() {
		
		mCityLabel.setText(mLocalizationModel.getCity().toUpperCase());
		
		// When the chosen city differs from the current one, the second line shows the current
		// city instead of the street, so the street is only shown for the place the user is in.
		if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			mLocalizationLabel.setText(mLocalizationModel.getCurrentCity().toUpperCase() 
			+ " | " + mLocalizationModel.getCountry().toUpperCase());
		}
		else {
			mLocalizationLabel.setText(mLocalizationModel.getStreet().toUpperCase() 
					+ " | " + mLocalizationModel.getCountry().toUpperCase());
		}
	}
	
	
	private void addViews(){
		
		// with RelativeLayout.LayoutParams you can define the position of your component
		// the order that you add your views is very important because you won't be able
		// to access a component that this component corresponds to, for example, on top
		
		// here we could display our IWasHere image and use it on the layout params below
		// as a reference on the height of our text components
		// so basically you decide which of the components you want to position first and 
		// those components will be accessible to position the text as I did in next lines
		ImageView iWasHere = initSkinImage(0.1515f, 0.165625f, R.drawable.skin_iwashere, 0.0625f, 0, 0, 0);
		// The id only has to be unique among this layout's children; the two labels rely on it for
		// their RIGHT_OF and ALIGN_BOTTOM rules.
		iWasHere.setId(1); 	// setting an id, so we can pass it on params of components positioning
		((LayoutParams) iWasHere.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL); // centering on the y axis
		mSkinBackground.addView(iWasHere);	// then you have to add your view to the background
		
		
		// we will add a line of text with the street (or the current city) and the country
		LayoutParams localizationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Bottom-aligning with the centred image puts this line level with the image's lower edge,
		// and the city label then stacks above it.
		localizationParams.addRule(RelativeLayout.ALIGN_BOTTOM, iWasHere.getId()); // align at the bottom of your image
		localizationParams.addRule(RelativeLayout.RIGHT_OF, iWasHere.getId()); // on the right side of your iWasHere image
		localizationParams.leftMargin = (int) (mWidthScreen * 0.04f); // setting 4% of a left margin
		
		// text size, gravity, typeface and position, then the two flags and the four offsets
		mLocalizationLabel = initSkinLabel(20f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), 
				localizationParams, true, true, 0, 0, 0.0625f, 0);
		// The city label refers to this id, so it must be set before cityParams get their rules.
		mLocalizationLabel.setId(2);
		mSkinBackground.addView(mLocalizationLabel);	// as always, don't forget to add your view to the layout
		
		
		// for our city label we can define our own position as a new layout params to the RelativeLayout
		LayoutParams cityParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The city label is positioned only relative to the localization line, so it follows that
		// line wherever it moves.
		cityParams.addRule(RelativeLayout.ALIGN_LEFT, mLocalizationLabel.getId()); // align on the left (of the text field above)
		cityParams.addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId()); // and above (the text field of our street)
		cityParams.topMargin = (int) (mWidthScreen * 0.035f);
		
		// create a label for our city name the same way as above
		mCityLabel = initSkinLabel(40f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), 
				cityParams, true, true, 0, 0, 0.0625f, 0);
		mSkinBackground.addView(mCityLabel);
	}
	
	
	/**
	 * {@link SkinsBase#detectOnTouch()}
	 */
	@Override
    public void detectOnTouch() {
        // Only the city label reacts to touch; tapping it asks to change the city.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }
}
