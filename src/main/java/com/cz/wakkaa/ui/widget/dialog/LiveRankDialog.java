/*
 * A ranking dialog for a live session that also lets the user search the audience by nickname.
 * create() packs the session id and display flags into the fragment arguments. The two onCreate
 * overrides unpack them, and initDialog() then shapes the window as a bottom sheet in portrait or
 * a right-hand side panel in landscape. searchUser() sends the query through LiveLogic. The
 * outcome returns through onSuccess or onFailure under the request id R.id.live_search_user, where
 * the delegate shows the list or a toast.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveRankDelegate;
import com.cz.wakkaa.utils.CommonUtil;

import java.util.List;

public class LiveRankDialog extends BaseDialog<LiveRankDelegate> {
    /**
     * Values travel in the fragment arguments so they outlive fragment recreation. Every key
     * written here is read back in one of the two onCreate overrides.
     */
    public static LiveRankDialog create(String liveId, int isVLive, boolean isPortrait, boolean rtcEnabled, boolean isStartLive) {
        LiveRankDialog dialog = new LiveRankDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putInt("isVLive", isVLive);
        bundle.putBoolean("isPortrait", isPortrait);
        bundle.putBoolean("rtcEnabled", rtcEnabled);
        bundle.putBoolean("isStartLive", isStartLive);
        dialog.setArguments(bundle);
        return dialog;
    }

    public String liveId;
    public int isVLive;
    public boolean isPortrait = false;
    public boolean rtcEnabled = false;
    public boolean isStartLive = false;

    private LiveLogic liveLogic;

    @Override
    protected Class<LiveRankDelegate> getDelegateClass() {
        return LiveRankDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // liveLogic is created here, so searchUser() can only be called once the fragment has been
        // created.
        liveLogic = findLogic(new LiveLogic(this));
        liveId = bundle.getString("liveId");
        // Falls back to 0 when the argument is missing.
        isVLive = bundle.getInt("isVLive", 0);
        // Read here, before the delegate's initWidget, which builds the tabs from isVLive and
        // isPortrait; initDialog() lays out the window by isPortrait too.
        isPortrait = bundle.getBoolean("isPortrait");
    }

    @Override
    protected void onCreate() {
        Bundle bundle = getArguments();
        rtcEnabled = bundle.getBoolean("rtcEnabled");
        isStartLive = bundle.getBoolean("isStartLive");
        initDialog();
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        Window win = getDialog().getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Portrait gives a full-width window at the bottom whose height follows its content.
        // Landscape gives a full-height panel as wide as the n_320dp dimension, anchored
        // bottom-right, with the search bar hidden and the navigation bar hidden in immersive
        // mode.
        if (isPortrait) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
        } else {
            attributes.width = CommonUtil.getDimens(R.dimen.n_320dp);
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            viewDelegate.searchLayout.setVisibility(View.GONE);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(attributes);
        // An empty ColorDrawable replaces the default window background, so only the delegate's
        // own layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void searchUser(String nick) {
        // The query is always scoped to this dialog's liveId; the fixed "50" string is passed to
        // LiveLogic unchanged.
        liveLogic.searchUser(liveId, nick, "50");
    }

    @Override
    protected void onSuccess(int id, Object object, String message) {
        super.onSuccess(id, object, message);
        if (id == R.id.live_search_user) {
            // The result arrives untyped and is handed on as a raw List, so its element type is
            // whatever LiveLogic delivers for this request id.
            List rankBeans = (List) object;
            viewDelegate.setSearchUsers(rankBeans);
        }
    }

    @Override
    protected void onFailure(int id, Object object, String code, String message) {
        super.onFailure(id, object, code, message);
        if (id == R.id.live_search_user) {
            viewDelegate.showToast(message);
            // The progress indicator is hidden only on this failure path; the success branch
            // leaves that to the delegate's setSearchUsers().
            viewDelegate.hideProgress();
        }
    }
}
