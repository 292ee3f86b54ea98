package se.pridatro.market.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "se.pridatro.market.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String EXTERNAL_PACKAGE_LOGGING = "true";
  public static final String NETWORK_LOG_HOST = "log-endpoint.market.example";
  public static final String NETWORK_TSA_HOST = "tsa.market.example";
  public static final String NETWORK_LOG_POST_HOST = "logs.market.example";
  public static final String NETWORK_STATS_HOST = "stats-endpoint.market.example";
  public static final String NETWORK_APICOM_HOST = "appdoor2.market.example";
  public static final String NETWORK_APICDN_HOST = "appdoor2cache.market.example";
  public static final String NETWORK_HTTPS = "true";
  public static final int NETWORK_PV = 842;
  public static final String COMMIT_ID = "0b3c90271";
  public static final String DEEP_LINK_SCHEME = "appstore";
}
