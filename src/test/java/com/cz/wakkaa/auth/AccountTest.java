/*
 * Drives the registration, password-recovery and area-code screens under Robolectric against the
 * stub server the rule holds, using the static helpers start, type, text and awaitNext from
 * LoginTest. Each test types into views and clicks, then waits on what the stub recorded (the last
 * SMS code per phone, the stored trainer JSON), on a toast, or on the next started activity.
 * askCode is the shared first step: it requests a code and returns the one the server recorded, so
 * the tests type the real code instead of a fixed value. The area test hands the picker's result
 * back to the register screen by replaying it through the shadow.
 */
package com.cz.wakkaa.auth;

import static com.cz.wakkaa.auth.LoginTest.awaitNext;
import static com.cz.wakkaa.auth.LoginTest.start;
import static com.cz.wakkaa.auth.LoginTest.text;
import static com.cz.wakkaa.auth.LoginTest.type;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.CountrySelectActivity;
import com.cz.wakkaa.ui.auth.ForgetPswActivity;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.auth.RegisterActivity;
import com.cz.wakkaa.ui.auth.SetPswActivity;
import com.cz.wakkaa.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, recover and set the password, pick the area code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit applies this rule around every test, and the tests inspect what the app sent through
     * stub.server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Types the phone, asks for the code and returns the code the server sent. */
    private String askCode(Activity screen, int phoneId, String mobile) {
        type(screen, phoneId, mobile);
        screen.findViewById(R.id.get_code_tv).performClick();
        // The first wait makes sure the server stored a code for this phone before it is read
        // back. The second makes sure the countdown has started, because the countdown test reads
        // the button label right after this returns.
        StubServerRule.waitFor(() -> stub.server.lastSmsCode(mobile) != null);
        StubServerRule.waitFor(() -> !screen.findViewById(R.id.get_code_tv).isEnabled());
        return stub.server.lastSmsCode(mobile);
    }

    @Test
    public void registerWithTheSmsCodeStoresTheNewLoginAndOpensHome() {
        RegisterActivity register = start(RegisterActivity.class, null);
        String code = askCode(register, R.id.account_et, "13700001234");
        type(register, R.id.vertify_code_et, code);
        type(register, R.id.psw_et, "abc12345");
        register.findViewById(R.id.account_login_btn).performClick();

        // The started intent is the one that shows registration succeeded. The login is then read
        // back from AccountManager.
        assertEquals(HomeActivity.class.getName(), awaitNext(register).getComponent().getClassName());
        // The expected name ends with the last four digits of the phone that was registered.
        assertEquals("用户1234", AccountManager.getInstance().getTrainer().name);
        // The stub keeps the trainer as JSON text, so a substring match on the password field
        // shows the typed password reached the server.
        assertTrue(stub.server.trainer("13700001234").contains("\"password\":\"abc12345\""));
    }

    @Test
    public void getCodeCountsDownAMinuteAndATakenPhoneIsRefused() {
        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.account_et, "13800000000");
        register.findViewById(R.id.get_code_tv).performClick();
        // This phone is the existing account the login tests sign in with, so the code request is
        // refused with a toast. The button keeps its initial label and no countdown starts.
        StubServerRule.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", text(register, R.id.get_code_tv));

        // A phone that is not registered then gets a code and starts the countdown.
        askCode(register, R.id.account_et, "13700005678");
        assertEquals("60秒后重新获取", text(register, R.id.get_code_tv));
        // Worked example: 50 s of the 60 s countdown pass on the main looper clock, so about 10 s
        // remain. The pattern accepts 9 to 11 to allow one tick of rounding either way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(text(register, R.id.get_code_tv).matches("(9|10|11)秒后重新获取"));
        assertFalse(register.findViewById(R.id.get_code_tv).isEnabled());
        // A further 10 s brings the total to 60 s. The label resets and the button is usable
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("获取验证码", text(register, R.id.get_code_tv));
        assertTrue(register.findViewById(R.id.get_code_tv).isEnabled());
    }

    @Test
    public void recoveredPasswordReplacesTheOldOneAndLeadsBackToLogin() {
        ForgetPswActivity forget = start(ForgetPswActivity.class, null);
        // Recovery uses the existing account, so the server has a password to replace.
        String code = askCode(forget, R.id.phone_num_et, "13800000000");
        type(forget, R.id.vertify_code_et, code);
        forget.findViewById(R.id.next_step_btn).performClick();
        Intent next = awaitNext(forget);
        assertEquals(SetPswActivity.class.getName(), next.getComponent().getClassName());

        // The intent the recovery screen started is reused, so SetPswActivity gets whatever extras
        // that screen put into it.
        SetPswActivity set = start(SetPswActivity.class, next);
        // The finish button starts disabled while the field is empty. The click below comes after
        // typing has filled the field.
        assertFalse(set.findViewById(R.id.finish).isEnabled());
        type(set, R.id.new_psw_et, "newpass1");
        set.findViewById(R.id.finish).performClick();
        assertEquals(LoginActivity.class.getName(), awaitNext(set).getComponent().getClassName());
        assertTrue(stub.server.trainer("13800000000").contains("\"password\":\"newpass1\""));
    }

    @Test
    public void wrongRecoveryCodeIsRefusedOnTheScreen() {
        ForgetPswActivity forget = start(ForgetPswActivity.class, null);
        String code = askCode(forget, R.id.phone_num_et, "13800000000");
        // Picks a code that always differs from the real one: if the server happened to send
        // 000000, it types 111111 instead.
        type(forget, R.id.vertify_code_et, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.next_step_btn).performClick();
        StubServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started, so the wrong code stopped the flow on the recovery screen.
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void pickedAreaComesBackToRegisterAndTheSideBarJumpsToItsLetter() {
        RegisterActivity register = start(RegisterActivity.class, null);
        assertEquals("中国大陆", text(register, R.id.choose_area_tv));
        register.findViewById(R.id.choose_area_ll).performClick();
        // The area row starts the picker for a result. The recorded request is used again below to
        // deliver the answer.
        ShadowActivity.IntentForResult asked = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CountrySelectActivity.class.getName(), asked.intent.getComponent().getClassName());

        CountrySelectActivity picker = start(CountrySelectActivity.class, asked.intent);
        RecyclerView list = picker.findViewById(R.id.rv);
        // The first row of the list is the header of letter A.
        assertEquals("A", ((TextView) list.getChildAt(0)).getText().toString());
        View bar = picker.findViewById(R.id.zSideBar);
        float y = bar.getHeight() * 9.5f / 27;  // "J", the 10th of A-Z and #
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Idling lets the list scroll and lay out before its first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("J", ((TextView) list.getChildAt(0)).getText().toString());
        // After the jump, child 0 is the J header and child 1 is the first country under it.
        View canada = list.getChildAt(1);
        assertEquals("加拿大", ((TextView) canada.findViewById(R.id.tv_country_name)).getText().toString());
        canada.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The two activities were built separately, so the test hands the picker's result intent
        // to register itself. receiveResult delivers it to the register screen's onActivityResult.
        shadowOf(register).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("加拿大", text(register, R.id.choose_area_tv));
    }
}
