/*
 * Shows a centered card for one live-stream audience member, where the host can mute or unmute
 * them, start a voice link or manage the link queue, or open that user's message list. The
 * instance factories pack the user, live id, orientation and link flags into the arguments.
 * onCreate(Bundle) copies them into fields before the base creation runs, and onCreate() then
 * obtains a LiveLogic and wires the delegate's click callbacks. Network results come back through
 * onSuccess and onFailure, keyed by request id, which update the view, post bus events or dismiss.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveAudienceDelegate;
import com.cz.wakkaa.utils.EventBusHelper;

import java.util.Objects;

import library.common.framework.ui.widget.ToastHelper;

public class SilentDialog extends BaseDialog<LiveAudienceDelegate> {

    /**
     * Read by onSuccess for the live_connect result, so it must be the same user the request was
     * sent for; setInfoData can replace it after creation.
     */
    public AudienceInfo audienceInfo;
    private String liveId;
    private LiveLogic liveLogic;

    IOnClickListener mListener;

    public boolean mIsPortrait = true;
    public boolean mRtcEnabled = false;
    public boolean mIsStartLive = false;
    /**
     * Selects the link flow: 0 connects immediately, 1 offers adding the user to the queue, and
     * any other value offers removing them.
     */
    public int mRtcUserType = 0;

    /**
     * The arguments are the only source for the fields, because onCreate(Bundle) overwrites them
     * from this bundle.
     */
    public static SilentDialog instance(AudienceInfo info, String liveId, boolean isPortrait, boolean rtcEnabled, boolean isStartLive, int rtcUserType) {
        SilentDialog dialog = new SilentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putSerializable("audienceInfo", info);
        bundle.putBoolean("isPortrait", isPortrait);
        bundle.putBoolean("rtcEnabled", rtcEnabled);
        bundle.putBoolean("isStartLive", isStartLive);
        bundle.putInt("rtcUserType", rtcUserType);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static SilentDialog instance(AudienceInfo info, String liveId, boolean isPortrait, boolean rtcEnabled, boolean isStartLive) {
        // Defaults the link type to 1, so the confirmation dialog offers adding the user to the
        // queue.
        return instance(info, liveId, isPortrait, rtcEnabled, isStartLive, 1);
    }

    public static SilentDialog instance(AudienceInfo audienceInfo, String liveId) {
        // Defaults to portrait, link disabled, live not started and link type 1. With these
        // defaults a link tap always ends at the "start the live first" toast unless setInfoData
        // and other fields change.
        return instance(audienceInfo, liveId, true, false, false, 1);
    }

    @Override
    protected Class<LiveAudienceDelegate> getDelegateClass() {
        return LiveAudienceDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate(savedInstanceState), so any work the base
        // class does during that call already sees them set. A dialog built without an instance
        // factory has no arguments, and the first bundle access throws.
        Bundle bundle = getArguments();
        this.liveId = bundle.getString("liveId");
        this.audienceInfo = (AudienceInfo) bundle.getSerializable("audienceInfo");
        this.mIsPortrait = bundle.getBoolean("isPortrait");
        this.mRtcEnabled = bundle.getBoolean("rtcEnabled");
        this.mIsStartLive = bundle.getBoolean("isStartLive");
        this.mRtcUserType = bundle.getInt("rtcUserType");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate() {
        // LiveLogic is created here and not in onCreate(Bundle); every click handler set up in
        // initDialog relies on it being non-null.
        liveLogic = findLogic(new LiveLogic(this));
        initDialog();
    }

    public void setInfoData(AudienceInfo audienceInfo, String liveId) {
        this.liveId = liveId;
        this.audienceInfo = audienceInfo;
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Unlike the sibling dialogs, this one is content-sized and centered, although it reuses
        // the bottom-dialog animation.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());

        viewDelegate.setListener(new LiveAudienceDelegate.OnSilentClickListener() {
            @Override
            public void onSilentClick(AudienceInfo audienceInfo, boolean isMute) {
                // Asks for confirmation first, with the prompt and button text chosen by isMute.
                // On confirm, whether mute or unmute is sent depends on the user's stored mute
                // field, not on isMute: 0 sends liveMute, and anything else sends liveUnMute.
                new IosCommonDialog(getActivity(), isMute ? "禁言后该用户将无法发送弹幕" : "解禁后该用户可正常发送弹幕", (dialog1, which) -> {
                    if (which) {
                        if (audienceInfo.mute == 0) {
                            liveLogic.liveMute(liveId, audienceInfo.user.id);
                        } else {
                            liveLogic.liveUnMute(liveId, audienceInfo.user.id);
                        }
                    }
                    dialog1.dismiss();
                }).setPositiveButton(isMute ? "确认禁言" : "解除禁言").show();

            }

            @Override
            public void onLinkClick(AudienceInfo audienceInfo) {
                // Worked cases: a type of 0 with the live started connects at once. Type 1 asks
                // first; the positive button connects, and the negative button queues the user
                // through addRtc. Type 2 takes the same path but the negative button calls
                // removeRtc. A connect attempt before the live has started only shows a toast.
                if (mRtcUserType == 0) {
                    if (mIsStartLive) {
                        liveLogic.vLiveConnect(audienceInfo.user.id, liveId);
                    } else {
                        viewDelegate.showToast("请先开始直播");
                    }
                } else {
                    new IosCommonDialog(getActivity(), "开始连麦", "是否确定和TA连麦？", (dialog1, which) -> {
                        if (which) {
                            if (mIsStartLive) {
                                liveLogic.vLiveConnect(audienceInfo.user.id, liveId);
                            } else {
                                viewDelegate.showToast("请先开始直播");
                            }
                        } else {
                            if (mRtcUserType == 1) {
                                //预约
                                liveLogic.addRtc(liveId, audienceInfo.user.id, true);
                            } else {
                                //取消预约
                                liveLogic.removeRtc(liveId, audienceInfo.user.id);
                            }
                        }
                        dialog1.dismiss();
                    })
                            .setPositiveButton("立即连麦").setNegativeButton(mRtcUserType == 1 ? "加入预约列表" : "移除预约列表").show();
                }
            }

            @Override
            public void onShowActiveList(String shutuaUserId, String follow) {
                // Opened with the parent fragment manager, so it appears alongside this dialog
                // instead of inside it; requireNonNull throws if this fragment is already
                // detached.
                LiveMsgListDialog instance = LiveMsgListDialog.create( liveId,  shutuaUserId,  follow);
                instance.show(Objects.requireNonNull(getFragmentManager()), "liveMsgListDialog");
            }
        });

    }

    @Override
    protected void onSuccess(int requestId, Object object, String msg) {
        super.onSuccess(requestId, object, msg);
        switch (requestId) {
            case R.id.live_mute:
                viewDelegate.setMuteOrUn(true);
                break;
            case R.id.live_unmute:
                viewDelegate.setMuteOrUn(false);
                break;
            case R.id.live_connect:
                // The decision uses the state stored when the dialog was built, not anything in
                // the response. 0 means no link is possible, 1 starts the link, and any other
                // value is reported as already linked.
                if (audienceInfo.state == 0) {
                    ToastHelper.showToast(getContext(), "暂时无法与该用户连麦");
                } else if (audienceInfo.state == 1) {
                    if (mListener != null) {
                        mListener.OnLinkClick(audienceInfo);
                    }
                    // Cleared here and set back to true on a failed connect, so the shared flag
                    // tracks whether a new link attempt is possible.
                    Constants.isLinkMic = false;
                    EventBusHelper.postMessage(R.id.event_rtc, audienceInfo);
                    dismiss();
                } else {
                    ToastHelper.showToast(getContext(), "该用户当前正在连麦中");
                }
                break;
            case R.id.live_add_rtc:
            case R.id.live_remove_rtc:
                // Adding and removing both end the same way: listeners are told the queue changed,
                // and the dialog closes.
                EventBusHelper.postMessage(R.id.event_rtc_add);
                dismiss();
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object object, String errcode, String msg) {
        super.onFailure(requestId, object, errcode, msg);
        // live_remove_rtc has no case here, so its failures only reach the base class handler.
        switch (requestId) {
            case R.id.live_mute:
            case R.id.live_unmute:
            case R.id.live_add_rtc:
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                break;
            case R.id.live_connect:
                Constants.isLinkMic = true;
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                break;
        }
    }

    /**
     * Lets the opener learn which user was linked; it is called only on a successful connect with
     * state 1, before the dialog dismisses.
     */
    public interface IOnClickListener {
        void OnLinkClick(AudienceInfo info);
    }

    public void setOnclick(IOnClickListener mListener) {
        this.mListener = mListener;
    }
}
