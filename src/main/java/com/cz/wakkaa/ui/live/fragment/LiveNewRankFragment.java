/*
 * Shows one ranking list for a live session, chosen by the type argument: 1 loads the share
 * ranking, 2 the reward ranking and any other value the talk ranking, 30 rows per page from the
 * delegate's marker. While created it listens through LocalBroadcastManager for LiveStatistics
 * broadcasts and refreshes the header figure for types 1 and 2. getUserInfo asks for a user's
 * audience info, and that reply opens a SilentDialog. The receiver is registered in onCreate and
 * unregistered in onDestroy, and both steps need an attached activity.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveStatistics;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveNewRankListDelegate;
import com.cz.wakkaa.ui.widget.dialog.SilentDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

/**
 * @desc Desc 签到排行榜和礼物排行榜
 */
public class LiveNewRankFragment extends BaseFragment<LiveNewRankListDelegate> {

    private LiveLogic liveLogic;
    private int type;
    private UserInfo userInfo;
    private String liveId;
    /**
     * Groups digits by three and keeps at most two decimals, dropping trailing zeros: a
     * rewardAmount of 1234567 becomes 12345.67 and prints as 12,345.67, while 150000 becomes
     * 1500.0 and prints as 1,500.
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must match the one built in initRegister, and the statistics object is
            // read from an extra keyed by the class's full name, so senders have to use that same
            // action and key.
            if (("com.cz.wakkaa." + LiveStatistics.class.getSimpleName()).equals(intent.getAction())) {
                LiveStatistics liveStatistics = (LiveStatistics) intent.getSerializableExtra(LiveStatistics.class.getName());
                // Any type other than 1 or 2 leaves the header unchanged.
                switch (type) {
                    case 1:
                        viewDelegate.setKeyText(String.valueOf(liveStatistics.realBuyNum), getString(R.string.live_current_sign_num));
                        break;
                    case 2:
                        viewDelegate.setKeyText(df.format(liveStatistics.rewardAmount / 100.00), getString(R.string.live_reward_money_num));
                        break;
                }
            }
        }
    };

    public static LiveNewRankFragment newInstance(String liveId, int type) {
        LiveNewRankFragment fragment = new LiveNewRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<LiveNewRankListDelegate> getDelegateClass() {
        return LiveNewRankListDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initRegister();
        Bundle bundle = getArguments();
        // A missing type argument defaults to 1, the share ranking.
        type = bundle.getInt("type", 1);
        liveId = bundle.getString("liveId");
        liveLogic = findLogic(new LiveLogic(this));
        requestData();
    }

    private void initRegister() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cz.wakkaa." + LiveStatistics.class.getSimpleName());
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }


    /**
     * 刷新请求
     */
    public void requestData() {
        if (type == 1) {
            liveLogic.liveShareRank(liveId, viewDelegate.marker, "30");
        } else if (type == 2) {
            liveLogic.liveRewardRank(liveId, viewDelegate.marker, "30");
        } else {
            liveLogic.liveTalkRanks(liveId, viewDelegate.marker, "30");
        }
    }

    public void getUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        liveLogic.audienceInfo(liveId, userInfo.id);
    }

    @Override
    protected void onSuccess(int rspId, Object result, String resultNote) {
        super.onSuccess(rspId, result, resultNote);
        switch (rspId) {
            case R.id.audience_info:
                AudienceInfo audienceInfo = (AudienceInfo) result;
                // Shown on the child fragment manager, so the dialog is bound to this fragment
                // rather than to the activity.
                SilentDialog dialog = SilentDialog.instance(audienceInfo, liveId);
                dialog.show(getChildFragmentManager(), "silentDialog");
                break;
            case R.id.live_share_rank:
                // Only the share ranking hides the loading view here; reward and talk replies are
                // passed on without that call.
                viewDelegate.hideLoadView();
                List liveRewardRanks = (List) result;
                viewDelegate.setLiveShareRank(type, liveRewardRanks);
                break;
            case R.id.live_reward_rank:
                LiveRewardRankResp liveRewardRankResp = (LiveRewardRankResp) result;
                viewDelegate.setLiveRewardRank(type, liveRewardRankResp);
                break;
            case R.id.live_talk_ranks:
                LiveRewardRankResp liveRewardRankResps = (LiveRewardRankResp) result;
                viewDelegate.setLiveRewardRank(type, liveRewardRankResps);
                break;
        }
    }

    @Override
    protected void onFailure(int rspId, Object result, String resultNote, String msg) {
        super.onFailure(rspId, result, resultNote, msg);
        switch (rspId) {
            case R.id.live_share_rank:
            case R.id.live_reward_rank:
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                // Audience info and talk ranking failures reach only the base class; the retry
                // here reruns requestData with the current type and marker.
                viewDelegate.showLoadError(v -> requestData());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // Undoes initRegister; requireNonNull throws if the fragment has already lost its
        // activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}
