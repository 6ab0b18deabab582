/*
 * A link-mic reservation dialog that, when asked about an audience member, fetches that member's
 * details and opens a SilentDialog on top of itself. create() stores the session id, the linked
 * user id, the display flags and, when a LiveDetail is given, a JSON summary of it in the
 * arguments. onCreate(Bundle) and onCreate() read these back, configure the window and create the
 * LiveLogic that audienceInfo() uses. The reply comes back through onSuccess or onFailure under
 * R.id.audience_info. rtcUserType carries the caller's type from the request to the SilentDialog
 * built on success.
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
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.ShareLiveBean;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveReserveLinkMicDelegate;
import com.cz.wakkaa.utils.CommonUtil;
import com.google.gson.Gson;

public class LiveReserveLinkMicDialog extends BaseDialog<LiveReserveLinkMicDelegate> {
    public static LiveReserveLinkMicDialog create(String liveId, LiveDetail liveDetail, boolean isPortrait, boolean rtcEnabled, boolean isStartLive, String linkUserId) {
        LiveReserveLinkMicDialog dialog = new LiveReserveLinkMicDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putString("linkUserId", linkUserId);
        bundle.putBoolean("isPortrait", isPortrait);
        bundle.putBoolean("rtcEnabled", rtcEnabled);
        bundle.putBoolean("isStartLive", isStartLive);
        // Only the title, intro, image and trainer name are copied into a ShareLiveBean, which is
        // stored as a JSON string under "liveDetail". A null trainer gives an empty name, and a
        // null liveDetail leaves the key out entirely.
        if (liveDetail != null) {
            ShareLiveBean shareLiveBean = new ShareLiveBean();
            shareLiveBean.title = liveDetail.title;
            shareLiveBean.intro = liveDetail.intro;
            shareLiveBean.img = liveDetail.img;
            shareLiveBean.trianerName = liveDetail.trainer != null ? liveDetail.trainer.name : "";
            String liveBean = new Gson().toJson(shareLiveBean);
            bundle.putString("liveDetail", liveBean);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    public boolean isPortrait = true;
    public boolean rtcEnabled = false;
    public boolean isStartLive = false;

    /**
     * Set by audienceInfo() and forwarded to SilentDialog when the reply arrives. It stays 1 until
     * audienceInfo() is first called.
     */
    public int rtcUserType = 1 ;

    LiveLogic liveLogic;
    String liveId;

    @Override
    protected Class<LiveReserveLinkMicDelegate> getDelegateClass() {
        return LiveReserveLinkMicDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are read before super.onCreate(Bundle), so they already hold the passed values
        // while the base class creates the fragment.
        Bundle bundle = getArguments();
        isPortrait = bundle.getBoolean("isPortrait");
        rtcEnabled = bundle.getBoolean("rtcEnabled");
        isStartLive = bundle.getBoolean("isStartLive");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        initDialog();
        // LiveLogic is created last, so audienceInfo() may only be called after this hook has run;
        // before that, liveLogic is null.
        liveLogic = findLogic(new LiveLogic(this));
    }

    public void audienceInfo(String linkUserId, int type) {
        // The lookup always uses this dialog's liveId together with the member id the caller
        // supplies.
        liveLogic.audienceInfo(liveId, linkUserId);
        rtcUserType = type;
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        Window win = getDialog().getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Portrait gives a full-width bottom sheet. Landscape gives a full-height panel as wide as
        // the n_320dp dimension, aligned by RIGHT gravity alone, with the navigation bar hidden in
        // immersive mode.
        if (isPortrait) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
        } else {
            attributes.width = CommonUtil.getDimens(R.dimen.n_320dp);
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.RIGHT;
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(attributes);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onSuccess(int id, Object object, String message) {
        super.onSuccess(id, object, message);
        viewDelegate.hideProgress();
        if (id == R.id.audience_info) {
            viewDelegate.hideProgress();
            // The SilentDialog receives the member's AudienceInfo plus this dialog's session id,
            // its flags and the stored rtcUserType. It is shown through the child fragment
            // manager, so it belongs to this dialog.
            SilentDialog dialog = SilentDialog.instance((AudienceInfo) object, liveId, isPortrait, rtcEnabled, isStartLive, rtcUserType);
            // Any click the SilentDialog reports also closes this dialog; the UserInfo it passes
            // back is not used.
            dialog.setOnclick(userInfo -> dismiss());
            dialog.show(getChildFragmentManager(), "silentDialog");
        }
    }

    @Override
    protected void onFailure(int id, Object object, String code, String message) {
        super.onFailure(id, object, code, message);
        if (id == R.id.audience_info) {
            viewDelegate.showToast(message);
            viewDelegate.hideProgress();
        }
    }

    public interface IOnClick {
        void getUserInfo(UserInfo userInfo);
    }
}
