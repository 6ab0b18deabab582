/*
 * Builds a two-page pager, invite ranking then reward ranking, with a segment tab bar kept in step
 * both ways: a tab tap moves the pager, and a page change moves the tab. setLiveId creates one
 * ALiveShareRewardFragment per type. Both fragments report through one shared listener that writes
 * either the joined count or the reward total into the header. initWidget must run before
 * setLiveId, which uses viewPager.
 */
package com.cz.wakkaa.ui.live.view;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.live.fragment.ALiveShareRewardFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;

/**
 * 图文语音直播的邀请与打赏：上方报名人数和打赏总额，下方邀请榜、打赏榜两页
 */
public class ALiveShareDelegate extends CommonTitleBarDelegate {

    private TextView joinNumText;
    private TextView rewardAmountText;
    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * 千分位，最多两位小数，例如 123456 分显示 "1,234.56"
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.rank_title);
        joinNumText = get(R.id.tv_join_num);
        rewardAmountText = get(R.id.tv_reward_amount);
        tabLayout = get(R.id.tab_layout);
        viewPager = get(R.id.viewpager);
        // 页序与setLiveId里的fragment顺序一致：0邀请榜，1打赏榜
        tabLayout.setTabData(new String[]{getString(R.string.share_rank), getString(R.string.reward_rank)});
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }

    public void setLiveId(String liveId) {
        // isJoin picks the target. A joined count is shown as it is; anything else is taken as a
        // reward in fen and shown in yuan.
        ALiveShareRewardFragment.IOnAccount listener = (num, isJoin) -> {
            if (isJoin) {
                joinNumText.setText(String.valueOf(num));
            } else {
                // Dividing by 100.00 gives yuan, and trailing zeros are dropped, so 12340 shows as
                // 123.4 and 10000 as 100.
                rewardAmountText.setText(df.format(num / 100.00));
            }
        };
        List<Fragment> fragments = new ArrayList<>();
        String[] types = {ALiveShareRewardDelegate.TYPE_SHARE, ALiveShareRewardDelegate.TYPE_REWARD};
        for (String type : types) {
            ALiveShareRewardFragment fragment = ALiveShareRewardFragment.getInstance(type, liveId);
            fragment.setIOnAccountListener(listener);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new FragmentAdapter(getActivity().getSupportFragmentManager(), fragments));
        // Opens on the invite ranking with no scroll animation.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_alive_share;
    }
}
