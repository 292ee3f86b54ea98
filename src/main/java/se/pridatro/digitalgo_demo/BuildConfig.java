package se.pridatro.digitalgo_demo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "se.pridatro.onmob_glo_g_ng";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "onmob_glo_g_ng";
  public static final int VERSION_CODE = 3058;
  public static final String VERSION_NAME = "5.40.30.58";
}
