/*
 * A holder for a Play Store subscription identifier string that cannot be instantiated.
 */
package mobi.cylerix.photoplace.billing.googleplaystore;

public final class PlayStoreConstants {

    private PlayStoreConstants() {
    }

    public static final String SUBS_YEARLY = "byss.mobi.photoplace.yearly";
}
