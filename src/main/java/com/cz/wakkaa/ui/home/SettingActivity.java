/*
 * Asks MyLogic for the latest version on every creation, sending the installed version name, and
 * handles only the my_check_update reply. When that reply names a different version, the delegate
 * gets it and shows the upgrade dialog.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.home.view.SettingDelegate;

import library.common.util.APKUtils;

/**
 * 设置：清除缓存、协议与关于、版本、退出登录（都在 delegate 中）；进入时检查更新，有新版本时弹出升级框
 */
public class SettingActivity extends BaseActivity<SettingDelegate> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    MyLogic myLogic;

    @Override
    protected Class<SettingDelegate> getDelegateClass() {
        return SettingDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        myLogic = findLogic(new MyLogic(this));
        myLogic.checkUpdate(APKUtils.getVerName(this));
    }

    @Override
    protected void onSuccess(int what, Object result, String msg) {
        super.onSuccess(what, result, msg);
        if (what == R.id.my_check_update) {
            VersionInfo versionInfo = (VersionInfo) result;
            // Compared as plain strings for inequality, so any differing non-empty version opens
            // the dialog, e.g. 1.2.0 returned while 1.2.1 is installed. A null result or an empty
            // version does nothing.
            if (versionInfo != null && !TextUtils.isEmpty(versionInfo.version)
                    && !APKUtils.getVerName(this).equals(versionInfo.version)) {
                viewDelegate.setVersionInfo(versionInfo);
                viewDelegate.showUpgradeDialog(versionInfo);
            }
        }
    }
}
