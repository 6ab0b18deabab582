/*
 * Shows a live stream's products in a list inside a dialog and turns a tap on an item's buy button
 * into a trade request. The owning dialog supplies the data through setProducts and setShopUrls,
 * and the buy handler reads both lists by the tapped position. For most product types it builds a
 * JSON order and hands it to the dialog's preCreateTrade. For types 23 and 50 it only closes the
 * dialog, and only when shopUrls has an entry at that position.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveProductAdapter;
import com.cz.wakkaa.ui.widget.dialog.LiveProductDialog;
import com.cz.wakkaa.utils.JsonUtils;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.common.util.APKUtils;

public class LiveProductDelegate extends NoTitleBarDelegate {


    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    private LiveProductAdapter adapter;
    /**
     * Holds the same list the adapter shows, so a click position from the adapter indexes straight
     * into it. setProducts replaces the reference.
     */
    private List<Product> products = new ArrayList<>();
    public Product liveProduct;
    /**
     * Read only by size in the buy handler. Position p counts as covered when size - 1 >= p; for
     * example, two URLs cover positions 0 and 1.
     */
    private List<String> shopUrls = new ArrayList<>();

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveProductAdapter();
        int dividerSize = APKUtils.dip2px(getActivity(), 0.5f);
        RecyclerViewDivider.with(getActivity())
                .size(dividerSize)
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build()
                .addTo(rv);
        rv.setAdapter(adapter);
        // Pull-to-refresh is turned off, but the layout is still the load view that getLoadView
        // returns.
        swipeRefresh.setEnabled(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if(id == R.id.tv_buy){
                    // Kept in a public field so the tapped product is still available after the
                    // click returns.
                    liveProduct = products.get(position);
                    // These two types skip trade creation. With three URLs and position 2, 3 - 1
                    // >= 2 holds and the dialog closes. At position 3 the click does nothing.
                    if(liveProduct.type == 23|| liveProduct.type== 50){
                        if (shopUrls.size()-1 >= position) {
                            ((BaseDialog) getFragment()).dismiss();
                        }
                        return;
                    }
                    // Builds
                    // {"products":[{"productType","productId","quantity":1}],"useBalance":{all
                    // four flags false},"type":1}, using raw maps because only the serialised
                    // string leaves this method.
                    Map maps=new HashMap();
                    List productList=new ArrayList();
                    Map product=new HashMap();
                    product.put("productType",liveProduct.type);
                    product.put("productId",liveProduct.resource.id);
                    product.put("quantity",1);
                    productList.add(product);
                    maps.put("products",productList);
                    Map useBalance=new HashMap();
                    useBalance.put("usePoint",false);
                    useBalance.put("useBasic",false);
                    useBalance.put("useApple",false);
                    useBalance.put("useGoogle",false);
                    maps.put("useBalance",useBalance);
                    maps.put("type",1);
                    String json =JsonUtils.mapToJsonStr(maps);
                    ((LiveProductDialog)getFragment()).preCreateTrade(json);

                }
            }
        });
    }

    @Override
    protected View getLoadView() {
        return swipeRefresh;
    }

    @OnClick({R.id.tv_cancel})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            ((BaseDialog) getFragment()).dismiss();
        }
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_product;
    }


    /**
     * Stores the list and pushes a non-empty one to the adapter. Null or empty input only shows
     * the no-data text and leaves the adapter's current rows unchanged.
     */
    public void setProducts(List<Product> result) {
        this.products = result;
        if (products != null && products.size() > 0) {
            adapter.setNewData(products);
            noDataTv.setVisibility(View.GONE);
        } else {
            noDataTv.setVisibility(View.VISIBLE);
        }

    }

    public void setShopUrls(List<String> shopUrls) {
        this.shopUrls = shopUrls;
    }
}
