package briletro.sketchquiz2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "briletro.sketchquiz2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 448;
  public static final String VERSION_NAME = "5.3.4";
}
