/*
 * Starts the app from the launcher intent and checks the splash delay, the home tab bar and pager,
 * the unanswered-question badge, the double-back exit and the first-run guide, all against the
 * stub server. afterSplash is how every home screen here is reached: it resolves the launcher
 * activity, runs the splash, advances the main looper past its delay and builds the screen the
 * splash started. home() logs in through the stub first so the splash opens HomeActivity, then
 * waits for the badge as a sign that the question count has arrived. UpdateAndPersonalTest reuses
 * home, tab and guide.
 */
package com.cz.wakkaa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.SplashActivity;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The start from the manifest's launcher (SplashActivity), the home tabs, back, the badge and the guide. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Starts the launcher activity as Android does and returns the screen it opens after 2 s. */
    static <T extends Activity> ActivityController<T> afterSplash(Class<T> expected) {
        // Resolving a MAIN/LAUNCHER intent through the package manager checks that the manifest
        // declares SplashActivity as the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // Back is ignored during the splash, so the activity stays.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Worked example: after 1900 ms nothing has started, and after 100 ms more (2000 ms in
        // all) the next screen is started and the splash finishes. The delay therefore falls after
        // 1.9 s and by 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Returns the controller rather than the activity, so tests can pause, resume or destroy
        // the screen.
        return Robolectric.buildActivity(expected, next).setup();
    }

    static ActivityController<HomeActivity> home(StubServerRule stub) throws Exception {
        // The stored login is what makes the splash choose HomeActivity. Without it, afterSplash
        // fails its class check.
        stub.login();
        ActivityController<HomeActivity> home = afterSplash(HomeActivity.class);
        // The badge turning visible is the sign that the question count has arrived.
        StubServerRule.waitFor(() -> badge(home.get()).getVisibility() == View.VISIBLE);
        return home;
    }

    static TextView badge(HomeActivity home) {
        // The badge is the message view of tab 1.
        return ((CommonTabLayout) home.findViewById(R.id.tabLayout)).getMsgView(1);
    }

    static void tab(HomeActivity home, int index) {
        // The tab layout's first child holds one view per tab, and clicking the view at an index
        // selects that tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0);
        tabs.getChildAt(index).performClick();
    }

    static DialogFragment guide(HomeActivity home) {
        // Returns null when the guide is not shown or has been dismissed.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("GuideDialog");
    }

    private long waitingQuestions() {
        long n = 0;
        for (JsonElement q : JsonParser.parseString(stub.server.state("questions")).getAsJsonArray()) {
            // Counts the questions whose state is 1. The badge test expects the badge to show
            // exactly this count.
            n += q.getAsJsonObject().get("state").getAsInt() == 1 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void splashWithoutStoredLoginOpensLoginAfterTwoSecondsIgnoringBack() {
        afterSplash(LoginActivity.class);
    }

    @Test
    public void tabsChangePagesOnlyFromTheTabBar() throws Exception {
        HomeActivity home = home(stub).get();
        CustomViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(4, ((CommonTabLayout) home.findViewById(R.id.tabLayout)).getTabCount());
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The custom pager handles neither intercept nor touch for a press, so swipes cannot
        // change pages.
        assertFalse(pager.onInterceptTouchEvent(down) || pager.onTouchEvent(down));

        // Going to tab 3 and back to tab 1 shows that the pager follows tab clicks in both
        // directions.
        tab(home, 3);
        assertEquals(3, pager.getCurrentItem());
        tab(home, 1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void badgeCountsUnansweredQuestionsOnResume() throws Exception {
        LoginResp login = stub.login();
        ActivityController<HomeActivity> home = afterSplash(HomeActivity.class);
        StubServerRule.waitFor(() -> badge(home.get()).getVisibility() == View.VISIBLE);
        long waiting = waitingQuestions();
        // More than one waiting question means the count after refusing one is still above zero,
        // so the badge keeps a number to compare.
        assertTrue(waiting > 1);
        assertEquals(String.valueOf(waiting), badge(home.get()).getText().toString());

        // Pausing before the server change makes resume the step that has to refresh the badge.
        home.pause();
        String id = null;
        // Takes the id of the last waiting question in the list.
        for (JsonElement q : JsonParser.parseString(stub.server.state("questions")).getAsJsonArray()) {
            if (q.getAsJsonObject().get("state").getAsInt() == 1) {
                id = q.getAsJsonObject().get("id").getAsString();
            }
        }
        // Refuses that question through the stub's endpoint, using the logged-in session header. A
        // reply with errcode "0" means success.
        Request refuse = new Request.Builder().url(stub.server.baseUrl() + "tr/question/refuse_answer")
                .header("X-Session", login.session.id).post(new FormBody.Builder().add("questionId", id).build()).build();
        try (Response response = new OkHttpClient().newCall(refuse).execute()) {
            assertTrue(response.body().string().contains("\"errcode\":\"0\""));
        }
        // Worked example: if 3 questions were waiting, the badge must read 2 after resume.
        home.resume();
        String expected = String.valueOf(waiting - 1);
        StubServerRule.waitFor(() -> expected.equals(badge(home.get()).getText().toString()));
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesHome() throws Exception {
        HomeActivity home = home(stub).get();
        // The first back only shows the exit hint toast. A second back within two seconds finishes
        // home.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void guideShowsOnFirstStartAndItsLastPageStoresItWasSeen() throws Exception {
        ActivityController<HomeActivity> first = home(stub);
        DialogFragment guide = guide(first.get());
        // The start image on the guide reveals the page pager.
        View view = guide.getDialog().findViewById(R.id.iv_start);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = guide.getDialog().findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // Each of the six pages has a next button labelled with its place out of 6. The pager
        // keeps neighbouring pages as children too, so the loop picks the child whose label
        // matches the current page rather than the first child.
        for (int page = 1; page <= 6; page++) {
            assertEquals(page - 1, pages.getCurrentItem());
            View shown = null;
            for (int i = 0; i < pages.getChildCount(); i++) {
                TextView btn = pages.getChildAt(i).findViewById(R.id.tv_btn);
                if (btn.getText().toString().equals("下一步(" + page + "/6)")) {
                    shown = btn;
                }
            }
            shown.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the sixth click the guide is gone.
        assertNull(guide(first.get()));
        // The first home is fully destroyed before a second launch, which has to rely on the
        // stored seen flag.
        first.pause().stop().destroy();

        HomeActivity again = afterSplash(HomeActivity.class).get();
        // Idling lets any posted guide show before the check that it did not.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(guide(again));
    }
}
