package az.tas.maple;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final long BUILD_TIME = 1728819618219L;

  public static final String APPLICATION_ID = "com.example.pingtai";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "live";

  public static final int VERSION_CODE = 1004;

  public static final String VERSION_NAME = "1.9.16";

  public static final String CHANNEL = null;

  public static final String DEVICE_TYPE = "126";

  public static final String QQ_APP_ID = "";

  public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
