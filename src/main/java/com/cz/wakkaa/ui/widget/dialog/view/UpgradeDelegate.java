/*
 * Drives the app-update dialog. setData shows the version and release notes, and hides cancel when
 * the update is forced. The update button requests storage permission, then either has
 * UpgradeDialog download the file URL and shows a progress dialog, or opens versionInfo.url in a
 * viewer activity. Download progress comes in through setProgress and ends with dismissProgress.
 * Cancel records the skipped version and dismisses the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.UpgradeDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

import library.common.framework.ui.widget.ToastHelper;

public class UpgradeDelegate extends NoTitleBarDelegate {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    VersionInfo versionInfo;

    /**
     * Created only in showProgressDialog, so it is null until the first download starts.
     */
    ProgressDialog progressDialog;

    @Override
    public void initWidget() {
        super.initWidget();


    }

    @OnClick({R.id.tv_cancel, R.id.tv_update})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.tv_update:

                // 下载更新或打开下载链接
                AndPermission.with(getActivity())
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {

                                // A file URL is preferred over the plain url. If both are empty,
                                // granting permission does nothing and the dialog stays open.
                                if (versionInfo.file != null && !TextUtils.isEmpty(versionInfo.file.url)) {

                                    String url = versionInfo.file.url;
                                    ((UpgradeDialog) getFragment()).downloadApp(url);
                                    // The progress dialog is created only after downloadApp is
                                    // called. Any setProgress call made before it exists is
                                    // dropped by the null check.
                                    showProgressDialog();
                                } else if (!TextUtils.isEmpty(versionInfo.url)) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(versionInfo.url);
                                    intent.setData(content_url);
                                    ActivityUtils.startActivity(intent);
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // On denial only a toast is shown, and the upgrade dialog stays
                                // open so the user can try again.
                                ToastHelper.showToast(getActivity(), getString(R.string.please_granted_permission));
                            }
                        })
                        .start();

                break;

            case R.id.tv_cancel:

                // The null check lets cancel still dismiss the dialog when setData has not been
                // called.
                if (versionInfo != null) {
                    // Stores the version under this key, presumably so the same version is not
                    // offered again.
                    CommonUtil.addSysMap("com.cz.wakkaa.SHARED_IGNORE_VERSION", versionInfo.version);
                }
                ((UpgradeDialog) getFragment()).dismiss();


                break;
        }
    }

    public void setData(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        tvVersion.setText(versionInfo.version);

        tvContent.setText(versionInfo.releaseNotes);
        // Lets long release notes scroll inside the TextView instead of being cut off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // force == 1 表示强制更新，不允许取消
        if (versionInfo.force == 1) {
            // For a forced update, only the update button is left to close the dialog.
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
        }

    }


    //对话框显示下载进度
    public void showProgressDialog() {

        // Each call creates a new ProgressDialog and replaces the stored reference. With a max of
        // 100, setProgress expects a percentage.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);//设置进度条是否可以按退回键取消
        progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
        progressDialog.setMax(100);//设置进度条的最大值
        progressDialog.setIndeterminate(false);//设置进度条是否为不明确
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条的样式水平样式
        progressDialog.show();//显示进度条
    }

    public void setProgress(int progress) {
        // Progress reported before showProgressDialog runs is ignored.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }


    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public int getContentLayoutId() {

        return R.layout.dialog_upgrade_view;
    }
}
