/*
 * Shows one ranking list of a live session with a top-three header and a paged list below it.
 * LiveNewRankFragment makes the requests: pull-to-refresh and load-more call its requestData, and
 * results come back through setLiveShareRank or setLiveRewardRank. The shared marker field decides
 * how a result is applied: empty means a first page that replaces the list and resets visibility,
 * non-empty means a further page that is appended. The reward setter stores the server's marker
 * for the next page, while the share setter clears it and ends paging after one call.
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
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveNewRankAdapter;
import com.cz.wakkaa.ui.live.fragment.LiveNewRankFragment;
import com.cz.wakkaa.ui.widget.LiveRankView;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import library.common.util.APKUtils;

public class LiveNewRankListDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tv_value)
    TextView valueText;

    @BindView(R.id.tv_key)
    TextView keyText;

    @BindView(R.id.rank_first)
    LiveRankView firstRank;

    @BindView(R.id.rank_second)
    LiveRankView secondRank;

    @BindView(R.id.rank_third)
    LiveRankView thirdRank;

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.rank_ll)
    LinearLayout rankLayout;

    @BindView(R.id.tv_nodata)
    TextView noDataText;

    @BindView(R.id.view_line)
    View line;

    public LiveNewRankAdapter adapter;

    /**
     * Paging cursor; an empty string marks the next result as a first page, and refresh clears it
     * before requesting again.
     */
    public String marker = "";

    /**
     * Groups by thousands and keeps at most two decimals, e.g. 1234.5 becomes "1,234.5" and 1000
     * becomes "1,000".
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");

    @Override
    public void initWidget() {
        super.initWidget();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveNewRankAdapter();
        // Converts half a dip to pixels for a hairline divider; no divider is drawn after the last
        // row.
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
            ((LiveNewRankFragment) getFragment()).requestData();
        });

        // Looks up the tapped row in the adapter's current data, which on a first page excludes
        // the three entries moved to the header.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            ((LiveNewRankFragment) getFragment()).getUserInfo(((LiveRank) adapter.getData().get(i)).user);
        });

        adapter.setOnLoadMoreListener(() -> {
            ((LiveNewRankFragment) getFragment()).requestData();
        }, rv);
    }


    public void setLiveShareRank(int type, List<LiveRank> liveShareRankResp) {

        // Fills header slots from the first three entries; with fewer than three, only those slots
        // are set.
        for (int i = 0; i < liveShareRankResp.size(); i++) {
            if (i == 0) {
                firstRank.setRank(liveShareRankResp.get(i).user.avatar, liveShareRankResp.get(i).user.nick, String.valueOf(liveShareRankResp.get(i).num));
            } else if (i == 1) {
                secondRank.setRank(liveShareRankResp.get(i).user.avatar, liveShareRankResp.get(i).user.nick, String.valueOf(liveShareRankResp.get(i).num));
            } else if (i == 2) {
                thirdRank.setRank(liveShareRankResp.get(i).user.avatar, liveShareRankResp.get(i).user.nick, String.valueOf(liveShareRankResp.get(i).num));
                break;
            }
        }

        adapter.setType(type);

        if (TextUtils.isEmpty(marker)) {
            swipeRefreshLayout.setRefreshing(false);
            showData();

            // 大于3时去掉前三个数据再刷新，为空时显示无数据
            if (liveShareRankResp.size() > 3) {
                // Removes index 0 three times, dropping the header entries from the caller's list
                // itself; e.g. 5 entries leave ranks 4 and 5 for the adapter.
                liveShareRankResp.remove(0);
                liveShareRankResp.remove(0);
                liveShareRankResp.remove(0);
                adapter.setNewData(liveShareRankResp);
            } else {
                // With one to three entries all of them sit in the header and the list stays
                // empty; only zero entries count as no data.
                adapter.setNewData(new ArrayList<>());
                if (liveShareRankResp.isEmpty()) {
                    showNoData();
                }
            }
        } else {
            adapter.addData(liveShareRankResp);
        }
        // Marks paging finished and clears marker, so share ranks arrive as a single page.
        adapter.loadMoreEnd();
        marker = "";
    }


    public void setLiveRewardRank(int type, LiveRewardRankResp liveRewardRankResp) {
        List<LiveRank> list = liveRewardRankResp.list;
        // A null list skips the header; the null check sits in the loop condition.
        for (int i = 0; list != null && i < list.size(); i++) {
            UserInfo user = list.get(i).user;
            // The amount is in hundredths and is shown divided by 100, e.g. 123456 gives
            // "1,234.56".
            String amount = df.format(Float.parseFloat(list.get(i).amount + "") / 100);

            if (i == 0) {
                firstRank.setRank(user.avatar, user.nick, amount);
            } else if (i == 1) {
                secondRank.setRank(user.avatar, user.nick, amount);
            } else if (i == 2) {
                thirdRank.setRank(user.avatar, user.nick, amount);
                break;
            }
        }

        adapter.setType(type);
        if (TextUtils.isEmpty(marker)) {
            swipeRefreshLayout.setRefreshing(false);
            showData();
            // A null list on a first page is handled like an empty one: empty adapter and the
            // no-data view.
            if (liveRewardRankResp.list != null) {
                if (liveRewardRankResp.list.size() > 3) {
                    liveRewardRankResp.list.remove(0);
                    liveRewardRankResp.list.remove(0);
                    liveRewardRankResp.list.remove(0);
                    adapter.setNewData(liveRewardRankResp.list);
                } else {
                    adapter.setNewData(new ArrayList<>());
                    if (liveRewardRankResp.list.isEmpty()) {
                        showNoData();
                    }
                }
            } else {
                adapter.setNewData(new ArrayList<>());
                showNoData();
            }
        } else {
            adapter.addData(liveRewardRankResp.list);
        }
        judgeMore(adapter, liveRewardRankResp);
        // Keeps the server's marker so the next load-more result is applied as an appended page.
        marker = liveRewardRankResp.marker;
    }

    /**
     * Writes the two summary texts; callers supply both strings already formatted.
     */
    public void setKeyText(String value, String key) {
        valueText.setText(value);
        keyText.setText(key);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_new_live_rank;
    }


    /**
     * Shows the header block and the divider and hides the no-data text.
     */
    private void showData() {
        rankLayout.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the header block and the divider and shows the no-data text. A later first page
     * shows them again.
     */
    private void showNoData() {
        rankLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
    }
}
