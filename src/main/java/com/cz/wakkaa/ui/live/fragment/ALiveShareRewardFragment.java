/*
 * Shows a live session's statistics plus its reward and share rankings by sending requests for one
 * live ID to LiveLogic and routing each reply, matched by response ID, to
 * ALiveShareRewardDelegate. The type and live ID are read in onCreate from the bundle built in
 * getInstance, so the fragment has to be created through that factory. A host supplies an
 * IOnAccount listener, which onALiveStatistics hands to the delegate just before requesting
 * statistics, so the listener should be set before that call.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.os.Bundle;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveStatistics;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.ALiveShareRewardDelegate;

import java.util.List;

/**
 * @desc Desc 展示直播礼物和邀请好友
 */
public class ALiveShareRewardFragment extends BaseFragment<ALiveShareRewardDelegate> {
    public IOnAccount mListener;
    private LiveLogic liveLogic;
    private String mType;
    private String liveId;

    public static ALiveShareRewardFragment getInstance(String type, String liveId) {
        ALiveShareRewardFragment fragment = new ALiveShareRewardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("liveId", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<ALiveShareRewardDelegate> getDelegateClass() {
        return ALiveShareRewardDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mType = bundle.getString("type");
        liveId = bundle.getString("liveId");
        // Every request below goes through this LiveLogic, and its results come back here matched
        // by response ID in onSuccess and onFailure.
        liveLogic = findLogic(new LiveLogic(this));
    }

    public String getType() {
        return mType;
    }

    public void onALiveStatistics() {
        viewDelegate.setListener(mListener);
        liveLogic.liveStatistics(liveId);
    }

    public void onALiveRewardRank(String start, int pageSize) {
        // start is passed through as the paging cursor, and each page asks for 30 rows.
        liveLogic.liveRewardRank(liveId, start, "30");
    }

    public void onALiveShareRank(String start, int pageSize) {
        liveLogic.liveShareRank(liveId, start, "30");
    }

    @Override
    protected void onSuccess(int rspId, Object result, String resultNote) {
        super.onSuccess(rspId, result, resultNote);
        switch (rspId) {
            case R.id.live_reward_rank:
                LiveRewardRankResp liveRewardRankResp = (LiveRewardRankResp) result;
                viewDelegate.onALiveRewardRankResponse(liveRewardRankResp);
                break;
            case R.id.live_share_rank:
                // Share rank replies arrive as a plain list, unlike reward rank replies, which
                // have their own response type.
                List liveRewardRanks = (List) result;
                viewDelegate.onALiveShareRankResponse(liveRewardRanks);
                break;
            case R.id.live_statistics:
                LiveStatistics liveStatistics = (LiveStatistics) result;
                viewDelegate.onLiveStatistics(liveStatistics);
                break;
        }
    }

    @Override
    protected void onFailure(int rspId, Object result, String resultNote, String msg) {
        super.onFailure(rspId, result, resultNote, msg);
        switch (rspId) {
            case R.id.live_reward_rank:
            case R.id.live_share_rank:
            case R.id.live_statistics:
                // All three requests fail the same way: the progress indicator is hidden and the
                // server message is shown as a toast, with no retry offered.
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                break;
        }
    }

    public interface IOnAccount {
        void onAccountNum(int num, boolean isJoin);
    }

    public void setIOnAccountListener(IOnAccount listener) {
        mListener = listener;
    }

}
