/*
 * Fills the purchase dialog from a TradeInfoResp and recomputes the amount due whenever one of two
 * switches changes. One switch applies the points deduction and the other applies the stored
 * account balance. Amounts are kept in hundredths and divided by 100 for display. setTradeInfo
 * must run before either listener fires or setBalance is called, because all of them read
 * tradeInfoResp without a null check. The buy button hands off to TradeDialog.createTrade, and the
 * close button dismisses the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.my.bean.PointInfo;
import com.cz.wakkaa.api.my.bean.TradeInfo;
import com.cz.wakkaa.api.my.bean.TradeInfoResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.TradeDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class TradeDelegate extends NoTitleBarDelegate {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;
    @BindView(R.id.tv_rest)
    TextView tvRest;
    @BindView(R.id.ll_rest)
    LinearLayout llRest;
    @BindView(R.id.switchButton)
    public SwitchButton switchButton;
    @BindView(R.id.tv_point_hint)
    TextView tvPointHint;
    @BindView(R.id.point_sb)
    public SwitchButton pointSb;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.close_iv)
    ImageView closeIv;

    TradeInfoResp tradeInfoResp;
    /**
     * Uses the same hundredths unit as payAmount. It stays 0 until setBalance runs, so before that
     * the balance switch subtracts nothing.
     */
    double balance;


    @Override
    public void initWidget() {
        super.initWidget();

        // Each change starts again from trade.payAmount, so repeated toggles never build on each
        // other. Example: payAmount 5000, deduction 1000, balance 3000, both switches on gives
        // 5000 − 1000 = 4000, then 4000 − 3000 = 1000, shown as 10. With balance 6000 the result
        // would be negative, so it is clamped to 0.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {

            TradeInfo trade = tradeInfoResp.trade;
            PointInfo pointInfo = tradeInfoResp.pointInfo;
            double payAmount = trade.payAmount;
            if (pointSb.isChecked()) {
                payAmount = trade.payAmount - pointInfo.deduction;
            }
            if (isChecked) {
                if ((payAmount - balance) < 0) {
                    payAmount = 0;
                } else {
                    payAmount = payAmount - balance;
                }
            }

            tvAmount.setText(String.format(getString(R.string.buy_need_format), payAmount / 100d));
        });

        // Mirrors the balance listener and also refreshes the points hint. With bonus 50 and
        // deduction 200, checking gives (int)(50 − 200/10.0) = 30, and unchecking shows 50.
        pointSb.setOnCheckedChangeListener((b, isChecked) -> {

            TradeInfo trade = tradeInfoResp.trade;
            PointInfo pointInfo = tradeInfoResp.pointInfo;
            double payAmount = trade.payAmount;

            // The int cast truncates toward zero, so a fractional bonus loses its fraction in the
            // hint.
            int point = (int) pointInfo.bonus;
            if (isChecked) {
                point = (int) (pointInfo.bonus - pointInfo.deduction / 10.0);
                payAmount = trade.payAmount - pointInfo.deduction;
            }

            if (switchButton.isChecked()) {
                if ((payAmount - balance) < 0) {
                    payAmount = 0;
                } else {
                    payAmount = payAmount - balance;
                }
            }

            tvPointHint.setText(String.format(getString(R.string.trade_point_hint), point));

            tvAmount.setText(String.format(getString(R.string.buy_need_format), payAmount / 100d));

        });

    }


    @OnClick({R.id.close_iv, R.id.tv_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.close_iv:
                ((BaseDialog) getFragment()).dismiss();
                break;

            case R.id.tv_buy:
                ((TradeDialog) getFragment()).createTrade();
                break;

        }
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_trade;
    }

    public void setTradeInfo(TradeInfoResp tradeInfoResp) {

        this.tradeInfoResp = tradeInfoResp;

        TradeInfo trade = tradeInfoResp.trade;
        // Only the first entry of products supplies the displayed title and price.
        if (trade != null && trade.products != null && trade.products.get(0) != null) {
            if (trade.products.get(0).product != null) {
                Product product = trade.products.get(0).product;
                if (product != null && product.resource != null) {
                    tvName.setText("《" + product.resource.title + "》");
                    tvPrice.setText(String.format(getString(R.string.trade_price), product.resource.price));
                }
            }
        }

        PointInfo pointInfo = tradeInfoResp.pointInfo;
        tvPoint.setText((String.format(getString(R.string.rest_point_format),
                pointInfo.available, pointInfo.deduction / 100.0)));

        tvRest.setText(String.format(getString(R.string.rest_money_format),
                tradeInfoResp.availableBasicBalance));
        // The starting hint already subtracts deduction/10, the same value as pointSb's checked
        // branch.
        tvPointHint.setText(String.format(getString(R.string.trade_point_hint), (int) (pointInfo.bonus - pointInfo.deduction / 10.0)));

        // The starting amount is the raw payAmount, with neither the points deduction nor the
        // balance taken off.
        tvAmount.setText(String.format(getString(R.string.buy_need_format), trade.payAmount / 100d));
    }

    /**
     * Shows the balance and recomputes the amount. Unlike the listeners, it always subtracts both
     * the deduction and the balance, whatever the switches show. Example: 5000 − 1000 − 6000 is
     * below 0, so 0 is displayed.
     */
    public void setBalance(int balance) {
        this.balance = balance;
        tvRest.setText(String.format(getString(R.string.rest_money_format), this.balance / 100 + ""));

        TradeInfo trade = tradeInfoResp.trade;
        PointInfo pointInfo = tradeInfoResp.pointInfo;
        double payAmount = trade.payAmount - pointInfo.deduction - balance;
        if (payAmount < 0) {
            payAmount = 0;
        }

        tvAmount.setText(String.format(getString(R.string.buy_need_format), payAmount / 100d));
    }
}
