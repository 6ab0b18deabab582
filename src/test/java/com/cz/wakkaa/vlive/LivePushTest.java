/*
 * Drives LivePushActivity under Robolectric against a local stub server. It clicks real views and
 * confirms dialogs, then checks both the screen and the server's JSON state. Each test logs in and
 * grants permissions first, and most then reach a pushing live through enter and startPushing,
 * which block on StubServerRule.waitFor until screen and server agree. Actions of other users
 * (chat, rewards, link-mic answers and requests, admin invites) are injected through stub.server
 * calls or the post helper, and their effect is awaited in the UI. Helpers such as has, clickRow
 * and await find views, recycler rows and fragments by text or tag.
 */
package com.cz.wakkaa.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.LiveEndActivity;
import com.cz.wakkaa.ui.live.LivePushActivity;
import com.cz.wakkaa.ui.live.PublishLiveActivity;
import com.cz.wakkaa.ui.live.fragment.LiveRankFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.trtc.TRTCCloud;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The video live push screen against the stubs/ server, on the seeded link-mic live 102 and on new portrait link-mic lives. */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest {
    /**
     * The rule gives the stub server that the helpers below use for login, polling and reading
     * server state.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * The screen under test, set by enter or openAndStart; most helpers read views from it, so one
     * of those two must run first.
     */
    private LivePushActivity a;

    @Before
    public void setUp() throws Exception {
        // Login runs before every test, and post later reads the session id from AccountManager.
        stub.login();
        // Granting these through the shadow application lets the activity's permission checks pass
        // without a system prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens live 102 as the course detail does (landscape); entering pauses the running live. Waits
     * until the app shows the pause (resolution row), holds the link-mic signature (TRTC view), has
     * shown the net test's quality, the chat and the reward ranks.
     */
    private void enter() {
        // setup() drives the activity through create, start and resume, so its loading begins at
        // once; the waitFor below then polls until every listed condition holds together.
        a = Robolectric.buildActivity(LivePushActivity.class,
                LivePushActivity.start(RuntimeEnvironment.getApplication(), "102", false)).setup().get();
        StubServerRule.waitFor(() -> a.findViewById(R.id.tv_start).isShown() && a.findViewById(R.id.live_definition_rl).isShown()
                && a.findViewById(R.id.trtc_tc_cloud_view).getVisibility() == View.VISIBLE
                && a.getSupportFragmentManager().findFragmentByTag("NetTestDialog") != null && shows(R.id.chat_msg_rv, "跟上了")
                && ((RecyclerView) a.findViewById(R.id.reward_rank_rv)).getChildCount() > 0);
    }

    /**
     * Takes the newest dialog Robolectric knows of, so it must be called right after the click
     * that opens the confirmation; it fails on any other message text and otherwise presses
     * R.id.submit.
     */
    private void confirm(String content) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(content, ((TextView) d.findViewById(R.id.content)).getText().toString());
        d.findViewById(R.id.submit).performClick();
    }

    /**
     * Shared precondition for most tests: after enter the live is paused, so the start button
     * resumes it, and the wait ends only when the server reports liveState 2 and the button has
     * gone.
     */
    private void startPushing() {
        enter();
        a.findViewById(R.id.tv_start).performClick();
        confirm("是否恢复直播?");
        StubServerRule.waitFor(() -> liveState() == 2 && !a.findViewById(R.id.tv_start).isShown());
    }

    /**
     * Polls until a fragment with this tag is in the activity's fragment manager, then returns it;
     * fragments added to a child manager, as in the rank panel, are not found here.
     */
    private DialogFragment await(String tag) {
        StubServerRule.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks the row showing the text (the first row when null), or its child view of that id. */
    static void clickRow(RecyclerView rv, String text, int child) {
        // Only rows currently attached to the RecyclerView are scanned, so a row scrolled out of
        // view counts as absent and ends in the AssertionError below.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Matching uses has, so the text may be a substring anywhere in the row; with child 0
            // the row itself is clicked, otherwise its descendant with that id.
            if (text == null || has(row, text)) {
                (child == 0 ? row : row.findViewById(child)).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The result of an API call with the trainer's session (what another client of the live would send). */
    private JsonElement post(String path, String... kv) throws Exception {
        // kv holds alternating names and values, so it needs an even length; for example
        // "liveId","102","amount","1250" gives two form fields.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The path is appended to the stub server's base URL and sent as a form POST.
        Request request = new Request.Builder().url(stub.server.baseUrl() + path)
                .header("X-Session", AccountManager.getInstance().getSession().id)
                .post(form.build()).build();
        // Runs synchronously on the test thread, and try-with-resources closes the response. Only
        // the body's "result" member is returned, so its shape depends on the endpoint: an object
        // for usr/live/reward, a string id for tr/live/save.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("result");
        }
    }

    /** Live 102 as the server holds it. */
    private JsonObject live() {
        return live("102");
    }

    /**
     * Each call re-reads the whole "lives" state from the server and scans it for the matching id,
     * so no value is kept between polls.
     */
    private JsonObject live(String id) {
        for (JsonElement e : JsonParser.parseString(stub.server.state("lives")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no live " + id);
    }

    /**
     * The tests wait for 2 after starting or resuming, 4 after pausing and 6 after ending, as
     * pauseResumeAndEnd shows.
     */
    private long liveState() {
        return live().get("liveState").getAsLong();
    }

    private boolean shows(int id, String text) {
        return has(a.findViewById(id), text);
    }

    /**
     * Depth-first search over the view tree for a TextView whose text contains the string;
     * visibility is not checked, so hidden views still match.
     */
    static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Live 102 opens paused, so the start button reads 恢复直播 and needs the resume confirmation; the
     * pause/resume icon appearing marks that pushing has begun.
     */
    @Test
    public void enterAndStartLinkMicLive() {
        enter();
        assertEquals("恢复直播", ((TextView) a.findViewById(R.id.tv_start)).getText().toString());
        assertTrue(shows(R.id.tv_name, "李教练"));
        a.findViewById(R.id.tv_start).performClick();
        confirm("是否恢复直播?");
        // Waiting on both makes the server state and the screen agree before the toast is checked.
        StubServerRule.waitFor(() -> liveState() == 2 && a.findViewById(R.id.pause_recovery_icon).isShown());
        assertFalse(a.findViewById(R.id.tv_start).isShown());
        assertEquals("开启直播", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseResumeAndEnd() {
        startPushing();
        // The same icon pauses and resumes. The first click asks to pause and leads to liveState 4
        // with the start button back; the second resumes to 2.
        a.findViewById(R.id.pause_recovery_icon).performClick();
        confirm("是否现在暂停直播?");
        StubServerRule.waitFor(() -> liveState() == 4 && a.findViewById(R.id.tv_start).isShown());
        a.findViewById(R.id.pause_recovery_icon).performClick();
        confirm("是否恢复直播?");
        StubServerRule.waitFor(() -> liveState() == 2 && !a.findViewById(R.id.tv_start).isShown());

        // Settings item 0 ends the live; after confirmation the server reaches liveState 6, and
        // the activity finishes after starting LiveEndActivity.
        settings().findViewHolderForAdapterPosition(0).itemView.performClick();
        confirm("确认结束直播吗？");
        StubServerRule.waitFor(() -> liveState() == 6 && a.isFinishing());
        assertEquals(LiveEndActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audienceMessageAndGiftAppear() throws Exception {
        startPushing();
        // Sends a chat from user 3002 on live 102; the screen is expected to show the sender's
        // name before the text.
        stub.server.chat("102", "3002", "老师讲得好");
        StubServerRule.waitFor(() -> shows(R.id.chat_msg_rv, "瑜伽爱好者: 老师讲得好"));

        // a reward, paid by the test's own call, comes as a gift and a chat line
        String trade = post("usr/live/reward", "liveId", "102", "amount", "1250").getAsJsonObject().get("tradeId").getAsString();
        // The amount is in cents: 1250 / 100 = 12.5, the figure the chat line must show. That line
        // is awaited only after the trade is marked paid.
        assertTrue(stub.server.setTradePaid(trade));
        StubServerRule.waitFor(() -> shows(R.id.chat_msg_rv, "李教练  打赏了12.5元"));
        // Advancing the main looper clock by three seconds lets delayed posts run before the
        // reward strip is checked for the payer's name.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(shows(R.id.reward_rv, "李教练"));
    }

    @Test
    public void audienceCardMutesUser() {
        startPushing();
        // The row is matched by "name: text" and clicked on its tv_message child, which opens the
        // user card tagged silentDialog.
        clickRow(a.findViewById(R.id.chat_msg_rv), "增肌ing: 跟上了", R.id.tv_message);
        DialogFragment card = await("silentDialog");
        // The button reference is kept across the click, so its label change from 禁言 to 取消禁言 is
        // read on the same view.
        TextView mute = card.getDialog().findViewById(R.id.mute_btn);
        assertEquals("禁言", mute.getText().toString());
        mute.performClick();
        confirm("禁言后该用户将无法发送弹幕");
        StubServerRule.waitFor(() -> "取消禁言".equals(mute.getText().toString()));
        // The server must store the mute record for 3003 with exactly these fields in this order,
        // or the string match fails.
        assertTrue(stub.server.state("lives").contains("{\"userId\":\"3003\",\"invitedBy\":\"3002\",\"mute\":1}"));
        StubServerRule.waitFor(() -> shows(R.id.chat_msg_rv, "增肌ing: 被禁言"));
    }

    @Test
    public void linkMicInviteStates() {
        startPushing();
        // Clicks the first rank row (text null); its card's link button starts an invite once the
        // live is pushing.
        clickRow(a.findViewById(R.id.reward_rank_rv), null, 0);
        DialogFragment card = await("silentDialog");
        card.getDialog().findViewById(R.id.link_btn).performClick();
        confirm("是否确定和TA连麦？");
        DialogFragment mic = await("LiveReserveLinkMicDialog");
        View v = mic.getDialog().findViewById(android.R.id.content);
        assertTrue(has(v, "增肌ing"));
        assertTrue(stub.server.state("rtc").contains("\"kind\":\"invite\""));

        // A refusal from 3003 changes the same dialog content v to the failure message; re_link
        // then sends a new invite and shows a waiting text.
        assertTrue(stub.server.rtcAnswer("102", "3003", false));
        StubServerRule.waitFor(() -> has(v, "对方已拒绝，连接失败"));
        mic.getDialog().findViewById(R.id.re_link_btn).performClick();
        assertTrue(has(v, "等待"));
        // no answer within the dialog's minute, counted from the call's reply
        StubServerRule.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            return has(v, "对方未接通，连接失败");
        });
        assertTrue(stub.server.state("rtc").contains("\"kind\":\"invite\""));
        mic.getDialog().findViewById(R.id.tv_cancel).performClick();
        StubServerRule.waitFor(() -> !stub.server.state("rtc").contains("\"kind\":\"invite\"") && !mic.isAdded());
    }

    @Test
    public void linkMicRefusedBeforeTheLiveStarts() {
        // Uses enter, not startPushing, so the live is still paused; the link request is refused
        // by a toast and no invite is written.
        enter();
        clickRow(a.findViewById(R.id.reward_rank_rv), null, 0);
        await("silentDialog").getDialog().findViewById(R.id.link_btn).performClick();
        confirm("是否确定和TA连麦？");
        assertEquals("请先开始直播", ShadowToast.getTextOfLatestToast());
        assertFalse(stub.server.state("rtc").contains("invite"));
    }

    @Test
    public void linkedGuestMutedDisconnectedAndRecorded() {
        startPushing();
        clickRow(a.findViewById(R.id.reward_rank_rv), null, 0);
        await("silentDialog").getDialog().findViewById(R.id.link_btn).performClick();
        confirm("是否确定和TA连麦？");
        DialogFragment mic = await("LiveReserveLinkMicDialog");
        // An accepted answer plus the remote user entering the TRTC room make the dialog report
        // success and show the guest view. One more second of looper time lets the dialog go away.
        assertTrue(stub.server.rtcAnswer("102", "3003", true));
        assertTrue(TRTCCloud.sharedInstance(a).remoteUserEnterRoom("3003"));
        StubServerRule.waitFor(() -> has(mic.getDialog().findViewById(android.R.id.content), "连接成功"));
        StubServerRule.waitFor(() -> a.findViewById(R.id.v_userPushView).isShown());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(mic.isAdded());

        // Muting the guest sets micMute 1 on the live. Disconnecting drops the connected rtc
        // entry, and a call record for 3003 is expected only after the guest leaves the TRTC room.
        a.findViewById(R.id.mute_user_iv).performClick();
        confirm("是否静音此用户？");
        StubServerRule.waitFor(() -> stub.server.state("lives").contains("\"micMute\":1"));
        a.findViewById(R.id.tv_hold_off).performClick();
        confirm("是否断开直播连麦？");
        StubServerRule.waitFor(() -> !stub.server.state("rtc").contains("connected"));
        assertTrue(TRTCCloud.sharedInstance(a).remoteUserLeaveRoom("3003"));
        StubServerRule.waitFor(() -> stub.server.state("rtcRecords").contains("\"userId\":\"3003\""));
        assertFalse(a.findViewById(R.id.v_userPushView).isShown());

        // The reserve panel, reopened after the call, must list the disconnected guest.
        a.findViewById(R.id.iv_reserve_link_mic).performClick();
        DialogFragment requests = await("LiveReserveLinkMicDialog");
        StubServerRule.waitFor(() -> has(requests.getDialog().findViewById(android.R.id.content), "增肌ing"));
    }

    @Test
    public void linkMicRequestGoesOnTheWaitingList() {
        startPushing();
        // A link-mic request from 3001 arrives as a chat line. Its card's link button opens a
        // choice dialog whose cancel button adds the user to the reserve list instead of
        // dismissing.
        assertTrue(stub.server.rtcApply("102", "3001"));
        StubServerRule.waitFor(() -> shows(R.id.chat_msg_rv, "晨跑小王  申请连麦"));
        clickRow(a.findViewById(R.id.chat_msg_rv), "晨跑小王  申请连麦", R.id.tv_message);
        await("silentDialog").getDialog().findViewById(R.id.link_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("加入预约列表", ((TextView) ask.findViewById(R.id.cancel)).getText().toString());
        ask.findViewById(R.id.cancel).performClick();
        StubServerRule.waitFor(() -> stub.server.state("rtc").contains("{\"liveId\":102,\"userId\":\"3001\",\"kind\":\"reserve\""));

        // Needs both the applicant and the empty call-record text, since no call has taken place
        // on this live in this test.
        a.findViewById(R.id.iv_reserve_link_mic).performClick();
        DialogFragment requests = await("LiveReserveLinkMicDialog");
        StubServerRule.waitFor(() -> has(requests.getDialog().findViewById(android.R.id.content), "晨跑小王")
                && has(requests.getDialog().findViewById(android.R.id.content), "暂无连麦记录"));
    }

    /**
     * Each call clicks the settings icon and returns the list inside liveSettingDialog. Tests
     * address items by adapter position: 0 end, 2 mute all, 4 admins, 6 share, 1, 3 and 5 toggles,
     * 7 beauty.
     */
    private RecyclerView settings() {
        a.findViewById(R.id.setting_iv).performClick();
        return await("liveSettingDialog").getDialog().findViewById(R.id.rv);
    }

    @Test
    public void muteEveryoneAndShare() {
        startPushing();
        // Muting everyone posts a notice in chat and sets the live's mute field to 1.
        settings().findViewHolderForAdapterPosition(2).itemView.performClick();
        confirm("确认禁止所有用户发送弹幕吗？");
        StubServerRule.waitFor(() -> shows(R.id.chat_msg_rv, "已开启全员禁言"));
        assertEquals(1, live().get("mute").getAsInt());
        settings().findViewHolderForAdapterPosition(6).itemView.performClick();
        DialogFragment share = await("shareDialog");
        assertTrue(share.getDialog().isShowing());
    }

    @Test
    public void adminsInviteAndRemove() {
        startPushing();
        // Admin management opens under the tag liveProductDialog. The invite link goes to the
        // clipboard, and the server accepts it for user 3005.
        settings().findViewHolderForAdapterPosition(4).itemView.performClick();
        View admins = await("liveProductDialog").getDialog().findViewById(android.R.id.content);
        StubServerRule.waitFor(() -> has(admins, "瑜伽爱好者"));
        admins.findViewById(R.id.tv_invite_link).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        StubServerRule.waitFor(() -> clip.hasPrimaryClip());
        String url = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(stub.server.acceptAdminInvite(url, "3005"));

        // Deleting 3002 asks through an appcompat AlertDialog whose positive button confirms;
        // afterwards 3002 is gone from the admins state and 3005 remains.
        clickRow(admins.findViewById(R.id.rv), "瑜伽爱好者", R.id.tv_delete);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.waitFor(() -> !has(admins, "瑜伽爱好者"));
        assertFalse(stub.server.state("admins").contains("\"liveId\":102,\"userId\":\"3002\""));
        assertTrue(stub.server.state("admins").contains("\"liveId\":102,\"userId\":\"3005\""));
    }

    /** The item's name colour once the list is laid out (it tells a selected item), else null. */
    private static Integer nameColor(RecyclerView rv, int position) {
        // Returns null while the holder is not laid out, which the waits below treat as not ready.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.name_tv)).getCurrentTextColor();
    }

    @Test
    public void settingsAndResolution() {
        enter();
        // While paused, choosing HD asks for confirmation and the label updates at once. Once
        // pushing, choosing standard is refused by a dialog that the test cancels.
        a.findViewById(R.id.live_definition_rl).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.definition_hd).performClick();
        confirm(a.getString(R.string.hd_prompt));
        assertEquals("高清", ((TextView) a.findViewById(R.id.live_definition_tv)).getText().toString());
        a.findViewById(R.id.tv_start).performClick();
        confirm("是否恢复直播?");
        StubServerRule.waitFor(() -> liveState() == 2 && !a.findViewById(R.id.tv_start).isShown());
        a.findViewById(R.id.live_definition_rl).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.definition_standard).performClick();
        assertEquals("改变分辨率前请先暂停直播", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        RecyclerView rv = settings();
        // The colour of item 1 before any click serves as the unselected colour for every later
        // comparison, including items 3 and 5.
        Integer off = nameColor(rv, 1);
        for (int item : new int[]{1, 3}) {
            rv.findViewHolderForAdapterPosition(item).itemView.performClick();
            StubServerRule.waitFor(() -> !off.equals(nameColor(rv, item)) && nameColor(rv, item) != null);
        }
        // Mirroring needs a confirmation before its colour changes; item 7 is refused with a toast
        // for this landscape link-mic live.
        rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        confirm("启用镜像后，用户看到的直播画面将左右对调，可在用户端的直播间查看，是否启用镜像功能？");
        StubServerRule.waitFor(() -> !off.equals(nameColor(rv, 5)) && nameColor(rv, 5) != null);
        rv.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals("横屏连麦直播暂不支持美颜调整", ShadowToast.getTextOfLatestToast());
    }

    /** Entering a link-mic live runs the net test (test signature, speed test) and shows its quality. */
    @Test
    public void netTestShowsTheQuality() {
        enter();
        View net = await("NetTestDialog").getDialog().findViewById(android.R.id.content);
        assertTrue(has(net, "当前网络质量可以满足当前画质要求，祝您直播愉快～"));
    }

    /** The next screen this one started (waits for it). */
    private static Intent next(Activity from) {
        // Peeks first so the wait does not consume the intent, then takes it with
        // getNextStartedActivity.
        StubServerRule.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Opens the push screen of a live that has not started, once its net test has shown the quality, and starts it. */
    private void openAndStart(Intent push) {
        // A live that has not started asks 确认开始直播吗？ instead of the resume text, then runs a
        // count-down that starts at 3.
        a = Robolectric.buildActivity(LivePushActivity.class, push).setup().get();
        await("NetTestDialog");
        a.findViewById(R.id.tv_start).performClick();
        confirm("确认开始直播吗？");
        TextView countDown = a.findViewById(R.id.tv_countdown);
        StubServerRule.waitFor(() -> countDown.isShown() && "3".equals(countDown.getText().toString()));
        // Each poll advances the looper one second until the count-down hides and the pause/resume
        // icon shows, so a count from 3 takes about three polls.
        StubServerRule.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return a.findViewById(R.id.pause_recovery_icon).isShown() && !countDown.isShown();
        });
    }

    /** A new live: publish (link-mic on, scene 娱乐: portrait), its course detail, 进入直播间, 开始直播, count-down, pushing. */
    @Test
    public void publishedLinkMicLiveStartsFromItsCourse() {
        // liveType 6 is passed to the publish screen as an extra, and the link-mic row must be
        // shown before its switch is clicked.
        PublishLiveActivity publish = Robolectric.buildActivity(PublishLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishLiveActivity.class).putExtra("liveType", 6)).setup().get();
        ViewGroup linkMic = publish.findViewById(R.id.link_mic_ll);
        StubServerRule.waitFor(linkMic::isShown);
        ((ViewGroup) linkMic.getChildAt(1)).getChildAt(0).performClick(); // 开启
        publish.findViewById(R.id.rb_live_scene_recreation).performClick();
        ((TextView) publish.findViewById(R.id.et_title)).setText("晚间拉伸");
        ((TextView) publish.findViewById(R.id.et_live_type)).setText("9.9");
        // The time row opens a platform AlertDialog; accepting its default fills tv_pre_time. Then
        // tv_right submits, and the next started screen is the course detail.
        publish.findViewById(R.id.ll_live_time).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.waitFor(() -> ((TextView) publish.findViewById(R.id.tv_pre_time)).length() > 0);
        publish.findViewById(R.id.tv_right).performClick();
        // Each screen is built from the intent the previous one started, so the flow from publish
        // to course detail to push follows the app's own navigation.
        LiveCourseActivity course = Robolectric.buildActivity(LiveCourseActivity.class, next(publish)).setup().get();
        StubServerRule.waitFor(() -> has(course.findViewById(R.id.tv_live_title), "晚间拉伸"));
        course.findViewById(R.id.tv_join).performClick();
        Intent push = next(course);
        openAndStart(push);
        assertFalse(a.findViewById(R.id.tv_start).isShown());
        // The live is looked up by the push intent's liveId extra. The concatenated JsonElements
        // print as "2 1 0" only if all three fields are stored as numbers.
        JsonObject l = live(push.getStringExtra("liveId"));
        assertEquals("2 1 0", l.get("liveState") + " " + l.get("rtcEnabled") + " " + l.get("landscape"));
    }

    /** The rank panel of a running portrait link-mic live: its 活跃榜 tab, the search (portrait only), a card that links mic. */
    @Test
    public void rankPanelOfARunningPortraitLive() throws Exception {
        // The live is saved directly through the trainer API with link-mic on and landscape 0; the
        // result is the new live's id as a string.
        String id = post("tr/live/save", "live", "{\"type\":6,\"title\":\"晚间拉伸\",\"startAt\":\"2030-01-01T00:00:00.000Z\",\"rtcEnabled\":1,\"landscape\":0}").getAsString();
        // User 3001 joins and chats, so the rank panel and the search have someone to show.
        assertTrue(stub.server.join(id, "3001", null) && stub.server.chat(id, "3001", "老师好"));
        openAndStart(LivePushActivity.start(RuntimeEnvironment.getApplication(), id, true));
        a.findViewById(R.id.live_bottom_ll).findViewById(R.id.tv_rank).performClick(); // rank rows have a tv_rank too
        DialogFragment ranks = await("liveRankDialog");
        View rank = ranks.getDialog().findViewById(android.R.id.content);
        ((TextView) rank.findViewById(R.id.search_et)).setText("晨跑");
        rank.findViewById(R.id.search_icon).performClick();
        StubServerRule.waitFor(() -> has(rank.findViewById(R.id.search_rv), "晨跑小王"));

        CommonTabLayout tabs = rank.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("活跃榜", tabs.getTitleView(2).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // The pager makes pages lazily, so active may return null until the tab switch is done.
        StubServerRule.waitFor(() -> active(ranks) != null && has(active(ranks).getView(), "晨跑小王"));
        clickRow(active(ranks).getView().findViewById(R.id.rv), "晨跑小王", 0);
        // This user card is in the rank page's child fragment manager, so await, which searches
        // the activity's manager, cannot find it.
        StubServerRule.waitFor(() -> active(ranks).getChildFragmentManager().findFragmentByTag("silentDialog") != null);
        ((DialogFragment) active(ranks).getChildFragmentManager().findFragmentByTag("silentDialog")).getDialog().findViewById(R.id.link_btn).performClick();
        confirm("是否确定和TA连麦？");
        await("LiveReserveLinkMicDialog");
        assertTrue(stub.server.state("rtc").contains("\"userId\":\"3001\",\"kind\":\"invite\""));
    }

    /** The 活跃榜 page of the rank panel, once the pager has made it. */
    private static Fragment active(DialogFragment ranks) {
        // Every page is cast to LiveRankFragment and picked by its type field, 3 being the value
        // this test uses for the active tab.
        for (Fragment page : ranks.getChildFragmentManager().getFragments()) {
            if (((LiveRankFragment) page).type == 3) {
                return page;
            }
        }
        return null;
    }
}
