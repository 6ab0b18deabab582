/*
 * A bottom-sheet dialog for tipping the live trainer. create() stores the session, bundle and
 * trainer ids. onCreate() reads them, lays out the window and immediately asks LiveLogic for the
 * user's balance, which onSuccess hands to the delegate. payReward() submits the chosen amount
 * with a trade input built from the delegate's switch. A successful reply closes the dialog and
 * shows a toast only when the reply is marked paid.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.live.bean.TradeInput;
import com.cz.wakkaa.api.live.bean.UseBalance;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveRewardDelegate;
import com.cz.wakkaa.utils.JsonUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LiveRewardDialog extends BaseDialog<LiveRewardDelegate> {

    public static LiveRewardDialog create(String liveId, String bundleId, String trainerId) {
        LiveRewardDialog dialog = new LiveRewardDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putString("bundleId", bundleId);
        bundle.putString("trainerId", trainerId);
        dialog.setArguments(bundle);
        return dialog;
    }

    LiveLogic liveLogic;

    @Override
    protected Class<LiveRewardDelegate> getDelegateClass() {
        return LiveRewardDelegate.class;
    }

    private String liveId, bundleId, trainerId;

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        bundleId = bundle.getString("bundleId");
        trainerId = bundle.getString("trainerId");
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
        // The balance request goes out as soon as the dialog is created, and its reply arrives
        // under R.id.live_finance_balance.
        liveLogic.financeBalance();
    }

    /**
     * 赞赏
     */
    public void payReward(int amount) {
        Gson gson = new Gson();
        // Only the middle UseBalance flag varies: it is read from the delegate's switch at the
        // moment of payment, while the other two are always false. The TradeInput is sent as a
        // JSON string.
        TradeInput tradeInput = new TradeInput(new UseBalance(false, viewDelegate.switchButton.isChecked(), false));
        Map map = new HashMap();
        map.put("appId", "YOUR_WECHAT_APP_ID");
        // extraInfo is a JSON object built from the map. It is sent alongside the fixed payment
        // channel string.
        String extraInfo = JsonUtils.mapToJsonStr(map);
        // amount is passed through as given, and the ids all come from the arguments read in
        // onCreate().
        liveLogic.liveReward(liveId, bundleId, amount, "wechat", extraInfo, gson.toJson(tradeInput), trainerId);
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(attributes);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onSuccess(int id, Object object, String message) {
        super.onSuccess(id, object, message);
        if (id == R.id.live_finance_balance) {
            // The balance reply is unboxed to int, so LiveLogic must deliver a non-null Integer
            // for this id or this cast throws.
            int num = (int) object;
            viewDelegate.setBalance(num);
        } else if (id == R.id.live_live_reward) {
            // Any successful reward reply dismisses the dialog. paid == 1 only decides whether the
            // success toast appears, so with any other value the dialog closes silently.
            dismiss();
            StorePayResp bean = (StorePayResp) object;
            if (bean.paid == 1) {
                viewDelegate.showToast(getString(R.string.reward_success));
            }
        }
    }

    @Override
    protected void onFailure(int id, Object object, String code, String message) {
        super.onFailure(id, object, code, message);
        if (id == R.id.live_finance_balance) {
            viewDelegate.showToast(message);
        } else if (id == R.id.live_live_reward) {
            viewDelegate.showToast(message);
        }
    }
}
