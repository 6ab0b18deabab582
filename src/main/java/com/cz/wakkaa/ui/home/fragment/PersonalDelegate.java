/*
 * Binds the personal centre screen: a title bar sized to sit below the status bar, the trainer's
 * avatar, name and title, the cache size and the app version. One click listener covers five rows.
 * They open the profile and the guide, clear the image cache after a confirm dialog, ask the
 * hosting PersonalFragment to check for updates, and log out after a confirm dialog. Trainer
 * details are read again each time the screen is shown, while version and cache size are set once
 * in initWidget.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.my.PersonalActivity;
import com.cz.wakkaa.ui.my.guide.GuideDialog;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.CacheUtil;
import com.cz.wakkaa.utils.ImageUtils;

import library.common.App;
import library.common.util.APKUtils;

/**
 * 个人中心
 */
public class PersonalDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        // One listener is registered for all five ids listed after it, and the switch picks the
        // action by the clicked view's id.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_personal://个人信息
                        PersonalActivity.start(getActivity());
                        break;
                    case R.id.ll_guide://使用指南
                        GuideDialog.show((FragmentActivity) getActivity());
                        break;
                    case R.id.ll_clear://清除缓存
                        new IosCommonDialog(getActivity(), R.style.dialog, "是否确定清除缓存？", (dialog, pos) -> {
                            // The callback's second argument is true for the confirm choice, and
                            // any other choice leaves the dialog open without clearing.
                            if (pos) {
                                //清除缓存
                                CacheUtil.getInstance().clearImageDiskCache(getActivity());
                                showToast(getActivity().getString(R.string.clear_cache_success));
                                // Only the image disk cache was cleared, so the label is set
                                // directly to zero rather than measured again.
                                tvCache.setText("0.0B");
                                dialog.dismiss();
                            }
                        }).setTitle("温馨提示").show();
                        break;
                    case R.id.ll_version://版本更新
                        ((PersonalFragment) getFragment()).checkUpdate();
                        break;
                    case R.id.tv_logout://退出登录
                        new IosCommonDialog(getActivity(), R.style.dialog, getString(R.string.logout_alert), (dialog, pos) -> {
                            if (pos) {
                                //退出登录
                                CacheUtil.getInstance().clearWebViewCache(getActivity());
                                // Stored login data is cleared and every activity is finished
                                // before the login screen starts, so the new LoginActivity is not
                                // closed by finishAll.
                                AccountManager.getInstance().saveLoginResp(null);
                                App.getInstance().getUiStateHelper().finishAll();
                                LoginActivity.start(getActivity());
                                dialog.dismiss();
                            }
                        }).setTitle("温馨提示").show();
                        break;
                }
            }
        }, R.id.ll_personal, R.id.ll_guide, R.id.ll_clear, R.id.ll_version, R.id.tv_logout);
    }

    private void initView() {
        // The 25dp dimension is the fallback when the platform has no status_bar_height resource,
        // because getIdentifier returns 0 in that case.
        int dp_25 = getResources().getDimensionPixelSize(R.dimen.n_25dp);
        int height = dp_25;
        int status_bar_height_id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (status_bar_height_id > 0) {
            height = getResources().getDimensionPixelSize(status_bar_height_id);
        }
        ViewGroup.LayoutParams layoutParams = rlTitle.getLayoutParams();
        // The title bar grows by the status bar height on top of 44dp, so its content stays below
        // the status bar.
        layoutParams.height = APKUtils.dip2px(getActivity(), 44) + height;
        rlTitle.setLayoutParams(layoutParams);

        tvVersion.setText("当前版本v" + APKUtils.getVerName(getActivity()));
        // The cache size text is read once here and is only changed again by the clear action
        // above.
        tvCache.setText(CacheUtil.getInstance().getAppCacheSize(getActivity()));
    }

    @Override
    public void onShow() {
        super.onShow();
        initTrainerView();
    }

    /**
     * When no trainer is stored the fields keep their current content, and the default avatar is
     * used both as placeholder and on load error.
     */
    private void initTrainerView() {
        Trainer trainer = AccountManager.getInstance().getTrainer();
        if (trainer != null) {
            ImageUtils.displayCircleHead(getActivity(), trainer.avatar, ivHead, R.drawable.avatar_default, R.drawable.avatar_default);
            tvName.setText(trainer.name);
            tvDes.setText(trainer.title);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_personal;
    }

}
