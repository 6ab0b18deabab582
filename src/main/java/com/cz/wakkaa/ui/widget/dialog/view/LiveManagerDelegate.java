/*
 * Shows a live room's administrator list with invite buttons and delete confirmation. The hosting
 * LiveManagerDialog's isPortrait flag picks the layout. setAdmins loads the list from a response
 * and toggles the empty-state text. A delete tap remembers the row, and after the user confirms in
 * CommonDialog the admin id goes to the IOnClick listener; removeAdmin then drops the remembered
 * row. Invite taps reach the same listener, carrying the id of the tapped view.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveAdminBean;
import com.cz.wakkaa.api.live.bean.LiveAdminResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveAdminAdapter;
import com.cz.wakkaa.ui.widget.dialog.CommonDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveManagerDialog;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import library.common.util.APKUtils;

public class LiveManagerDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tv_cancel)
    ImageView tvCancel;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    private List<LiveAdminBean> adminList = new ArrayList<>();
    private LiveAdminAdapter adapter;
    public String marker = "";
    private int selectedPos = -1;
    private LiveAdminBean liveAdmin;
    private LiveManagerDialog.IOnClick mListener;

    @Override
    public int getContentLayoutId() {
        // This is read when the content view is built, so isPortrait must already be set on the
        // dialog by then.
        if (((LiveManagerDialog) getFragment()).isPortrait) {
            return R.layout.dialog_live_manager_invite;
        } else {
            return R.layout.dialog_live_manager_invite_l;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        titleTv.setText("管理员列表");
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveAdminAdapter();
        // Half a dp converted to pixels gives a hairline divider, and the last divider is hidden.
        int height = APKUtils.dip2px(getActivity(), 0.5f);
        RecyclerViewDivider.with(getActivity()).size(height).hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1)).build().addTo(rv);
        rv.setAdapter(adapter);
        // Pull-to-refresh is off, although this layout is still returned as the load view.
        swipeRefresh.setEnabled(false);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_delete) {
                // The position and item are kept in fields so removeAdmin can later remove that
                // same row once the listener has handled the removal.
                selectedPos = position;
                liveAdmin = adminList.get(position);
                CommonDialog.showDialog(getActivity(), "温馨提示", "确认删除管理员\"" + liveAdmin.getNick() + "\"吗？", (dialog, which) -> {
                    // Only the positive button triggers removal. Any other button just closes the
                    // prompt.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        if (mListener != null) {
                            mListener.OnRemoveAdmin(String.valueOf(liveAdmin.getId()));
                        }
                    }
                });
            }
        });
    }

    public void removeAdmin() {
        // Depends on selectedPos from the last confirmed delete tap. The empty text appears once
        // adminList has no entries left.
        adapter.remove(selectedPos);
        if (adminList.isEmpty()) {
            noDataTv.setVisibility(View.VISIBLE);
        }
    }

    public void setInviteListener(LiveManagerDialog.IOnClick listener) {
        this.mListener = listener;
    }

    /**
     * Inflates the add-admin row using rv's parent for layout params without attaching it. A tap
     * on the row forwards live_invite_admin to the listener.
     */
    private View getAddView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_add_admin_view, (ViewGroup) rv.getParent(), false);
        view.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.OnInviteWx(R.id.live_invite_admin);
            }
        });
        return view;
    }

    @Override
    protected View getLoadView() {
        return swipeRefresh;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_invite_wx, R.id.tv_invite_link})
    public void onViewClicked(View view) {
        // Each invite button forwards its own view id, so the listener tells the invite kinds
        // apart by that id.
        switch (view.getId()) {
            case R.id.tv_cancel:
                ((BaseDialog) getFragment()).dismiss();
                break;
            case R.id.tv_invite_wx:
                if (mListener != null) {
                    mListener.OnInviteWx(R.id.tv_invite_wx);
                }
                break;
            case R.id.tv_invite_link:
                if (mListener != null) {
                    mListener.OnInviteWx(R.id.tv_invite_link);
                }
                break;
        }
    }

    public void setAdmins(LiveAdminResp resp) {
        // The field is replaced even when the response list is null or empty. In that case the
        // adapter keeps its previous rows and only the empty text is shown.
        adminList = resp.list;
        if (adminList != null && adminList.size() > 0) {
            adapter.setNewData(adminList);
            noDataTv.setVisibility(View.GONE);
        } else {
            noDataTv.setVisibility(View.VISIBLE);
        }
    }
}
