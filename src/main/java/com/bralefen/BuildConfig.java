package com.bralefen;

public final class BuildConfig {
  public static final boolean LOG_ENABLED = true;
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meet.hualian.huayin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_CONFIG = "smDisableLoginForceFullScreenDisableGooglePlayDisableCtaDisableLiveChannel";
  public static final int VERSION_CODE = 100001050;
  public static final String VERSION_NAME = "1.0.0.1050";
  public static final String FLAG_SM_DISABLE = "smDisable";
  public static final String FLAG_LOGIN_FORCE_FULLSCREEN_DISABLE = "loginForceFullScreenDisable";
  public static final String FLAG_GOOGLE_PLAY_DISABLE = "googlePlayDisable";
  public static final String FLAG_CTA_DISABLE = "ctaDisable";
  public static final String FLAG_LIVE_CHANNEL = "liveChannel";
  public static final boolean IS_TEST_BUILD = false;
  public static final boolean IS_STAGING = false;
  public static final boolean ANALYTICS_ENABLED = true;
  public static final String VERSION_SUFFIX = "";
  public static final String AUTHORITY = "com.meet.hualian.huayin.contentprovider";
  public static final boolean CRASH_REPORT_ENABLED = false;
  public static final boolean PUSH_DISABLED = false;
  public static final boolean DEV_MENU = false;
  public static final boolean NETWORK_LOGGING = true;
  public static final boolean STRICT_MODE = false;
  public static final String MESSAGE_CHANNEL = "MESSAGE";
  public static final boolean SHOW_TIPS = true;
  public static final boolean UPDATE_CHECK = true;
  public static final boolean PROXY_ENABLED = false;
  public static final String CHANNEL_FILTER = "all";
}
