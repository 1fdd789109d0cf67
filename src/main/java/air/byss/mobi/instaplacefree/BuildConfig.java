package air.byss.mobi.instaplacefree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
