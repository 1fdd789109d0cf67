package ads.container;

/**
 * Common advertisement sizes
 */
public final class AdSize {

    /**
     * 300 x 250 advert size
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    /**
     * 320x50 advert size
     */
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * 728x90 advert size
     */
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    /**
     * 160x600 advert size
     */
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

    /**
     * The width of the advert
     */
    public final int width;

    /**
     * The height of the advert
     */
    public final int height;

    /**
     * Sizes are in the same units as the constants above; the values are not checked, so zero or
     * negative sizes are accepted.
     */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
