/*
 * Lists RTC connection records for a live session, 30 per page, with the delegate's marker as the
 * paging cursor. onCreate loads the first page, and an R.id.event_rtc_add message received in
 * onResponse triggers refreshData, which resets paging and reloads from the start. Only the
 * rtcConnectRecord response is handled here; other response IDs and messages fall through to the
 * base class.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.os.Bundle;
import android.os.Message;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.RtcConnectRecords;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveRtcRecordListDelegate;

/**
 * @desc Desc RTC
 */
public class LiveRtcRecordListFragment extends BaseFragment<LiveRtcRecordListDelegate> {

    private LiveLogic liveLogic;
    private String liveId;

    public static LiveRtcRecordListFragment newInstance(String liveId, String linkUserId) {
        LiveRtcRecordListFragment fragment = new LiveRtcRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putString("linkUserId", linkUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<LiveRtcRecordListDelegate> getDelegateClass() {
        return LiveRtcRecordListDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        liveLogic = findLogic(new LiveLogic(this));
        requestData();
    }

    public void refreshData() {
        // An empty marker makes the next request start from the first page, and load-more is
        // turned off so no page based on the old cursor is asked for meanwhile.
        viewDelegate.marker = "";
        viewDelegate.adapter.setEnableLoadMore(false);
        requestData();
    }

    /**
     * 刷新请求
     */
    public void requestData() {
        liveLogic.rtcConnectRecord(liveId, viewDelegate.marker, "30");
    }

    @Override
    protected void onResponse(Message message) {
        switch (message.what) {
            case R.id.event_rtc_add: //添加连麦成功之后 刷新列表
                refreshData();
                break;
            default:
                super.onResponse(message);
                break;
        }
    }

    @Override
    protected void onSuccess(int rspId, Object result, String resultNote) {
        super.onSuccess(rspId, result, resultNote);
        if (rspId == R.id.rtcConnectRecord) {
            viewDelegate.hideLoadView();
            RtcConnectRecords rtcConnectRecords = (RtcConnectRecords) result;
            viewDelegate.setRtcRecordResp(rtcConnectRecords);
        }
    }

    @Override
    protected void onFailure(int rspId, Object result, String resultNote, String msg) {
        super.onFailure(rspId, result, resultNote, msg);
        if (rspId == R.id.rtcConnectRecord) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(msg);
            // The retry shows the loading view again and resends with the marker as it stood, so a
            // failed later page is retried from the same cursor.
            viewDelegate.showLoadError(msg, v -> {
                viewDelegate.showLoadView();
                requestData();
            });
        }
    }

}
