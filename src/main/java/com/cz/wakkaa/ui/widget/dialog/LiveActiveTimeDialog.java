/*
 * Shows a bottom-anchored dialog in which the host publishes a piece of text for the live session
 * identified by liveId. create stores the id in the arguments, and onCreate(Bundle) reads it back.
 * The no-argument onCreate sizes the window and obtains a LiveLogic. sendTheme shows a progress
 * indicator and issues liveToggleTalk. The result arrives in onSuccess or onFailure keyed by
 * R.id.live_toggle_talk: both hide the progress, then success notifies the registered IOnListener
 * and marks success in the view, while failure shows the server message.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveActiveTimeDelegate;

public class LiveActiveTimeDialog extends BaseDialog<LiveActiveTimeDelegate> {

    private LiveLogic liveLogic;

    public String liveId;

    /**
     * Optional callback that stays null until setIOnListener is called; with no listener a
     * successful toggle only updates the view.
     */
    private IOnListener mListener;

    public interface IOnListener {
        public void toggleTalk();
    }


    public static LiveActiveTimeDialog create(String liveId) {
        LiveActiveTimeDialog dialog = new LiveActiveTimeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<LiveActiveTimeDelegate> getDelegateClass() {
        return LiveActiveTimeDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
    }

    @Override
    protected void onCreate() {
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
    }


    private void initDialog() {
        // Removes the title bar and makes the window span the screen width at the bottom with the
        // slide animation. The background is replaced with an empty ColorDrawable so no default
        // frame or padding shows around the content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(params);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void setIOnListener(IOnListener listener) {
        this.mListener = listener;
    }

    public void sendTheme(String content){
        viewDelegate.showProgress("发布中", true);
        liveLogic.liveToggleTalk(liveId, true, content);
    }

    @Override
    protected void onSuccess(int requestId, Object data, String msg) {
        super.onSuccess(requestId, data, msg);
        viewDelegate.hideProgress();
        switch (requestId) {
            case R.id.live_toggle_talk:
                if (mListener != null) {
                    mListener.toggleTalk();
                }
                viewDelegate.setSuccess();
                break;
        }


    }

    @Override
    protected void onFailure(int requestId, Object data, String responseCode, String msg) {
        super.onFailure(requestId, data, responseCode, msg);
        viewDelegate.hideProgress();
        switch (requestId) {
            case R.id.live_toggle_talk:
                viewDelegate.showToast(msg);
                break;
        }
    }
}
