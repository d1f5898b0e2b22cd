package co.quarevio.spectartv;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.morescreens.rtssvod";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "rts_svod_prd";

  public static final int VERSION_CODE = 10000;

  public static final String VERSION_NAME = "1.0.0";

  public static final String APP_PUBLICATION_ID = "mobile_android_v2";

  public static final String API_ENDPOINT = "https://api-endpoint.example/";

  public static final String DEFAULT_CATEGORY_ID = "782";

  public static final String SIDE_MENU_PARENT_ID = "56";

  public static final String CAST_APP_ID = "CAST_APP_ID_PLACEHOLDER";

  public static final String STG_FLAVOR = "rts_svod_stg";

  public static final String APP_INSTALLATION_ID = "prd_rtssvod";
}
