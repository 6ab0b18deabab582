/*
 * Runs the app from its manifest's launcher activity under Robolectric and prints the visible text
 * of each screen it reaches: splash, then login, then home. Each next screen is built from the
 * intent the previous activity started, so the run follows the app's own navigation. Between
 * screens the main looper is advanced or pumped until the next start appears.
 */
package com.cz.wakkaa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, from its manifest's launcher activity, against the stubs/
 * server; prints what the screen shows after the splash, then logs in with the seeded account and
 * prints the home screen. Not a test: `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws Exception {
        // A MAIN/LAUNCHER intent limited to the app's own package resolves to the manifest's entry
        // activity, with no class named here.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity splash = start(launcher.activityInfo.name, main);
        print(splash);
        // Moves the main looper's clock ahead two seconds so delayed work posted by the splash
        // runs. next() below needs the splash to have started an activity by then.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Activity login = next(splash);
        print(login);

        ((TextView) login.findViewById(R.id.et_account)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_psw)).setText("123456");
        // Ticking login_cb brings up a dialog, and its submit button is pressed before the login
        // button is clicked.
        login.findViewById(R.id.login_cb).performClick();
        android.app.Dialog agree = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        agree.findViewById(R.id.submit).performClick();
        login.findViewById(R.id.tv_login).performClick();
        // The login reply arrives on another thread, so the main looper is pumped until the login
        // activity has started its next activity.
        StubServerRule.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Activity home = next(login);
        StubServerRule.waitFor(() -> false == home.isFinishing());
        print(home);
    }

    private static Activity start(String className, Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call advances the flow by
        // one step.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return start(intent.getComponent().getClassName(), intent);
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced so each screen prints on a single line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
