/*
 * Hosts a two-tab ranking screen: a segment tab bar over a swipeable pager holding two
 * LiveNewRankFragment pages built for the host activity's liveId, one with type 1 and one with
 * type 2. Tab taps move the pager and page swipes move the tab highlight, so both always point at
 * the same index. Statistics updates are not applied here but rebroadcast in-process for whatever
 * receiver listens for them.
 */
package com.cz.wakkaa.ui.live.view;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveStatistics;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.LiveRankActivity;
import com.cz.wakkaa.ui.live.fragment.LiveNewRankFragment;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;

public class LiveNewRankDelegate extends NoTitleBarDelegate {

    @BindView(R.id.tab_layout)
    SegmentTabLayout tabLayout;

    @BindView(R.id.viewpager)
    CustomViewPager viewPager;

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }


    private void initView() {
        // Tab order must match the fragment list below: index 0 is the share-rank tab and type 1,
        // index 1 the reward-rank tab and type 2.
        String[] tabs = new String[]{getString(R.string.share_rank), getString(R.string.reward_rank)};
        tabLayout.setTabData(tabs);

        List<Fragment> fragments = new ArrayList<>();
        // Requires the host to be LiveRankActivity; any other activity makes this cast throw
        // ClassCastException.
        fragments.add(LiveNewRankFragment.newInstance(((LiveRankActivity) getActivity()).liveId, 1));
        fragments.add(LiveNewRankFragment.newInstance(((LiveRankActivity) getActivity()).liveId, 2));
        FragmentAdapter adapter = new FragmentAdapter(((LiveRankActivity) getActivity()).getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(true);
        // Starts on the first tab without a scroll animation.
        viewPager.setCurrentItem(0, false);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 发送广播 更新直播统计数据
     */
    public void setLiveStatistics(LiveStatistics liveStatistics) {
        // The action becomes "com.cz.wakkaa.LiveStatistics" and the extra key is the full class
        // name, so a receiver must use both strings exactly; LocalBroadcastManager delivers only
        // to receivers inside this process.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("com.cz.wakkaa." + LiveStatistics.class.getSimpleName())
                        .putExtra(LiveStatistics.class.getName(), liveStatistics));
    }



    @Override
    public int getContentLayoutId() {
        return R.layout.activity_live_rank;
    }
}
