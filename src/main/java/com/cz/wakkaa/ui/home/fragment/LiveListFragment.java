/*
 * Shows one category of lives as a list that loads in pages, with the category taken from the
 * fragment arguments. The first visible load shows a loading view and requests from an empty
 * marker, and each later request sends the delegate's current marker. Results and errors come back
 * through the onSuccess and onFailure callbacks keyed by the live_lives id. The delegate owns the
 * marker, the adapter and the load-more state, and this fragment resets them before each refresh.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LivesResp;
import com.cz.wakkaa.base.LazyFragment;
import com.cz.wakkaa.logic.LiveLogic;

import io.reactivex.disposables.Disposable;

/**
 * 直播列表
 */
public class LiveListFragment extends LazyFragment<LiveListDelegate> {

    /**
     * Category id sent with every request. It is 1 when the arguments lack the key, and stays 0
     * when there are no arguments.
     */
    private int type;
    private LiveLogic liveLogic;
    /**
     * Handle to the latest list request, kept so that a refresh can cancel it.
     */
    private Disposable listRequest;

    public static LiveListFragment newInstance(int type) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<LiveListDelegate> getDelegateClass() {
        return LiveListDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 1);
        }
        liveLogic = findLogic(new LiveLogic(this));
        loadData();
    }

    @Override
    protected void loadData() {
        // Runs only when all three flags are set, then clears isFirstVisible, so the loading view
        // and first request happen once per fragment.
        if (isVisible && isPrepared && isFirstVisible) {
            viewDelegate.showLoadView();
            refreshData();
            isFirstVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshData() {
        // An empty marker asks for the first page and disables load-more until the reply arrives.
        viewDelegate.marker = "";
        viewDelegate.adapter.setEnableLoadMore(false);
        // A page still on its way would arrive after the marker reset and count as the first page.
        if (listRequest != null) {
            listRequest.dispose();
        }
        requestData();
    }

    public void requestData() {
        // Sends the category, the current marker and the fixed string "30".
        listRequest = liveLogic.lives(type, viewDelegate.marker, "30");
    }

    @Override
    protected void onResponse(Message msg) {
        // A refresh_live event reloads from the first page, and any other message goes to the base
        // class.
        if (msg.what == R.id.event_refresh_live) {
            refreshData();
        } else {
            super.onResponse(msg);
        }
    }

    @Override
    protected void onSuccess(int what, Object obj, String msg) {
        super.onSuccess(what, obj, msg);
        if (what == R.id.live_lives) {
            viewDelegate.hideLoadView();
            LivesResp resp = (LivesResp) obj;
            viewDelegate.setLivesResp(resp);
        }
    }

    @Override
    protected void onFailure(int what, Object obj, String code, String msg) {
        super.onFailure(what, obj, code, msg);
        if (what == R.id.live_lives) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(msg);
            // A non-empty marker means a later page failed, so only the adapter's load-more footer
            // shows the failure and the rows already shown stay.
            if (!TextUtils.isEmpty(viewDelegate.marker)) {
                viewDelegate.adapter.loadMoreFail();
                return;
            }
            // Retry keeps the current marker, so it repeats the failed first-page request.
            viewDelegate.showLoadError(view -> {
                viewDelegate.showLoadView();
                requestData();
            });
        }
    }
}
