/*
 * Shows a fixed list of four regions with their dialing codes inside a SelectRegionDialog and
 * returns the RegionInfo the user taps. The close button only dismisses the dialog. An item tap
 * passes the entry to the dialog's doCall before dismissing, so the choice reaches whatever
 * callback the dialog holds.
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
import com.cz.wakkaa.api.finance.bean.RegionInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.my.withdraw.adapter.RegionAdapter;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class SelectRegionDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rv)
    RecyclerView rv;
    private RegionAdapter regionAdapter;
    /**
     * This list is shared with the adapter through setNewData, so a tap at position 2 returns the
     * third entry, Macau with "+853".
     */
    List<RegionInfo> regionInfos = new ArrayList<>();

    public void initWidget(Bundle bundle) {
        super.initWidget(bundle);
        setOnClickListener(v-> {
            if (v.getId() == R.id.tv_close) {
                BaseDialog dialog = (BaseDialog) getFragment();
                dialog.dismiss();
            }
        }, R.id.tv_close);
        initView();
    }


    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        regionAdapter = new RegionAdapter();
        RecyclerViewDivider
                .with(getActivity())
                .size(getResources().getDimensionPixelSize(R.dimen.n_line))
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(),R.color.c_e1e1e1))
                .build().addTo(rv);
        rv.setAdapter(regionAdapter);
        // The listener is attached before the entries are added. It reads regionInfos only when a
        // row is tapped, so this order of steps is harmless.
        regionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelectRegionDialog dialog = (SelectRegionDialog) getFragment();
                dialog.doCall(regionInfos.get(position));
                dialog.dismiss();
            }
        });
        // Each RegionInfo pairs a display name with its telephone country code, in the order the
        // rows appear.
        regionInfos.add(new RegionInfo("中国","+86"));
        regionInfos.add(new RegionInfo("中国香港","+852"));
        regionInfos.add(new RegionInfo("中国澳门","+853"));
        regionInfos.add(new RegionInfo("中国台湾","+886"));
        regionAdapter.setNewData(regionInfos);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_select_region;
    }
}
