/*
 * Lists users who have requested a link-mic connection, with a search box that filters the list.
 * Every edit stores the text in name and asks the owning LiveRtcRequestListFragment to refresh,
 * and that fragment feeds each page back through setRtcUserResp, with marker holding the paging
 * cursor as in the other list delegates. Tapping a row checks whether that user is already
 * connected or unavailable. If neither, it asks the parent LiveReserveLinkMicDialog to show the
 * user's audience info in mode 1. linkUserId comes from the bundle and is handed to the adapter
 * while the view is built.
 */
package com.cz.wakkaa.ui.live.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.RTCUsers;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveReserveLinkMicAdapter;
import com.cz.wakkaa.ui.live.fragment.LiveRtcRequestListFragment;
import com.cz.wakkaa.ui.widget.dialog.LiveReserveLinkMicDialog;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import library.common.util.APKUtils;

public class LiveRtcRequestListDelegate extends NoTitleBarDelegate {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;
    /**
     * Holds the item of the row most recently tapped.
     */
    public RTCUsers.LinkMicUsers linkMicUsers;
    public String marker = "";
    public String name = "";
    public String linkUserId = "";
    public LiveReserveLinkMicAdapter adapter;

    @BindView(R.id.search_et)
    EditText searchEt;

    @BindView(R.id.clear_iv)
    ImageView clearImage;


    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        // linkUserId must be read before initView, because initView passes it to the adapter.
        linkUserId = savedInstanceState.getString("linkUserId");
        initView();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher below. That resets name to empty,
                // refreshes the list and hides this clear icon.
                searchEt.getText().clear();
            }
        }, R.id.clear_iv);
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveReserveLinkMicAdapter();
        // The adapter receives the id of the user currently connected, which it can use to mark
        // that row.
        adapter.setLinkUserId(linkUserId);

        int size = APKUtils.dip2px(getActivity(), 0.5F);
        RecyclerViewDivider.with(getActivity())
                .size(size)
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build()
                .addTo(rv);
        rv.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> ((LiveRtcRequestListFragment) getFragment()).refreshData());
        // Only taps on a row's ll_root view are handled; other child views fall through the
        // switch.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_root:
                    linkMicUsers = (RTCUsers.LinkMicUsers) adapter.getItem(position);

                    // linkUserId 带 "u-" 前缀，去掉后再与用户 id 比较
                    if (!TextUtils.isEmpty(linkUserId)
                        && linkMicUsers.user.id.equals(linkUserId.replace("u-", ""))) {
                        showToast("正在与该用户连麦中");
                        return;
                    }

                    // State 0 ends with a toast saying the user can't be connected for now. State
                    // 1 goes on to the dialog, and any other state does nothing.
                    if (linkMicUsers.state == 0) {
                        showToast("暂时无法与该用户连麦");
                        return;
                    }

                    // The casts assume this fragment is nested in a LiveReserveLinkMicDialog; the
                    // trailing 1 is the mode passed to audienceInfo.
                    if (linkMicUsers.state == 1) {
                        ((LiveReserveLinkMicDialog) getFragment().getParentFragment()).audienceInfo(((RTCUsers.LinkMicUsers) adapter.getItem(position)).user.id, 1);
                    }

                    break;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // name is set before refreshData, so the new search text is in place when the
                // refresh starts. Each keystroke triggers its own refresh.
                name = s.toString();
                ((LiveRtcRequestListFragment) getFragment()).refreshData();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (s.length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_rtc_request;
    }

    @Override
    protected View getLoadView() {
        // The swipe layout is the view the base delegate's load states work on.
        return refreshLayout;
    }


    public void setRtcUserResp(RTCUsers rtcUsers) {
        // As in the other list delegates, an empty marker means a first page, which replaces the
        // data or shows the empty state. Any later page is appended to the list.
        if (TextUtils.isEmpty(marker)) {
            refreshLayout.setRefreshing(false);
            if (rtcUsers.list != null && rtcUsers.list.size() > 0) {
                adapter.setNewData(rtcUsers.list);
            } else {
                // The empty state's tap handler shows loading again and retries with refreshData.
                showLoadEmpty("暂无申请用户～", R.drawable.com_nodata, v -> {
                    showLoadView();
                    ((LiveRtcRequestListFragment) getFragment()).refreshData();
                });
            }
        } else {
            adapter.addData(rtcUsers.list);
        }
        judgeMore(adapter, rtcUsers);
        // The cursor is updated after judgeMore, so this call's branch followed the previous
        // response's marker.
        marker = rtcUsers.marker;
    }


}
