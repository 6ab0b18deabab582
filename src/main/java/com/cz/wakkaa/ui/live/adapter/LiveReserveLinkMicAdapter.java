/*
 * Lists RTC users for a live room. Each row shows the name, nickname, avatar, a reservation badge,
 * status text, the link count for this session and the agent grade. The caller supplies the
 * currently linked user's id through setLinkUserId. convert strips the "u-" prefix from that id
 * and compares it with each row's user id to mark the matching row as linked and selected. Taps on
 * ll_root are reported through the child click listener.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.RTCUsers;

import library.common.framework.image.ImageLoaderFactory;

public class LiveReserveLinkMicAdapter extends BaseQuickAdapter<RTCUsers.LinkMicUsers, BaseViewHolder> {
    /**
     * Id of the currently linked user. When it is null or empty, no row gets the linked status.
     */
    String linkUserId;

    public LiveReserveLinkMicAdapter() {
        super(R.layout.item_live_rtc_user);
    }

    /**
     * Rows already bound keep their status until they are rebound, so the adapter must be
     * refreshed after this changes.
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
        helper.setText(R.id.tv_name, item.user.name);
        helper.setText(R.id.tv_nick, item.user.nick);
        ImageLoaderFactory.createDefault().displayCircle(mContext,
                helper.getView(R.id.iv_avatar),
                item.user.avatar,
                R.drawable.avatar_default,
                R.drawable.avatar_default);

        // The reserve badge shows only when rtcOrdered equals 1.
        helper.setVisible(R.id.tv_reserve, item.rtcOrdered == 1);
        // Every "u-" in linkUserId is removed before comparing, so "u-42" matches a user id of
        // "42".
        if (!TextUtils.isEmpty(linkUserId) && item.user.id.equals(linkUserId.replace("u-", ""))) {
            helper.setText(R.id.tv_status, "连麦中");
            helper.itemView.setSelected(true);
        } else {
            helper.setText(R.id.tv_status, "在线");
            // For rows that are not linked, state 0 or the "web" platform clears selection and
            // state 1 sets it. Any other state keeps the selection from the holder's previous
            // binding.
            if (item.state == 0 || item.platform.equals("web")) {
                helper.itemView.setSelected(false);
            } else if (item.state == 1) {
                helper.itemView.setSelected(true);
            }
        }
        // A chatNum above zero shows the count text. Zero or less shows the not-yet-linked text.
        if (item.chatNum > 0) {
            helper.setText(R.id.tv_count, "本场已连麦" + item.chatNum + "次");
        } else {
            helper.setText(R.id.tv_count, "本场未连麦");
        }
        // A null agentGrade clears the text so a recycled row does not keep another user's grade.
        if (item.agentGrade != null) {
            helper.setText(R.id.tv_agent, item.agentGrade.name);
        } else {
            helper.setText(R.id.tv_agent, "");
        }
        helper.addOnClickListener(R.id.ll_root);
    }
}
