/*
 * Lists the products attached to a live session in a bottom sheet and lets the viewer start a
 * purchase. onCreate reads the live id, sizes the window, obtains a MyLogic and a LiveLogic, and
 * requests the product list. A non-empty list goes to the view and triggers a second request for
 * shop URLs, built from each product's type key and resource id. An empty list shows the empty
 * state, and a failure shows an error view with retry. preCreateTrade requests trade info and, on
 * success, opens a TradeDialog for the delegate's liveProduct.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.my.bean.TradeInfoResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveProductDelegate;
import com.cz.wakkaa.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播商品列表
 */
public class LiveProductDialog extends BaseDialog<LiveProductDelegate> {

    String liveId;

    LiveLogic liveLogic;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Replaced by the most recent product-list response; starts empty.
     */
    List<Product> products = new ArrayList<>();

    MyLogic myLogic;


    public static LiveProductDialog create(String liveId) {
        LiveProductDialog dialog = new LiveProductDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected Class<LiveProductDelegate> getDelegateClass() {
        return LiveProductDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        initDialog();
        myLogic = findLogic(new MyLogic(this));
        liveLogic = findLogic(new LiveLogic(this));
        liveProducts();
    }


    public void liveProducts() {
        // Shows the loading state first. The initial call and the error view's retry both pass
        // through here, so a retry resets the view the same way.
        viewDelegate.showLoadView();
        liveLogic.liveProducts(liveId);
    }

    public void preCreateTrade(String productId) {
        // Shows progress with an empty message; both the success and the failure branch for
        // my_pre_create_trade hide it again.
        viewDelegate.showProgress("", true);
        myLogic.preCreateTrade(productId);
    }

    public void shopUrls(List<Product> products) {

        // Builds one entry per product in list order. For example, a product of type 4 with
        // resource id "a1" becomes {"key":"course.5","params":{"id":"a1"}}, and the whole list is
        // sent as a single JSON array string.
        List<Map<String, Object>> paramsList = new ArrayList<>();
        for (Product product : products) {
            Map<String, Object> map = new HashMap<>();
            map.put("key", getKey(product.type));
            Map<String, Object> p = new HashMap<>();
            p.put("id", product.resource.id);
            map.put("params", p);
            paramsList.add(map);
        }
        String params = JsonUtils.arrayToJsonStr(paramsList);
        myLogic.shopUrls(params);


    }

    private void initDialog() {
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


    @Override
    protected void onSuccess(int requestId, Object data, String msg) {
        super.onSuccess(requestId, data, msg);
        switch (requestId) {
            case R.id.live_products:
                viewDelegate.hideLoadView();
                // The response is cast unchecked to a product list. A size of 0 selects the empty
                // placeholder and skips the shop-URL request.
                products = (List<Product>) data;
                if (products.size() > 0) {
                    viewDelegate.setProducts(products);
                    shopUrls(products);
                } else {
                    viewDelegate.showLoadEmpty(getString(R.string.no_data_now),R.drawable.no_data);
                }
                break;

            case R.id.my_pre_create_trade:
                viewDelegate.hideProgress();
                TradeInfoResp tradeInfoResp = (TradeInfoResp) data;
                // Pairs the returned trade info with the delegate's liveProduct and shows the
                // trade dialog through this dialog's child fragment manager, which nests it under
                // this dialog.
                TradeDialog.create(tradeInfoResp, viewDelegate.liveProduct).show(getChildFragmentManager(), "tradeDialog");
                break;

            case R.id.my_shop_urls:
                viewDelegate.setShopUrls((List) data);
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object data, String responseCode, String msg) {
        super.onFailure(requestId, data, responseCode, msg);
        // A failed product list shows a retry view that calls liveProducts again; shop-URL and
        // trade failures show the server message instead.
        switch (requestId) {
            case R.id.live_products:
                viewDelegate.showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveProducts();
                    }
                });
                break;
            case R.id.my_shop_urls:
            case R.id.my_pre_create_trade:
                viewDelegate.showToast(msg);
                viewDelegate.hideProgress();
                break;
           
        }
    }

    /**
     * Maps a product type code to the key string used in the shop-URL request. Several codes share
     * a key (20 and 31 give "members", 24 and 25 give "question"), and any unlisted code,
     * including 0, falls back to "commodity".
     */
    public String getKey(int type) {
        String key = "";
        switch (type) {
            case 1:
                key = "course.1";
                break;
            case 2:
                key = "course.2";
                break;
            case 3:
                key = "course.3";
                break;
            case 4:
                key = "course.5";
                break;
            case 5:
                key = "course.6";
                break;
            case 20:
                key = "members";
                break;
            case 21:
                key = "bundle";
                break;
            case 22:
                key = "community";
                break;
            case 24:
                key = "question";
                break;
            case 26:
                key = "agents";
                break;
            case 25:
                key = "question";
                break;
            case 31:
                key = "members";
                break;
            case 50:
                key = "activity";
                break;
            default:
                key = "commodity";
                break;

        }
        return key;
    }

}
