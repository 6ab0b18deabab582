package com.cz.wakkaa.income;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.home.AQDetailActivity;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.fragment.IncomeFragment;
import com.cz.wakkaa.ui.my.withdraw.WithdrawActivity;
import com.cz.wakkaa.ui.my.withdraw.WithdrawListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's income tab: the ledger overview and the course, reward and Q&A income lists. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private HomeActivity home;
    private View income;

    /** Logs in, starts the home and taps its income tab. */
    private void openIncomeTab() throws Exception {
        stub.login();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.tabLayout), home.getString(R.string.home_income));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof IncomeFragment) income = f.getView();
        }
        StubServerRule.waitFor(() -> text(income, R.id.tv_balance).length() > 0);
    }

    /** Taps the tab of a tab bar that shows this title. */
    static void tap(View bar, String title) {
        View v = find(bar, title);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The first row of the income page shown now, once its list holds this many rows. */
    private View firstRow(int page, int rows) {
        RecyclerView rv = ((ViewGroup) income.findViewById(R.id.viewPager)).getChildAt(page).findViewById(R.id.rv);
        StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    @Test
    public void overviewShowsTheLedgerOnEachShowAndOpensWithdrawAndRecords() throws Exception {
        openIncomeTab();
        assertEquals("¥184.80 ¥284.80 ¥227.90 ¥26.00 ¥30.90", String.join(" ", text(income, R.id.tv_balance),
                text(income, R.id.tv_revenue), text(income, R.id.tv_courseRevenue),
                text(income, R.id.tv_rewardRevenue), text(income, R.id.tv_qaAskRevenue)));

        income.findViewById(R.id.v_withdraw).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("184.80", intent.getStringExtra("balance"));
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        StubServerRule.waitFor(() -> withdraw.findViewById(R.id.tv_cardNo).isShown() && text(withdraw, R.id.tv_withdraw_hint).length() > 0);
        ((TextView) withdraw.findViewById(R.id.et_withdraw_amount)).setText("100");
        withdraw.findViewById(R.id.tv_sure).performClick();
        StubServerRule.waitFor(withdraw::isFinishing);

        income.findViewById(R.id.v_withdraw_record).performClick();
        assertEquals(WithdrawListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tap(home.findViewById(R.id.tabLayout), home.getString(R.string.home_personal));
        tap(home.findViewById(R.id.tabLayout), home.getString(R.string.home_income));
        StubServerRule.waitFor(() -> text(income, R.id.tv_balance).equals("¥84.80"));
    }

    @Test
    public void incomeTabsListTheirRevenuesAndAQuestionRowOpensTheQuestion() throws Exception {
        openIncomeTab();
        View course = firstRow(0, 2);
        assertEquals("居家徒手训练 80 ¥29.90", text(course, R.id.tv_title) + " " + text(course, R.id.tv_sales)
                + " " + text(course, R.id.tv_course_revenue));

        tap(income.findViewById(R.id.tab_layout), "打赏收益");
        View reward = firstRow(1, 3);
        assertEquals("核心力量直播课 1 ¥6.00", text(reward, R.id.tv_title) + " " + text(reward, R.id.tv_sales)
                + " " + text(reward, R.id.tv_reward_revenue));

        tap(income.findViewById(R.id.tab_layout), "问答收益");
        View qa = firstRow(2, 1);
        assertEquals("瑜伽爱好者 ¥29.90 ¥1.00", text(qa, R.id.tv_name) + " " + text(qa, R.id.tv_askRevenue)
                + " " + text(qa, R.id.tv_readRevenue));
        qa.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AQDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("q2", intent.getStringExtra(AQDetailActivity.QUESTIONID));
    }
}
