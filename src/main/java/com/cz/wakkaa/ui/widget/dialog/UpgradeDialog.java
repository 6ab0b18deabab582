/*
 * Shows a non-cancelable upgrade prompt for a VersionInfo and can download and install the new
 * package. create passes the version through the arguments, and onCreate hands it to the delegate.
 * downloadApp runs a DownloadTask on the shared TaskExecutor and forwards progress to the view on
 * the handler's thread. onSuccess installs the file from the path that downloadApp stored in
 * filePath, so downloadApp must run before a success result arrives.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.DownloadTask;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.widget.dialog.view.UpgradeDelegate;
import com.cz.wakkaa.utils.AppUtil;
import com.cz.wakkaa.utils.CommonUtil;

import library.common.framework.logic.net.IProgress;
import library.common.framework.task.TaskExecutor;
import library.common.util.LogUtils;

public class UpgradeDialog extends BaseDialog<UpgradeDelegate> {

    MyLogic myLogic;

    String filePath;
    /**
     * Created with the dialog on the thread that constructs it; progress callbacks from the
     * download thread are posted through it so the view is updated on that thread.
     */
    Handler handler = new Handler();

    public static UpgradeDialog create(VersionInfo versionInfo) {
        UpgradeDialog dialog = new UpgradeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("versionInfo", versionInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<UpgradeDelegate> getDelegateClass() {
        return UpgradeDelegate.class;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        myLogic = findLogic(new MyLogic(this));
        Bundle bundle = getArguments();
        VersionInfo versionInfo = (VersionInfo) bundle.getSerializable("versionInfo");

        viewDelegate.setData(versionInfo);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Neither an outside tap nor the back key closes the dialog. The window width is 85%
            // of the screen, so a 1080 px wide display gives (int)(1080 * 0.85) = 918 px.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            int width = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setLayout((int) (width * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    public void downloadApp(String downloadUri) {
        // The file name is derived from a hash of the URI, so the same URI always maps to the same
        // cached .apk path and a new download writes to that same path.
        String fileName = AppUtil.md5(downloadUri) + ".apk";
        filePath = CommonUtil.getAppCacheHttpDataDirPath() + fileName;
        LogUtils.d("levin filePath = " + filePath);
        TaskExecutor.getInstance().execute(findTask(new DownloadTask(R.id.app_download, this, downloadUri, filePath, new IProgress() {
            @Override
            public void onProgress(long current, long total) {
                LogUtils.d("levin current = " + current + "total = " + total);
                // Float arithmetic avoids integer truncation before the division: current 512 of
                // total 2048 gives 100 * 512 / 2048 = 25.
                int percent = (int) (100.0f * current / total);
                handler.post(() -> {
                    // The null check covers progress updates that arrive after the view has been
                    // released.
                    if (viewDelegate != null) {
                        viewDelegate.setProgress(percent);
                    }
                });
            }
        }
        )));

    }

    @Override
    protected void onSuccess(int requestId, Object object, String msg) {
        super.onSuccess(requestId, object, msg);
        if (requestId == R.id.app_download) {
            // The dialog is closed before installation, and installation uses the filePath
            // recorded by the latest downloadApp call.
            dismiss();
            viewDelegate.dismissProgress();
            AppUtil.installApp(getActivity(), filePath);
        }

    }

    @Override
    protected void onFailure(int requestId, Object object, String errcode, String msg) {
        super.onFailure(requestId, object, errcode, msg);
        if (requestId == R.id.app_download) {
            // On failure only the progress is hidden; the dialog stays open and, since it is not
            // cancelable, remains on screen.
            viewDelegate.dismissProgress();
        }
    }
}
