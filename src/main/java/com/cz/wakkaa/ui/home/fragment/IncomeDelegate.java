/*
 * Shows the income screen: a header with balance, total revenue and per-source revenue, withdraw
 * and withdraw-record buttons, and three tabs of income detail fragments. initWidget wires the two
 * buttons and builds the header and pager; the figures arrive later through setFinanceOverall,
 * called by IncomeFragment after the overview request succeeds. The stored FinanceOverall also
 * supplies the balance for withdrawing, so the withdraw button does nothing until the first result
 * is set.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.FinanceOverall;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.income.AnswerIncomeFragment;
import com.cz.wakkaa.ui.income.CourseIncomeFragment;
import com.cz.wakkaa.ui.income.LiveIncomeFragment;
import com.cz.wakkaa.ui.my.withdraw.WithdrawActivity;
import com.cz.wakkaa.ui.my.withdraw.WithdrawListActivity;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.utils.DecimalUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;
import library.common.util.APKUtils;

public class IncomeDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;

    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    @BindView(R.id.tv_balance)
    TextView tvBalance;

    @BindView(R.id.tv_revenue)
    TextView tvRevenue;

    //课程收益
    @BindView(R.id.tv_courseRevenue)
    TextView tvCourseRevenue;
    //打赏收益
    @BindView(R.id.tv_rewardRevenue)
    TextView tvRewardRevenue;
    //问答收益
    @BindView(R.id.tv_qaAskRevenue)
    TextView tvQaAskRevenue;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Latest overview, null until setFinanceOverall runs; the withdraw button reads its balance.
     */
    FinanceOverall financeOverall;

    @Override
    public void initWidget() {
        super.initWidget();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.v_withdraw:
                        // Before the first overview arrives there is no balance to pass on, so the
                        // click is ignored.
                        if (financeOverall == null) {
                            break;
                        }
                        // The current balance is handed to the withdraw screen.
                        WithdrawActivity.start(getActivity(),financeOverall.balance);
                        break;
                    case R.id.v_withdraw_record:
                        WithdrawListActivity.start(getActivity());
                        break;
                    default:
                        break;
                }
            }
        }, R.id.v_withdraw_record, R.id.v_withdraw);
        initView();
    }

    private void initView() {

        // Same status bar measurement as the other home screens: the 25dp fallback is kept when
        // the platform dimen is not found.
        int statusHeight = getResources().getDimensionPixelSize(R.dimen.n_25dp);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }

        ViewGroup.LayoutParams layoutParams = rlTitle.getLayoutParams();
        // The title is 44dp of content plus the status bar height.
        layoutParams.height = APKUtils.dip2px(getActivity(), 44) + statusHeight;
        rlTitle.setLayoutParams(layoutParams);

        // The titles line up with the fragments added below: course revenue, reward revenue and
        // Q&A revenue.
        List<String> titles = new ArrayList<>();
        titles.add("课程收益");
        titles.add("打赏收益");
        titles.add("问答收益");
        fragments.add(CourseIncomeFragment.newInstance());
        fragments.add(LiveIncomeFragment.newInstance());
        fragments.add(AnswerIncomeFragment.newInstance());

        // With the limit equal to the three pages, every income tab stays alive once created.
        viewPager.setOffscreenPageLimit(fragments.size());
        FragmentAdapter adapter = new FragmentAdapter(getFragment().getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
    }

    public void setFinanceOverall(FinanceOverall financeOverall) {
        this.financeOverall = financeOverall;
        // Each figure is rounded by DecimalUtils.round and then formatted with the
        // finance_money_unit string.
        tvBalance.setText(getString(R.string.finance_money_unit,DecimalUtils.round(financeOverall.getBalance())));
        tvRevenue.setText(getString(R.string.finance_money_unit,DecimalUtils.round(financeOverall.getRevenue())));
        tvCourseRevenue.setText(getString(R.string.finance_money_unit, DecimalUtils.round(financeOverall.getCourseRevenue())));

        tvRewardRevenue.setText(getString(R.string.finance_money_unit, DecimalUtils.round(financeOverall.getRewardRevenue())));

        // Q&A revenue adds two string fields, ask revenue and read revenue, parsed as doubles
        // before rounding; for example "1.5" and "2.25" sum to 3.75. A null or non-numeric string
        // makes Double.parseDouble throw.
        tvQaAskRevenue.setText(getString(R.string.finance_money_unit, DecimalUtils.round(Double.parseDouble(financeOverall.getQaAskRevenue()) + Double.parseDouble((financeOverall.getQaReadRevenue())))));

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_income;
    }


}
