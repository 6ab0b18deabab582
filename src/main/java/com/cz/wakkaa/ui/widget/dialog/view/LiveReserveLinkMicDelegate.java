/*
 * Shows a two-tab dialog for link-mic requests: a list of waiting users and a record of past
 * links, both built for one live id and link user id. The layout is picked by the dialog's
 * portrait flag. The ids are read from the bundle passed to initWidget before the pages are
 * created from them.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.fragment.LiveRtcRecordListFragment;
import com.cz.wakkaa.ui.live.fragment.LiveRtcUserListFragment;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.ui.widget.dialog.LiveReserveLinkMicDialog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;

public class LiveReserveLinkMicDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
     /**
      * Set in initWidget and passed to both page fragments, so they must be read before initView
      * runs.
      */
     String liveId;
     String linkUserId;

    @Override
    public int getContentLayoutId() {
        // Picks a portrait or landscape layout from the dialog's flag.
        if(((LiveReserveLinkMicDialog)getFragment()).isPortrait){
            return R.layout.dialog_live_reserve_link_mic;
        }
        return R.layout.dialog_live_reserve_link_mic_l;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        // Reads the ids from the bundle handed to initWidget.
        liveId = savedInstanceState.getString("liveId");
        linkUserId = savedInstanceState.getString("linkUserId");
        initView();

    }

    private void initView(){
        List<String> stringList = new ArrayList<>();
        stringList.add("等待连麦");
        stringList.add("连麦记录");
        fragments.add(LiveRtcUserListFragment.newInstance(liveId,linkUserId));
        fragments.add(LiveRtcRecordListFragment.newInstance(liveId,linkUserId));
        // A limit equal to the page count (2) keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        FragmentAdapter adapter = new FragmentAdapter(getFragment().getChildFragmentManager(),fragments,stringList);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @OnClick({R.id.tv_cancel})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            ((BaseDialog) getFragment()).dismiss();
        }
    }
}
