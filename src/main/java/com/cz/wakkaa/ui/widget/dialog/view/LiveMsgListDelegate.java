/*
 * Lists a user's messages in a paged list with pull-to-refresh and load-more. Both gestures ask
 * the hosting LiveMsgListDialog for data through requireData, and a refresh first clears marker,
 * which holds the paging cursor from the last response. setData chooses between replacing and
 * appending according to whether the refresh spinner is showing.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.VLiveMsgsResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveUserMsgListAdapter;
import com.cz.wakkaa.ui.widget.dialog.LiveMsgListDialog;

public class LiveMsgListDelegate extends NoTitleBarDelegate implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.iv_cancel)
    ImageView cancelImage;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.msg_rv)
    RecyclerView msgRv;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    private LiveUserMsgListAdapter adapter;
    public String marker = "";

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        initEvent();
    }

    private void initView() {
        msgRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveUserMsgListAdapter();
        msgRv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, msgRv);
    }

    private void initEvent() {
        cancelImage.setOnClickListener(view -> ((BaseDialog) getFragment()).dismiss());
        refreshLayout.setOnRefreshListener(() -> {
            marker = "";
            ((LiveMsgListDialog) getFragment()).requireData();
        });
    }

    public void setTitle(String uid) {
        // uid fills the format argument of live_active_ta.
        titleTv.setText(getString(R.string.live_active_ta, uid));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.item_live_msg_list;
    }


    public void setData(VLiveMsgsResp msgsResp) {
        // While the refresh spinner is showing, the page replaces the list. Otherwise the page is
        // appended as a load-more page and that load is marked complete.
        if (refreshLayout.isRefreshing()) {
            adapter.setNewData(msgsResp.list);
            refreshLayout.setRefreshing(false);
        } else {
            adapter.addData(msgsResp.list);
            adapter.loadMoreComplete();
        }
        marker = msgsResp.marker;
        // A null cursor becomes an empty string, so marker is never null.
        marker = marker == null ? "" : marker;
        // When hasMore is false, load-more ends. When it is true, load-more is enabled again for
        // the next page.
        if (!msgsResp.hasMore) adapter.loadMoreEnd();
        else
            adapter.setEnableLoadMore(true);
        // The empty text follows the adapter's total row count, not just the size of this page.
        noDataTv.setVisibility(adapter.getData().size() != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        ((LiveMsgListDialog) getFragment()).requireData();
    }
}
