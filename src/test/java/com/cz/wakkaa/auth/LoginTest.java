/*
 * Tests the login screen, its consent checkbox and dialog, and the web pages it links to. It also
 * holds the package-private helpers that AccountTest imports. Each test builds the screen with the
 * shared account phone, gives or refuses consent through the dialog, then waits on a started
 * intent or a toast. toast() also reads toasts that carry a custom view rather than plain text.
 * The last test drives WebViewActivity through ShadowWebView, feeding its client bridge URLs and
 * pressing back with and without history.
 */
package com.cz.wakkaa.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Log in (consent first) and the agreement / about pages it links to. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * setup() takes the activity through create, start and resume until it is visible. The
     * returned screen is therefore laid out and ready for clicks.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * setText runs any TextWatcher on the field, so this behaves like typing for screens that
     * enable buttons as text changes.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent awaitNext(Activity a) {
        // Peeking does not consume the intent. The get below then removes it, so a later call sees
        // the activity started after it.
        StubServerRule.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The text of the latest toast; ToastUtils (login) shows it in a view of its own. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast, or a toast built from plain text, Robolectric's recorded text is the
        // answer, even when it is null.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View view = toast.getView();
        // A custom-view toast is searched by following the last child of each group down to a
        // TextView. If the search reaches an empty group, getChildAt(-1) gives null and the method
        // returns null.
        while (view instanceof ViewGroup && !(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    static void awaitToast(String text) {
        // Matches both plain and custom-view toasts, because the login error toast comes through
        // the custom view.
        StubServerRule.waitFor(() -> text.equals(toast()));
    }

    private LoginActivity typed(String password) {
        LoginActivity login = start(LoginActivity.class, null);
        // Every login test uses this phone and varies only the password. 123456 is accepted and
        // 654321 is refused.
        type(login, R.id.et_account, "13800000000");
        type(login, R.id.et_psw, password);
        return login;
    }

    private static void consent(LoginActivity login) {
        // Clicking the checkbox opens the consent dialog instead of checking the box. Pressing
        // submit in that dialog is what checks it.
        login.findViewById(R.id.login_cb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void loginAfterConsentStoresTheLoginAndOpensHome() {
        LoginActivity login = typed("123456");
        consent(login);
        assertTrue(((CheckBox) login.findViewById(R.id.login_cb)).isChecked());
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        login.findViewById(R.id.tv_login).performClick();

        assertEquals(HomeActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("李教练", AccountManager.getInstance().getTrainer().name);
    }

    @Test
    public void noLoginIsSentBeforeConsent() {
        LoginActivity login = typed("123456");
        login.findViewById(R.id.login_cb).performClick();
        Dialog agree = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and leaves the box unchecked and the login button disabled.
        agree.findViewById(R.id.cancel).performClick();
        assertFalse(agree.isShowing());
        assertFalse(((CheckBox) login.findViewById(R.id.login_cb)).isChecked());
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());

        // performClick runs the listener even though the view is disabled. This checks the
        // screen's own guard: it shows a toast instead of sending a login.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请勾选《用户协议》和《隐私政策》", toast());
        // The latest dialog is still the cancelled one, so the guard did not open a new consent
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == agree);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = typed("654321");
        consent(login);
        login.findViewById(R.id.tv_login).performClick();
        awaitToast("账号或密码错误");
        // The refused login starts no screen and stores no trainer.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AccountManager.getInstance().getTrainer());
    }

    private WebViewActivity openPage(Activity from, Intent intent, String expected) {
        // Checks the target, starts the page, waits until its WebView has been loaded through
        // loadDataWithBaseURL, and checks that the HTML contains the expected heading.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = start(WebViewActivity.class, intent);
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView));
        StubServerRule.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(expected));
        return page;
    }

    @Test
    public void agreementLinksOpenTheirPagesWhoseBridgeAndBackWork() {
        LoginActivity login = typed("");
        // An empty password is enough here, because only the links are exercised.
        login.findViewById(R.id.login_intro).performClick();
        WebViewActivity privacy = openPage(login, shadowOf(login).getNextStartedActivity(), "<h3>隐私政策</h3>");
        assertEquals("隐私政策", privacy.viewDelegate.tvTitle.getText().toString());

        login.findViewById(R.id.login_cb).performClick();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned spanned = (Spanned) content.getText();
        // The consent text carries clickable spans. Calling the first span's onClick does what a
        // tap on that link does.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        WebViewActivity about = openPage(login, shadowOf(login).getNextStartedActivity(), "<h3>关于我们</h3>");
        // This page's title bar shows the agreement title, while its HTML carries the heading that
        // openPage checked.
        assertEquals("用户协议", about.viewDelegate.tvTitle.getText().toString());

        android.webkit.WebView webView = about.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // The client gets bridge URLs directly, as a navigation from the page would deliver them.
        // goShare shows its action name as a toast, and login opens a dialog with the login hint.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "bridge://goShare/7?x");
        assertEquals("goShare", ShadowToast.getTextOfLatestToast());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "bridge://login/8");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(about.getString(R.string.login_hint), message.getText().toString());

        // With history reported, back goes back one page and keeps the activity open. With no
        // history left, back finishes the activity.
        web.setCanGoBack(true);
        about.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(about.isFinishing());
        web.setCanGoBack(false);
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
