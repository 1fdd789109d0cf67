package mobi.cylerix.photoplace.data.repository;

import java.util.Date;

/**
 * Session data. Data is reseted in {@link #restart()}
 */
public interface Session {
    /**
     * Values set by the user for this session, kept until restart.
     */
    boolean isLocationFromUser();
    void setLocationFromUser(double aLatitude, double aLongitude);

    boolean isDateFromUser();
    void setDateFromUser(Date aDate);

    double getLatitude();
    double getLongitude();

    Date getDate();

    /**
     * Reset session.
     */
    void restart();
}
