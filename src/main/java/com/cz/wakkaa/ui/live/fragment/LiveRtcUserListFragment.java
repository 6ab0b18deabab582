/*
 * Lists RTC contacts for a live session, 30 per page, with the delegate's marker as the cursor.
 * requestData keeps the Disposable returned by rtcContacts so that refreshData, triggered by an
 * R.id.event_rtc_add message or by a caller, can drop a pending page before reloading from the
 * start. A failed first page shows a full load error with retry, while a failed later page only
 * marks load-more as failed and keeps the rows already shown.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.RTCUsers;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveRtcUserListDelegate;

import io.reactivex.disposables.Disposable;

/**
 * @desc Desc RTC
 */
public class LiveRtcUserListFragment extends BaseFragment<LiveRtcUserListDelegate> {

    private LiveLogic liveLogic;
    private String liveId;
    /**
     * Handle of the latest rtcContacts call; each requestData overwrites it, so only the most
     * recent request can be cancelled.
     */
    private Disposable listRequest;

    public static LiveRtcUserListFragment newInstance(String liveId, String linkUserId) {
        LiveRtcUserListFragment fragment = new LiveRtcUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putString("linkUserId", linkUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<LiveRtcUserListDelegate> getDelegateClass() {
        return LiveRtcUserListDelegate.class;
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
        viewDelegate.marker = "";
        viewDelegate.adapter.setEnableLoadMore(false);
        // A page still on its way would arrive after the marker reset and count as the first page.
        if (listRequest != null) {
            listRequest.dispose();
        }
        requestData();
    }

    /**
     * 刷新请求
     */
    public void requestData() {
        listRequest = liveLogic.rtcContacts(liveId, viewDelegate.marker, "30");
    }

    @Override
    protected void onResponse(Message message) {
        switch (message.what) {
            case R.id.event_rtc_add: //添加连麦成功  刷新列表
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
        if (rspId == R.id.vlive_rtc_users) {
            viewDelegate.hideLoadView();
            RTCUsers rtcUsers = (RTCUsers) result;
            viewDelegate.setRtcUserResp(rtcUsers);
        }
    }

    @Override
    protected void onFailure(int rspId, Object result, String resultNote, String msg) {
        super.onFailure(rspId, result, resultNote, msg);
        if (rspId == R.id.vlive_rtc_users) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(msg);
            // A non-empty marker means a later page failed, for example the second page after the
            // first had loaded; loadMoreFail keeps the existing rows in place.
            if (!TextUtils.isEmpty(viewDelegate.marker)) {
                viewDelegate.adapter.loadMoreFail();
                return;
            }
            // Only a failed first page reaches here; the retry shows the loading view and resends
            // with the still-empty marker.
            viewDelegate.showLoadError(msg, v -> {
                viewDelegate.showLoadView();
                requestData();
            });
        }
    }

}
