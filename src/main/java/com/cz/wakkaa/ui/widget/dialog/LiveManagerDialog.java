/*
 * Presents the live-room administrator panel, which lists the current admins, creates invite links
 * that are copied to the clipboard or shared to WeChat, and removes admins. create packs the
 * orientation flag and the live id into the arguments, plus a JSON snapshot of the title, intro,
 * image and trainer name when a LiveDetail is given. onCreate restores these, lays out the window
 * and requests the admin list. The view triggers invites and removals through the IOnClick
 * callback installed in liveAdmins. Each response is dispatched by request id in onSuccess or
 * onFailure.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.LiveAdminResp;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveInviteResp;
import com.cz.wakkaa.api.live.bean.ShareLiveBean;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveManagerDelegate;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.WxHelper;
import com.google.gson.Gson;

import java.util.Objects;

import library.common.framework.ui.widget.ToastHelper;

public class LiveManagerDialog extends BaseDialog<LiveManagerDelegate> {

    public boolean isPortrait = true; // 是否竖屏

    LiveLogic liveLogic;

    String liveId;

    public interface IOnClick {
        void OnInviteWx(int sceneType);

        void OnRemoveAdmin(String adminId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is read before the superclass call, so it holds the caller's value rather than
        // the default true when the window is laid out; a missing key would read as false.
        Bundle bundle = getArguments();
        isPortrait = bundle.getBoolean("isPortrait");
        super.onCreate(savedInstanceState);
    }

    /**
     * Reduced share data decoded from the arguments. It stays null when create received no
     * LiveDetail, and the WeChat invite then carries only the link.
     */
    private ShareLiveBean liveDetail;

    public static LiveManagerDialog create(String liveId, LiveDetail liveDetail,boolean isPortrait) {
        LiveManagerDialog dialog = new LiveManagerDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPortrait", isPortrait);
        bundle.putString("liveId", liveId);
        // Only the four fields needed for the invite share are copied and stored as a JSON string;
        // a missing trainer gives an empty name rather than null.
        if (liveDetail!=null){
            ShareLiveBean shareLiveBean = new ShareLiveBean();
            shareLiveBean.title = liveDetail.title;
            shareLiveBean.intro = liveDetail.intro;
            shareLiveBean.img = liveDetail.img;
            shareLiveBean.trianerName = liveDetail.trainer != null ? liveDetail.trainer.name : "";
            bundle.putString("liveDetail", new Gson().toJson(shareLiveBean));
        }
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected Class<LiveManagerDelegate> getDelegateClass() {
        return LiveManagerDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        String detailCache  = bundle.getString("liveDetail");
        if (!TextUtils.isEmpty(detailCache)){
            liveDetail = new Gson().fromJson(detailCache, ShareLiveBean.class);
        }
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
        liveAdmins();

    }

    public void liveAdmins() {
        // Requests the admin list with the delegate's current marker. It then installs the
        // callback through which the view asks to invite via WeChat with a scene type, or to
        // remove an admin by id.
        liveLogic.liveAdmins(liveId, viewDelegate.marker, "30");

        viewDelegate.setInviteListener(new IOnClick() {
            @Override
            public void OnInviteWx(int sceneType) {
                liveLogic.inviteAdmin(liveId, true, sceneType);
            }

            @Override
            public void OnRemoveAdmin(String adminId) {
                liveLogic.removeAdmin(liveId, adminId);
            }
        });
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Portrait gives a full-width bottom sheet. Landscape gives a right-side panel whose width
        // comes from R.dimen.n_320dp, at full height, with the navigation bar hidden in immersive
        // mode.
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
            case R.id.live_admins:
                viewDelegate.setAdmins((LiveAdminResp) data);
                break;

            case R.id.tv_invite_link:
                LiveInviteResp liveInviteResp = (LiveInviteResp) data;
                // Copies the returned invite URL as plain text. requireNonNull throws if the
                // dialog is no longer attached to an activity, and the success toast appears only
                // when a clipboard service was obtained.
                ClipboardManager cmb = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", liveInviteResp.url);
                if (cmb != null) {
                    cmb.setPrimaryClip(clipData);
                    ToastHelper.showToast(getContext(), getString(R.string.copy_success));
                }
                break;

            case R.id.tv_invite_wx:
                LiveInviteResp liveWxInvite = (LiveInviteResp) data;

                ShareInfo shareInfo = new ShareInfo();
                shareInfo.shareLink = liveWxInvite.url;
                if (liveDetail!=null){
                    // Joins the trainer name, the live title and a fixed suffix with no separator;
                    // for example, trainer "T" and title "Show" give "TShow" followed by the
                    // suffix.
                    shareInfo.title =  liveDetail.trianerName+ liveDetail.title+"邀请你成为直播管理员";
                    shareInfo.desc = liveDetail.intro;
                    shareInfo.imgUrl = liveDetail.img;
                }
                WxHelper.getInstance(getActivity()).shareToWX(shareInfo, 0);

                break;

            case R.id.live_delete_admin:
                viewDelegate.removeAdmin();
                ToastHelper.showToast(getContext(), "删除成功");
                break;
        }


    }

    @Override
    protected void onFailure(int requestId, Object data, String responseCode, String msg) {
        super.onFailure(requestId, data, responseCode, msg);
        // Only admin-list, invite and delete failures show the server message and hide the
        // progress; any other failed request is left to the superclass.
        switch (requestId) {
            case R.id.live_delete_admin:
            case R.id.live_invite_admin:
            case R.id.live_admins:
                viewDelegate.showToast(msg);
                viewDelegate.hideProgress();
                break;
        }
    }
}
