/*
 * Shows a fixed two-item list of account types inside a SelectAccountTypeDialog and reports the
 * one the user taps. initWidget wires the close button, then builds the list. An item tap passes
 * the chosen label to the dialog's doCall and dismisses the dialog, so callers get the choice
 * through the callback they set on it.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.my.withdraw.adapter.AccountTypeAdapter;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountTypeDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * The same list instance is handed to the adapter, so a click position indexes the label that
     * row shows.
     */
    List<String> infos = new ArrayList<>();
    private AccountTypeAdapter accountTypeAdapter;

    public void initWidget(Bundle bundle) {
        super.initWidget(bundle);
        setOnClickListener(v->{
            if (v.getId()==R.id.tv_close){
                // getFragment must be a BaseDialog here and a SelectAccountTypeDialog for item
                // clicks, otherwise the casts throw ClassCastException.
                BaseDialog dialog = (BaseDialog) getFragment();
                dialog.dismiss();
            }
        },R.id.tv_close);
        initView();
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountTypeAdapter = new AccountTypeAdapter();
        RecyclerViewDivider
                .with(getActivity())
                .size(getResources().getDimensionPixelSize(R.dimen.n_line))
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(),R.color.c_e1e1e1))
                .build().addTo(rv);
        rv.setAdapter(accountTypeAdapter);
        accountTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               SelectAccountTypeDialog dialog = (SelectAccountTypeDialog) getFragment();
                dialog.doCall(infos.get(position));
                dialog.dismiss();
            }
        });
        // Personal account and company account are added after the listener is set. The listener
        // reads infos only at tap time, so this order is harmless.
        infos.add("个人账户");
        infos.add("公司账户");
        accountTypeAdapter.setNewData(infos);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_select_account_type;
    }
}
