/*
 * Shows one paged list of questions with pull-to-refresh and load-more. User actions are forwarded
 * to the owning AnswerListFragment, cast from getFragment, which sends the request; the fragment
 * then passes the response back to onQuestionSuccess. The marker string is the shared paging
 * state: empty means the next response is a first page that replaces the list, non-empty means it
 * is appended.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AnswerResp;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.home.adapter.AnswerAdapter;

import java.util.Collections;
import java.util.List;

public class AnswerListDelegate extends NoTitleBarDelegate {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.rv)
    RecyclerView rv;

    AnswerAdapter adapter;

    /**
     * Paging cursor that the fragment reads when requesting and clears on refresh; it is replaced
     * by each response's marker.
     */
    public String marker = "";

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    protected void initView() {
        // Pull-to-refresh goes through the fragment, which clears the marker before requesting.
        refreshLayout.setOnRefreshListener(() -> ((AnswerListFragment) getFragment()).refreshData());
        adapter = new AnswerAdapter();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        // Load-more calls requestData with the current marker, so it asks for the page after the
        // last one received.
        adapter.setOnLoadMoreListener(() -> ((AnswerListFragment) getFragment()).requestData(), rv);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // A null item sends an empty id to the detail screen.
            LeanAskListBean item = (LeanAskListBean) adapter.getItem(position);
            ((AnswerListFragment) getFragment()).toDetailActivity(position, item != null ? item.id : "");
        });
    }


    private void sortList(List<LeanAskListBean> list) {
        Collections.sort(list, (o1, o2) -> {
            if (!TextUtils.isEmpty(o1.createdAt) && !TextUtils.isEmpty(o2.createdAt)) {
                return o2.createdAt.compareTo(o1.createdAt);
            }
            return 0;
        });

    }

    public void updateUI(int position, LeanAskListBean bean) {
        // Replaces the row at position with the bean returned from the detail screen.
        adapter.setData(position, bean);
    }

    public void onQuestionSuccess(AnswerResp questionResp) {
        // First page: stop the refresh spinner and replace the list, or show the empty view, whose
        // retry button starts a fresh refresh.
        if (TextUtils.isEmpty(marker)) {
            refreshLayout.setRefreshing(false);
            if (questionResp.list != null && questionResp.list.size() > 0) {
                adapter.setNewData(questionResp.list);
            } else {
                showLoadEmpty("暂时还没有提问哦～", R.drawable.icon_answer_empty, v -> {
                    showLoadView();
                    ((AnswerListFragment) getFragment()).refreshData();
                });
            }
        } else {
            // Later pages are appended as they come, with no empty check.
            adapter.addData(questionResp.list);
        }
        judgeMore(adapter, questionResp);
        // Stored last so the next load-more continues from this response; a response with an empty
        // or null marker makes the next response count as a first page again.
        marker = questionResp.marker;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_answer_list;
    }
}
