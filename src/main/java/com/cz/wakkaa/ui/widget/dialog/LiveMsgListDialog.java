/*
 * Shows one user's messages in a live room as a bottom-sheet dialog and loads them through
 * LiveLogic. The create factory packs the live id, the user id and the nick into the arguments.
 * onCreate reads them back, shapes the window and asks for the first page. Results are matched by
 * the request id R.id.v_live_msgs: data goes to the delegate, which also holds the paging marker,
 * and a failure shows its message as a toast.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.VLiveMsgsResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveMsgListDelegate;

/**
 * 某个用户在直播间的发言列表，按页加载
 */
public class LiveMsgListDialog extends BaseDialog<LiveMsgListDelegate> {

    private LiveLogic liveLogic;
    private String liveId;
    private String userId;

    /**
     * Use this instead of the constructor: onCreate reads this arguments bundle, so a dialog made
     * without it would fail when the ids are read.
     */
    public static LiveMsgListDialog create(String liveId, String userId, String nick) {
        LiveMsgListDialog dialog = new LiveMsgListDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putString("userId", userId);
        bundle.putString("nick", nick);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<LiveMsgListDelegate> getDelegateClass() {
        return LiveMsgListDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        userId = bundle.getString("userId");
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
        viewDelegate.setTitle(bundle.getString("nick"));
        requireData();
    }

    /**
     * 请求下一页；delegate.marker为空时是第一页
     */
    public void requireData() {
        // The page size is fixed at 20 and passed as a string.
        liveLogic.vliveMsgList(liveId, userId, viewDelegate.marker, "20");
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Dropping the decor padding, together with the empty background set below, lets the
        // content span the full screen width at the bottom.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onSuccess(int requestId, Object data, String msg) {
        super.onSuccess(requestId, data, msg);
        if (requestId == R.id.v_live_msgs) {
            viewDelegate.setData((VLiveMsgsResp) data);
        }
    }

    @Override
    protected void onFailure(int requestId, Object data, String code, String msg) {
        super.onFailure(requestId, data, code, msg);
        if (requestId == R.id.v_live_msgs) {
            viewDelegate.showToast(msg);
        }
    }
}
