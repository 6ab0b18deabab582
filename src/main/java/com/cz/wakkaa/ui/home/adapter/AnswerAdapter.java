/*
 * Binds each LeanAskListBean to an item_answer row. The content text is picked by which field is
 * present: payload gives personal info lines, contents gives an HTML label/value list, and
 * otherwise the plain content is used. state picks the answer-type color and which money views and
 * red packet icon are shown. Privacy and creation date fill the rest. Rows are recycled, so every
 * branch sets each visibility and color it touches both ways.
 */
package com.cz.wakkaa.ui.home.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AnswerTypeName;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.api.live.bean.UserBean;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.DoubleUtils;
import com.cz.wakkaa.utils.ImageUtils;

public class AnswerAdapter extends BaseQuickAdapter<LeanAskListBean, BaseViewHolder> {

    public AnswerAdapter() {
        super(R.layout.item_answer);
    }

    @Override
    protected void convert(final BaseViewHolder helper, LeanAskListBean item) {
        // user is read without a null check for the name here and the avatar below.
        UserBean userBean = item.user;
        helper.setText(R.id.tv_name, userBean.nick);

        if (item.payload != null) {//个人信息
            String phone = "  " + mContext.getString(R.string.my_phone_num) + item.payload.mobile;
            // Converts the birthday between patterns, for example 19900102 to 1990-01-02.
            String convertDate = DateUtil.getConvertDateString(item.payload.birthday, "yyyyMMdd", "yyyy-MM-dd");
            String birthday = "  " + mContext.getString(R.string.my_birthday) + convertDate;
            String tag = "   " + mContext.getString(R.string.need_read) + "#" + item.payload.tag;
            helper.setText(R.id.tv_content, "\n" + phone + "\n\n" + birthday + "\n\n" + tag + "\n");
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.c_5f6569));
        } else if (item.contents != null) {//项目相关
            StringBuilder sb = new StringBuilder("\n");
            for (int i = 0; i < item.contents.size(); i++) {
                LeanAskListBean.LabelBean bean = item.contents.get(i);
                StringBuilder values = new StringBuilder();
                for (int j = 0; j < bean.values.size(); j++) {
                    // Inserting at the front reverses the order: values [a, b, c] build "c#b#a#".
                    values.insert(0, bean.values.get(j) + "#");
                }
                // Drops the trailing '#', giving "c#b#a"; an empty values list leaves an empty
                // string, so the check skips the substring.
                if (!TextUtils.isEmpty(values.toString())) {
                    values = new StringBuilder(values.substring(0, values.length() - 1));
                }
                // Each label is wrapped in an orange font tag, followed by two spaces and its
                // values. An empty h3 separates entries and acts as a block break in
                // Html.fromHtml, and it is left off after the last entry.
                sb = new StringBuilder(sb + "<font color='#FB5B00'>" + bean.label + ":</font>" + "  " +
                        values + (i == (item.contents.size() - 1) ? "" : "<h3></h3>"));
            }
            helper.setText(R.id.tv_content, Html.fromHtml(sb.toString()));
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.c_333333));
        } else {
            helper.setText(R.id.tv_content, item.content);
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.c_333333));
        }

        ImageUtils.displayCircleHead(mContext, userBean.avatar, (ImageView) helper.getView(R.id.iv_avatar),
                R.drawable.avatar_default, R.drawable.avatar_default);

        helper.setText(R.id.tv_answer_type, AnswerTypeName.getAnswerName(Integer.valueOf(item.state)));
        // BaseViewHolder.setGone(id, true) makes a view visible and false makes it gone. State 1
        // shows the red packet and the potential reply revenue, formatted without scaling.
        if (item.state == 1) {
            helper.setTextColor(R.id.tv_answer_type, mContext.getResources().getColor(R.color.c_fc6c00));
            helper.setGone(R.id.tv_get_money, false);
            helper.setGone(R.id.iv_redpacket, true);
            helper.setGone(R.id.tv_cost_money, true);
            helper.setText(R.id.tv_cost_money, "解答后可获得" + DoubleUtils.formatDecimal(Double.valueOf(item.replyRevenue)) + "元");
        } else if (item.state == 2) {
            helper.setTextColor(R.id.tv_answer_type, mContext.getResources().getColor(R.color.c_3cd68c));
            // askAmount is divided by 100 before formatting, so 1250 becomes 12.5.
            helper.setText(R.id.tv_get_money, "已获得" + DoubleUtils.formatDecimal(Double.parseDouble("" + item.askAmount) / 100) + "元收益");
            helper.setGone(R.id.tv_get_money, true);
            helper.setGone(R.id.tv_cost_money, false);
            helper.setGone(R.id.iv_redpacket, false);
        } else {
            // Any other state hides all three money views and uses grey for the type label.
            helper.setGone(R.id.tv_cost_money, false);
            helper.setGone(R.id.tv_get_money, false);
            helper.setGone(R.id.iv_redpacket, false);
            helper.setTextColor(R.id.tv_answer_type, mContext.getResources().getColor(R.color.c_999999));
        }

        // privacy 1 shows "公开" with the highlighted shape, and any other value shows "私密".
        helper.setText(R.id.tv_privacy, item.privacy == 1 ? "公开" : "私密");
        helper.setBackgroundRes(R.id.tv_privacy, item.privacy == 1 ? R.drawable.shape_privacy_h : R.drawable.shape_privacy_n);
        // createdAt is parsed with an ISO pattern that has a literal Z and is shown in the second
        // pattern.
        helper.setText(R.id.tv_date, DateUtil.getBeforeDayGreen(item.createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss"));
    }
}
