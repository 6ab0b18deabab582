/*
 * Shows a pull-to-refresh, paged list of RTC connection records inside a
 * LiveRtcRecordListFragment, which fetches each page and passes it back through setRtcRecordResp.
 * Both pull-to-refresh and the adapter's load-more trigger call back into that fragment. The
 * marker field holds the paging cursor from the last response, and an empty marker tells
 * setRtcRecordResp that the response is a first page.
 */
package com.cz.wakkaa.ui.live.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.RtcConnectRecords;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveRtcRecordAdapter;
import com.cz.wakkaa.ui.live.fragment.LiveRtcRecordListFragment;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import library.common.util.APKUtils;

public class LiveRtcRecordListDelegate extends NoTitleBarDelegate {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;
    public String marker = "";
    public String name = "";
    public String linkUserId = "";
    public LiveRtcRecordAdapter adapter;


    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        linkUserId = savedInstanceState.getString("linkUserId");
        initView();
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveRtcRecordAdapter();

        // Converts 0.5dp to pixels so the divider has the same physical thickness on every screen
        // density.
        int size = APKUtils.dip2px(getActivity(), 0.5F);
        RecyclerViewDivider.with(getActivity())
                .size(size)
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build()
                .addTo(rv);
        rv.setAdapter(adapter);

        // The cast assumes the hosting fragment is a LiveRtcRecordListFragment; a refresh goes
        // through its refreshData.
        refreshLayout.setOnRefreshListener(() -> ((LiveRtcRecordListFragment) getFragment()).refreshData());
        // Reaching the end of the list asks the fragment for another page through requestData
        // rather than refreshData.
        adapter.setOnLoadMoreListener(() -> ((LiveRtcRecordListFragment) getFragment()).requestData(), rv);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {

        });

    }

    @Override
    protected View getLoadView() {
        // Gives the base delegate the swipe layout as the view its load states work on.
        return refreshLayout;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_rtc_record;
    }

    public void setRtcRecordResp(RtcConnectRecords records) {
        // An empty marker marks a first page. A first page stops the refresh spinner and either
        // replaces the adapter data or shows the empty state. Later pages are appended, so a
        // refresh of a first page never mixes with old rows.
        if (TextUtils.isEmpty(marker)) {
            refreshLayout.setRefreshing(false);
            if (records.list != null && records.list.size() > 0) {
                adapter.setNewData(records.list);
            } else {
                // The empty state's tap handler shows the loading view again and re-runs
                // refreshData as a retry.
                showLoadEmpty("暂无连麦记录～", R.drawable.com_nodata, v -> {
                    showLoadView();
                    ((LiveRtcRecordListFragment) getFragment()).refreshData();
                });
            }
        } else {
            adapter.addData(records.list);
        }
        // judgeMore in the base delegate settles the adapter's load-more state from this response
        // before the cursor moves on.
        judgeMore(adapter, records);
        // The cursor is stored last, so the branch above is chosen by the marker of the previous
        // response. For example, the first call with marker "" and 10 items uses setNewData, and
        // the next response, arriving after marker is set, is appended.
        marker = records.marker;
    }
}
