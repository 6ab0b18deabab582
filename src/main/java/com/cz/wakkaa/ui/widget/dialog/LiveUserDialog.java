/*
 * Shows a viewer's profile card in a live session. create() stores the session id, the admin flag,
 * the amount, the people count and the serializable user and trainer objects. onCreate() restores
 * them, fills the delegate at once, then requests the user's audience details from LiveLogic. The
 * reply under R.id.live_audience_info updates the card, passed to the delegate together with
 * isAdmin.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.os.Bundle;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveUserDelegate;

/**
 * 直播用户信息
 */
public class LiveUserDialog extends BaseDialog<LiveUserDelegate> {
    public static LiveUserDialog create(String liveId, boolean isAdmin, double amount, int people, UserInfo user, Trainer trainer) {
        LiveUserDialog dialog = new LiveUserDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putBoolean("isAdmin", isAdmin);
        bundle.putDouble("amount", amount);
        bundle.putInt("people", people);
        // UserInfo and Trainer are put in as Serializable, so both classes must implement
        // Serializable to be stored in the Bundle.
        bundle.putSerializable("user", user);
        bundle.putSerializable("trainer", trainer);
        dialog.setArguments(bundle);
        return dialog;
    }

    double amount;
    int people;
    UserInfo user;
    Trainer trainer;
    LiveLogic liveLogic;
    boolean isAdmin;
    private String liveId;

    @Override
    protected Class<LiveUserDelegate> getDelegateClass() {
        return LiveUserDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        isAdmin = bundle.getBoolean("isAdmin");
        amount = bundle.getDouble("amount");
        people = bundle.getInt("people");
        user = (UserInfo) bundle.getSerializable("user");
        trainer = (Trainer) bundle.getSerializable("trainer");
        liveLogic = findLogic(new LiveLogic(this));
        // The delegate gets the argument data immediately, so the card is filled before any
        // network reply; user and trainer may be null at this point.
        viewDelegate.setData(amount, people, user, trainer);
        // With no user there is nothing to look up, so no request is sent and the card keeps only
        // the argument data. The id is turned into a string, so 42 becomes "42".
        if (user != null) {
            liveLogic.liveAudienceInfo(liveId, user.id + "");
        }
    }

    @Override
    protected void onSuccess(int id, Object object, String message) {
        super.onSuccess(id, object, message);
        if (id == R.id.live_audience_info) {
            AudienceInfo audienceInfo = (AudienceInfo) object;
            viewDelegate.setAudienceInfo(isAdmin, audienceInfo);
        }
    }

    @Override
    protected void onFailure(int id, Object object, String code, String message) {
        super.onFailure(id, object, code, message);
        if (id == R.id.live_audience_info) {
            viewDelegate.showToast(message);
        }
    }
}
