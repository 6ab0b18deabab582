/*
 * Builds a reward dialog: a three-column grid of preset amounts, a custom amount field, a balance
 * switch and a buy button. All prices are worked out in hundredths. When the switch is on, the
 * balance is taken off the price and the result is floored at 0, then divided by 100 for the
 * button text. Picking a preset clears the custom field, and typing a custom amount clears the
 * preset selection, so only one source is active at a time. The buy click sends the chosen amount
 * to the dialog's payReward.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveRewardAdapter;
import com.cz.wakkaa.ui.widget.dialog.LiveRewardDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Arrays;
import java.util.List;

public class LiveRewardDelegate extends NoTitleBarDelegate {

    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.et_amount)
    EditText etAmount;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    public LiveRewardAdapter liveRewardAdapter;
    @BindView(R.id.switchButton)
    public SwitchButton switchButton;
    @BindView(R.id.tv_rest)
    TextView tvRest;
    @BindView(R.id.ll_rest)
    LinearLayout llRest;
    /**
     * In hundredths, the same unit as the prices, so the two can be subtracted directly.
     */
    double balance;


    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        liveRewardAdapter = new LiveRewardAdapter();
        rv.setAdapter(liveRewardAdapter);
        liveRewardAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clearing the field triggers its onTextChanged, which disables the buy button. The
            // lines after this one enable it again.
            etAmount.setText("");
            liveRewardAdapter.setSelectPosition(position);
            // Example: a preset of "10" gives 1000. With a balance of 300 and the switch on, the
            // price becomes 700 and the button shows 7.0. A balance of 1500 would floor the price
            // at 0.
            double price =  Integer.parseInt(liveRewardAdapter.getSelectItem()) * 100;
            if(switchButton.isChecked()){
                if(price - balance < 0){
                    price = 0;
                }else{
                    price = price - balance;
                }
            }
            tvBuy.setText(String.format(getString(R.string.buy_right_now_format), price / 100));
            tvBuy.setEnabled(true);
        });
        List rewardV = Arrays.asList(getActivity().getResources().getStringArray(R.array.reward_v_live_price));
        liveRewardAdapter.setNewData(rewardV);
        // The button stays disabled until a preset or a valid amount is chosen, and the balance
        // reads 0 until setBalance is called.
        tvBuy.setEnabled(false);
        tvRest.setText(String.format(getString(R.string.rest_money_format), "0"));
        switchButton.setChecked(true);
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (tvBuy.isEnabled()) {
                // Redraws the price only when a choice exists. A preset value of 0 falls back to
                // the typed amount.
                double price =  Integer.parseInt(liveRewardAdapter.getSelectItem()) * 100;
                if (price == 0) {
                    price = Double.parseDouble(etAmount.getText().toString()) * 100;
                }

                if (isChecked) {
                    if (price - balance < 0) {
                        price = 0;
                    } else {
                        price = price - balance;
                    }
                }
                tvBuy.setText(String.format(getString(R.string.buy_right_now_format), price / 100));
            }

        });
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Empty text, a lone "." or a value of zero disables buying instead of going on to
                // parse and price.
                if (str.isEmpty() || str.equals(".") || Double.parseDouble(str) == 0) {
                    tvBuy.setEnabled(false);
                    tvBuy.setText(getString(R.string.please_select_reward));
                    return;
                }
                double price = Double.parseDouble(str) * 100;
                if (switchButton.isChecked()) {
                    if (price - balance < 0) {
                        price = 0;
                    } else {
                        price = price - balance;
                    }
                }
                tvBuy.setText(String.format(getString(R.string.buy_right_now_format), price / 100));
                tvBuy.setEnabled(true);
                // Deselects the preset so the typed amount is the only active choice.
                liveRewardAdapter.setSelectPosition(-1);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                int dot = value.indexOf(".");
                if (dot < 0) {
                    return;
                }
                // Keeps at most two decimals by dropping the third one. Example: "1.234" has dot =
                // 1 and 5 - 1 - 1 = 3 > 2, so the character at index 4 is removed, leaving "1.23".
                if (value.length() - dot - 1 > 2) {
                    s.delete(dot + 3, dot + 4);
                }
            }
        });
    }

    @OnClick({R.id.close_iv, R.id.tv_buy})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.close_iv) {
            ((BaseDialog) getFragment()).dismiss();
        } else if (i == R.id.tv_buy) {
            // Sent in hundredths. The balance deduction shown on the button is not applied here.
            int price =  Integer.parseInt(liveRewardAdapter.getSelectItem()) * 100;
            if(price == 0){
                Double aDouble = Double.parseDouble(etAmount.getText().toString());
                price = (int) Math.round(aDouble*100);
            }
            ((LiveRewardDialog) getFragment()).payReward(price);
        }
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_reward;
    }



    public void setBalance(int balance) {
        this.balance = balance;
        // The division is floating point because the field is a double: 1250 shows as "12.5".
        tvRest.setText(String.format(getString(R.string.rest_money_format), this.balance / 100 + ""));
    }
}
