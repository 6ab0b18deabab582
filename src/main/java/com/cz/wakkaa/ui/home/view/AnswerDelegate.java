/*
 * Lists questions with pull-to-refresh and paged loading keyed by a server marker. A refresh
 * clears the marker and asks the hosting fragment for a page; onQuestionSuccess replaces or
 * appends rows, sets the load-more state and stores the next marker for the following request.
 * Tapping a row sends its position and id to the fragment, and updataUI later replaces that one
 * row.
 */
package com.cz.wakkaa.ui.home.view;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AnswerResp;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.home.adapter.AnswerAdapter;
import com.cz.wakkaa.ui.home.fragment.AnswerFragment;

import java.util.Collections;
import java.util.List;

public class AnswerDelegate extends NoTitleBarDelegate implements BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.rv)
    RecyclerView mReView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    private AnswerAdapter mAdapter;
    /**
     * Page size sent with each request.
     */
    private int limit = 10;
    /**
     * 等待回答
     */
    private static final int WAIT_ANSWER = 1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_live_rank;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    protected void initView() {
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // 设置下拉刷新按钮的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(() -> {
            // An empty marker makes the next request start from the first page.
            mAdapter.setMarker("");
            refreshData();
        });
        mAdapter = new AnswerAdapter();
        mReView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mReView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mReView);
        mAdapter.setIOnMeQuesListener(new AnswerAdapter.IOnMeQuesListener() {
            @Override
            public void IOnQuesDeleteListener(int pos) {

            }

            @Override
            public void IOnDetailListener(int pos) {
                // A missing item yields an empty id rather than a null.
                LeanAskListBean mData = (LeanAskListBean) mAdapter.getItem(pos);
                ((AnswerFragment) getFragment()).toDetailActivity(pos,mData != null? mData.id:"");
            }
        });
        refreshData();
    }

    private void sortList(List<LeanAskListBean> dataList) {
        // 按创建时间降序排序
        Collections.sort(dataList, (lhs, rhs) -> {
            if (TextUtils.isEmpty(lhs.createdAt) || TextUtils.isEmpty(rhs.createdAt))
                return 0;
            return rhs.createdAt.compareTo(lhs.createdAt);
        });
    }

    /**
     * 加载数据
     */
    private void refreshData() {
        // A null marker is sent as an empty string.
        String mark = mAdapter.getMarker();
        ((AnswerFragment) getFragment()).onQuestions(mark == null?"":mark,String.valueOf(limit));
    }

    public void updataUI(int pos, LeanAskListBean askBean) {
        mAdapter.setData(pos,askBean);
    }

    @Override
    public void onLoadMoreRequested() {
        refreshData();
    }

    public void onQuestionSuccess(AnswerResp resp) {
        // The spinner alone decides replace versus append, so the first load from initView, with
        // no spinner, appends to the empty adapter.
        if (refreshLayout.isRefreshing()) {
            mAdapter.setNewData(resp.list);
            refreshLayout.setRefreshing(false);
        } else {
            mAdapter.addData(resp.list);
        }
        judgeMore(mAdapter,resp.hasMore);
        // Stored after the rows are added; the next load-more request reads it.
        mAdapter.setMarker(resp.marker);
    }

    private void judgeMore(BaseQuickAdapter mAdapter, boolean isHasMore) {
        // loadMoreEnd stops further load-more requests until a refresh.
        if (!isHasMore) {
            //数据全部加载完毕
            mAdapter.loadMoreEnd();
        } else {
            //成功获取更多数据
            mAdapter.loadMoreComplete();
            mAdapter.setEnableLoadMore(true);
        }
    }
}
