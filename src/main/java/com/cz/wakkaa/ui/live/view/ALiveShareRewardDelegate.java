/*
 * Shows one ranking list for a live session, either a reward ranking fetched page by page with a
 * marker or a share ranking that arrives in one response. initWidget reads the mode from the
 * hosting fragment, builds the list and calls refresh. refresh asks the fragment for the
 * statistics and the first page. The fragment then calls back into onLiveStatistics and one of the
 * two response handlers. The public marker field is the shared paging state: when it is empty, the
 * next reward response replaces the list instead of extending it.
 */
package com.cz.wakkaa.ui.live.view;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveStatistics;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveListShareRewAdapter;
import com.cz.wakkaa.ui.live.fragment.ALiveShareRewardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文语音直播的打赏榜或邀请榜（一页）：打赏榜按marker分页，邀请榜一次返回。
 * 统计数据交给ALiveShareRewardFragment设置的监听显示。
 */
public class ALiveShareRewardDelegate extends NoTitleBarDelegate {
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_REWARD = "reward";

    private SwipeRefreshLayout refreshLayout;
    private LiveListShareRewAdapter adapter;
    private ALiveShareRewardFragment.IOnAccount listener;
    /**
     * Fixed once in initWidget. It picks the adapter mode, the request refresh sends, whether
     * load-more exists and which statistic goes to the listener.
     */
    private boolean isReward;

    /**
     * 打赏榜下一页标记；为空时下一次结果是第一页，替换列表
     */
    public String marker = "";

    @Override
    public void initWidget() {
        super.initWidget();
        ALiveShareRewardFragment fragment = (ALiveShareRewardFragment) getFragment();
        // Any type other than "reward", null included, falls into share mode, because the constant
        // is the receiver of equals.
        isReward = TYPE_REWARD.equals(fragment.getType());
        refreshLayout = get(R.id.swipe_refresh);
        RecyclerView rv = get(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveListShareRewAdapter(isReward);
        rv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::refresh);
        if (isReward) {
            // Only the reward list pages. Each load-more asks for 30 rows after the current
            // marker. The share list never gets a load-more listener.
            adapter.setOnLoadMoreListener(() -> fragment.onALiveRewardRank(marker, 30), rv);
        }
        showProgress("", true);
        // The progress shown above is cleared by hideProgress when a response arrives, and that
        // also stops the pull-to-refresh spinner.
        refresh();
    }

    private void refresh() {
        ALiveShareRewardFragment fragment = (ALiveShareRewardFragment) getFragment();
        // The marker is cleared before the request so that onALiveRewardRankResponse treats the
        // answer as a first page and replaces the rows.
        marker = "";
        // Load-more stays off until a response handler decides it, through judgeMore for rewards
        // and loadMoreEnd for shares.
        adapter.setEnableLoadMore(false);
        fragment.onALiveStatistics();
        if (isReward) {
            fragment.onALiveRewardRank(marker, 30);
        } else {
            fragment.onALiveShareRank(marker, 30);
        }
    }

    public void setListener(ALiveShareRewardFragment.IOnAccount listener) {
        this.listener = listener;
    }

    /**
     * 邀请人数（报名人数）或打赏总额（分）交给监听
     */
    public void onLiveStatistics(LiveStatistics liveStatistics) {
        if (listener != null) {
            // In reward mode the total is cast to int and the flag is false. In share mode the
            // real buy count is sent and the flag is true.
            listener.onAccountNum(isReward ? (int) liveStatistics.rewardAmount : liveStatistics.realBuyNum, !isReward);
        }
    }

    public void onALiveRewardRankResponse(LiveRewardRankResp resp) {
        hideProgress();
        // A null list is treated as empty, so a first page with no rows still reaches the empty
        // view.
        List<LiveRank> list = resp.list == null ? new ArrayList<>() : resp.list;
        // The marker here is still the one the request was sent with, so an empty marker means
        // this response is the first page.
        if (TextUtils.isEmpty(marker)) {
            setFirstPage(list);
        } else {
            adapter.addData(list);
        }
        judgeMore(adapter, resp);
        // The marker is stored after the rows are handled, and the next load-more sends it. If the
        // server returns a null or empty marker, the next response is again treated as a first
        // page.
        marker = resp.marker;
    }

    /**
     * 邀请榜一次返回全部，不再加载更多
     */
    public void onALiveShareRankResponse(List<LiveRank> list) {
        hideProgress();
        setFirstPage(list == null ? new ArrayList<>() : list);
        // The whole share list has arrived, so the adapter is told there is nothing more to load.
        adapter.loadMoreEnd(true);
    }

    private void setFirstPage(List<LiveRank> list) {
        // Any earlier loading or empty view is hidden before the rows are set, so a stale state
        // never covers new data.
        hideLoadView();
        adapter.setNewData(list);
        if (list.isEmpty()) {
            // Tapping the empty view shows loading again and repeats the full refresh, statistics
            // included.
            showLoadEmpty(getString(R.string.no_data_now), R.drawable.no_data, v -> {
                showLoadView();
                refresh();
            });
        }
    }

    /**
     * 请求结束（成功或失败）时也收起下拉刷新
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
        // The null check covers calls that arrive before initWidget has assigned the refresh
        // layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_alive_share_reward;
    }
}
