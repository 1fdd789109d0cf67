package mobi.cylerix.photoplace;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "air.byss.mobi.instaplacefree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "photoplaceReleaseSigning";
  public static final int VERSION_CODE = 40000083;
  public static final String VERSION_NAME = "4.4.2";
  // Fields from build type: release
  public static final boolean ANALYTICS_ENABLED = true;
}
