/*
 * Holds one gallery group's data: image paths, their capture calendars, a location model built
 * from the given coordinates, a Foursquare model, skin state and a display title. The constructor
 * takes the title from how the first calendar compares with the current time. It picks "Today" or
 * "Yesterday" when the year matches, and otherwise a day count.
 */
package mobi.cylerix.instaplace.gallery;

import java.util.Calendar;
import java.util.List;

import mobi.cylerix.instaplace.model.FoursquareModel;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class GalleryItem
{
    //calendars
    public List<Calendar> calendarImages;
    //title
    public String title = "", cityName = "";
    //images
    public List<String> smallImageString;
    public int randomSkin, randomSet, actualID = 0;
    public LocalizationModel localizationModel;
    public FoursquareModel foursquareModel;
    //skin
    public SkinsBase skinView;
    public boolean isUpSkin, menuOpen;

    public GalleryItem(List<String> imagesString, double latitude, double longitude, List<Calendar> calendars)
    {
        smallImageString = imagesString;
        calendarImages = calendars;
        localizationModel = new LocalizationModel();
        localizationModel.setLatitude(latitude);
        localizationModel.setLongitude(longitude);
        foursquareModel = new FoursquareModel();
        menuOpen = false;

        // With an empty calendar list the title stays "", and no date logic runs.
        if (calendarImages.size() != 0)
        {
            Calendar calendarFirstImage = calendarImages.get(0), calendarNow = Calendar.getInstance();

            if (calendarFirstImage.get(Calendar.YEAR) == (calendarNow.get(Calendar.YEAR)))
            {
                // Both day-of-year checks run only inside the same calendar year, so a first image
                // from the previous year falls through to the day count.
                if (calendarFirstImage.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR))
                    title = "Today";
                else  //gallery yesterday
                if (calendarFirstImage.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR) - 1)
                    title = "Yesterday";
            }

            // This branch is reached when neither "Today" nor "Yesterday" matched.
            if (title.equals(""))
            {
                // The code turns each timestamp into whole days since the epoch, first by
                // integer-dividing the milliseconds into hours and then by 24, and subtracts the
                // two. The boundaries are therefore epoch-day boundaries, not local midnights. For
                // example, now at 250 hours gives 10 and the first image at 190 hours gives 7, so
                // the title is "3 days ago".
                int date = (int) (((calendarNow.getTimeInMillis() / (60 * 60 * 1000)) / 24) - ((calendarFirstImage.getTimeInMillis() / (60 * 60 * 1000)) / 24));
                // A negative difference means the first image is dated after now, and the title
                // then uses the absolute count.
                if (date < 0)
                    title = "For " + Math.abs(date) + " days";
                else
                    title = date + " days ago";
            }
        }
    }
}
