/*
 * Builds the answer-management screen: a black title bar and a tab strip over a ViewPager with
 * three AnswerListFragment pages, for all, waiting and answered questions. Tab titles come from a
 * string array by index, so that array needs at least three entries. The starting page comes from
 * the KEY_PAGER int extra of the launching intent and defaults to 0.
 */
package com.cz.wakkaa.ui.home.view;

import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.FragmentPagerItem;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.base.QuestionType;
import com.cz.wakkaa.ui.home.AnswerManageActivity;
import com.cz.wakkaa.ui.home.fragment.AnswerListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AnswerManageDelegate extends CommonTitleBarDelegate {


    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Intent key for the index of the tab shown first: 0 for all, 1 for waiting, 2 for answered.
     */
    public static final String KEY_PAGER = "key_pager";


    @Override
    public void initWidget(Intent intent) {
        super.initWidget(intent);
        initTitle();
        initView(intent);
    }

    private void initTitle() {
        setTitle(getString(R.string.answer_title));
        setTitleSize(18);
        setTitleBackgroundColor(getResources().getColor(android.R.color.black));
        setTitleColor(android.R.color.white);
        setIvLeft(R.drawable.ic_back_white_24dp);
        setCommonTitleColor(getResources().getColor(android.R.color.black));
    }

    private void initView(Intent intent) {
        List<Fragment> mFragList = new ArrayList<>();
        mFragList.add(AnswerListFragment.getInstance(QuestionType.ALLANSWER.getTypeValue()));
        mFragList.add(AnswerListFragment.getInstance(QuestionType.WAITEANSWER.getTypeValue()));
        mFragList.add(AnswerListFragment.getInstance(QuestionType.HASANSWERED.getTypeValue()));
        String[] answerTitles = getResources().getStringArray(R.array.question_types);

        int currentIndex = intent.getIntExtra(KEY_PAGER, 0);

        List<FragmentPagerItem> fragmentPagerItems = new ArrayList<>();
        for (int i = 0; i < mFragList.size(); ++i) {
            // Titles pair with fragments by position, in the same order the fragments were added.
            fragmentPagerItems.add(new FragmentPagerItem(answerTitles[i],
                    mFragList.get(i)));
        }

        // The adapter uses the fragment manager that the activity exposes through getSupportFM.
        mViewPager.setAdapter(new BaseFragmentPagerAdapter(
                ((AnswerManageActivity)getActivity()).getSupportFM(), fragmentPagerItems));
        mViewPager.setCurrentItem(currentIndex);
        int colorDefault = Color.parseColor("#666666");
        int colorSelect = Color.parseColor("#2F9BE9");
        mTabLayout.setTabTextColors(colorDefault, colorSelect);
        mTabLayout.setSelectedTabIndicatorColor(colorSelect);
        // Linking the tabs to the pager creates the tabs from the adapter's page titles and keeps
        // selection in sync both ways.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Serves the prebuilt fragments and their titles from one list of pairs, and reports zero
     * pages when the list is null.
     */
    public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<FragmentPagerItem> mShowItems;

        BaseFragmentPagerAdapter(FragmentManager fm,
                                 List<FragmentPagerItem> datas) {
            super(fm);
            mShowItems = datas;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initView instead of creating one, so each page keeps
            // that fragment.
            return mShowItems.get(position).mFragment;
        }

        @Override
        public int getCount() {
            return mShowItems == null ? 0 : mShowItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mShowItems.get(position).title;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_answer_manage;
    }
}
