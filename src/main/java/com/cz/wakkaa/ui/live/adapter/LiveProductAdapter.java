/*
 * Renders products offered in a live room. Each row shows the title with an optional SKU suffix, a
 * cover image, the current price, the struck-through original price, an optional stock count and a
 * buy button. The buy button stays enabled unless a stock count is given and is 0 or less. Its
 * clicks go to the item child click listener.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Course;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.utils.CommonUtil;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;

public class LiveProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    public LiveProductAdapter() {
        super(R.layout.item_live_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        Course product = item.resource;
        // Stays empty when skuName is null or empty, so the title has no suffix. Otherwise the
        // name is wrapped in full-width parentheses.
        String skuName = "";
        if(!TextUtils.isEmpty(item.skuName)){
            skuName = "（"+item.skuName+"）";
        }
        helper.setText(R.id.tv_title, product.title+skuName);
        helper.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.c_000000));
        TextView tev = helper.getView(R.id.tv_oriPrice);
        TextView tvBuy = helper.getView(R.id.tv_buy);
        // setFlags replaces all paint flags, so anti-aliasing is passed again together with
        // strike-through.
        tev.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tev.getPaint().setAntiAlias(true);
        // quantity is nullable. Null hides the stock line and leaves buying enabled, while 0 shows
        // the stock line and disables the button.
        helper.setVisible(R.id.tv_quantity, product.quantity != null);
        // The button is reset to enabled first, so a recycled row that was disabled for zero stock
        // does not stay disabled for a product without a quantity.
        tvBuy.setEnabled(true);
        if (product.quantity != null) {
            helper.setText(R.id.tv_quantity, String.format(CommonUtil.getString(R.string.repertory), product.quantity));
            tvBuy.setEnabled(product.quantity > 0);
        }
        // "#.##" drops trailing zeros and keeps up to two decimals, so 19.9 shows " ¥ 19.9" and
        // 20.0 shows " ¥ 20".
        helper.setText(R.id.tv_price, " ¥ " + new DecimalFormat("#.##").format(product.price));
        // An original price of 0 or less leaves the struck-through text empty.
        helper.setText(R.id.tv_oriPrice, product.oriPrice > 0 ? " ¥ " + new DecimalFormat("#.##").format(product.oriPrice) : "");
        helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.c_ef6100));
        ImageLoaderFactory.createDefault().display(mContext,
                helper.getView(R.id.iv_cover),
                product.img,
                R.drawable.default_bundle,
                R.drawable.default_bundle);

        helper.addOnClickListener(R.id.tv_buy);
    }
}
