/*
 * Declares getter and setter pairs for user preferences: hashtags, logos, image size and output
 * format, HD sharing, EXIF reading, measurement units, reference location, auto-save, name
 * language, saving location, dark mode and gallery launch.
 */
package mobi.cylerix.photoplace.data.repository;

import mobi.cylerix.commonjava.model.LatLng;
import mobi.cylerix.photoplace.domain.model.DarkMode;
import mobi.cylerix.photoplace.domain.model.SystemUnit;
import mobi.cylerix.photoplace.domain.model.TemperatureUnit;
import mobi.cylerix.photoplace.domain.model.WindSpeedUnit;

public interface Settings {
    String getOwnHashtagText();
    void setOwnHashtagText(String aText);

    String getCustomLogo();
    void setCustomLogo(String aFilePath);

	boolean isBatchPushEnabled();
	void setBatchPushEnabled(boolean aEnabled);

    int getImageSize();
    /**
     * The setter's parameter is named as an index, while the getter returns a plain int of the
     * same type.
     */
    void setImageSize(int aIndex);

    boolean isSharingInHd();
    void setSharingInHd(boolean aSharingInHd);

    /**
     * Get image format and quality of it.
     *
     * @return 0-100 = JPEG, 100 - PNG.
     */
    int getFormatAndQuality();
    /**
     * Takes the same encoded value that getFormatAndQuality returns, with JPEG quality and the PNG
     * case packed into one int.
     */
    void setFormatAndQuality(int aFormatAndQuality);

    boolean isReadExifInformation();
    void setReadExifInformation(boolean aReadExifInformation);

    /**
     * The getter name is plural and the setter singular, but both carry a single SystemUnit value.
     */
    SystemUnit getSystemUnits();
    void setSystemUnit(SystemUnit aSystemUnit);

    TemperatureUnit getTemperatureUnit();
    void setTemperatureUnit(TemperatureUnit aTemperatureUnit);

    WindSpeedUnit getWindSpeedUnit();
    void setWindSpeedUnit(WindSpeedUnit aWindSpeedUnit);

    /**
     * Read back as one LatLng but written as two separate doubles.
     */
    LatLng getReferenceLocation();
    void setReferenceLocation(double aLatitude, double aLongitude);

    /**
     * Save image if camera take picture.
     *
     * @return true if need to save taken image.
     */
    boolean isAutoSavePhoto();
    void setAutoSavePhoto(boolean aAutoSavePhoto);

    boolean isEnglishNamesOnly();
    void setEnglishNamesOnly(boolean aEnglishNamesOnly);

    boolean isAddOwnHashtag();
    void setAddOwnHashtag(boolean aAddOwnHashtag);

    boolean isAddApplicationNameHashtag();
    void setAddApplicationNameHashtag(boolean aAddApplicationNameHashtag);

    boolean isWeatherShotLogoEnabled();
    /**
     * The setter spells Weathershot while the getter spells WeatherShot, so search for both
     * spellings when renaming.
     */
    void setWeathershotLogo(boolean aWeatherShotLogoEnabled);

    boolean isSaveLocation();
    void setSaveLocation(boolean saveLocation);

    boolean isCustomLogoEnabled();
    void setCustomLogoEnabled(boolean aCustomLogoEnabled);

    DarkMode getDarkMode();
    void setDarkMode(DarkMode aDarkMode);

    /**
     * Unlike the other boolean getters, this one has no "is" prefix.
     */
    boolean launchAppOnGallery();
    void setLaunchAppOnGallery(boolean aLaunchAppOnGallery);
}
