/*
 * Shows one page of live sessions with marker-based paging. Load-more asks the owning
 * LiveListFragment for the next batch after a short delay, and setLivesResp either replaces or
 * appends the data depending on whether marker is still empty, then saves the response's marker.
 * Tapping an item opens LiveCourseActivity for that session.
 */
package com.cz.wakkaa.ui.home.view;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LivesResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.home.fragment.LiveListFragment;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.adapter.LiveListAdapter;

public class LiveListDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rv)
    public RecyclerView rv;

    public LiveListAdapter adapter;
    /**
     * An empty marker means the next response is treated as the first page; setLivesResp replaces
     * it with each response's marker.
     */
    public String marker = "";

    @Override
    public void setMode() {
        setDarkMode(getActivity());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_list;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveListAdapter();
        rv.setAdapter(adapter);
        // The request is posted 400ms later on the list. The owning fragment must be a
        // LiveListFragment.
        adapter.setOnLoadMoreListener(() -> rv.postDelayed(() -> ((LiveListFragment)getFragment()).requestData(), 400), rv);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            LiveDetail liveDetail =(LiveDetail) adapter.getItem(position);
            if(liveDetail != null) {
                LiveCourseActivity.start(getActivity(), String.valueOf(liveDetail.id), liveDetail.type,liveDetail.liveState);
            }
        });
    }

    public void setLivesResp(LivesResp livesResp) {
        // On the first page, a non-empty list replaces the data and a null or empty list shows the
        // empty state; later pages are appended.
        if (TextUtils.isEmpty(marker)) {
            if (livesResp.list != null && livesResp.list.size() > 0) {
                adapter.setNewData(livesResp.list);
            } else {
                showLoadEmpty();
            }
        } else {
            adapter.addData(livesResp.list);
        }
        judgeMore(adapter, livesResp);
        // The marker is saved only after the data is applied, so the next call knows it is past
        // the first page.
        marker = livesResp.marker;
    }
}
