/*
 * Drives the grid of live-stream setting items shown inside a LiveSettingDialog. initWidget builds
 * a four-column portrait grid from LiveSettingIns' list and attaches its click handler.
 * initLandscapeView, called once rv is bound, replaces the adapter with a two-column landscape
 * list and a handler that uses different position numbers. Each click goes by position to the
 * IOnListener given through setMListener, and the item's isSelect flag is flipped so the adapter
 * redraws the toggle. The mute-all and mirror items first ask for confirmation and act only on
 * confirm. setIsMuted lets the host push the mute state back into the grid.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.Gravity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveSettingBean;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveSettingAdapter;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveSettingDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.LiveSettingIns;

/**
 * 描 述：直播管理界面
 */
public class LiveSettingDelegate extends NoTitleBarDelegate {

    /**
     * Grid that hosts every setting item, bound from layout_item_live_setting.
     */
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * The adapter's data list holds all toggle state; initLandscapeView replaces it, so the click
     * handlers read this field when a click happens.
     */
    private LiveSettingAdapter mAdapter;

    /**
     * Receives every action; it must be set before the first click, because the handlers call it
     * without a null check.
     */
    private LiveSettingDialog.IOnListener mListener;

    /**
     * Last mute state passed to setIsMuted.
     */
    private boolean isMuted;

    @Override
    public void initWidget() {
        // initView must run before initEvent, since initEvent attaches the listener to the adapter
        // that initView creates.
        super.initWidget();
        initView();
        initEvent();
    }
    private void initEvent() {
        // Positions follow the order of LiveSettingIns.getList(): 0 end, 1 mute all, 2 manage, 3
        // share, 4 camera, 5 mic, 6 mirror, 7 beauty; reordering that list changes which action
        // each item triggers.
        mAdapter.setIOnItemClickListener(position -> {
            if (position == 6) {
                //开启关闭镜像
                boolean isSelect = mAdapter.getData().get(position).isSelect;
                // A selected item gets the turn-off message and the "确认关闭" button; an unselected
                // one gets the turn-on pair.
                showMirrorDialog(isSelect
                        ? "关闭镜像后，用户看到的直播画面将左右对调，可在用户端的直播间查看，是否关闭镜像功能？"
                        : "启用镜像后，用户看到的直播画面将左右对调，可在用户端的直播间查看，是否启用镜像功能？",
                        isSelect ? "确认关闭" : "确认启用", position);
            } else if (position == 1) {
                // The prompt and button text come from the flag before the tap; the flag flips
                // only inside the confirm callback, so cancelling leaves the grid unchanged.
                new IosCommonDialog(getActivity(),
                        mAdapter.getData().get(position).isSelect ? "确认允许所有用户发送弹幕吗？" : "确认禁止所有用户发送弹幕吗？",
                        (dialog, which) -> {
                            // which is true only for the positive button.
                            if (which) {
                                mListener.muteAll();
                                mAdapter.getData().get(position).isSelect = !mAdapter.getData().get(position).isSelect;
                                mAdapter.notifyDataSetChanged();
                            }
                            // The dialog is dismissed on both confirm and cancel.
                            dialog.dismiss();
                        }).setPositiveButton(mAdapter.getData().get(position).isSelect ? "解除禁言" : "全局禁言").show();
            } else {
                // Every other position acts at once, without confirmation.
                switch (position) {
                    case 0:
                        mListener.liveEnd();
                        break;
                    case 2:
                        mListener.manageLive();
                        ((LiveSettingDialog) getFragment()).dismiss();
                        break;
                    case 3:
                        mListener.shareLive();
                        break;
                    case 4:
                        mListener.switchCamera();
                        break;
                    case 5:
                        mListener.closeMic();
                        break;
                    case 7:
                        mListener.beautyLive();
                        ((LiveSettingDialog) getFragment()).dismiss();
                        break;
                }
                // The flag flips for every immediate action except beauty when the dialog's
                // rtcEnabled is 0. Example: with rtcEnabled 0, tapping 7 calls beautyLive and
                // dismisses, but isSelect stays; tapping 4 calls switchCamera and toggles it.
                if (position != 7 || ((LiveSettingDialog) getFragment()).rtcEnabled != 0)
                    mAdapter.getData().get(position).isSelect = !mAdapter.getData().get(position).isSelect;
                // Redraws the whole grid, not just the tapped item.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Landscape positions follow getLandscapeList(): 0 end, 1 camera, 2 mute all, 3 mic, 4 manage,
     * 5 mirror, 6 share, 7 beauty.
     */
    private void initLandscapeEvent(){
        mAdapter.setIOnItemClickListener(position -> {
            if (position == 5) {
                //开启关闭镜像
                boolean isSelect = mAdapter.getData().get(position).isSelect;
                showMirrorDialog(isSelect
                        ? "关闭镜像后，用户看到的直播画面将左右对调，可在用户端的直播间查看，是否关闭镜像功能？"
                        : "启用镜像后，用户看到的直播画面将左右对调，可在用户端的直播间查看，是否启用镜像功能？",
                        isSelect ? "确认关闭" : "确认启用", position);
            } else if (position == 2) {
                new IosCommonDialog(getActivity(),
                        mAdapter.getData().get(position).isSelect ? "确认允许所有用户发送弹幕吗？" : "确认禁止所有用户发送弹幕吗？",
                        (dialog, which) -> {
                            if (which) {
                                mListener.muteAll();
                                mAdapter.getData().get(position).isSelect = !mAdapter.getData().get(position).isSelect;
                                mAdapter.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }).setPositiveButton(mAdapter.getData().get(position).isSelect ? "解除禁言" : "全局禁言").show();
            } else {
                switch (position) {
                    case 0:
                        mListener.liveEnd();
                        break;
                    case 1:
                        mListener.switchCamera();
                        break;
                    case 3:
                        mListener.closeMic();
                        break;
                    case 4:
                        mListener.manageLive();
                        ((LiveSettingDialog) getFragment()).dismiss();
                        break;
                    case 6:
                        mListener.shareLive();
                        break;
                    case 7:
                        mListener.beautyLive();
                        ((LiveSettingDialog) getFragment()).dismiss();
                        break;
                }
                // Unlike the portrait handler, the flag flips for every immediate action, beauty
                // included, whatever rtcEnabled is.
                mAdapter.getData().get(position).isSelect = !mAdapter.getData().get(position).isSelect;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Portrait layout: four columns, with the adapter built with false.
     */
    private void initView() {
        rv.setLayoutManager(new GridLayoutManager(getActivity(),4));
        mAdapter = new LiveSettingAdapter(false);
        rv.setAdapter(mAdapter);

        // Items come from the LiveSettingIns instance for this activity.
        mAdapter.setNewData(LiveSettingIns.getInstance(getActivity()).getList());
    }

    /**
     * Replaces the portrait adapter and its handler; the padding is 25dp left, 20dp top and
     * bottom, none on the right.
     */
    public void initLandscapeView(){
        rv.setPadding(CommonUtil.getDimens(R.dimen.n_25dp),CommonUtil.getDimens(R.dimen.n_20dp),0,CommonUtil.getDimens(R.dimen.n_20dp));
        rv.setLayoutManager(new GridLayoutManager(getActivity(),2));
        mAdapter = new LiveSettingAdapter(true);
        rv.setAdapter(mAdapter);

        mAdapter.setNewData(LiveSettingIns.getInstance(getActivity()).getLandscapeList());
        // The handler must be attached to the new adapter; the one from initEvent belongs to the
        // discarded portrait adapter.
        initLandscapeEvent();
    }

    public void setMListener(LiveSettingDialog.IOnListener mListener) {
        this.mListener = mListener;
    }

    /**
     * isPortrait picks the mute item's index: 1 in the portrait list, 2 in the landscape list. It
     * must match the adapter in use, or another item's flag is overwritten.
     */
    public void setIsMuted(boolean isMuted,boolean isPortrait) {
        this.isMuted = isMuted;
        // Before initView has built the adapter, only the field is stored.
        if(mAdapter == null)return;
        if(isPortrait){
            mAdapter.getData().get(1).isSelect = this.isMuted;
            mAdapter.notifyItemChanged(1);
        }else{
            mAdapter.getData().get(2).isSelect = this.isMuted;
            mAdapter.notifyItemChanged(2);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_item_live_setting;
    }

    /**
     * Used by both orientations, so the mirror item's position (6 portrait, 5 landscape) is passed
     * in; on confirm only that item is redrawn.
     */
    private void showMirrorDialog(String msg, String rightStr, int position) {
        new IosCommonDialog(getActivity(), msg, (dialog, which) -> {
            if (which) {
                mListener.mirrorLive();
                mAdapter.getData().get(position).isSelect = !mAdapter.getData().get(position).isSelect;
                mAdapter.notifyItemChanged(position);
            }
            dialog.dismiss();
        })
                .setGravity(Gravity.START)
                .setPositiveButton(rightStr)
                .show();
    }
}
