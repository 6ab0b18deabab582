/*
 * Exercises WithdrawActivity with the dialogs and screens it opens, plus the withdrawal records
 * and their detail, against the stub server. Each test either logs in as the seeded trainer and
 * waits through loaded until the saved card, last form values and withdraw rules are shown, or
 * signs up a new trainer with nothing saved. The static helpers act as a user would: typing sets
 * field text, dialogs are found by fragment tag once attached, rows are read only after the
 * adapter count settles, and picture picking is answered with a faked result. Server state is read
 * back as JSON text to check what a submission stored.
 */
package com.cz.wakkaa.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cz.wakkaa.income.IncomeTest.post;
import static com.cz.wakkaa.income.IncomeTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.my.withdraw.AddBankCardActivity;
import com.cz.wakkaa.ui.my.withdraw.WithdrawActivity;
import com.cz.wakkaa.ui.my.withdraw.WithdrawDetailActivity;
import com.cz.wakkaa.ui.my.withdraw.WithdrawListActivity;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;


/** Withdraw screen, its region, invoice and bank card dialogs, and the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private WithdrawActivity open(String balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("balance", balance);
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        // The hint text stays empty until the withdraw rules have loaded.
        StubServerRule.waitFor(() -> text(a, R.id.tv_withdraw_hint).length() > 0);
        return a;
    }

    private WithdrawActivity openWithCard() {
        // 184.80 matches the seeded trainer's balance shown on the income tab.
        return loaded(open("184.80"));
    }

    /** Once the seeded trainer's card and last form are shown. */
    static WithdrawActivity loaded(WithdrawActivity a) {
        // All three are waited on together because any one can appear before the others.
        StubServerRule.waitFor(() -> a.findViewById(R.id.tv_cardNo).isShown() && text(a, R.id.et_name).length() > 0
                && text(a, R.id.tv_withdraw_hint).length() > 0);
        return a;
    }

    /**
     * setText fires the field's text watchers, so the fee preview updates as if typed.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static DialogFragment dialog(FragmentActivity a, String tag) {
        // Dialog fragments attach after the click is handled, so the lookup waits for the tag.
        StubServerRule.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static RecyclerView list(View root, int rows) {
        RecyclerView rv = root.findViewById(R.id.rv);
        // The exact row count is required, so a list still growing or shrinking keeps the wait
        // going.
        StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0);
        return rv;
    }

    static View row(View root, int rows, int i) {
        // The view holder exists only for laid-out positions, so row i must be on screen.
        return list(root, rows).findViewHolderForAdapterPosition(i).itemView;
    }

    static void submitRefused(Activity a, String message) {
        a.findViewById(R.id.tv_sure).performClick();
        StubServerRule.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks n pictures in the system picker the invoice button starts. */
    static void pickInvoices(WithdrawActivity a, int n) {
        a.findViewById(R.id.tv_upload_invoice).performClick();
        // The invoice button starts the picker for a result; this recorded intent is the one the
        // result must answer.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            Uri uri = Uri.parse("content://media/external/images/" + i);
            // Each URI gets its own small byte stream so the app reads and uploads distinct files.
            shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{(byte) i, 1, 2}));
            // The first URI creates the ClipData and later ones are appended; with n of 0 the clip
            // stays null.
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers the picks through the activity's result path as a successful multi-selection.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
    }

    static void confirm() {
        // Presses submit on the most recently shown dialog, which in these tests is the
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails before building anything if another screen was started; the intent is reused so
        // its extras reach the new activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void addCard(AddBankCardActivity add, String cardNo) {
        type(add, R.id.et_bank_name, "招商银行");
        type(add, R.id.et_card_no, cardNo);
        type(add, R.id.et_name, "李教练");
        type(add, R.id.et_open_bank, "深圳分行");
        add.findViewById(R.id.tv_sure).performClick();
        // AddBankCardActivity finishes once the card has been saved.
        StubServerRule.waitFor(add::isFinishing);
    }

    @Test
    public void withdrawPrefillsPreviewsFeeAndSubmitsToTheChosenRegion() throws Exception {
        stub.login();
        WithdrawActivity a = openWithCard();
        assertEquals("可提现余额 ¥184.80", text(a, R.id.tv_withdraw_amount));
        assertEquals("李教练|中国|+86|13800000000|110101199001011234|中国工商银行|**** 4567",
                String.join("|", text(a, R.id.et_name), text(a, R.id.tv_region), text(a, R.id.tv_region_code),
                        text(a, R.id.et_mobile), text(a, R.id.et_identity), text(a, R.id.tv_cardName), text(a, R.id.tv_cardNo)));
        assertEquals("每周可提现2次，单笔提现金额10.00～50000.00元", text(a, R.id.tv_withdraw_hint));

        type(a, R.id.et_withdraw_amount, "100");
        TextView fee = a.findViewById(R.id.tv_amount_hint);
        StubServerRule.waitFor(fee::isShown);
        // For 100 the preview is 99.40 after a 0.60 fee, a 0.6% rate, with zero tax.
        assertEquals("实际到账99.40元（手续费0.60元，个人所得税0.00元）", text(fee));
        type(a, R.id.et_withdraw_amount, "");
        // Clearing the amount hides the preview.
        assertFalse(fee.isShown());
        a.findViewById(R.id.tv_withdraw_all).performClick();
        // Withdraw all copies the full balance into the amount field.
        assertEquals("184.80", text(a, R.id.et_withdraw_amount));
        StubServerRule.waitFor(() -> fee.isShown());
        // The same rate on 184.80 gives 1.1088, shown as 1.11, leaving 183.69.
        assertEquals("实际到账183.69元（手续费1.11元，个人所得税0.00元）", text(fee));

        a.findViewById(R.id.v_region).performClick();
        DialogFragment regions = dialog(a, "SelectRegionDialog");
        // The region dialog lists four rows; row 1 sets both the region name and its dialing code.
        row(regions.getView(), 4, 1).performClick();
        assertEquals("中国香港+852", text(a, R.id.tv_region) + text(a, R.id.tv_region_code));

        // Submits the withdraw-all amount with the seeded card and the prefilled fields.
        a.findViewById(R.id.tv_sure).performClick();
        StubServerRule.waitFor(a::isFinishing);
        assertEquals("提现申请已提交，请耐心等待", ShadowToast.getTextOfLatestToast());
        String withdraws = stub.server.state("withdraws");
        // The server stores cents: 184.80 becomes 18480 and the 1.11 fee becomes 111, matching the
        // preview.
        assertTrue(withdraws, withdraws.contains("\"amount\":18480,\"fee\":111,\"tax\":0,\"state\":1,"));
        // The mobile is sent joined with the chosen region's code, 852 after the switch, not the
        // 86 the form opened with.
        assertTrue(withdraws.contains("{\"key\":\"mobile\",\"value\":\"852-13800000000\"}"));
    }

    @Test
    public void invoicesUploadUpToNineAndDeleteAfterConfirm() throws Exception {
        stub.login();
        WithdrawActivity a = openWithCard();
        // Ten pictures are offered but only nine are kept.
        pickInvoices(a, 10);
        RecyclerView invoices = list(a.getWindow().getDecorView(), 9);
        String url = ((com.cz.wakkaa.ui.my.withdraw.adapter.InvoiceAdapter) invoices.getAdapter()).getItem(0);
        // Each kept item is a URL the stub server stored, showing the picture was uploaded and not
        // only listed.
        assertNotNull(stub.server.storedFile(url));
        a.findViewById(R.id.tv_upload_invoice).performClick();
        assertEquals("最多可上传9张图片", ShadowToast.getTextOfLatestToast());
        // At the limit the button shows a toast instead of starting the picker.
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());

        // Delete asks for confirmation first; the list shrinks only after confirm.
        invoices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_delete).performClick();
        assertEquals("您确定要移除该发票么？", text(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
        confirm();
        list(a.getWindow().getDecorView(), 8);
        assertEquals("已删除该发票", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankCardsListAddAndPick() throws Exception {
        stub.login();
        WithdrawActivity a = openWithCard();
        a.findViewById(R.id.ll_bank).performClick();
        DialogFragment cards = dialog(a, "SelectBankCardDialog");
        // The seeded trainer has one card, masked to its last four digits and marked selected.
        View first = row(cards.getView(), 1, 0);
        assertEquals("中国工商银行 **** 4567", text(first, R.id.tv_bank_name) + " " + text(first, R.id.tv_card_no));
        assertTrue(first.findViewById(R.id.v_select).isSelected());

        cards.getView().findViewById(R.id.tv_add).performClick();
        row(dialog(a, "SelectAccountTypeDialog").getView(), 2, 0).performClick();
        // next checks that AddBankCardActivity started and builds it with the same intent.
        addCard(next(a, AddBankCardActivity.class), "6225880000009876");
        assertEquals("恭喜您，银行卡添加成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.server.state("bankAccounts").contains("\"cardNo\":\"6225880000009876\""));

        // After closing and reopening, the dialog lists two cards with the new one at position 1.
        cards.getView().findViewById(R.id.tv_close).performClick();
        a.findViewById(R.id.ll_bank).performClick();
        // The tap goes to the row's v_bank child, which puts that card into the form.
        row(dialog(a, "SelectBankCardDialog").getView(), 2, 1).findViewById(R.id.v_bank).performClick();
        assertEquals("招商银行 **** 9876", text(a, R.id.tv_cardName) + " " + text(a, R.id.tv_cardNo));
    }

    @Test
    public void swipingAwayTheSelectedCardClearsItFromTheForm() throws Exception {
        stub.login();
        WithdrawActivity a = openWithCard();
        a.findViewById(R.id.ll_bank).performClick();
        DialogFragment cards = dialog(a, "SelectBankCardDialog");
        RecyclerView rv = list(cards.getView(), 1);
        // Taken after list waited, so the row is laid out and has a height to aim at.
        View card = rv.getChildAt(0);
        float y = card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 300 to 100 at mid-height: down, two moves, then up.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}}) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], y, 0));
        }
        // A positive scrollX means the row slid open and revealed its delete button.
        StubServerRule.waitFor(() -> card.findViewById(R.id.swipeItemLayout).getScrollX() > 0);
        card.findViewById(R.id.btn_delete).performClick();
        confirm();
        StubServerRule.waitFor(() -> "选择的银行卡已移除".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the card the form used clears it from the form: the card hint replaces the card
        // number.
        assertTrue(a.findViewById(R.id.tv_card_hint).isShown());
        assertFalse(a.findViewById(R.id.tv_cardNo).isShown());
        StubServerRule.waitFor(() -> cards.getView().findViewById(R.id.v_no_data).isShown());
        // The server's card list is now empty.
        assertEquals("[]", stub.server.state("bankAccounts"));

        type(a, R.id.et_withdraw_amount, "100");
        // The card check still refuses the submit even with an amount entered.
        submitRefused(a, "请先添加银行卡");
    }

    @Test
    public void newTrainerIsStoppedAtEachMissingFieldAndOverTheBalance() throws Exception {
        // Requests a signup code so the stub records one for this number.
        post(stub, null, "usr/user/send_signup_code", "mobile", "13900001234");
        // Saving the signup result as the login makes the app act as this new trainer, who has no
        // card and no saved form.
        AccountManager.getInstance().saveLoginResp(new Gson().fromJson(post(stub, null, "usr/user/signup", "mobile", "13900001234",
                "password", "123456", "code", stub.server.lastSmsCode("13900001234")), LoginResp.class));
        WithdrawActivity a = open("0.00");
        // The card check comes first, so a card is added before the other refusals can be reached.
        submitRefused(a, "请先添加银行卡");

        a.findViewById(R.id.ll_bank).performClick();
        // Row 1 of the account type dialog also leads to AddBankCardActivity.
        row(dialog(a, "SelectAccountTypeDialog").getView(), 2, 1).performClick();
        addCard(next(a, AddBankCardActivity.class), "6217000000001111");
        StubServerRule.waitFor(() -> a.findViewById(R.id.tv_cardNo).isShown());
        assertEquals("**** 1111", text(a, R.id.tv_cardNo));

        // The remaining checks run in a fixed order: amount, name, region, mobile, identity, then
        // balance; each step fills only the field the last refusal named.
        submitRefused(a, "请输入提现金额");
        type(a, R.id.et_withdraw_amount, "100");
        submitRefused(a, "请输入您的真实姓名");
        type(a, R.id.et_name, "王教练");
        submitRefused(a, "请选择地区");
        a.findViewById(R.id.v_region).performClick();
        row(dialog(a, "SelectRegionDialog").getView(), 4, 0).performClick();
        submitRefused(a, "请输入您的手机号码");
        type(a, R.id.et_mobile, "13900001234");
        submitRefused(a, "请输入您的身份证号");
        type(a, R.id.et_identity, "110101199001011234");
        // With every field filled, the 0.00 balance passed in the intent is below 100, so the
        // screen stays open and nothing is stored.
        submitRefused(a, "可提现余额不足");
        assertFalse(a.isFinishing());
        assertFalse(stub.server.state("withdraws").contains("王教练"));
    }

    @Test
    public void recordsShowMonthsAndStatesAndDetailBrowsesTheInvoice() throws Exception {
        stub.login();
        WithdrawActivity a = openWithCard();
        // 20 is above the 10.00 minimum the hint shows.
        type(a, R.id.et_withdraw_amount, "20");
        pickInvoices(a, 1);
        // Waits until the uploaded invoice is listed before submitting.
        list(a.getWindow().getDecorView(), 1);
        a.findViewById(R.id.tv_sure).performClick();
        StubServerRule.waitFor(a::isFinishing);

        WithdrawListActivity records = Robolectric.buildActivity(WithdrawListActivity.class).setup().get();
        View newest = row(records.getWindow().getDecorView(), 3, 0);
        // The newest withdrawal is first and dated in the current month.
        assertEquals("本月 收益提现 -¥20.00", text(newest, R.id.tv_date) + " "
                + text(newest, R.id.tv_name) + " " + text(newest, R.id.tv_amount));
        View rejected = row(records.getWindow().getDecorView(), 3, 1);
        // Row 1 holds a seeded withdrawal of 50.00.
        assertEquals("提现失败-退回余额 -¥50.00", text(rejected, R.id.tv_name) + " " + text(rejected, R.id.tv_amount));

        newest.performClick();
        WithdrawDetailActivity detail = next(records, WithdrawDetailActivity.class);
        StubServerRule.waitFor(() -> text(detail, R.id.tv_amount).length() > 0);
        // The detail repeats the preview arithmetic: 0.6% of 20.00 is 0.12, leaving 19.88, and the
        // invoice flag is set because one was uploaded.
        assertEquals("¥20.00 ¥0.12 ¥0.00 ¥19.88 银行卡 是 审核中", String.join(" ", text(detail, R.id.tv_amount),
                text(detail, R.id.tv_fee), text(detail, R.id.tv_tax), text(detail, R.id.tv_paymentAmount),
                text(detail, R.id.tv_type), text(detail, R.id.tv_withInvoice), text(detail, R.id.tv_state_3)));
        // Region code and mobile are shown joined, with the 86 of the form's opening region.
        assertEquals("86-13800000000", text(detail, R.id.tv_mobile));

        row(detail.getWindow().getDecorView(), 1, 0).performClick();
        DialogFragment browser = dialog(detail, "PicBrowerDialog");
        StubServerRule.waitFor(() -> browser.getView().findViewById(R.id.account_tv) != null);
        // Index and count: 1/1 for the single invoice.
        assertEquals("1/1", text(browser.getView().findViewById(R.id.account_tv)));
        browser.getView().findViewById(R.id.photo_view).performClick();
        // Tapping the photo dismisses the browser, which removes its fragment.
        StubServerRule.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("PicBrowerDialog") == null);
    }
}
