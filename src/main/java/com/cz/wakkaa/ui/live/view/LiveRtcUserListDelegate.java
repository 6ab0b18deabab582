/*
 * Lists users waiting to be connected by link-mic, paged through the owning
 * LiveRtcUserListFragment, which delivers each page to setRtcUserResp. marker keeps the paging
 * cursor, and an empty marker means the next response is a first page. Tapping a row blocks a user
 * who is already connected or whose state is 0. Otherwise the row picks audienceInfo mode 2 or 1
 * in the parent LiveReserveLinkMicDialog, according to rtcOrdered.
 */
package com.cz.wakkaa.ui.live.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.RTCUsers;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveReserveLinkMicAdapter;
import com.cz.wakkaa.ui.live.fragment.LiveRtcUserListFragment;
import com.cz.wakkaa.ui.widget.dialog.LiveReserveLinkMicDialog;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import library.common.util.APKUtils;

public class LiveRtcUserListDelegate extends NoTitleBarDelegate {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;
    public String marker = "";
    public String linkUserId = "";
    public LiveReserveLinkMicAdapter adapter;


    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        // Read before initView, which passes linkUserId to the adapter.
        linkUserId = savedInstanceState.getString("linkUserId");
        initView();
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveReserveLinkMicAdapter();
        adapter.setLinkUserId(linkUserId);
        // 0.5dp in pixels keeps the divider the same physical thickness across densities.
        int size = APKUtils.dip2px(getActivity(), 0.5F);
        RecyclerViewDivider.with(getActivity())
                .size(size)
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build()
                .addTo(rv);
        rv.setAdapter(adapter);

        // Pull-to-refresh reloads from the first page through the fragment's refreshData. The
        // load-more trigger below fetches the next page through requestData.
        refreshLayout.setOnRefreshListener(() -> ((LiveRtcUserListFragment) getFragment()).refreshData());
        adapter.setOnLoadMoreListener(() -> ((LiveRtcUserListFragment) getFragment()).requestData(), rv);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_root:
                    RTCUsers.LinkMicUsers linkMicUsers = (RTCUsers.LinkMicUsers) adapter.getItem(position);

                    // linkUserId 带 "u-" 前缀，去掉后再与用户 id 比较
                    if (!TextUtils.isEmpty(linkUserId)
                        && linkMicUsers.user.id.equals(linkUserId.replace("u-", ""))) {
                        showToast("正在与该用户连麦中");
                        return;
                    }

                    if (linkMicUsers.state == 0) {
                        showToast("暂时无法与该用户连麦");
                        return;
                    }
                    // For state 1 the mode follows rtcOrdered. A user with rtcOrdered 1 opens
                    // audienceInfo with mode 2, and any other value opens it with mode 1. States
                    // other than 0 and 1 take no action.
                    if (linkMicUsers.state == 1) {
                        if (linkMicUsers.rtcOrdered == 1) {
                            ((LiveReserveLinkMicDialog) getFragment().getParentFragment()).audienceInfo(((RTCUsers.LinkMicUsers) adapter.getItem(position)).user.id, 2);
                        } else {
                            ((LiveReserveLinkMicDialog) getFragment().getParentFragment()).audienceInfo(((RTCUsers.LinkMicUsers) adapter.getItem(position)).user.id, 1);
                        }
                    }
                    break;
            }
        });

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_rtc_user;
    }

    public void setRtcUserResp(RTCUsers users) {
        // An empty marker means a first page. It stops the spinner and replaces the data, or, when
        // the list is null or empty, shows the empty state with a retry that refreshes. A later
        // page is appended instead.
        if (TextUtils.isEmpty(marker)) {
            refreshLayout.setRefreshing(false);
            if (users.list != null && users.list.size() > 0) {
                adapter.setNewData(users.list);
            } else {
                showLoadEmpty("暂无等待连麦用户～", R.drawable.com_nodata, v -> {
                    showLoadView();
                    ((LiveRtcUserListFragment) getFragment()).refreshData();
                });
            }
        } else {
            adapter.addData(users.list);
        }
        // judgeMore in the base delegate sets whether the adapter may load more, based on this
        // response.
        judgeMore(adapter, users);
        // The cursor is stored last, so the next response is appended. For example, after a first
        // page whose marker is non-empty, the following page goes through addData.
        marker = users.marker;
    }
}
