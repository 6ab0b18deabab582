/*
 * Supplies the six guide pages to a ViewPager, inflating item_guide for each and setting its
 * image, caption and step label (1/6 to 6/6) by position. Each page's button reports its position
 * to the single listener set through setOnItemClickListener. The caller decides what that tap
 * does. Pages are added to the container when created and removed when destroyed, and the page
 * view itself serves as its key.
 */
package com.cz.wakkaa.ui.my.guide;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cz.wakkaa.R;

public class GuidePagerAdapter extends PagerAdapter {
    /**
     * Null until setOnItemClickListener is called; button taps before then do nothing.
     */
    OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated with no parent, so the root's layout params from XML are not applied; the view
        // is attached by addView below.
        @SuppressLint("InflateParams")
        View item = LayoutInflater.from(container.getContext()).inflate(R.layout.item_guide, null);
        ImageView iv = item.findViewById(R.id.iv_guide);
        TextView guideTv = item.findViewById(R.id.tv_guide);
        TextView btn = item.findViewById(R.id.tv_btn);
        // A position outside 0 to 5 would match no branch and keep the layout's own contents;
        // getCount keeps the pager inside that range.
        if (0 == position) {
            iv.setImageResource(R.drawable.guide_1);
            guideTv.setText("点击这里的创建直播按钮");
            btn.setText("下一步(1/6)");
        } else if (1 == position) {
            iv.setImageResource(R.drawable.guide_2);
            guideTv.setText("选你要创建的直播类型\n然后你就可以创建语音或视频直播啦~");
            btn.setText("下一步(2/6)");
        } else if (2 == position) {
            iv.setImageResource(R.drawable.guide_3);
            guideTv.setText("这里是您的收益明细");
            btn.setText("下一步(3/6)");
        } else if (3 == position) {
            iv.setImageResource(R.drawable.guide_4);
            guideTv.setText("点击这里可提交提现申请");
            btn.setText("下一步(4/6)");
        } else if (4 == position) {
            iv.setImageResource(R.drawable.guide_5);
            guideTv.setText("这里可以查看您的提现记录～");
            btn.setText("下一步(5/6)");
        } else if (5 == position) {
            iv.setImageResource(R.drawable.guide_6);
            guideTv.setText("问答功能搬到这里啦~\n遇到疑问请点击“个人中心”中的新手引导~");
            btn.setText("下一步(6/6)");
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    // position is captured per page, so each button reports the page it was built
                    // for, e.g. the third page always reports 2.
                    onItemClickListener.onClick(position);
                }
            }
        });
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
