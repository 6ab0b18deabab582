/*
 * Binds each link-mic user to an item_live_admin_user row, showing nickname, circular avatar and a
 * status label. The label depends on linkUserId, so rows bound after setLinkUserId reflect the new
 * id.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.RTCUsers;
import com.cz.wakkaa.utils.CommonUtil;

import library.common.framework.image.ImageLoaderFactory;

/**
 * @description: 预约直播连麦列表
 * @packageName: com.cz.wakkaa.ui.live.adapter
 **/
public class LiveReserverLinkMicAdapter extends BaseQuickAdapter<RTCUsers.LinkMicUsers,
        BaseViewHolder> {


    /**
     * 连麦的id号
     */
    String linkUserId;

    public LiveReserverLinkMicAdapter() {
        super(R.layout.item_live_admin_user);
    }

    /**
     * Stored as given. convert strips any "u-" before comparing, so "u-42" and "42" both match a
     * user whose id is "42".
     */
    public void setLinkUserId(String linkUserId) {
        this.linkUserId = linkUserId;
    }

    @Override
    public RTCUsers.LinkMicUsers getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, RTCUsers.LinkMicUsers item) {
        helper.setText(R.id.tv_name, item.user.nick);
        ImageLoaderFactory.createDefault().displayCircle(mContext, (ImageView) helper.getView(R.id.iv_avatar),
                item.user.avatar, R.drawable.avatar_default,
                R.drawable.avatar_default);
        // The current link takes priority: a matching user shows 连麦中 even when state is 0 or
        // platform is web.
        if (!TextUtils.isEmpty(linkUserId) && item.user.id.equals(linkUserId.replace("u-", ""))) {
            helper.setText(R.id.tv_delete, "连麦中");
            helper.setTextColor(R.id.tv_delete, CommonUtil.getColor(R.color.c_fc6c00));
        } else {
            // Users in state 0 or on the web platform are marked unable to link. State 1 is
            // checked only after this test.
            if (item.state == 0 || item.platform.equals("web")) {
                helper.setText(R.id.tv_delete, "不可连麦");
                helper.setTextColor(R.id.tv_delete, CommonUtil.getColor(R.color.c_BAC4CA));
            } else if (item.state == 1) {
                helper.setText(R.id.tv_delete, "可连麦");
                helper.setTextColor(R.id.tv_delete, CommonUtil.getColor(R.color.c_fe4646));
            }
        }
        // Taps on the whole row go to the base adapter's item child click listener.
        helper.addOnClickListener(R.id.ll_root);
    }

}
