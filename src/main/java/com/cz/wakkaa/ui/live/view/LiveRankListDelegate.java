/*
 * Shows one live ranking as a plain paged list with pull-to-refresh, without a top-three header.
 * LiveRankFragment makes the requests and calls back into setLiveShareRank or setLiveRewardRank;
 * the marker field, empty for a first page, decides whether a result replaces or extends the
 * adapter data. setRewardTotalText fills a separate total line from a RewardRankResp.
 */
package com.cz.wakkaa.ui.live.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveRankAdapter;
import com.cz.wakkaa.ui.live.fragment.LiveRankFragment;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.text.DecimalFormat;
import java.util.List;

import library.common.util.APKUtils;

public class LiveRankListDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    public LiveRankAdapter adapter;

    /**
     * Empty means the next result is a first page; refresh clears it, the share setter resets it,
     * the reward setter takes the server's value.
     */
    public String marker = "";

    @BindView(R.id.reward_total_ll)
    public LinearLayout rewardTotalLayout;

    @BindView(R.id.reward_total_tv)
    TextView rewardTotalText;

    /**
     * Thousands grouping and at most two decimals, the same pattern as the header version of this
     * list.
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");


    @Override
    public void initWidget() {
        super.initWidget();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveRankAdapter();
        int dip_05 = APKUtils.dip2px(getActivity(), 0.5f);
        RecyclerViewDivider
                .with(getActivity())
                .size(dip_05)
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build()
                .addTo(rv);
        rv.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            marker = "";
            ((LiveRankFragment) getFragment()).requestData();
        });

        adapter.setOnItemClickListener((adapter, view, i) -> {
            ((LiveRankFragment) getFragment()).getUserInfo(((LiveRank) adapter.getData().get(i)).user);
        });

        adapter.setOnLoadMoreListener(() -> {
            ((LiveRankFragment) getFragment()).requestData();
        }, rv);

    }

    /**
     * Overrides the base class's load view with the swipe container.
     */
    @Override
    protected View getLoadView() {
        return swipeRefreshLayout;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_rank;
    }

    public void setLiveShareRank(int type, List<LiveRank> liveShareRankResp) {
        adapter.setType(type);
        if (TextUtils.isEmpty(marker)) {
            swipeRefreshLayout.setRefreshing(false);
            // Null or empty on a first page goes to the base class's empty state and leaves the
            // adapter data as it was.
            if (liveShareRankResp != null && liveShareRankResp.size() > 0) {
                adapter.setNewData(liveShareRankResp);
            } else {
                showLoadEmpty();
            }
        } else {
            adapter.addData(liveShareRankResp);
        }
        // Share ranks are one page: paging ends and marker is cleared after every call.
        adapter.loadMoreEnd();
        marker = "";
    }

    public void setLiveRewardRank(int type, LiveRewardRankResp liveRewardRankResp) {
        adapter.setType(type);
        if (TextUtils.isEmpty(marker)) {
            swipeRefreshLayout.setRefreshing(false);
            if (liveRewardRankResp.list != null && liveRewardRankResp.list.size() > 0) {
                adapter.setNewData(liveRewardRankResp.list);
            } else {
                showLoadEmpty();
            }
        } else {
            adapter.addData(liveRewardRankResp.list);
        }
        // judgeMore is inherited and gets both the adapter and the response.
        judgeMore(adapter, liveRewardRankResp);
        marker = liveRewardRankResp.marker;
    }

    public void setRewardTotalText(RewardRankResp rewardRankResp) {
        // The amount is in hundredths; dividing by 100.0 keeps cents, e.g. 250075 shows "2,500.75"
        // and 250000 shows "2,500".
        rewardTotalText.setText(df.format(rewardRankResp.rewardAmount / 100.0));
    }
}
