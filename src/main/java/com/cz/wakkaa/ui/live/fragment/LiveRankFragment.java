/*
 * Shows one ranking list for a live session, picked by type: 1 loads the reward ranking together
 * with the reward total, 2 the share ranking and any other value the talk ranking, 30 rows per
 * page from the delegate's marker. This numbering is the reverse of LiveNewRankFragment, where 1
 * means share. getUserInfo fetches a user's audience info, and the reply opens a SilentDialog that
 * takes its portrait, RTC and start-live flags from an enclosing LiveRankDialog when there is one.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveRankListDelegate;
import com.cz.wakkaa.ui.widget.dialog.LiveRankDialog;
import com.cz.wakkaa.ui.widget.dialog.SilentDialog;

import java.util.List;

/**
 * @desc Desc 直播排行榜
 */
public class LiveRankFragment extends BaseFragment<LiveRankListDelegate> {
    public int type; //1 礼物, 2 分享
    private LiveLogic liveLogic;
    private String liveId;

    public static LiveRankFragment newInstance(String liveId, int type) {
        LiveRankFragment fragment = new LiveRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<LiveRankListDelegate> getDelegateClass() {
        return LiveRankListDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        // A missing type argument defaults to 1, the reward ranking.
        type = bundle.getInt("type", 1);
        liveId = bundle.getString("liveId");
        liveLogic = findLogic(new LiveLogic(this));
        requestData();
    }

    /**
     * 刷新请求
     */
    public void requestData() {
        if (type == 1) {
            // The total layout is made visible only here; for other types it keeps whatever
            // visibility the delegate gave it.
            viewDelegate.rewardTotalLayout.setVisibility(View.VISIBLE);
            // Type 1 sends two requests: the reward total, answered as live_vlive_mutable, and the
            // ranking page.
            liveVliveMutable();
            liveLogic.liveRewardRank(liveId, viewDelegate.marker, "30");
        } else if (type == 2) {
            liveLogic.liveShareRank(liveId, viewDelegate.marker, "30");
        } else {
            liveLogic.liveTalkRanks(liveId, viewDelegate.marker, "30");
        }
    }

    public void getUserInfo(UserInfo userInfo) {
        liveLogic.audienceInfo(liveId, userInfo.id);
    }

    public void liveVliveMutable() {
        liveLogic.liveVliveMutable(liveId);
    }

    @Override
    protected void onSuccess(int rspId, Object result, String resultNote) {
        super.onSuccess(rspId, result, resultNote);
        switch (rspId) {
            case R.id.live_share_rank:
                viewDelegate.hideLoadView();
                List liveRewardRanks = (List) result;
                viewDelegate.setLiveShareRank(type, liveRewardRanks);
                break;
            case R.id.audience_info:
                AudienceInfo audienceInfo = (AudienceInfo) result;
                // All three flags stay false unless this fragment sits inside a LiveRankDialog;
                // hosted anywhere else, the SilentDialog opens with isPortrait, rtcEnabled and
                // isStartLive all false.
                boolean rtcEnabled = false;
                boolean isStartLive = false;
                boolean isPortrait = false;
                if (getParentFragment() instanceof LiveRankDialog) {
                    rtcEnabled = ((LiveRankDialog) getParentFragment()).rtcEnabled;
                    isPortrait = ((LiveRankDialog) getParentFragment()).isPortrait;
                    isStartLive = ((LiveRankDialog) getParentFragment()).isStartLive;
                }
                SilentDialog dialog = SilentDialog.instance(audienceInfo, liveId, isPortrait, rtcEnabled, isStartLive);
                // A click reported by the SilentDialog also dismisses the enclosing
                // LiveRankDialog, closing the dialog that holds this list.
                dialog.setOnclick(info -> {
                    if (getParentFragment() instanceof LiveRankDialog) {
                        ((LiveRankDialog) getParentFragment()).dismiss();
                    }
                });
                dialog.show(getChildFragmentManager(), "silentDialog");
                break;
            case R.id.live_reward_rank:
                LiveRewardRankResp liveRewardRankResp = (LiveRewardRankResp) result;
                viewDelegate.setLiveRewardRank(type, liveRewardRankResp);
                break;
            case R.id.live_talk_ranks:
                LiveRewardRankResp liveRewardRankResps = (LiveRewardRankResp) result;
                viewDelegate.setLiveRewardRank(type, liveRewardRankResps);
                break;
            case R.id.live_vlive_mutable:
                RewardRankResp rewardRankResp = (RewardRankResp) result;
                // Fills the total text that requestData made visible for type 1.
                viewDelegate.setRewardTotalText(rewardRankResp);
                break;
        }
    }

    @Override
    protected void onFailure(int rspId, Object result, String resultNote, String msg) {
        super.onFailure(rspId, result, resultNote, msg);
        switch (rspId) {
            case R.id.live_share_rank:
            case R.id.live_reward_rank:
            // A failed total request also shows the load error, and its retry calls requestData,
            // which for type 1 sends both the total and the ranking page again. Talk ranking and
            // audience info failures reach only the base class.
            case R.id.live_vlive_mutable:
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                viewDelegate.showLoadError(v -> requestData());
                break;
        }
    }

}
