/*
 * Binds each course revenue record to a list row: rounded cover, intro, title, visitor count,
 * rounded price, sales count, revenue, and a state icon picked from the course type string. A
 * record with no course blanks every text view and resets the cover. Row views are reused, so
 * without this a blank record would keep the previous course's content.
 */
package com.cz.wakkaa.ui.income.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.CourseRevenues;
import com.cz.wakkaa.api.live.bean.Course;
import com.cz.wakkaa.utils.DecimalUtils;
import com.cz.wakkaa.utils.ImageUtils;

import library.common.util.APKUtils;

public class CourseIncomeAdapter extends BaseQuickAdapter<CourseRevenues, BaseViewHolder> {

    public CourseIncomeAdapter() {
        super(R.layout.item_course_income);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseRevenues item) {
        Course course = item.course;
        // A row without a course clears its text and cover views, then returns here.
        if (course == null) {
            helper.setImageResource(R.id.iv_course, R.drawable.default_course_bg);
            helper.setText(R.id.tv_time, "");
            helper.setText(R.id.tv_title, "");
            helper.setText(R.id.tv_num, "");
            helper.setText(R.id.tv_amount, "");
            helper.setText(R.id.tv_sales, "");
            helper.setText(R.id.tv_course_revenue, "");
            return;
        }

        // The 6dp corner radius is converted to pixels for this device. The default course
        // background is used both while loading and on error.
        ImageUtils.displayRoundedCorners(mContext, course.img, APKUtils.dip2px(mContext, 6), (ImageView) helper.getView(R.id.iv_course), R.drawable.default_course_bg, R.drawable.default_course_bg);

        helper.setText(R.id.tv_time, course.intro);
        helper.setText(R.id.tv_title, course.title);
        // The visit count is joined directly to the localized suffix string.
        helper.setText(R.id.tv_num, course.visitNum + mContext.getString(R.string.finance_looked_person_num));
        helper.setText(R.id.tv_amount, mContext.getString(R.string.finance_money_unit, DecimalUtils.round(course.price)));
        // Concatenating with an empty string makes a CharSequence. A bare int would select the
        // setText overload that treats the value as a string resource id.
        helper.setText(R.id.tv_sales, "" + course.buyNum);
        helper.setText(R.id.tv_course_revenue, mContext.getString(R.string.finance_money_unit, DecimalUtils.round(item.revenue)));

        // A null or empty type sets no state icon. Any type not listed, as well as "bundle", gets
        // the bundle icon.
        if (!TextUtils.isEmpty(course.type)) {
            switch (course.type) {
                case "video":
                    helper.setImageResource(R.id.iv_state, R.drawable.icon_course_video);
                    break;
                case "vlive":
                    helper.setImageResource(R.id.iv_state, R.drawable.icon_course_vlive);
                    break;
                case "alive":
                    helper.setImageResource(R.id.iv_state, R.drawable.icon_course_alive);
                    break;
                case "bundle":
                    helper.setImageResource(R.id.iv_state, R.drawable.icon_course_bundle);
                    break;
                case "audio":
                    helper.setImageResource(R.id.iv_state, R.drawable.icon_course_audio);
                    break;
                case "article":
                    helper.setImageResource(R.id.iv_state, R.drawable.icon_course_article);
                    break;
                default:
                    helper.setImageResource(R.id.iv_state, R.drawable.icon_course_bundle);
                    break;
            }
        }
    }
}
