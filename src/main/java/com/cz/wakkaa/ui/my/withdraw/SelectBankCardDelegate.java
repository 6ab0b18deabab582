/*
 * Lists the user's bank cards inside a SelectBankCardDialog, marks the card already chosen, and
 * lets the user pick, delete or add a card. The dialog passes the chosen card's id in the bundle
 * and later the card list through setBankInfos. A row tap returns the BankInfo via doCall, and a
 * delete asks for confirmation before calling removeBankAccount. Adding goes through the account
 * type dialog to AddBankCardActivity. Removing the chosen card also posts event_remove_bank, so
 * WithdrawActivity clears its card display.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.my.withdraw.adapter.BankCardAdapter;
import com.cz.wakkaa.ui.widget.SwipeItemLayout;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.EventBusHelper;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import library.common.util.Callback;

import java.util.ArrayList;
import java.util.List;

public class SelectBankCardDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * setBankInfos replaces this list. The click handlers index it by adapter position, so it must
     * be the same list the adapter shows.
     */
    List<BankInfo> bankInfos = new ArrayList<>();
    private BankCardAdapter bankCardAdapter;
    /**
     * Id of the card already chosen on the withdraw screen, read from the "id" bundle entry. It is
     * given to the adapter's setSelectedId and compared on delete.
     */
    String id;
    public String marker = "";

    @BindView(R.id.v_no_data)
    TextView vNoData;

    public void initWidget(Bundle bundle) {
        super.initWidget(bundle);
        id = bundle.getString("id");
        setOnClickListener(v -> {
            switch (v.getId()){
                case R.id.tv_close:
                    BaseDialog dialog = (BaseDialog) getFragment();
                    dialog.dismiss();
                    break;
                case R.id.tv_add:
                    // Whatever account type is picked, the callback opens AddBankCardActivity with
                    // first set to false, so no event_add_bank follows that save.
                    SelectAccountTypeDialog.show((FragmentActivity) getActivity()).setCallback(new Callback<String>() {
                        @Override
                        public void call(String data) {
                            AddBankCardActivity.start(getActivity(), false);
                        }
                    });
                    break;

            }
        }, R.id.tv_close,R.id.tv_add);
        initView();
    }


    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        bankCardAdapter = new BankCardAdapter();
        RecyclerViewDivider
                .with(getActivity())
                .size(getResources().getDimensionPixelSize(R.dimen.n_line))
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build().addTo(rv);
        rv.setAdapter(bankCardAdapter);
        bankCardAdapter.setSelectedId(id);
        bankCardAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_delete) {
               new IosCommonDialog(getActivity(), R.style.dialog, "您确定要移除改银行卡么？", (dialog, confirm) -> {
                    if (confirm) {
                        SelectBankCardDialog dialogFragment = (SelectBankCardDialog) getFragment();
                        dialogFragment.removeBankAccount(bankInfos.get(position).id);
                        // With id "7", deleting card "7" posts event_remove_bank, while deleting
                        // card "3" does not.
                        if (bankInfos.get(position).id.equals(id)){
                            EventBusHelper.postMessage(R.id.event_remove_bank);
                        }
                        dialog.dismiss();
                    }

                }).setTitle("温馨提示").show();

            } else if (view.getId() == R.id.v_bank) {
                SelectBankCardDialog dialogFragment = (SelectBankCardDialog) getFragment();
                dialogFragment.doCall(bankInfos.get(position));
                dialogFragment.dismiss();
            }

        });
        rv.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
    }

    @Override
    protected View getLoadView() {
        return rv;
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_select_bank_card;
    }


    public void setBankInfos(List<BankInfo> bankInfos) {
        this.bankInfos = bankInfos;
        bankCardAdapter.setNewData(bankInfos);
        // A null or empty list makes vNoData visible in place of the rows.
        if (bankInfos != null && bankInfos.size() > 0) {
            vNoData.setVisibility(View.GONE);
        } else {
            vNoData.setVisibility(View.VISIBLE);
        }
    }
}
