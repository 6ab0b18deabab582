/*
 * Builds the home screen: a four-tab bottom bar bound to a pager of four fragments, an upgrade
 * popup, and a download progress dialog. initWidget sets the tab data first and then attaches the
 * pager, and each tab selection jumps the pager to the same index. showUpgradeDialog stores the
 * VersionInfo that the popup's button handlers read later. The update button asks for storage
 * permission and then either hands a file URL to HomeActivity.downloadApp and opens a progress
 * dialog, or opens a page URL. Outside callers drive setProgress, dismissProgress and
 * hideProgress, and onQuestionSuccess sets a count badge on tab 1.
 */
package com.cz.wakkaa.ui.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AnswerResp;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.home.fragment.AnswerFragment;
import com.cz.wakkaa.ui.home.fragment.IncomeFragment;
import com.cz.wakkaa.ui.home.fragment.LiveFragment;
import com.cz.wakkaa.ui.home.fragment.PersonalFragment;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.ui.widget.TabEntity;
import com.cz.wakkaa.utils.CommonUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;
import library.common.framework.ui.widget.ToastHelper;

public class HomeDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tabLayout)
    CommonTabLayout tabLayout;

    @BindView(R.id.view_pager)
    CustomViewPager viewPager;

    /**
     * Records the last selected tab index; it is written only in setTabSelect and starts at 0 to
     * match the pager's first page.
     */
    int tabIndex = 0;

    /**
     * Set by showUpgradeDialog and read by the popup's click handlers when they fire, so a later
     * call changes what the already-shown buttons act on.
     */
    private VersionInfo versionInfo;

    /**
     * List order fixes tab positions and must match the fragment order in bindTabViewPager: 0
     * live, 1 answer, 2 income, 3 personal. onQuestionSuccess relies on index 1 being the answer
     * tab.
     */
    ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private PopupWindow upgradePopWindow;

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        initBottomNavigation();
        bindTabViewPager();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_home;
    }

    private void initBottomNavigation() {
        mTabEntities.add(new TabEntity(getString(R.string.home_live), R.drawable.tab_live_on, R.drawable.tab_live));
        mTabEntities.add(new TabEntity(getString(R.string.home_answer), R.drawable.tab_answer_on, R.drawable.tab_answer));
        mTabEntities.add(new TabEntity(getString(R.string.home_income), R.drawable.tab_income_on, R.drawable.tab_income));
        mTabEntities.add(new TabEntity(getString(R.string.home_personal), R.drawable.tab_personal_on, R.drawable.tab_personal));

        tabLayout.setTabData(mTabEntities);

        // 底部导航切换监听
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setTabSelect(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void setTabSelect(int index) {
        tabIndex = index;
        // Passing false jumps straight to the page without a smooth-scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    private void bindTabViewPager() {
        List<Fragment> list = new ArrayList<>();
        list.add(LiveFragment.getInstance());
        list.add(AnswerFragment.getInstance());
        list.add(IncomeFragment.getInstance());
        list.add(PersonalFragment.getInstance());
        // ViewPager keeps this many pages on each side of the current one, so a limit of 4 with 4
        // pages keeps every fragment alive while tabs switch.
        viewPager.setOffscreenPageLimit(list.size());
        // The cast requires the host activity to be HomeActivity; any other host throws
        // ClassCastException here.
        FragmentAdapter adapter = new FragmentAdapter(((HomeActivity) getActivity()).getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // With paging turned off, the tab listener calling setTabSelect is the route that changes
        // pages here.
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(0, false);
    }

    /**
     * 升级弹框
     */
    public void showUpgradeDialog(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        // The popup is built on the first call only, and later calls reuse the same instance with
        // this version's texts.
        if (upgradePopWindow == null) {
            View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_upgrade_view, null);
            // The popup fills the whole window, so its layout draws its own centered card over the
            // dimmed background.
            upgradePopWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            upgradePopWindow.setAnimationStyle(R.style.pw_animation);
            upgradePopWindow.setFocusable(false);
            upgradePopWindow.setTouchable(true);
            upgradePopWindow.setBackgroundDrawable(new BitmapDrawable());
            upgradePopWindow.setOutsideTouchable(true);

            // Restores full window alpha whenever the popup closes, whether by cancel, an outside
            // touch or dismissProgress, undoing the dimming that showUpgradeDialog applies.
            upgradePopWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        }
        // Runs on every call, so the click listeners are set again and replace those from the
        // previous call.
        initUpgradePop(upgradePopWindow.getContentView());

        // Dims the whole activity window to half opacity until the dismiss listener resets it.
        setBackgroundAlpha(0.5f);
        ColorDrawable dw = new ColorDrawable();
        upgradePopWindow.setBackgroundDrawable(dw);
        // tabLayout only supplies the window token; the popup is centered with zero offsets.
        upgradePopWindow.showAtLocation(tabLayout, Gravity.CENTER, 0, 0);
    }

    private void initUpgradePop(View view) {
        TextView tvVersion = view.findViewById(R.id.tv_version);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        View viewLine = view.findViewById(R.id.view_line);
        View btnSubmit = view.findViewById(R.id.tv_update);

        btnSubmit.setOnClickListener(v -> {
            AndPermission.with(getActivity()).runtime().permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        // A download file URL wins over a page URL. For example, with file null
                        // and url set, the page opens through an ACTION_VIEW intent. If neither is
                        // set, a toast is shown and the popup stays open.
                        if (versionInfo.file != null && !TextUtils.isEmpty(versionInfo.file.url)) {
                            String updateUrl = versionInfo.file.url;
                            ((HomeActivity) getActivity()).downloadApp(updateUrl);
                            // The dialog opens after the download starts; setProgress then feeds
                            // it values from outside.
                            showProgressDialog();
                        } else if (!TextUtils.isEmpty(versionInfo.url)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(versionInfo.url));
                            ActivityUtils.startActivity(intent);
                        } else {
                            ToastUtils.showShort("获取下载地址失败，无法升级！");
                        }
                    })
                    .onDenied(permissions -> ToastHelper.showToast(getActivity(), getString(R.string.please_granted_permission)))
                    .start();
        });
        tvCancel.setOnClickListener(v -> {
            if (upgradePopWindow != null && upgradePopWindow.isShowing()) {
                if (versionInfo != null) {
                    // The skipped version is stored under the ignore-version key before the popup
                    // closes.
                    CommonUtil.addSysMap("com.cz.wakkaa.SHARED_IGNORE_VERSION", versionInfo.version);
                }
                upgradePopWindow.dismiss();
            }
        });

        // versionInfo is non-null here because initUpgradePop is only called right after
        // showUpgradeDialog assigns it.
        tvVersion.setText(versionInfo.version);
        tvContent.setText(versionInfo.releaseNotes);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        //是否强制升级
        if (versionInfo.force == 1) {
            tvCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    //设置窗口背景透明度
    private void setBackgroundAlpha(float alpha) {
        // Window alpha applies to the whole activity window, not to a single view.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Stays null until the first download starts, and each showProgressDialog call replaces it
     * with a new dialog.
     */
    private ProgressDialog progressDialog;

    public void setProgress(int progress) {
        // Calls made before any download has started are ignored. Values are percentages because
        // the max is 100.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Closes the upgrade popup and the download progress dialog.
     */
    public void dismissProgress() {
        if (upgradePopWindow != null) {
            // Dismissing here fires the popup's dismiss listener, which restores window alpha.
            upgradePopWindow.dismiss();
        }
        hideProgress();
    }

    /**
     * Also closes the download progress dialog; the upgrade popup stays for another try.
     */
    @Override
    public void hideProgress() {
        // The base class hides its own progress display first.
        super.hideProgress();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        // The user cannot cancel it, so it closes only through hideProgress or dismissProgress.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    /**
     * Shows the list size as a badge on tab 1: three items gives a badge of 3. A null or empty
     * list hides the badge.
     */
    public void onQuestionSuccess(AnswerResp data) {
        if (data.list != null && data.list.size() > 0) {
            // 显示消息
            tabLayout.showMsg(1, data.list.size());
            // 偏移量，第一个参数向左偏移，第二个参数向上偏移
            tabLayout.setMsgMargin(1, -6f, 5f);
        } else {
            tabLayout.hideMsg(1);
        }
    }
}
