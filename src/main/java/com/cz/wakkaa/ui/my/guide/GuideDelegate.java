/*
 * Lays out the guide dialog, where a start image covers the pager until it is tapped and the pager
 * is then shown. Each page's button moves to the next page. On the last page it stores the
 * guide-seen flag and dismisses the hosting DialogFragment.
 */
package com.cz.wakkaa.ui.my.guide;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.utils.CommonUtil;

public class GuideDelegate extends NoTitleBarDelegate {
    @BindView(R.id.iv_start)
    ImageView ivStart;
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    @Override
    public void initWidget() {
        super.initWidget();
        setOnClickListener(view -> {
            switch (view.getId()) {
                case R.id.iv_start:
                    ivStart.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    break;
            }
        }, R.id.iv_start);
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
        pagerAdapter.setOnItemClickListener(position -> {
            // Position 5 is the last of the six pages GuidePagerAdapter reports; a tap on page 2,
            // for example, moves to page 3.
            if (5 == position) {
                // The flag is written before dismissing; the cast requires the delegate's fragment
                // to be a DialogFragment such as GuideDialog.
                CommonUtil.addSysBoolMap("com.cz.wakkaa.SHARED_GUIDE", true);
                ((DialogFragment) getFragment()).dismiss();
            } else {
                viewPager.setCurrentItem(position + 1);
            }
        });
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_guide;
    }
}
