/*
 * Binds each question-and-answer revenue record to one list row: the asker's round avatar and
 * nickname, a body text built from the question, and the rounded ask and read revenue amounts. The
 * body comes from the first source that applies. The structured payload (phone, birthday, tag) is
 * checked first. If there is no payload and the labelled contents list is null, the plain content
 * is used. Otherwise the labelled contents are rendered as HTML.
 */
package com.cz.wakkaa.ui.income.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.QaRevenues;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.DecimalUtils;
import com.cz.wakkaa.utils.ImageUtils;

public class AnswerIncomeAdapter extends BaseQuickAdapter<QaRevenues, BaseViewHolder> {

    /**
     * Every row inflates the same single layout, which convert then fills.
     */
    public AnswerIncomeAdapter() {
        super(R.layout.item_answer_income);
    }

    @Override
    protected void convert(BaseViewHolder helper, QaRevenues item) {
        LeanAskListBean question = item.question;
        ImageUtils.displayCircleHead(mContext,question.user.avatar, (ImageView) helper.getView(R.id.iv_avatar), R.drawable.avatar_default, R.drawable.avatar_default);
        helper.setText(R.id.tv_name, question.user.nick);
        if (question.payload != null) {
            String mobile = "  " + mContext.getString(R.string.my_phone_num) + question.payload.mobile;
            String birthday = question.payload.birthday;
            // The birthday is reformatted from yyyyMMdd to yyyy-MM-dd, so 19900105 becomes
            // 1990-01-05.
            String trans2Birthday = DateUtil.getConvertDateString(birthday, "yyyyMMdd", "yyyy-MM-dd");
            String birth = "  " + mContext.getString(R.string.my_birthday) + trans2Birthday;
            String tag = "   "+mContext.getString(R.string.need_read)+"#" + question.payload.tag;
            // The leading spaces and blank lines space the three entries apart. The grey colour
            // set next marks this form, while both other branches use the darker text colour.
            helper.setText(R.id.tv_content, "\n" + mobile + "\n\n" + birth + "\n\n" + tag + "\n");
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.c_5f6569));
        } else {
            if (question.contents == null) {
                helper.setText(R.id.tv_content, (question.content));
                helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.c_333333));
            } else {
                StringBuilder contentBuilder = new StringBuilder("\n");
                for (int j = 0; j < question.contents.size(); j++) {
                    LeanAskListBean.LabelBean labelBean = question.contents.get(j);

                    StringBuilder textBuilder = new StringBuilder();
                    // Each value is inserted at the front, so the order is reversed. For values a,
                    // b, c the builder goes a# then b#a# then c#b#a#.
                    for (int i = 0; i < labelBean.values.size(); i++) {
                        textBuilder.insert(0, labelBean.values.get(i) + "#");
                    }
                    // This drops the trailing separator, so c#b#a# becomes c#b#a. A label with no
                    // values leaves the builder empty and skips this step.
                    if (!TextUtils.isEmpty(textBuilder.toString())) {
                        textBuilder = new StringBuilder(textBuilder.substring(0, textBuilder.length() - 1));
                    }

                    String keyFmt = "<font color='#FB5B00'>" + labelBean.label + ":</font>";
                    String newLine = "  ";

                    String endFlag = "";
                    // The empty h3 block gives a line break between labels when Html.fromHtml
                    // renders it. The last label gets none, so the text has no trailing gap.
                    if (j != question.contents.size() - 1) {
                        endFlag = "<h3></h3>";
                    }
                    // The builder starts with the newline from its creation, then gets one orange
                    // "label:" span, two spaces and the joined values for each label.
                    contentBuilder = new StringBuilder(contentBuilder + keyFmt + newLine + textBuilder + endFlag);
                }
                helper.setText(R.id.tv_content, Html.fromHtml(contentBuilder.toString()));
                helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.c_333333));
            }
        }
        // Both amounts are rounded and then placed into the money-unit format string.
        helper.setText(R.id.tv_askRevenue, mContext.getString(R.string.finance_money_unit, DecimalUtils.round(item.askRevenue)));
        helper.setText(R.id.tv_readRevenue, mContext.getString(R.string.finance_money_unit, DecimalUtils.round(item.readRevenue)));
    }
}
