/*
 * Main screen after login. On creation it checks for an update using the installed version name,
 * and it shows the guide dialog unless the stored guide flag is set. Each resume refreshes the
 * question count. Results for the update check, the APK download and the question count come back
 * through onSuccess, keyed by request id. downloadApp saves an APK under a hashed name in the
 * cache directory and installs that file when the download succeeds.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AnswerResp;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.DownloadTask;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.my.guide.GuideDialog;
import com.cz.wakkaa.utils.AppUtil;
import com.cz.wakkaa.utils.CommonUtil;

import library.common.framework.logic.net.IProgress;
import library.common.framework.task.TaskExecutor;
import library.common.framework.ui.widget.ToastHelper;
import library.common.util.APKUtils;
import library.common.util.LogUtils;

public class HomeActivity extends BaseActivity<HomeDelegate>{
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }
    LiveLogic liveLogic;
    MyLogic myLogic;
    @Override
    protected Class<HomeDelegate> getDelegateClass() {
        return HomeDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        myLogic = findLogic(new MyLogic(this));
        liveLogic = findLogic(new LiveLogic(this));

        myLogic.checkUpdate(APKUtils.getVerName(this));
        // Defaults to false, so the guide keeps showing until true is stored under this key.
        boolean isFirstGuide = CommonUtil.getSysBoolMap("com.cz.wakkaa.SHARED_GUIDE",false);
        if(!isFirstGuide){
            GuideDialog.show(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        liveLogic.onQuestionsNum();
    }

    public void onQuestionsNum() {
        liveLogic.onQuestionsNum();
    }

    /**
     * Set by downloadApp and read on download success to install that same file.
     */
    String filePath;
    public void downloadApp(String url) {
        // Hashing the URL gives each download URL a fixed file name, so the same URL always maps
        // to the same file.
        String name = AppUtil.md5(url) + ".apk";
        filePath = CommonUtil.getAppCacheHttpDataDirPath() + name;
        LogUtils.d("levin filePath = " + filePath);
        TaskExecutor.getInstance().execute(
                findTask(new DownloadTask(R.id.app_download,this,url,filePath, new IProgress(){

                    @Override
                    public void onProgress(long current, long total) {
                        LogUtils.d("levin current = " + current+"total = " + total);
                        // Example: 512 of 2048 bytes gives 25. The value is posted with
                        // runOnUiThread because views must be updated on the UI thread.
                        int cur = (int) ((current * 100.0f) / total);
                        runOnUiThread(() -> viewDelegate.setProgress(cur));
                    }})));
    }

    /**
     * Time of the last Back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        // Example: presses at 10000 ms and 11500 ms exit, since the 1500 ms gap is not over 2000.
        // A press at 12500 ms after the first would only show the hint again and restart the
        // window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastHelper.showToast(this, "再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSuccess(int id, Object obj, String msg) {
        super.onSuccess(id, obj, msg);
        if(id == R.id.my_check_update){
            VersionInfo versionInfo = (VersionInfo)obj;
            // Any version name that differs from the installed one, higher or lower, opens the
            // upgrade dialog; a null or empty version is ignored.
            if (versionInfo != null && !TextUtils.isEmpty(versionInfo.version)
                    && !APKUtils.getVerName(this).equals(versionInfo.version)) {
                viewDelegate.showUpgradeDialog(versionInfo);
            }
        } else if(id == R.id.app_download){
            viewDelegate.dismissProgress();
            AppUtil.installApp(this,filePath);
        }else if(id == R.id.answer_questions){
            AnswerResp answerResp = (AnswerResp)obj;
            viewDelegate.onQuestionSuccess(answerResp);
        }
    }

    @Override
    protected void onFailure(int id, Object error, String code, String msg) {
        super.onFailure(id, error, code, msg);
        // Failures of the question count request are not shown to the user.
        if(id == R.id.my_check_update || id == R.id.app_download){
            viewDelegate.hideProgress();
            viewDelegate.showToast(msg);
        }
    }
}
