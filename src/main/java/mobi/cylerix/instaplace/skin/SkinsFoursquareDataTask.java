/*
 * Fetches nearby Foursquare venue data for a location and writes a place, category and icon into
 * the shared localization model, then asks the skins manager to reload. execute runs the service
 * on the AsyncTask thread pool. When the service finishes, its callback uses the Foursquare data
 * if the model has results. Otherwise it fills fallback values from the localization model and the
 * app name.
 */
package mobi.cylerix.instaplace.skin;

import air.byss.mobi.instaplacefree.R;

import android.os.AsyncTask;

import mobi.cylerix.instaplace.model.FoursquareModel;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.service.FoursquareSkinDataService;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class SkinsFoursquareDataTask {
	private static final String TAG = SkinsFoursquareDataTask.class.getSimpleName();

	public void execute(double lat, double lng, final SkinsManager skinsManager) {
		final FoursquareModel foursquareModel = ModelFacade
				.getFoursquareModel();
		final LocalizationModel localizationModel = ModelFacade
				.getLocalizationModel();

		FoursquareSkinDataService foursquareService = new FoursquareSkinDataService(
				lat, lng, foursquareModel,
				new FoursquareSkinDataService.FoursquareSkinListener() {

					@Override
					public void onPostExecute() {
						if (foursquareModel.hasResults()) {
							setFoursquareDataToSkins(foursquareModel, localizationModel);
						} else {
							setLocalizationDataToSkins(localizationModel);
						}

						// A null manager still gets the model updated; only the reload is skipped.
						if (skinsManager != null) {
							skinsManager.reloadSkin();
						}
					}
				});

		foursquareService
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	final void setFoursquareDataToSkins(FoursquareModel foursquareModel, LocalizationModel localizationModel) {
		
		String[] iconFs = foursquareModel.getFoursquareIcons();
		String[] nameFs = foursquareModel.getFoursquareName();
		String[] categoryFs = foursquareModel.getFoursquareCategoriesName();
		// The loop trusts this length for indexing, so the name and category arrays need at least
		// this many entries.
		int iconsLength = foursquareModel.getFoursquareIconsLength();

		// Any missing array falls back to the localization values.
		if (iconFs == null || nameFs == null || categoryFs == null) {
			setLocalizationDataToSkins(localizationModel);
			return;
		}

		boolean foundSpecialIcon = false;
		for (int i = 0; i < iconsLength; i++) {
			foundSpecialIcon = checkIconCategory("");
			if (foundSpecialIcon) {
				localizationModel.setFoursquarePlace(nameFs[i]);
				localizationModel.setFoursquareCategory(categoryFs[i]);
				localizationModel.setFoursquareIcon(iconFs[i]);
				break;
			}
		}

		// With no match the first venue is used. With zero venues and non-null arrays, none of the
		// three fields change.
		if (!foundSpecialIcon && iconsLength != 0) {
			localizationModel.setFoursquarePlace(nameFs[0]);
			localizationModel.setFoursquareCategory(categoryFs[0]);
			localizationModel.setFoursquareIcon(iconFs[0]);
		}
		
		String placeLog = "getFoursquarePlace(): " + localizationModel.getFoursquarePlace();
		String categoryLog = "getFoursquareCategory(): " + localizationModel.getFoursquareCategory();
	}
	
	/**
	 * Returns true only for "food" or "nightlife"; an empty string gives false.
	 */
	private boolean checkIconCategory(String iconF) {
		if (iconF.isEmpty()) {
			return false;
		} else {
			boolean isFood = iconF.equals("food");
				
			return ( isFood || iconF.equals("nightlife") );
		}
	}

	/**
	 * The place becomes whatever localization text is available and the category the app name, so
	 * skins still have text to show without Foursquare data.
	 */
	final void setLocalizationDataToSkins(LocalizationModel localizationModel) {
		localizationModel.setFoursquarePlace(localizationModel.getAvailableLocalization());
		localizationModel.setFoursquareCategory(ResourcesUtils.getString(R.string.app_name));
		localizationModel.setFoursquareIcon("default");
	}
}
