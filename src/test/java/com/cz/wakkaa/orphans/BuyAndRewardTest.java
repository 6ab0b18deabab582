/*
 * Robolectric tests of buying and rewarding inside the viewer room opened by ViewerRoomTest.open,
 * checked through the server's "trades" state. row lays out a dialog's list at a fixed size so its
 * view holders exist, and lastTrade reads the newest trade. Each test opens live 102, drives a
 * dialog by tag, and checks the recorded trade's kind, amount in cents and paid flag. The reward
 * test then marks the trade paid on the server and waits for the reward to reach the chat. After
 * every test, the rooms are closed through ViewerRoomTest.closeRooms.
 */
package com.cz.wakkaa.orphans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.live.LiveActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying a live's product and rewarding the trainer from the viewer room; payments stay unpaid unless the test pays. */
@RunWith(RobolectricTestRunner.class)
public class BuyAndRewardTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void close() {
        // Destroys the rooms this test opened, which are held in the static list ViewerRoomTest
        // shares.
        ViewerRoomTest.closeRooms();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out. The list is therefore
     * measured and laid out at 1000x2000 before the row is read.
     */
    static View row(Dialog dialog, int list, int position) {
        RecyclerView rv = dialog.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static JsonObject lastTrade(StubServerRule stub) {
        JsonArray trades = JsonParser.parseString(stub.server.state("trades")).getAsJsonArray();
        // Returns null when the server holds no trades; otherwise it returns the last element.
        return trades.size() == 0 ? null : trades.get(trades.size() - 1).getAsJsonObject();
    }

    @Test
    public void buyingAProductCreatesAnUnpaidTradeAndAsksWeChatToPay() throws Exception {
        LiveActivity room = ViewerRoomTest.open(stub, "102");
        room.findViewById(R.id.iv_goods).performClick();
        DialogFragment products = ViewerRoomTest.dialog(room, "liveProductDialog");
        StubServerRule.waitFor(() -> ViewerRoomTest.texts(products.getDialog().getWindow().getDecorView()).contains("21天减脂计划（完整版）"));
        row(products.getDialog(), R.id.rv, 0).findViewById(R.id.tv_buy).performClick();

        // The trade dialog is added to the product dialog's child fragment manager, not to the
        // room's manager.
        StubServerRule.waitFor(() -> products.getChildFragmentManager().findFragmentByTag("tradeDialog") != null);
        Dialog trade = ((DialogFragment) products.getChildFragmentManager().findFragmentByTag("tradeDialog")).getDialog();
        assertEquals("《21天减脂计划》", text(trade, R.id.tv_name));
        assertEquals("¥99.00", text(trade, R.id.tv_price));
        // Once the balance of 184.8 has loaded, it covers the 99.00 price, so the amount still due
        // reads ¥0.00.
        StubServerRule.waitFor(() -> text(trade, R.id.tv_rest).contains("184.8"));
        assertEquals("还需支付：¥0.00", text(trade, R.id.tv_amount));

        trade.findViewById(R.id.tv_buy).performClick();
        // Buying records a trade and shows the toast the payment step gives here. The test waits
        // for both.
        StubServerRule.waitFor(() -> lastTrade(stub) != null && "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject t = lastTrade(stub);
        assertEquals("store", t.get("kind").getAsString());
        // Amounts are stored in cents: ¥99.00 becomes 9900.
        assertEquals(9900, t.get("amount").getAsLong());
        assertEquals(0, t.get("paid").getAsInt());
    }

    @Test
    public void rewardIsUnpaidUntilPaidThenReachesTheRoom() throws Exception {
        LiveActivity room = ViewerRoomTest.open(stub, "102");
        // Joining the chat first lets the paid reward later reach this room over the websocket.
        ViewerRoomTest.joinChat(stub, "102");
        room.findViewById(R.id.iv_reward).performClick();
        DialogFragment reward = ViewerRoomTest.dialog(room, "liveRewardDialog");
        Dialog d = reward.getDialog();
        StubServerRule.waitFor(() -> text(d, R.id.tv_rest).contains("184.8"));
        // Buy stays disabled until an amount is chosen.
        assertFalse(d.findViewById(R.id.tv_buy).isEnabled());
        row(d, R.id.rv, 2).performClick();
        // After row 2 is picked, the button still reads ¥0.0; only the switch click below makes it
        // ¥10.0.
        assertEquals("立即支付 ¥0.0", text(d, R.id.tv_buy));
        ((TextView) d.findViewById(R.id.switchButton)).performClick();
        assertEquals("立即支付 ¥10.0", text(d, R.id.tv_buy));

        d.findViewById(R.id.tv_buy).performClick();
        // Waits for the trade and for the reward dialog to be removed.
        StubServerRule.waitFor(() -> lastTrade(stub) != null && !reward.isAdded());
        JsonObject t = lastTrade(stub);
        assertEquals("reward", t.get("kind").getAsString());
        // A ¥10.0 reward is stored as 1000 cents.
        assertEquals(1000, t.get("amount").getAsLong());
        assertEquals(0, t.get("paid").getAsInt());
        // While the trade is unpaid, neither the success toast nor the reward chat line appears.
        assertFalse(room.getString(R.string.reward_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ViewerRoomTest.chat(room).contains("打赏了10.0元"));

        // Marks the trade paid on the server; the reward line must then arrive in the room's chat.
        assertTrue(stub.server.setTradePaid(t.get("id").getAsString()));
        StubServerRule.waitFor(() -> ViewerRoomTest.chat(room).contains("李教练: 打赏了10.0元"));
    }

    @Test
    public void typedRewardAmountEnablesBuyOnlyWhenAboveZero() throws Exception {
        LiveActivity room = ViewerRoomTest.open(stub, "102");
        room.findViewById(R.id.iv_reward).performClick();
        Dialog d = ViewerRoomTest.dialog(room, "liveRewardDialog").getDialog();
        TextView amount = d.findViewById(R.id.et_amount);
        // "0" and "." both keep Buy disabled. "3.456" is cut to two decimals, giving "3.45", and
        // enables it.
        amount.setText("0");
        assertFalse(d.findViewById(R.id.tv_buy).isEnabled());
        assertEquals(room.getString(R.string.please_select_reward), text(d, R.id.tv_buy));
        amount.setText(".");
        assertFalse(d.findViewById(R.id.tv_buy).isEnabled());
        amount.setText("3.456");
        assertEquals("3.45", amount.getText().toString());
        assertTrue(d.findViewById(R.id.tv_buy).isEnabled());
    }
}
