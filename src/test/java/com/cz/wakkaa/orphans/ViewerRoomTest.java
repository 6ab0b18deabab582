/*
 * Robolectric tests of the viewer room, LiveActivity, against the server StubServerRule provides.
 * open logs in, builds the room as LiveActivity.start does, records the controller in the static
 * OPENED list, and waits for the viewer count and the chat history. closeRooms destroys every
 * recorded room after each test, and other test classes call it too. joinChat advances the main
 * looper so the delayed websocket start runs. chat reads the adapter's data rather than its views,
 * so the tests see every message. The tests cover sending and receiving chat, refusals, the
 * audience card, ranks, share and the end view.
 */
package com.cz.wakkaa.orphans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.LiveActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The viewer room (LiveActivity) against the stubs/ server: visit, chat, websocket, audience card, ranks, share, end. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRoomTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Shared by this class, BuyAndRewardTest and RoomDialogsTest through open and closeRooms.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Closes the rooms a test opened, so their refresh timers stop with the test. */
    @After
    public void close() {
        closeRooms();
    }

    /**
     * Walks each room back through pause, stop and destroy. The list is then cleared, so the next
     * test does not touch destroyed controllers.
     */
    static void closeRooms() {
        for (ActivityController<?> c : OPENED) c.pause().stop().destroy();
        OPENED.clear();
    }

    /** Opens the room as LiveActivity.start does and waits for the visit and the chat history. */
    static LiveActivity open(StubServerRule stub, String liveId) throws Exception {
        stub.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("liveId", liveId).putExtra("bundleId", "0");
        // setup creates, starts and resumes the activity. The controller is recorded so closeRooms
        // can later destroy it.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        OPENED.add(controller);
        LiveActivity room = controller.get();
        // The room counts as open only once the count text is filled and the chat list holds at
        // least one row.
        StubServerRule.waitFor(() -> ((TextView) room.findViewById(R.id.tv_num)).length() > 0 && rows(room, R.id.chat_msg_rv) > 0);
        return room;
    }

    /** Lets the delayed websocket start run and waits until the room has joined the live's chat. */
    static void joinChat(StubServerRule stub, String liveId) {
        // Moves the main looper clock ahead 3 seconds. The server must then count exactly one join
        // for the live.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StubServerRule.waitFor(() -> stub.server.joined(liveId) == 1);
    }

    static int rows(LiveActivity room, int id) {
        return ((RecyclerView) room.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Unlike Screens.texts, this joins the texts with " | " and leaves no trailing separator.
     */
    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    static DialogFragment dialog(LiveActivity room, String tag) {
        StubServerRule.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The chat rows' names and messages (rows past the list's height are not laid out here). */
    static String chat(LiveActivity room) {
        StringBuilder b = new StringBuilder();
        // Reads the adapter's data, so messages beyond the list's laid-out height still appear.
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) room.findViewById(R.id.chat_msg_rv)).getAdapter()).getData()) {
            b.append(((LiveChatMsg) o).name).append(": ").append(((LiveChatMsg) o).message).append(" | ");
        }
        return b.toString();
    }

    @Test
    public void roomShowsTheLiveAndChatsOverTheWebsocket() throws Exception {
        LiveActivity room = open(stub, "102");
        assertEquals("58人", ((TextView) room.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("直播中", ((TextView) room.findViewById(R.id.tv_name)).getText().toString());
        // History, reward messages and the goods button load separately, so all three are awaited
        // together.
        StubServerRule.waitFor(() -> chat(room).contains("老师好") && chat(room).contains("打赏了6.0元")
                && room.findViewById(R.id.iv_goods).getVisibility() == View.VISIBLE);
        joinChat(stub, "102");

        ((TextView) room.findViewById(R.id.send_edit)).setText("大家好");
        room.findViewById(R.id.send_msg).performClick();
        StubServerRule.waitFor(() -> stub.server.state("messages").contains("大家好") && chat(room).contains("李教练: 大家好"));
        // A sent message clears the input field.
        assertEquals("", ((TextView) room.findViewById(R.id.send_edit)).getText().toString());
        // A message pushed by the server as user 3002 must reach the room over the websocket.
        stub.server.chat("102", "3002", "老师辛苦了");
        StubServerRule.waitFor(() -> chat(room).contains("瑜伽爱好者: 老师辛苦了"));
    }

    @Test
    public void emptyMessageIsNotSentAndRefusalShowsItsMessage() throws Exception {
        // Live 104 makes the server refuse messages; its refusal text must appear as a toast.
        LiveActivity room = open(stub, "104");
        String before = stub.server.state("messages");
        // An empty input is refused locally with a toast, before any request.
        room.findViewById(R.id.send_msg).performClick();
        assertEquals(room.getString(R.string.please_input_chat_msg), ShadowToast.getTextOfLatestToast());
        ((TextView) room.findViewById(R.id.send_edit)).setText("还在吗");
        room.findViewById(R.id.send_msg).performClick();
        StubServerRule.waitFor(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt may change the server's stored messages.
        assertEquals(before, stub.server.state("messages"));
    }

    @Test
    public void audienceCardRanksAndShare() throws Exception {
        LiveActivity room = open(stub, "102");
        RecyclerView rv = room.findViewById(R.id.chat_msg_rv);
        // Laid out at a fixed size so the view holder for row 0 exists to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        DialogFragment card = dialog(room, "liveUserDialog");
        TextView button = card.getDialog().findViewById(R.id.tv_btn);
        // The card's button shows only once the user's details have loaded.
        StubServerRule.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(room.getString(R.string.mute), button.getText().toString());
        assertTrue(texts(card.getDialog().getWindow().getDecorView()).contains("晨跑小王"));
        card.dismiss();

        room.findViewById(R.id.tv_rank).performClick();
        DialogFragment ranks = dialog(room, "liveRankDialog");
        StubServerRule.waitFor(() -> texts(ranks.getDialog().getWindow().getDecorView()).contains("增肌ing"));
        ranks.dismiss();

        room.findViewById(R.id.iv_share).performClick();
        DialogFragment share = dialog(room, "shareDialog");
        share.getDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the live's share URL, built on the server's base URL, on the clipboard.
        assertEquals(stub.server.baseUrl() + "share/live/102", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void endOfTheLiveShowsTheEndViewAndPlayback() throws Exception {
        LiveActivity room = open(stub, "102");
        joinChat(stub, "102");
        // Ends the live through LiveLogic bound to the room; the room must then show its end view.
        new LiveLogic(room).terminateLive("102");
        View end = room.findViewById(R.id.layout_end_view);
        StubServerRule.waitFor(() -> end.getVisibility() == View.VISIBLE);
        assertEquals("6", ((TextView) room.findViewById(R.id.tv_amount_end)).getText().toString());
        assertEquals("李教练", ((TextView) room.findViewById(R.id.tv_name_end)).getText().toString());

        room.findViewById(R.id.tv_playback).performClick();
        DialogFragment playback = dialog(room, "playbackDialog");
        assertTrue(texts(playback.getDialog().getWindow().getDecorView()).contains("核心力量直播课"));
        // The playback dialog shows the live's title, but its video player stays hidden.
        assertEquals(View.GONE, playback.getDialog().findViewById(R.id.nice_video).getVisibility());
    }
}
