/*
 * Shows a bottom purchase sheet for a single product. On creation it shows the trade info, asks
 * LiveLogic for the account balance, and createTrade sends a one-item order through MyLogic with
 * WeChat as the channel. Results arrive in onSuccess by request id: the balance fills the view,
 * and the order either finishes as paid or opens WeChat Pay with the returned pay info. Failures
 * of either request hide the progress and show the server message.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.my.bean.TradeInfoResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.widget.dialog.view.TradeDelegate;
import com.cz.wakkaa.utils.JsonUtils;
import com.cz.wakkaa.utils.WxHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeDialog extends BaseDialog<TradeDelegate> {
    TradeInfoResp tradeInfoResp;
    Product product;
    LiveLogic liveLogic;
    MyLogic myLogic;

    public static TradeDialog create(TradeInfoResp tradeInfoResp, Product product) {
        TradeDialog dialog = new TradeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tradeInfoResp", tradeInfoResp);
        bundle.putSerializable("product", product);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<TradeDelegate> getDelegateClass() {
        return TradeDelegate.class;
    }

    @Override
    protected void onCreate() {
        // Fields are read from the arguments before the logics are created, and the balance
        // request goes out last. The delegate therefore already holds the trade info when the
        // balance result arrives.
        super.onCreate();
        Bundle bundle = getArguments();
        tradeInfoResp = (TradeInfoResp) bundle.getSerializable("tradeInfoResp");
        product = (Product) bundle.getSerializable("product");
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
        myLogic = findLogic(new MyLogic(this));
        viewDelegate.setTradeInfo(tradeInfoResp);
        liveLogic.financeBalance();
    }

    /**
     * Returns silently when no product was passed in. Otherwise it builds a body shaped like
     * {"products":[{"productType":t,"productId":id,"quantity":1}],"useBalance":{...},"type":1},
     * serializes it and sends it with a small JSON extra holding the appId.
     */
    public void createTrade() {
        if (product == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        List<Map<String, Object>> products = new ArrayList<>();
        Map<String, Object> productInfo = new HashMap<>();
        productInfo.put("productType", product.type);
        productInfo.put("productId", product.resource.id);
        // The quantity is fixed at 1, so each call orders exactly one unit of the product.
        productInfo.put("quantity", 1);
        products.add(productInfo);
        body.put("products", products);

        Map<String, Object> useBalance = new HashMap<>();
        useBalance.put("usePoint", true);
        // Point and basic balances may be applied to the order, while the two store balances are
        // turned off.
        useBalance.put("useBasic", true);

        useBalance.put("useApple", false);
        useBalance.put("useGoogle", false);
        body.put("useBalance", useBalance);
        body.put("type", 1);
        String payload = JsonUtils.mapToJsonStr(body);


        Map<String, Object> appIdMap = new HashMap<>();
        appIdMap.put("appId", "YOUR_WECHAT_APP_ID");

        String extra = JsonUtils.mapToJsonStr(appIdMap);

        // The progress shown here is hidden in both the success and failure branches for
        // my_create_trade.
        viewDelegate.showProgress("", true);
        myLogic.createTrade("wechat", extra, payload);

    }


    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onSuccess(int requestId, Object object, String msg) {
        super.onSuccess(requestId, object, msg);
        switch (requestId) {
            case R.id.live_finance_balance:
                // The result must be a boxed Integer; any other type throws ClassCastException
                // during the cast.
                int balance = (int) object;
                viewDelegate.setBalance(balance);
                break;
            case R.id.my_create_trade:
                viewDelegate.hideProgress();
                // The dialog closes before the result is inspected, so both the paid toast and the
                // WeChat payment happen after the sheet is gone.
                dismiss();
                StorePayResp resp = (StorePayResp) object;
                // A paid value of 1 means the balances covered the order, so only a toast is
                // shown. Any other value hands payInfo to WeChat Pay.
                if (resp.paid == 1) {
                    viewDelegate.showToast(getString(R.string.buy_success));
                } else {
                    //未支付
                    WxHelper.getInstance(getActivity()).wxPay(resp.payInfo);
                }
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object object, String errcode, String msg) {
        super.onFailure(requestId, object, errcode, msg);
        switch (requestId) {
            case R.id.my_create_trade:
            case R.id.live_finance_balance:
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                break;
        }
    }

}
