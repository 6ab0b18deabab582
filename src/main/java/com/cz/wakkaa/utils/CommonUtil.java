package com.cz.wakkaa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.cz.wakkaa.BuildConfig;
import com.cz.wakkaa.api.auth.bean.ClientBean;
import com.google.gson.Gson;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import library.common.App;

/**
 * App-wide helpers: the app context and its resources, the saved settings (one preferences
 * file), cache dirs, the soft keyboard and the client info sent at sign in.
 */
public class CommonUtil {

    private static final String SHARED_SYS = "com.cz.wakkaa.SHARED_SYS";

    public static Context getContext() {
        return App.getInstance();
    }

    private static SharedPreferences getSysPreferences() {
        return getContext().getSharedPreferences(SHARED_SYS, Context.MODE_PRIVATE);
    }

    /**
     * The saved value, or null when none is saved.
     */
    public static String getSysMap(String key) {
        return getSysPreferences().getString(key, null);
    }

    public static void addSysMap(String key, String value) {
        getSysPreferences().edit().putString(key, value).apply();
    }

    public static boolean getSysBoolMap(String key, boolean defValue) {
        return getSysPreferences().getBoolean(key, defValue);
    }

    public static void addSysBoolMap(String key, boolean value) {
        getSysPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static int getDimens(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * 图片缓存目录, created, ending with "/".
     */
    public static String getAppCacheImageDirPath() {
        return getCacheDirPath("image");
    }

    /**
     * 网络数据（下载）缓存目录, created, ending with "/".
     */
    public static String getAppCacheHttpDataDirPath() {
        return getCacheDirPath("http_data");
    }

    private static String getCacheDirPath(String name) {
        File dir = new File(getContext().getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * This device and app as the JSON of a ClientBean: app version, device model as name, locale
     * (e.g. "zh_CN"), platform "android", Android version and the time zone's offset in hours.
     */
    public static String getLocalClient(Context context) {
        ClientBean client = new ClientBean();
        client.version = BuildConfig.VERSION_NAME;
        client.name = Build.MODEL;
        client.locale = Locale.getDefault().toString();
        client.platform = "android";
        client.osVersion = Build.VERSION.RELEASE;
        client.timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
        return new Gson().toJson(client);
    }
}
