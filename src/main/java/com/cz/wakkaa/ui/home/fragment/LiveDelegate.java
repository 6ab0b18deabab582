/*
 * Builds the live screen: a header with the trainer's avatar, name and title, a create button, and
 * two tabs of live lists, video and voice. initWidget wires the clicks and sets up the title
 * height and pager once; onShow reloads the trainer header from AccountManager each time it runs,
 * so it reflects whatever trainer is currently stored.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.my.PersonalActivity;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.ui.widget.dialog.PublishDialog;
import com.cz.wakkaa.utils.ImageUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;
import library.common.util.APKUtils;

public class LiveDelegate extends NoTitleBarDelegate {
    @BindView(R.id.iv_head)
    ImageView ivHead;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_des)
    TextView tvDes;

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;

    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void setMode() {
        // The dark mode is applied to the activity when this screen sets its mode.
        setDarkMode(getActivity());
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.v_create:
                    // The host must be a HomeActivity, because the cast would fail otherwise; the
                    // publish dialog is shown through that activity's fragment manager.
                    PublishDialog.create().show(((HomeActivity) getActivity()).getSupportFragmentManager(), "publishDialog");
                    break;
                case R.id.iv_head:
                    // Tapping the avatar opens the personal screen.
                    PersonalActivity.start(getActivity());
                    break;
                default:
                    break;
            }
        }, R.id.v_create, R.id.iv_head);
        initView();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs on each show rather than once, so header changes appear when the screen comes back
        // into view.
        initTrainerView();
    }

    private void initTrainerView() {
        Trainer trainer = AccountManager.getInstance().getTrainer();
        // With no trainer stored, the header keeps whatever it showed before.
        if (trainer != null) {
            ImageUtils.displayCircleHead(getActivity(), trainer.avatar, ivHead, R.drawable.avatar_default, R.drawable.avatar_default);
            tvName.setText(trainer.name);
            tvDes.setText(trainer.title);
        }
    }


    private void initView() {
        // The 25dp fallback height is kept when the platform status_bar_height dimen is not found.
        int statusHeight = getResources().getDimensionPixelSize(R.dimen.n_25dp);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        ViewGroup.LayoutParams layoutParams = rlTitle.getLayoutParams();
        // The title is 44dp of content plus the status bar height.
        layoutParams.height = APKUtils.dip2px(getActivity(), 44) + statusHeight;
        rlTitle.setLayoutParams(layoutParams);
        List<String> titles = new ArrayList<>();
        titles.add("视频直播");
        titles.add("语音直播");
        //0表示是视频 1表示是语音
        fragments.add(LiveListFragment.newInstance(0));
        fragments.add(LiveListFragment.newInstance(1));
        // With two pages and a limit of two, both live lists stay alive once created.
        viewPager.setOffscreenPageLimit(fragments.size());
        FragmentAdapter adapter = new FragmentAdapter(getFragment().getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live;
    }

}
