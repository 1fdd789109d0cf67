package mobi.cylerix.instaplace.appwidget;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;

/**
 * Error types used in mobi.cylerix.instaplace.appwidget package.
 */
public final class CustomAppWidgetError {

    /**
     * To be used when update was successful and every component was OK.
     */
    public static final int NO_ERROR = 0;

    /**
     * To be used for Weather error. Default text in app_widget_error_weather string
     */
    public static final int ERROR_WEATHER = 1;

    /**
     * To be used for Geocode error. Default text in app_widget_error_geocode string
     */
    public static final int ERROR_GEOCODE = 2;

    /**
     * To be used for Picture error. Default text in app_widget_error_no_picture string
     */
    public static final int ERROR_NO_PICTURE = 3;

    /**
     * To be used for Offline error. Default text in app_widget_error_offline string
     */
    public static final int ERROR_OFFLINE = 4;

    /**
     * To be used for No location to work with error. Default text in app_widget_error_no_location string
     */
    public static final int ERROR_NO_LOCATION = 5;

    /**
     * To be used for situation where location is taken but weather cannot be displayed. Default text in
     * app_widget_error_weather_not_valid string
     */
    public static final int ERROR_WEATHER_NOT_VALID = 6;

    /**
     * To be used for any other error of unknown origin. Default text in app_widget_error_generic
     * string
     */
    public static final int ERROR_UNKNOWN = 10;

    /**
     * Returns error message for specified error. It depends on error source and type.
     *
     * @param context Context from the application
     * @param error   Error value
     * @return Error message
     */
    public static String getErrorMessage(final Context context, final int error) {
        // Each error message is a single string assigned in exactly one branch.
        String errorMessage;
        switch (error) {
            case ERROR_WEATHER: {
                // Known errors append the click-to-refresh hint on a new line, e.g. "<weather
                // text>\n<refresh text>".
                errorMessage = context.getString(R.string.app_widget_error_weather)
                        + "\n"
                        + context.getString(R.string.app_widget_error_click_to_refresh);
                break;
            }
            case ERROR_GEOCODE: {
                errorMessage = context.getString(R.string.app_widget_error_geocode)
                        + "\n"
                        + context.getString(R.string.app_widget_error_click_to_refresh);
                break;
            }
            case ERROR_NO_PICTURE: {
                errorMessage = context.getString(R.string.app_widget_error_no_picture)
                        + "\n"
                        + context.getString(R.string.app_widget_error_click_to_refresh);
                break;
            }
            case ERROR_OFFLINE: {
                errorMessage = context.getString(R.string.app_widget_error_offline)
                        + "\n"
                        + context.getString(R.string.app_widget_error_click_to_refresh);
                break;
            }
            case ERROR_NO_LOCATION: {
                errorMessage = context.getString(R.string.app_widget_error_no_location)
                        + "\n"
                        + context.getString(R.string.app_widget_error_click_to_refresh);
                break;
            }
            case ERROR_WEATHER_NOT_VALID: {
                errorMessage = context.getString(R.string.app_widget_error_weather_not_valid)
                        + "\n"
                        + context.getString(R.string.app_widget_error_click_to_refresh);
                break;
            }
            // NO_ERROR, ERROR_UNKNOWN and any unlisted value all get the generic text without the
            // refresh hint, so a successful update passed here still shows an error text.
            default: {
                errorMessage = context.getString(R.string.app_widget_error_generic);
                break;
            }
        }
        return errorMessage;
    }
}
