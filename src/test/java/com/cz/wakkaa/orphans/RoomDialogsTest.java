/*
 * Robolectric tests of two room dialogs shown directly in the viewer room that ViewerRoomTest.open
 * sets up. The talk-theme dialog must refuse an empty theme, then save a typed one into live 102's
 * "talkSubject" and "talking" fields, read back through live. The message dialog lists one user's
 * messages, and layoutAll lays out every row so its load-more footer is bound and pages until the
 * end.
 */
package com.cz.wakkaa.orphans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.live.LiveActivity;
import com.cz.wakkaa.ui.widget.dialog.LiveActiveTimeDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveMsgListDialog;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Dialogs no route opens, shown in the viewer room (talk theme, one user's messages).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDialogsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void close() {
        ViewerRoomTest.closeRooms();
    }

    /**
     * Scans the server's "lives" array for the id and returns that field as a string. It returns
     * null when no live has the id.
     */
    static String live(StubServerRule stub, String id, String key) {
        for (com.google.gson.JsonElement e : JsonParser.parseString(stub.server.state("lives")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get(key).getAsString();
        }
        return null;
    }

    /** Lays out every row, so the load-more footer is bound as when the user scrolls to the end. */
    static void layoutAll(RecyclerView rv) {
        // The 100000-pixel height lays out every row, so the footer binds and asks for the next
        // page.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 100000);
    }

    @Test
    public void talkThemeIsPublishedOnlyWhenTyped() throws Exception {
        LiveActivity room = ViewerRoomTest.open(stub, "102");
        LiveActiveTimeDialog theme = LiveActiveTimeDialog.create("102");
        theme.show(room.getSupportFragmentManager(), "liveActiveTimeDialog");
        Dialog d = ViewerRoomTest.dialog(room, "liveActiveTimeDialog").getDialog();
        // Advances the main looper clock by one second so delayed work posted by the dialog runs
        // before the click.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        d.findViewById(R.id.publish_tv).performClick();
        assertEquals(room.getString(R.string.please_input_active_theme), ShadowToast.getTextOfLatestToast());

        ((TextView) d.findViewById(R.id.active_et)).setText("今晚答疑：饮食");
        d.findViewById(R.id.publish_tv).performClick();
        StubServerRule.waitFor(() -> room.getString(R.string.publish_theme_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今晚答疑：饮食", live(stub, "102", "talkSubject"));
        // Publishing a theme also stores "talking" as "1" for the live.
        assertEquals("1", live(stub, "102", "talking"));
        // A successful publish removes the dialog.
        assertFalse(theme.isAdded());
    }

    @Test
    public void oneUsersMessagesArePagedUntilTheEnd() throws Exception {
        LiveActivity room = ViewerRoomTest.open(stub, "102");
        for (int i = 0; i < 20; i++) {
            // Adds 20 messages from user 3001 to live 102.
            stub.server.chat("102", "3001", "第" + i + "条");
        }
        LiveMsgListDialog.create("102", "3001", "晨跑小王").show(room.getSupportFragmentManager(), "liveMsgListDialog");
        Dialog d = ViewerRoomTest.dialog(room, "liveMsgListDialog").getDialog();
        assertEquals("晨跑小王 的发言", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = d.findViewById(R.id.msg_rv);
        // 21 items are a first page of 20 messages plus the footer row.
        StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == 21);

        layoutAll(rv);
        // The next page brings two more messages, so 23 items are 22 messages plus the footer at
        // position 22.
        StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == 23);
        // Lays out again so the rows added by that page are bound before they are read.
        layoutAll(rv);
        TextView footer = rv.findViewHolderForAdapterPosition(22).itemView.findViewById(android.R.id.text1);
        assertEquals("没有更多了", footer.getText().toString());
        assertEquals("老师好", ((TextView) rv.findViewHolderForAdapterPosition(21).itemView.findViewById(R.id.tv_content)).getText().toString());
    }
}
