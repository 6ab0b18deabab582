/*
 * Builds the home screen: a profile header, a sticky tab strip over a two-page pager of live
 * lists, a title bar that fades in as the header scrolls away, and an upgrade popup with a
 * download progress dialog. initWidget wires the clicks, then initView sets up the bar, the scroll
 * fading and the pager, then initTrainerView fills the header from the trainer held by
 * AccountManager. Pull-to-refresh is sent to the visible page's fragment. showUpgradeDialog stores
 * the version info that the popup's buttons read when tapped; setProgress and dismissProgress then
 * drive the dialog that showProgressDialog creates.
 */
package com.cz.wakkaa.ui.home.view;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.PersonalActivity;
import com.cz.wakkaa.ui.home.fragment.LiveListFragment;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.ui.widget.StickHeadScrollView;
import com.cz.wakkaa.ui.widget.dialog.PublishDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.image.ImageLoaderFactory;
import library.common.framework.ui.adapter.viewpager.FragmentAdapter;
import library.common.framework.ui.widget.ToastHelper;
import library.common.util.APKUtils;
import library.common.util.LogUtils;

public class HomeDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.scrollView)
    StickHeadScrollView scrollView;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;
    @BindView(R.id.ll_head)
    ConstraintLayout llHead;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_title_head)
    ImageView ivTitleHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Index matches the pager position, and entries are cast to LiveListFragment by the refresh
     * and scroll listeners, so every entry must be one.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ProgressDialog progressDialog;
    private int selectedPos = 0;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void setMode() {
        setDarkMode(getActivity());
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // One listener serves the four ids listed after it. The publish case casts the host to
        // HomeActivity, so this delegate needs that activity.
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.fab:
                    PublishDialog publishDialog = PublishDialog.create();
                    publishDialog.show(((HomeActivity) getActivity()).getSupportFragmentManager(), "publishDialog");
                    break;
                case R.id.iv_head:
                case R.id.iv_title_head:
                case R.id.tv_edit:
                    PersonalActivity.start(getActivity());
                    break;
            }
        }, R.id.fab, R.id.iv_head, R.id.iv_title_head, R.id.tv_edit);

        initView();
        initTrainerView();

        AccountManager.getInstance().getTrainer();
        // Refresh reaches only the fragment on the page the pager is showing. The spinner is
        // stopped by the per-fragment listeners set at the end of initView.
        swipeRefresh.setOnRefreshListener(() -> {
            ((LiveListFragment) fragments.get(viewPager.getCurrentItem())).refreshData();
        });
    }

    private void initTrainerView() {
        // With no trainer, the header keeps whatever the layout shows by default.
        Trainer trainer =AccountManager.getInstance().getTrainer();
        if (trainer != null) {
            ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivHead, trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
            ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivTitleHead, trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
            tvName.setText(trainer.name);
            tvDes.setText(trainer.title);
        }
    }

    private void initView() {
        // Starts from a 25dp fallback and swaps in the platform's status_bar_height when that
        // resource exists; getIdentifier returns 0 when it is not found.
        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.n_25dp);//初始化状态栏的参数
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        final ViewGroup.LayoutParams params = rlTitle.getLayoutParams();
        // The bar covers the status bar too, so its height is 44dp plus the status bar; at density
        // 3 with a 75px status bar that is 132 + 75 = 207px.
        params.height = APKUtils.dip2px(getActivity(), 44) + statusBarHeight;//初始化顶部bar的参数
        // The bar starts fully transparent and only appears as the header scrolls away.
        rlTitle.setAlpha(0);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // mHeight is the scroll distance over which the bar fades in; with a 600px header and
            // a 200px bar it is 400, so scrollY 100 gives alpha 0.25, and 400 or more makes it
            // opaque.
            final int mHeight = llHead.getHeight() - rlTitle.getHeight();
            LogUtils.d("scrollY = " + scrollY+"  oldScrollY = "+oldScrollY+" mHeight = "+mHeight);
            // At the very top the bar is hidden again and each page's list is scrolled back to its
            // start.
            if (scrollY <= 0) {
                rlTitle.setAlpha(0f);
                for (Fragment fragment : fragments) {
                    ((LiveListFragment) fragment).scrollTop();
                }
            } else if (scrollY < mHeight) {
                float percent = (float) scrollY /((float) mHeight);
                float alpha = 0xFF * percent;//计算当前的透明度
                rlTitle.setAlpha(percent);
                // While fading, the status bar stays in dark mode; it switches to light mode only
                // once the bar is fully opaque.
                setDarkMode(getActivity());
            } else {
                rlTitle.setAlpha(1f);
               setLightMode(getActivity());
            }
        });

        tabLayout.setFocusable(true);
        tabLayout.setFocusableInTouchMode(true);
        tabLayout.requestFocus();

        scrollView.resetHeight(rlTitle, tabLayout, viewPager);

        List<String> titles = new ArrayList<>();
        titles.add("视频直播");
        titles.add("语音直播");
        fragments.add(LiveListFragment.newInstance(0));
        fragments.add(LiveListFragment.newInstance(1));
        // With two pages, a limit of 2 keeps both fragments alive, so the scroll and refresh code
        // can reach the page that is not showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Titles are matched to fragments by index, so both lists must be kept in the same order.
        FragmentAdapter adapter = new FragmentAdapter(((HomeActivity) getActivity()).getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        selectedPos = 0;
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                selectedPos = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        for (Fragment fragment : fragments) {
            ((LiveListFragment) fragment).setOnRefreshListener(() -> swipeRefresh.setRefreshing(false));
        }
    }

    /**
     * Held in a field so the popup's button listeners read the latest info when tapped, not the
     * info from when they were made.
     */
    private VersionInfo versionInfo;

    public void showUpgradeDialog(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        // The popup is built once and reused; later calls only rebind its content and show it
        // again.
        if (upgradePopWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_upgrade_view, null);
            upgradePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            upgradePopWindow.setAnimationStyle(R.style.pw_animation);
            upgradePopWindow.setFocusable(false);
            upgradePopWindow.setTouchable(true);
            upgradePopWindow.setBackgroundDrawable(new BitmapDrawable());
            upgradePopWindow.setOutsideTouchable(true);
            // This runs on every dismissal, whether from cancel, an outside touch or
            // dismissProgress, so the dimmed window is always restored.
            upgradePopWindow.setOnDismissListener(() -> {
                // popWindow消失屏幕变为不透明
                setBackgroundAlpha(1f);
            });
        }
        // Rebinding on every show refreshes the texts and replaces the button listeners for the
        // new version info.
        initUpgradePop(upgradePopWindow.getContentView());
        // 设置屏幕透明度
        setBackgroundAlpha(0.5f);
        //点击其他地方消失
        ColorDrawable cd = new ColorDrawable();
        upgradePopWindow.setBackgroundDrawable(cd);
        // tabLayout only supplies the window to attach to; the popup is centred on the screen.
        upgradePopWindow.showAtLocation(tabLayout, Gravity.CENTER, 0, 0);
    }

    private void initUpgradePop(View view) {
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        View line = (View) view.findViewById(R.id.view_line);
        // Asks for the storage permission group first; once it is granted, a direct file url is
        // downloaded, otherwise a page url is opened in a viewer, otherwise a toast says no
        // download address was found.
        view.findViewById(R.id.tv_update).setOnClickListener(v -> {
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        // A file url takes precedence over the page url when both are present.
                        if (versionInfo.file != null && !TextUtils.isEmpty(versionInfo.file.url)) {
                            String url = versionInfo.file.url;
                            ((HomeActivity) getActivity()).downloadApp(url);
                            // The dialog is opened after the download starts; progress reaches it
                            // through setProgress.
                            showProgressDialog();
                        } else if (!TextUtils.isEmpty(versionInfo.url)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(versionInfo.url);
                            intent.setData(content_url);
                            ActivityUtils.startActivity(intent);
                        } else {
                            ToastUtils.showShort("获取下载地址失败，无法升级！");
                        }
                    })
                    .onDenied(data -> {
                        ToastHelper.showToast(getActivity(), getString(R.string.please_granted_permission));
                    })
                    .start();
        });
        // Cancel acts only while the popup is showing, and records this version under the ignore
        // key before dismissing.
        tvCancel.setOnClickListener(v -> {
            if (upgradePopWindow != null && upgradePopWindow.isShowing()) {
                if (versionInfo != null) {
                    //记录已忽略的版本号
                    CommonUtil.addSysMap("com.cz.wakkaa.SHARED_IGNORE_VERSION", versionInfo.version);
                }
                upgradePopWindow.dismiss();
            }
        });
        // versionInfo is used here without a null check, so showUpgradeDialog needs non-null info.
        tvVersion.setText(versionInfo.version);
        tvContent.setText(versionInfo.releaseNotes);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // force equal to 1 hides cancel and its divider line; any other value shows both.
        if (versionInfo.force == 1) {
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    private PopupWindow upgradePopWindow;

    /**
     * 设置屏幕透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changing the activity window's alpha dims the whole screen behind the popup, here 0.5
        // while it is showing.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Progress is out of the dialog's max of 100; calls before showProgressDialog are ignored.
     */
    public void setProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Closes the download progress dialog and the upgrade popup. The popup's dismiss listener
     * puts window alpha back to 1.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (upgradePopWindow != null) {
            upgradePopWindow.dismiss();
        }
    }

    /**
     * A new dialog is made on each call. It cannot be cancelled by back or outside taps, so only
     * dismissProgress closes it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }
}
