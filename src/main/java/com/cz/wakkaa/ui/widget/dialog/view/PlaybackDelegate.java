/*
 * Shows a live session's title and, when a playback URL exists, a small video player for it.
 * setLiveVisitResp stores the response and fills the views. A new controller is attached each time
 * a URL is present, and the player is released when the view hides or is destroyed.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class PlaybackDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.nice_video)
    NiceVideoPlayer niceVideoPlayer;

    /**
     * Must carry non-null live and playback parts, since setPBViewData reads both without checks.
     */
    private LiveVisitResp liveVisitResp;
    @Override
    public void initWidget() {
        super.initWidget();
    }

    public void setLiveVisitResp(LiveVisitResp liveVisitResp) {
        this.liveVisitResp = liveVisitResp;
        setPBViewData();
    }

    private void setPBViewData() {
        LiveDetail liveDetail = liveVisitResp.live;
        tvTitle.setText(liveDetail.title);

        String url = liveVisitResp.playback.url;
        // TextUtils.isEmpty treats null and "" alike, so either one hides the player.
        if(!TextUtils.isEmpty(url)){//有回放小窗
            // The player type and controller are set before setUp hands over the URL.
            initPlaybackPlayer();
            niceVideoPlayer.setVisibility(View.VISIBLE);
            niceVideoPlayer.setUp(url,null);
        }else{//无回放小窗
            niceVideoPlayer.setVisibility(View.GONE);
        }
    }

    private void initPlaybackPlayer(){
        niceVideoPlayer.setPlayerType(111);
        TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
        controller.setTitle("");
        controller.imageView().setBackgroundResource(R.color.c_000000);
        niceVideoPlayer.setController(controller);
    }
    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_playback;
    }

    @Override
    public void onHide() {
        super.onHide();
        if (niceVideoPlayer != null) {
            niceVideoPlayer.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (niceVideoPlayer != null) {
            niceVideoPlayer.release();
        }

    }
}
