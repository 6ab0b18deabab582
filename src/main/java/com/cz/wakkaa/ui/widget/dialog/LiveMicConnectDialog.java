/*
 * Drives an outgoing mic-link request to one audience member. The dialog shows the member's avatar
 * and names, waits for the outcome, and closes on success or once a cancel request returns. create
 * stores the orientation, the live id and the serialized AudienceInfo. onCreate registers a local
 * broadcast receiver, starts a 60-second timer on mHandler and installs the view's reconnect and
 * cancel callback. Outcomes arrive either as local broadcasts, which set the view state and the
 * shared Constants.isLinkMic flag, or as LiveLogic responses in onSuccess and onFailure.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveMicConnectDelegate;
import com.cz.wakkaa.utils.CommonUtil;

import library.common.framework.image.ImageLoaderFactory;

public class LiveMicConnectDialog extends BaseDialog<LiveMicConnectDelegate> {

    /**
     * Timer delay in milliseconds: 60 * 1000 = 60000, after which timerTask puts the view into
     * state 2.
     */
    private long timeOut = 60 * 1000;// 默认1分钟

    public boolean isPortrait = true; // 是否竖屏

    LiveLogic liveLogic;

    String liveId;

    private LinkMicListener micListener;

    private Handler mHandler;

    /**
     * The audience member being linked. onCreate dereferences info.user without a null check, so
     * create must receive a non-null info that has a user.
     */
    private AudienceInfo info;

    public interface IOnClick {
        void onReConnect();

        void onCancel();
    }

    public interface LinkMicListener {
        void onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All arguments are read before the superclass call. info is looked up under the class's
        // simple name, which is the same key create writes.
        Bundle bundle = getArguments();
        isPortrait = bundle.getBoolean("isPortrait");
        liveId = bundle.getString("liveId");
        info = (AudienceInfo) bundle.getSerializable(AudienceInfo.class.getSimpleName());
        super.onCreate(savedInstanceState);
    }


    public static LiveMicConnectDialog create(boolean isPortrait, String liveId, AudienceInfo info) {
        LiveMicConnectDialog dialog = new LiveMicConnectDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPortrait", isPortrait);
        bundle.putString("liveId", liveId);
        bundle.putSerializable(AudienceInfo.class.getSimpleName(), info);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected Class<LiveMicConnectDelegate> getDelegateClass() {
        return LiveMicConnectDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageLoaderFactory.createDefault().displayCircle(getActivity(), viewDelegate.avatarImage, info.user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
        viewDelegate.tvName.setText(info.user.nick);
        viewDelegate.tvNick.setText(info.user.name);
        initRegister();
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
        mHandler = new Handler();
        mHandler.postDelayed(timerTask, timeOut);
        liveConnect();
    }

    private void initRegister() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cz.wakkaa.mic.con.success");
        intentFilter.addAction("com.cz.wakkaa.mic.con.timeout");
        intentFilter.addAction("com.cz.wakkaa.mic.con.reject");
        intentFilter.addAction("com.cz.wakkaa.mic.con.cancel");
        LocalBroadcastManager.getInstance(CommonUtil.getContext()).registerReceiver(receiver, intentFilter);
    }

    private void liveConnect() {
        // Reconnect sends the link request again and reloads the avatar; the timer restarts only
        // if that request succeeds. Cancel sets Constants.isLinkMic to true, stops the timer and
        // asks the server to cancel. The dialog closes once that call returns, whether it succeeds
        // or fails.
        viewDelegate.setMicConnectListener(new IOnClick() {
            @Override
            public void onReConnect() {
                liveLogic.vLiveConnect(info.user.id, liveId);
                ImageLoaderFactory.createDefault().displayCircle(getActivity(), viewDelegate.avatarImage, info.user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);

            }

            @Override
            public void onCancel() {
                Constants.isLinkMic = true;

                mHandler.removeCallbacks(timerTask);
                cancelMic();

            }
        });
    }

    /**
     * 取消连麦
     */
    private void cancelMic() {
        liveLogic.vCancelConnect(liveId, info.user.id);
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside touches nor the back key can close this dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (isPortrait) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        } else {
            // 横屏
            params.width = CommonUtil.getDimens(R.dimen.n_320dp);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        params.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onSuccess(int requestId, Object data, String msg) {
        super.onSuccess(requestId, data, msg);
        viewDelegate.hideProgress();
        switch (requestId) {
            // A successful reconnect restarts the 60-second timer, while disconnect and cancel
            // results close the dialog through updateUI.
            case R.id.live_connect:
                mHandler.postDelayed(timerTask, timeOut);
                break;

            case R.id.vlive_disconnect:
                updateUI();
                break;
            case R.id.vlive_cancel_connect:
                updateUI();
                break;

        }


    }

    @Override
    protected void onFailure(int requestId, Object data, String responseCode, String msg) {
        super.onFailure(requestId, data, responseCode, msg);
        // A failure of any of these three requests also closes the dialog and notifies the
        // listener before showing the server message.
        switch (requestId) {
            case R.id.vlive_cancel_connect:
            case R.id.vlive_disconnect:
            case R.id.live_connect:
                updateUI();
                viewDelegate.showToast(msg);
                viewDelegate.hideProgress();
                break;
        }
    }

    /**
     * Runs when no outcome arrived within timeOut and sets state 2 on the view if it still exists;
     * the timeout broadcast uses the same state.
     */
    private Runnable timerTask = () -> {
        mHandler.removeCallbacks(null);
        if (viewDelegate != null) {
            viewDelegate.setMicConnectState(2);
        }
    };


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Maps each broadcast to a view state. Success gives state 1 and dismisses the dialog
            // after 500 ms through a separate Handler; timeout gives 2 and reject gives 3, while
            // cancel only logs. Success sets Constants.isLinkMic to false, and the other three
            // actions set it to true.
            if ("com.cz.wakkaa.mic.con.success".equals(action)) {
                // 连麦成功
                Constants.isLinkMic = false;
                viewDelegate.setMicConnectState(1);
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    LiveMicConnectDialog.this.dismiss();
                }, 500);


            } else if ("com.cz.wakkaa.mic.con.timeout".equals(action)) {
                // 连麦超时
                Constants.isLinkMic = true;
                viewDelegate.setMicConnectState(2);
            } else if ("com.cz.wakkaa.mic.con.reject".equals(action)) {
                // 拒绝
                Constants.isLinkMic = true;
                viewDelegate.setMicConnectState(3);
            } else if ("com.cz.wakkaa.mic.con.cancel".equals(action)) {
                // 取消
                Constants.isLinkMic = true;
                Log.e("wu", "【LiveMicConnectDialog】【BroadcastReceiver】mic.con.cancel");
            }

            // Runs after any received action, so an arrived outcome stops the pending timer from
            // later overwriting the state.
            mHandler.removeCallbacks(timerTask);
        }
    };

    /**
     * Stops the timer and dismisses the dialog, then tells the LinkMicListener set through
     * setLinkMic, if there is one, that the attempt ended.
     */
    private void updateUI() {
        mHandler.removeCallbacks(timerTask);
        dismiss();
        if (micListener!=null){
            micListener.onCancel();
        }
    }


    public void setLinkMic(LinkMicListener listener){
        this.micListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages cancels a timer that is still pending. The receiver
        // is unregistered from the same context source used to register it.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(CommonUtil.getContext()).unregisterReceiver(receiver);
    }
}
