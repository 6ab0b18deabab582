/*
 * Builds the live ranking screen: a title bar, two summary numbers and a pager with two tabs, one
 * page per ranking kind. The tab strip and the ViewPager drive each other through listeners, so
 * tapping a tab or swiping keeps both on the same index. setLiveStatistics fills in the summary
 * numbers once the data arrives.
 */
package com.cz.wakkaa.ui.live.view;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveStatistics;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.live.LiveRankActivity;
import com.cz.wakkaa.ui.live.fragment.LiveRankFragment;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.ui.widget.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;

public class LiveRankDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_reward)
    TextView tvReward;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.viewpager)
    CustomViewPager viewPager;

    ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_live_rank;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.rank_title);

        initView();

    }

    /**
     * The tab order and the fragment order must match: index 0 is the reward rank, created with
     * type 1, and index 1 is the share rank, created with type 2. The host activity must be a
     * LiveRankActivity, because its liveId and fragment manager are read through a cast.
     */
    private void initView() {
        mTabEntities.add(new TabEntity(getString(R.string.reward_rank)));
        mTabEntities.add(new TabEntity(getString(R.string.share_rank)));
        tabLayout.setTabData(mTabEntities);

        List<Fragment> fragments = new ArrayList<>();

        fragments.add(LiveRankFragment.newInstance(((LiveRankActivity) getActivity()).liveId, 1));
        fragments.add(LiveRankFragment.newInstance(((LiveRankActivity) getActivity()).liveId, 2));

        FragmentAdapter adapter = new FragmentAdapter(((LiveRankActivity) getActivity()).getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(true);

        // Opens on the first page without animation.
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
                // Moves the tab highlight along when the user swipes instead of tapping.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Prefixing "" turns each value into a String, so setText does not take a number as a resource
     * id. The reward amount is divided by 100 before it is shown.
     */
    public void setLiveStatistics(LiveStatistics liveStatistics) {
        tvNum.setText("" + liveStatistics.realBuyNum);
        tvReward.setText("" + liveStatistics.rewardAmount / 100);
    }
}
