/*
 * Binds each live-room chat message into one shared row layout, picking text, colours, background
 * and an optional image from the message type and sender name. Messages with no name, or of type
 * 8, are shown as plain coloured text. Others get a two-colour span with the name highlighted.
 * Taps on the text and the image are registered as child clicks for the adapter's child-click
 * listener.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.ImageUtils;

import library.common.util.APKUtils;

public class ChatMsgAdapter extends BaseQuickAdapter<LiveChatMsg, BaseViewHolder> {

    public ChatMsgAdapter() {
        super(R.layout.item_live_chat_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveChatMsg item) {
        // type: 0 chat, 3 image, 8 group gift, 9 rtc message
        helper.setGone(R.id.iv_img, item.type == 3);
        // With no sender name the message is shown alone, in one colour, with no name prefix and
        // no background change.
        if (TextUtils.isEmpty(item.name)) {
            helper.setText(R.id.tv_message, item.message);
            helper.setTextColor(R.id.tv_message, CommonUtil.getColor(R.color.c_ffa200));
        } else {
            if (item.type == 8) {
                helper.setText(R.id.tv_message, item.message);
                helper.setTextColor(R.id.tv_message, CommonUtil.getColor(R.color.c_FFC25E));
            } else {
                String string;
                // Types 0 and 3 join name and message with ": "; every other named type uses two
                // spaces.
                if (item.type == 0 || item.type == 3) {
                    string = item.name + ": " + item.message;
                } else {
                    string = item.name + "  " + item.message;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(string);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonUtil.getColor(R.color.c_ffe88e));
                ForegroundColorSpan foregroundColorSpan1;
                // The body is white only for types 0 and 9 with contentColor 0; any other
                // combination turns it red.
                if ((item.type == 0 || item.type == 9) && item.contentColor==0) {
                    foregroundColorSpan1 = new ForegroundColorSpan(CommonUtil.getColor(R.color.c_ffffff));
                } else {
                    foregroundColorSpan1 = new ForegroundColorSpan(CommonUtil.getColor(R.color.c_ff5768));
                }
                if (item.name != null) {
                    // The name span also covers the following character. Example: name "Amy", type
                    // 0 gives "Amy: hi", where "Amy:" is highlighted and " hi" takes the body
                    // colour.
                    builder.setSpan(foregroundColorSpan, 0, item.name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(foregroundColorSpan1, item.name.length() + 1, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                helper.setText(R.id.tv_message, builder);
                // Type 9 gets its own background, and every other named message gets the chat
                // background.
                if (item.type == 9) {
                    helper.setBackgroundRes(R.id.container, R.drawable.v_live_msg_rtc_bg);
                } else {
                    helper.setBackgroundRes(R.id.container, R.drawable.v_live_msg_chat_bg);
                }
                if (item.type == 3) {
                    ImageUtils.displayRoundedCorners(mContext, item.url, APKUtils.dip2px(mContext, 3), (ImageView) helper.getView(R.id.iv_img),
                            R.drawable.default_bundle, R.drawable.default_bundle);
                }
            }
        }

        // Registering both ids lets the adapter's child-click listener receive taps on the message
        // text and the image.
        helper.addOnClickListener(R.id.tv_message);
        helper.addOnClickListener(R.id.iv_img);
    }
}
