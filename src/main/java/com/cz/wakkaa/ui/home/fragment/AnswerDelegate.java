/*
 * Builds the answers screen: a title bar sized to sit below the status bar, and a sliding tab
 * strip over a pager holding three question lists. initWidget runs the base setup and then
 * initView, which measures the status bar, resizes the title, creates one list fragment per
 * question type and links the tabs to the pager. The titles are added in the same order as the
 * fragments they label.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.base.QuestionType;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;
import library.common.util.APKUtils;

public class AnswerDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;

    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {

        // The 25dp resource is the fallback height; getIdentifier returns 0 when the platform's
        // status_bar_height dimen is not found, and the check below then keeps the fallback.
        int statusHeight = getResources().getDimensionPixelSize(R.dimen.n_25dp);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }

        ViewGroup.LayoutParams layoutParams = rlTitle.getLayoutParams();
        // The title height is 44dp of bar content, converted by dip2px, plus the status bar
        // height, so the title content starts below the status bar.
        layoutParams.height = APKUtils.dip2px(getActivity(), 44) + statusHeight;
        rlTitle.setLayoutParams(layoutParams);

        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待回答");
        titles.add("已回答");
        // Each tab gets its own AnswerListFragment, told apart only by the question type value
        // passed in.
        fragments.add(AnswerListFragment.getInstance(QuestionType.ALLANSWER.getTypeValue()));
        fragments.add(AnswerListFragment.getInstance(QuestionType.WAITEANSWER.getTypeValue()));
        fragments.add(AnswerListFragment.getInstance(QuestionType.HASANSWERED.getTypeValue()));

        // The limit equals the page count, three here, so the ViewPager keeps every tab's fragment
        // alive once created and switching tabs does not discard a loaded list.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The child fragment manager is used because these pages are nested inside this screen's
        // own fragment.
        FragmentAdapter adapter = new FragmentAdapter(getFragment().getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        viewPager.setCurrentItem(0);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_answer;
    }


}
