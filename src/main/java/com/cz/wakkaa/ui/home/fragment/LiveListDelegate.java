/*
 * Shows one paged list of live sessions with pull-to-refresh and load-more, forwarding those
 * actions to the owning LiveListFragment, which passes each response back through setLivesResp.
 * The marker field is the paging cursor: when it is empty the next response replaces the list or
 * shows the empty view, otherwise the response is appended.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LivesResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.adapter.LiveListAdapter;

public class LiveListDelegate extends NoTitleBarDelegate {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.rv)
    public RecyclerView rv;


    public LiveListAdapter adapter;

    /**
     * Empty before the first page arrives and after a refresh; set from each response.
     */
    public String marker = "";

    @Override
    public void setMode() {
        setDarkMode(getActivity());
    }

    @Override
    public void initWidget() {
        super.initWidget();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveListAdapter();
        rv.setAdapter(adapter);

        // Refresh and load-more both go through the fragment, which builds the request from this
        // delegate's marker.
        refreshLayout.setOnRefreshListener(() -> ((LiveListFragment) getFragment()).refreshData());

        adapter.setOnLoadMoreListener(() -> ((LiveListFragment) getFragment()).requestData(), rv);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Opens the live course screen with the item's id, type and live state; a null item is
            // ignored.
            LiveDetail liveDetail = (LiveDetail) adapter.getItem(position);
            if (liveDetail != null) {
                LiveCourseActivity.start(getActivity(), String.valueOf(liveDetail.id), liveDetail.type, liveDetail.liveState);
            }
        });

    }

    public void setLivesResp(LivesResp livesResp) {
        if (TextUtils.isEmpty(marker)) {
            // First page: stop the refresh spinner and either replace the list or show the empty
            // view.
            refreshLayout.setRefreshing(false);
            if (livesResp.list != null && livesResp.list.size() > 0) {
                adapter.setNewData(livesResp.list);
            } else {
                // The empty view's button shows the loading view and starts a fresh refresh.
                showLoadEmpty("您当前还没有直播\n点击下方按钮快速创建直播", R.drawable.icon_live_empty, v -> {
                    showLoadView();
                    ((LiveListFragment) getFragment()).refreshData();
                });
            }
        } else {
            // Later pages are appended without an empty check.
            adapter.addData(livesResp.list);
        }
        judgeMore(adapter, livesResp);
        // Stored after judgeMore; an empty or null marker makes the next response count as a first
        // page again.
        marker = livesResp.marker;
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_list;
    }
}
