package com.cz.wakkaa;

/**
 * @Description: 版本配置类，自动生成
 */
public final class BuildConfig {

  /**
   * 正式API
   */
  public static final String API_URL_WAKKAA = "https://api.coursehub.example/1/";
  public static final String WX_APPID = "YOUR_WX_APPID";

  public static final boolean DEBUG = false;

  /**
   * 类型：release
   * 版本：2.1.7 (217)
   * 版本代码：217
   * 版本名字：2.1.7
   */
  public static final String APPLICATION_ID = "com.wakkaa.trainer";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 217;
  public static final String VERSION_NAME = "2.1.7";

  public static final String API_VERSION = "6.0.2";
  public static final String VERSON_APP_ID = "trainer-android";
  //模式 开发模式DEBUG 或 发布版本RELEASE_
  public static final boolean IS_DEBUG_MODE = false;

}
