/*
 * Builds the settings screen: it shows the app version and the current cache size. One click
 * listener handles clearing the image cache, opening the intro and about pages in WebViewActivity,
 * and a confirmed logout. The upgrade dialog is shown only when a caller passes in version data.
 */
package com.cz.wakkaa.ui.home.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.SettingActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.ui.widget.dialog.UpgradeDialog;
import com.cz.wakkaa.utils.CacheUtil;

import library.common.App;
import library.common.util.APKUtils;

public class SettingDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    @BindView(R.id.ll_version)
    LinearLayout llVersion;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_cache)
    TextView tvCache;

    VersionInfo versionInfo;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.setting);
        // Version name read from the package, shown with a leading v.
        tvVersion.setText("v" + APKUtils.getVerName(getActivity()));
        tvCache.setText(CacheUtil.getInstance().getAppCacheSize(getActivity()));
        // One listener serves every id listed after it and branches on the clicked view's id.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_clear:
                        CacheUtil.getInstance().clearImageDiskCache(getActivity());
                        showToast(getActivity().getString(R.string.clear_cache_success));
                        // After clearing, the label is set to a fixed zero text instead of being
                        // measured again.
                        tvCache.setText("0.0B");
                        break;
                    case R.id.ll_intro:
                        WebViewActivity.start(getActivity(), getString(R.string.user_intro_text), WebViewActivity.TYPE_USER_PROTOCOL);
                        break;
                    case R.id.ll_about:
                        WebViewActivity.start(getActivity(), getString(R.string.user_protocol_text), WebViewActivity.TYPE_ABOUT_US);
                        break;

                    case R.id.tv_logout:
                        // On confirmation the web cache is cleared and the stored login is
                        // replaced with null. All activities are then finished and the login
                        // screen is opened, so the user starts again signed out.
                        new IosCommonDialog(getActivity(),R.style.dialog, getString(R.string.logout_alert), (dialog, confirmed) -> {
                            if(confirmed){
                                CacheUtil.getInstance().clearWebViewCache(getActivity());
                                AccountManager.getInstance().saveLoginResp(null);
                                App.getInstance().getUiStateHelper().finishAll();
                                LoginActivity.start(getActivity());
                                dialog.dismiss();
                            }
                        }).setTitle("温馨提示").show();
                        break;
                    default:
                        break;
                }
            }
        }, R.id.ll_about, R.id.ll_clear, R.id.ll_version, R.id.tv_logout,R.id.ll_intro);

    }

    /**
     * The host activity is cast to SettingActivity to get its fragment manager, so this only works
     * when that activity hosts this delegate.
     */
    public void showUpgradeDialog(VersionInfo versionInfo) {
        UpgradeDialog dialog = UpgradeDialog.create(versionInfo);
        dialog.show(((SettingActivity) getActivity()).getSupportFragmentManager(), "upgradeDialog");
    }

    public void setVersionInfo(VersionInfo versionInfo) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting;
    }
}
