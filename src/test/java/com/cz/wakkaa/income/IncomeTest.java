/*
 * Drives the home screen's income tab under Robolectric against the stub server that
 * StubServerRule starts and seeds for each test. openIncomeTab logs in, builds HomeActivity,
 * switches tabs and keeps the IncomeFragment's view in the income field, so it must run before
 * firstRow or the text reads that use that field. Tabs are found by their visible title rather
 * than by id. The static helpers text, tap and post are reused by WithdrawTest, and post changes
 * server state over HTTP the way the app would.
 */
package com.cz.wakkaa.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.ui.home.AQDetailActivity;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.fragment.IncomeFragment;
import com.cz.wakkaa.ui.my.withdraw.WithdrawActivity;
import com.cz.wakkaa.ui.my.withdraw.WithdrawListActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The home's income tab: the ledger overview and the course, reward and Q&A income lists. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
    /**
     * A fresh stub server per test, so each test starts from the same seeded ledger and lists.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private LoginResp login;
    private HomeActivity home;
    /**
     * Root view of the IncomeFragment; it stays null if no such fragment is attached after the tab
     * tap.
     */
    private View income;

    /** Logs in, starts the home and taps its income tab. */
    private void openIncomeTab() throws Exception {
        login = stub.login();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.tabLayout), home.getString(R.string.home_income));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof IncomeFragment) income = f.getView();
        }
        // The balance text is empty until the ledger arrives, so waiting here means every later
        // read sees loaded figures.
        StubServerRule.waitFor(() -> text(income, R.id.tv_balance).length() > 0);
    }

    /** Taps the tab of a tab bar that shows this title. */
    static void tap(View bar, String title) {
        // find searches depth first and returns the first matching TextView, so the title must be
        // unique under the bar.
        View v = find(bar, title);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The label itself is usually not clickable, so the loop above climbs to the nearest
        // ancestor with a click listener, which is the tab.
        v.performClick();
    }

    static View find(View v, String text) {
        // contentEquals compares characters, so a styled CharSequence still matches a plain
        // String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The first row of the income page shown now, once its list holds this many rows. */
    private View firstRow(int page, int rows) {
        // Pages are picked by position among the pager's children: 0 course, 1 reward, 2 Q&A, in
        // the order the tests tap them.
        RecyclerView rv = ((ViewGroup) income.findViewById(R.id.viewPager)).getChildAt(page).findViewById(R.id.rv);
        // Waiting for both the item count and laid-out children avoids reading a row before the
        // list has bound it.
        StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    @Test
    public void overviewShowsTheLedgerOnEachShowAndOpensWithdrawAndRecords() throws Exception {
        openIncomeTab();
        // The figures are balance, total revenue, then course, reward and Q&A revenue; the last
        // three add up to the total: 227.90 + 26.00 + 30.90 = 284.80.
        assertEquals("¥184.80 ¥284.80 ¥227.90 ¥26.00 ¥30.90", String.join(" ", text(income, R.id.tv_balance),
                text(income, R.id.tv_revenue), text(income, R.id.tv_courseRevenue),
                text(income, R.id.tv_rewardRevenue), text(income, R.id.tv_qaAskRevenue)));

        income.findViewById(R.id.v_withdraw).performClick();
        Intent withdraw = shadowOf(home).getNextStartedActivity();
        // The balance reaches WithdrawActivity as a plain decimal string, without the currency
        // sign.
        assertEquals(WithdrawActivity.class.getName() + " 184.80", withdraw.getComponent().getClassName() + " " + withdraw.getStringExtra("balance"));
        // A paid reward of 100 raises the balance from 184.80 to 185.80, so posted amounts are in
        // cents; it is made after the ledger was shown, so only a reload can reveal it.
        stub.server.setTradePaid(post(stub, login, "usr/live/reward", "liveId", "101", "amount", "100").getAsJsonObject().get("tradeId").getAsString());

        income.findViewById(R.id.v_withdraw_record).performClick();
        assertEquals(WithdrawListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Leaving the tab and coming back must fetch the ledger again; waiting for 185.80 proves
        // the second load happened.
        tap(home.findViewById(R.id.tabLayout), home.getString(R.string.home_personal));
        tap(home.findViewById(R.id.tabLayout), home.getString(R.string.home_income));
        StubServerRule.waitFor(() -> text(income, R.id.tv_balance).equals("¥185.80"));
    }

    @Test
    public void withdrawTappedBeforeTheLedgerCameOpensNothing() throws Exception {
        stub.login();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.tabLayout), home.getString(R.string.home_income));
        // Clicked before any wait, while the balance is still unknown, so no withdraw screen may
        // start.
        home.findViewById(R.id.v_withdraw).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void incomeTabsListTheirRevenuesAndAQuestionRowOpensTheQuestion() throws Exception {
        openIncomeTab();
        View course = firstRow(0, 2);
        assertEquals("居家徒手训练 80 ¥29.90", text(course, R.id.tv_title) + " " + text(course, R.id.tv_sales)
                + " " + text(course, R.id.tv_course_revenue));

        // The inner tab bar is tapped by title to switch the pager to the reward page.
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

    @Test
    public void rewardListPagesByThirtyOnScrollAndStopsAtTheEnd() throws Exception {
        LoginResp login = stub.login();
        // Thirty-one extra paid rewards, each on its own new live, push the reward list past one
        // page.
        for (int i = 0; i < 31; i++) {
            // tr/live/save returns the new live's id as a bare string in result.
            String live = post(stub, login, "tr/live/save", "live", "{\"title\":\"直播" + i + "\",\"type\":6,\"startAt\":\"2030-01-01T00:00:00Z\"}").getAsString();
            stub.server.setTradePaid(post(stub, login, "usr/live/reward", "liveId", live, "amount", "100").getAsJsonObject().get("tradeId").getAsString());
        }
        openIncomeTab();
        tap(income.findViewById(R.id.tab_layout), "打赏收益");
        // firstRow returns a child of the list, so its parent is the RecyclerView; 31 items are
        // the thirty rows of the first page plus one item after them.
        RecyclerView rv = (RecyclerView) firstRow(1, 31).getParent();
        // Scrolling to that last item starts the next page load.
        rv.scrollToPosition(30);
        // 34 is the three seeded rewards plus the thirty-one added ones, with no item after them.
        StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == 34);
        rv.scrollToPosition(33);
        // findViewHolderForAdapterPosition returns null until that position is laid out, so the
        // wait must come first.
        StubServerRule.waitFor(() -> rv.findViewHolderForAdapterPosition(33) != null);
        assertEquals("体态矫正系列", text(rv.findViewHolderForAdapterPosition(33).itemView, R.id.tv_title));
        assertEquals("no footer and no more pages once the last came", 34, rv.getAdapter().getItemCount());
    }

    /** Posts to the stub server as the app does, with the session when one is given; returns the result. */
    static JsonElement post(StubServerRule stub, LoginResp login, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the missing value.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request.Builder request = new Request.Builder().url(stub.server.baseUrl() + path).post(form.build());
        if (login != null) request.header("X-Session", login.session.id);
        try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
            // The payload sits in the response's result member; get yields null when that member
            // is absent.
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("result");
        }
    }
}
