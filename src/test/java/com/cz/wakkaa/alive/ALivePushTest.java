/*
 * Robolectric tests of the picture and voice live room, driven through clicks on bottom-bar rows,
 * popups and dialogs. Picker results, media durations and content streams are faked with
 * Robolectric shadows. Each test usually logs in through the rule, opens the room for a seeded
 * live and waits for its detail and first page of messages. It then acts and checks both the
 * adapter's rows and the stub server's stored collections, read back as JSON. Every click idles
 * the main looper, and anything that waits on the network goes through waitFor. The tall screen
 * qualifier gives lists and popups room to lay out, and the room is destroyed after each test.
 */
package com.cz.wakkaa.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;
import com.cz.wakkaa.ui.live.ALivePushActivity;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.adapter.AudioChattingAdapter;
import com.cz.wakkaa.ui.live.adapter.TalkChattingAdapter;
import com.cz.wakkaa.ui.live.fragment.TalkChatFragment;
import com.cz.wakkaa.ui.service.PlayService;
import com.cz.wakkaa.utils.WebSocketUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The picture/voice live room (ALivePushActivity) against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ALivePushTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * The controller of the room under test; set by open and destroyed in leave.
     */
    private ActivityController<ALivePushActivity> room;
    /**
     * The room activity itself, which most helpers read views from.
     */
    private ALivePushActivity a;

    private void open(Intent intent) {
        room = Robolectric.buildActivity(ALivePushActivity.class, intent).setup();
        a = room.get();
        // Opening counts as done once the live detail has reached the delegate.
        StubServerRule.waitFor(() -> a.viewDelegate.liveDetail != null);
    }

    /** Opens the room and waits until its list holds the given rows (the header row plus the first page). */
    private void open(String liveId, int rows) throws Exception {
        // Logging in before the activity is built makes the room's first requests carry the
        // session.
        stub.login();
        open(new Intent().putExtra("liveId", liveId));
        // Then waits until the list holds the expected number of rows.
        StubServerRule.waitFor(() -> adapter().getData().size() == rows);
    }

    /** Leaving the room stops its player, polls and chat link (PlayService and WebSocketUtil are shared). */
    @After
    public void leave() {
        // room is null when a test never opened the room, so there is nothing to destroy.
        if (room != null) room.destroy();
    }

    private RecyclerView list() {
        return a.findViewById(R.id.alive_chat_rv);
    }

    private AudioChattingAdapter adapter() {
        return (AudioChattingAdapter) list().getAdapter();
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling, idling, then measuring and laying out at a fixed 1080x3000 makes the list
        // bind the row. Otherwise findViewHolderForAdapterPosition returns null and itemView
        // throws.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A click as a user makes it; ButterKnife's clicks take one at a time, so the looper runs after each. */
    private static void click(View v) {
        // performClick returns false when no click listener is set, which fails the test here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(a.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // The most recently shown popup window is taken from the application shadow, and it must
        // still be showing.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Clicks the bottom bar's function: 0 voice, 1 text, 2 picture, 3 slides, 4 more. */
    private void bottom(int position) {
        // Bottom-bar functions are rows of their own list, so row() binds the row before clicking
        // it.
        click(row(a.findViewById(R.id.alive_bottom_func_rv), position));
    }

    /** Opens "more" and clicks its item: 0 top, 1 bottom, 2 admin, 3 mute all, 4 share, 5 end. */
    private void more(int item) {
        bottom(4);
        // popup() here is the menu that bottom(4) just opened.
        click(row(popup().findViewById(R.id.func_rv), item));
    }

    private static void confirm() {
        // Presses submit on the latest dialog, the confirm dialogs that mute-all and end open.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
    }

    private JsonObject server(String collection, String id) {
        // state(collection) returns the whole collection as a JSON array. The element whose id
        // matches is returned, or null when none matches, as after a withdrawal.
        for (JsonElement e : JsonParser.parseString(stub.server.state(collection)).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject lastMsg() {
        // The message the server stored last.
        JsonArray all = JsonParser.parseString(stub.server.state("aliveMsgs")).getAsJsonArray();
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock, so timers such as the recorder's fire in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Uri png(Activity activity, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Builds a real 8x8 PNG and registers it under a content URI, so the app can read the
        // picked image through its ContentResolver. The name only keeps URIs apart.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        Uri uri = Uri.parse("content://media/external/images/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        return uri;
    }

    @Test
    public void entersANotStartedLiveAndStartsIt() throws Exception {
        // Live 201 has no messages, so only the header row is listed.
        open("201", 1);
        assertEquals("饮食与减脂问答", text(R.id.tv_title));
        assertEquals("·未开始", text(R.id.alive_status_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.alive_state_ll).getVisibility());

        click(R.id.alive_join_btn);
        StubServerRule.waitFor(() -> text(R.id.alive_status_tv).equals("·已开始"));
        assertEquals(View.GONE, a.findViewById(R.id.alive_state_ll).getVisibility());
        // The server now stores the live with liveState 2.
        assertEquals(2, server("lives", "201").get("liveState").getAsInt());
    }

    @Test
    public void pagesMessagesAndSendsText() throws Exception {
        // Twelve extra chats on live 202 take the list past one page. The first load holds header
        // + 10 = 11 rows: the seeded messages, then the first chats.
        for (int i = 0; i < 12; i++) stub.server.chat("202", "3004", "第" + i + "条");
        open("202", 11);
        // Row 1 is the oldest message, so rows run from oldest to newest.
        assertEquals("欢迎来到睡前瑜伽，今天练习放松呼吸。", adapter().getData().get(1).getPayload().getText());
        // Reaching the last row loads the next page: 4 seeded messages + 12 chats + header = 17
        // rows, with the 12th chat at index 16.
        row(list(), 11);
        StubServerRule.waitFor(() -> adapter().getData().size() == 17);
        assertEquals("第11条", adapter().getData().get(16).getPayload().getText());

        bottom(1);
        // An empty input is rejected with a toast before anything is sent.
        click(R.id.alive_send_btn);
        assertEquals(a.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.content_input_et)).setText("大家好");
        click(R.id.alive_send_btn);
        // The sent row lands at index 17. Its upload status reaches 2 on a successful send, while
        // the refused send below ends at 3.
        StubServerRule.waitFor(() -> adapter().getData().get(17).getUploadStatus() == 2);
        assertEquals("大家好", lastMsg().getAsJsonObject("payload").get("text").getAsString());
        // After sending, the local row carries the id the server gave the message.
        assertEquals(lastMsg().get("id").getAsInt(), adapter().getData().get(17).getId());

        // 2001 characters is one over the limit the server's toast states. The send ends at status
        // 3 with that toast.
        char[] tooLong = new char[2001];
        java.util.Arrays.fill(tooLong, '练');
        ((TextView) a.findViewById(R.id.content_input_et)).setText(new String(tooLong));
        click(R.id.alive_send_btn);
        StubServerRule.waitFor(() -> last().getUploadStatus() == 3);
        assertEquals("消息不能超过2000字", ShadowToast.getTextOfLatestToast());
    }

    /** Records a voice message with the bottom bar's recorder and sends it; returns the message the server holds. */
    private JsonObject recordVoice() {
        // Opens the voice panel from bottom-bar row 0.
        bottom(0);
        click(R.id.start_record_iv);
        // Records for 3 seconds, then pauses. The next 3 seconds pass while paused, and the stored
        // file must not grow with them.
        idleFor(3000);
        click(R.id.start_record_iv);
        // The duration shown when the recording is paused; it must match what is sent.
        String shown = text(R.id.recorded_count_time_tv);
        idleFor(3000);
        // Counts the server's messages first, so the new voice message is detected by the count
        // growing.
        int before = JsonParser.parseString(stub.server.state("aliveMsgs")).getAsJsonArray().size();
        click(R.id.send_record_ll);
        StubServerRule.waitFor(() -> JsonParser.parseString(stub.server.state("aliveMsgs")).getAsJsonArray().size() > before);
        JsonObject audio = lastMsg().getAsJsonObject("payload").getAsJsonObject("audio");
        // The shown duration equals the sent duration formatted with mils_unit.
        assertEquals(shown, a.getString(R.string.mils_unit, audio.get("duration").getAsString()));
        assertPausedTimeNotRecorded(audio);
        return lastMsg();
    }

    /** The stored recording (32 kbps, 4000 bytes a second) lasts no more whole seconds than were sent with it. */
    private void assertPausedTimeNotRecorded(JsonObject audio) {
        byte[] mp3 = stub.server.storedFile(audio.get("url").getAsString());
        // Integer division of the file size: 12000 bytes gives 3 seconds, which passes when at
        // least 3 were sent. Three paused seconds recorded on top would add about 12000 more
        // bytes.
        assertTrue(mp3.length / 4000 <= audio.get("duration").getAsInt());
    }

    @Test
    public void sendsAPictureAVoiceAndAnAudioFile() throws Exception {
        open("202", 5);
        // The slides popup opens, its file picker is cancelled, and the popup is closed with its
        // cancel button.
        bottom(3);
        click(popup().findViewById(R.id.add_file_btn));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(popup().findViewById(R.id.cancle_tv));
        bottom(2);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        // The picture picker answers with a registered PNG, which the room uploads and sends as an
        // img message.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(png(a, "51")));
        StubServerRule.waitFor(() -> "img".equals(lastMsg().get("type").getAsString()));
        // The message's img field names a file the stub really stored.
        assertNotNull(stub.server.storedFile(lastMsg().getAsJsonObject("payload").get("img").getAsString()));
        // The local picture row must also finish with status 2.
        StubServerRule.waitFor(() -> last().getUploadStatus() == 2 && "img".equals(last().getType()));

        JsonObject voice = recordVoice();
        // The recorded voice becomes the last row and finishes sending.
        StubServerRule.waitFor(() -> last().getId() == voice.get("id").getAsInt() && last().getUploadStatus() == 2);

        click(R.id.click_to_upload_tv);
        ShadowActivity.IntentForResult get = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1200, get.requestCode);
        assertEquals("audio/*", get.intent.getType());
        File file = new File(a.getCacheDir(), "lesson.mp3");
        Files.write(file.toPath(), new byte[512]);
        Uri uri = Uri.fromFile(file);
        // The player shadow reports 2999 ms for this file, and the room answers with the too-short
        // toast instead of sending.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, uri), new ShadowMediaPlayer.MediaInfo(2999, 0));
        shadowOf(a).receiveResult(get.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("录音文件时长过短，请重新录制", ShadowToast.getTextOfLatestToast());
        // the system document picker's uri has no "_data" path
        Uri doc = Uri.parse("content://com.android.providers.media.documents/document/audio%3A12");
        // The document's bytes come from the resolver stream: 700 bytes, which the stored file's
        // length confirms below.
        shadowOf(a.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(new byte[700]));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, doc), new ShadowMediaPlayer.MediaInfo(95000, 0));
        shadowOf(a).receiveResult(get.intent, Activity.RESULT_OK, new Intent().setData(doc));
        // A new last row, other than the voice message, has finished sending.
        StubServerRule.waitFor(() -> last().getId() != voice.get("id").getAsInt() && last().getUploadStatus() == 2);
        JsonObject audio = lastMsg().getAsJsonObject("payload").getAsJsonObject("audio");
        // The 95000 ms reported by the player is stored as 95 seconds.
        assertEquals(95, audio.get("duration").getAsInt());
        assertEquals(700, stub.server.storedFile(audio.get("url").getAsString()).length);
    }

    private ALiveMsgListBean last() {
        // The newest row in the room's list.
        List<ALiveMsgListBean> data = adapter().getData();
        return data.get(data.size() - 1);
    }

    @Test
    public void voiceMessagesPlayOneAfterAnotherAndAreMarkedRead() throws Exception {
        open("202", 5);
        // mineRow is the index of the just-recorded voice message, the last row.
        JsonObject mine = recordVoice();
        int mineRow = adapter().getData().size() - 1;
        StubServerRule.waitFor(() -> last().getUploadStatus() == 2);
        // Seeded voice message 803 plays for 4000 ms from the stub's file URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "files/audio/alive-803.mp3"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // the sent row keeps playing the local recording
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(last().getPayload().getAudio().getUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Playing your own message marks it read on the server, while 803 is still unread.
        click(row(list(), mineRow).findViewById(R.id.audio_play_iv));
        StubServerRule.waitFor(() -> server("aliveMsgs", mine.get("id").getAsString()).get("read").getAsInt() == 1);
        assertEquals(0, server("aliveMsgs", "803").get("read").getAsInt());

        // Row 3 is seeded message 803, after the header and messages 801 and 802.
        click(row(list(), 3).findViewById(R.id.audio_play_iv));
        assertEquals(803, PlayService.getPlayService().getPlayingMusic().getId());
        assertEquals(View.VISIBLE, row(list(), 3).findViewById(R.id.seek_bar).getVisibility());
        // 4500 ms runs past 803's 4000 ms. Playback has moved on to the recorded message, and the
        // visible seek bar moved to its row.
        idleFor(4500);
        assertEquals(mine.get("id").getAsInt(), PlayService.getPlayService().getPlayingMusic().getId());
        assertTrue(PlayService.getPlayService().isPlaying());
        assertEquals(View.VISIBLE, row(list(), mineRow).findViewById(R.id.seek_bar).getVisibility());
        assertEquals(View.INVISIBLE, row(list(), 3).findViewById(R.id.seek_bar).getVisibility());
    }

    @Test
    public void removedMessageLeavesTheList() throws Exception {
        open("202", 5);
        // Waits for the chat link to have joined live 202 before withdrawing.
        joined("202");
        assertEquals(801, adapter().getData().get(1).getId());
        // A long press on a message opens its popup, where withdrawn_tv withdraws it.
        row(list(), 1).findViewById(R.id.text_ll).performLongClick();
        click(popup().findViewById(R.id.withdrawn_tv));
        StubServerRule.waitFor(() -> adapter().getData().get(1).getId() == 802);
        // The five rows lose 801 and leave four, with 802 moved up to index 1. The server no
        // longer holds 801.
        assertEquals(4, adapter().getData().size());
        assertNull(server("aliveMsgs", "801"));
    }

    @Test
    public void uploadsAndSavesSlides() throws Exception {
        // Live 201 has no slides yet, so the files popup shows its no-data text.
        open("201", 1);
        click(R.id.alive_add_file_iv);
        View files = popup();
        assertEquals(View.VISIBLE, files.findViewById(R.id.no_data_tv).getVisibility());
        click(files.findViewById(R.id.add_file_btn));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(png(a, "61")));
        // The picked PNG fills the popup's list, which hides the no-data text.
        assertEquals(View.GONE, files.findViewById(R.id.no_data_tv).getVisibility());
        click(files.findViewById(R.id.save_file_btn));
        StubServerRule.waitFor(() -> a.getString(R.string.alive_save_ppt_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server stores one slide URL, and the stub holds its file.
        JsonArray ppt = server("lives", "201").getAsJsonArray("ppt");
        assertEquals(1, ppt.size());
        assertNotNull(stub.server.storedFile(ppt.get(0).getAsString()));
        // After saving, the banner shows with its page counter at 1/1.
        assertEquals(View.VISIBLE, a.findViewById(R.id.alive_banner).getVisibility());
        assertEquals("1/1", text(R.id.alive_banner_num_tv));
        // The banner's first child is taken as its pager. Clicking the first page opens the
        // picture browser dialog.
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.alive_banner)).getChildAt(0);
        click(pager.getChildAt(0));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("PicBrowerDialog"));
    }

    @Test
    public void mutesAUserAndEveryoneAndInvitesAnAdmin() throws Exception {
        open("202", 5);
        // Row 4 is seeded message 804.
        assertEquals(804, adapter().getData().get(4).getId());
        row(list(), 4).findViewById(R.id.text_ll).performLongClick();
        // The popup after the long press is awaited, not expected at once.
        StubServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        TextView mute = popup().findViewById(R.id.mute_tv);
        assertEquals(a.getString(R.string.alive_msg_mute), mute.getText().toString());
        click(mute);
        StubServerRule.waitFor(() -> a.getString(R.string.alive_msg_mute_success).equals(ShadowToast.getTextOfLatestToast()));
        // Every audience entry is muted exactly when it is user 3004, so only the author of the
        // long-pressed message was muted.
        for (JsonElement m : server("lives", "202").getAsJsonArray("audience")) {
            assertEquals(m.toString().contains("3004"), m.toString().contains("\"mute\":1"));
        }

        more(3);
        confirm();
        // The live gains a mute field only once mute-all reaches the server, so its presence is
        // awaited.
        StubServerRule.waitFor(() -> server("lives", "202").has("mute"));
        assertEquals(1, server("lives", "202").get("mute").getAsInt());

        more(2);
        // Inviting an admin ends with the expected toast, yet the server has still recorded the
        // invite.
        StubServerRule.waitFor(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stub.server.state("adminInvites").contains("202"));
    }

    /** Waits until the room's chat link is open and has joined the live's room (it joins from the link's open). */
    private void joined(String liveId) {
        // joined returns how many times the stub saw this live joined; exactly 1 is required.
        StubServerRule.waitFor(() -> WebSocketUtil.getInstance().getWsc().isConnected() && stub.server.joined(liveId) == 1);
    }

    @Test
    public void newMessagesAndAsksArriveOverTheChat() throws Exception {
        open("201", 1);
        // With no asks the counter reads see_ask; an ask arriving over the chat switches it to
        // new_ask.
        assertEquals(a.getString(R.string.see_ask), text(R.id.alive_ask_amount_tv));
        joined("201");
        stub.server.chat("201", "3004", "老师好");
        // A chat message arriving over the link is appended as the last row.
        StubServerRule.waitFor(() -> last().getPayload() != null && "老师好".equals(last().getPayload().getText()));
        stub.server.ask("201", "3004", "可以吃夜宵吗？");
        StubServerRule.waitFor(() -> "可以吃夜宵吗？".equals(last().getPayload().getText()));
        assertEquals(a.getString(R.string.new_ask), text(R.id.alive_ask_amount_tv));
    }

    @Test
    public void repliesToAQuestionInTheTalkChat() throws Exception {
        open("202", 5);
        // Live 202 already has an ask, so the counter shows new_ask once loaded.
        StubServerRule.waitFor(() -> a.getString(R.string.new_ask).equals(text(R.id.alive_ask_amount_tv)));
        joined("202");
        View ask = a.findViewById(R.id.alive_ask_ll);
        // A touch down then up at (0,0) goes to the ask bar. Idling runs what it posts, and the
        // talk dialog fragment is then found by tag.
        ask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        TalkChatFragment talk = (TalkChatFragment) a.getSupportFragmentManager().findFragmentByTag("talkChatDialog");
        View panel = talk.getDialog().getWindow().getDecorView();
        RecyclerView asks = panel.findViewById(R.id.talk_chat_rv);
        TalkChattingAdapter rows = (TalkChattingAdapter) asks.getAdapter();
        // The talk list starts with one ask, and its popup must be showing first.
        StubServerRule.waitFor(() -> rows.getData().size() == 1 && talk.isShowPop());
        stub.server.ask("202", "3004", "孕期可以练吗？");
        // An ask sent over the chat joins the open talk list as row 1.
        StubServerRule.waitFor(() -> rows.getData().size() == 2);

        assertEquals("孕期可以练吗？", rows.getData().get(1).getPayload().getText());
        // Replies to row 0, message 802, with a voice recording that also pauses for 3 seconds.
        click(row(asks, 0).findViewById(R.id.reply_tv));
        click(panel.findViewById(R.id.audio_change_iv));
        click(panel.findViewById(R.id.start_record_iv));
        idleFor(3000);
        click(panel.findViewById(R.id.start_record_iv));
        idleFor(3000);
        click(panel.findViewById(R.id.send_record_ll));
        // The stored message carries a replyTo object, and the ask's row finishes sending.
        StubServerRule.waitFor(() -> lastMsg().get("replyTo").isJsonObject() && rows.getData().get(0).getUploadStatus() == 2);
        assertEquals(802, lastMsg().getAsJsonObject("replyTo").get("id").getAsInt());
        assertEquals("audio", lastMsg().get("type").getAsString());
        assertPausedTimeNotRecorded(lastMsg().getAsJsonObject("payload").getAsJsonObject("audio"));

        // Then replies to the new ask with text.
        click(row(asks, 1).findViewById(R.id.reply_tv));
        ((TextView) panel.findViewById(R.id.content_input_et)).setText("可以，注意幅度");
        click(panel.findViewById(R.id.talk_send_tv));
        StubServerRule.waitFor(() -> "text".equals(lastMsg().get("type").getAsString()));
        assertEquals(rows.getData().get(1).getId(), lastMsg().getAsJsonObject("replyTo").get("id").getAsInt());
        assertEquals("可以，注意幅度", lastMsg().getAsJsonObject("payload").get("text").getAsString());
    }

    @Test
    public void sharesAndEndsTheLiveAndTheDetailShowsIt() throws Exception {
        stub.login();
        // The course detail for live 202 is opened with the extras its detail screen reads.
        Intent detail = new Intent().putExtra("liveId", "202").putExtra("type", 5).putExtra("liveState", 2);
        LiveCourseActivity course = Robolectric.buildActivity(LiveCourseActivity.class, detail).setup().get();
        StubServerRule.waitFor(() -> ((TextView) course.findViewById(R.id.tv_live_state)).getText().toString().equals("直播中"));
        // Permissions are granted before joining the live.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(course.findViewById(R.id.tv_join));
        ShadowActivity.IntentForResult started = shadowOf(course).getNextStartedActivityForResult();
        // The room is opened with the intent the detail started for a result, so its result can go
        // back to the detail.
        open(started.intent);

        more(4);
        StubServerRule.waitFor(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // End is item 5 and needs confirming; the room then finishes with the end toast.
        more(5);
        confirm();
        StubServerRule.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.alive_live_end), ShadowToast.getTextOfLatestToast());
        // The server stores the ended live with liveState 6.
        assertEquals(6, server("lives", "202").get("liveState").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Handing the room's result to the detail makes it show the ended state.
        shadowOf(course).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("已结束", ((TextView) course.findViewById(R.id.tv_live_state)).getText().toString());
    }
}
