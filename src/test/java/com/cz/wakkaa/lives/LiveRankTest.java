package com.cz.wakkaa.lives;

import static com.cz.wakkaa.lives.Screens.texts;
import static com.cz.wakkaa.lives.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.live.LiveRankActivity;
import com.cz.wakkaa.ui.live.fragment.LiveNewRankFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rankings of a live: statistics, share and reward ranks, and muting a ranked user. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static LiveNewRankFragment page(LiveRankActivity ranks, int index) {
        return (LiveNewRankFragment) ranks.getSupportFragmentManager().getFragments().get(index);
    }

    private long muteOf(String userId) {
        for (JsonElement l : JsonParser.parseString(stub.server.state("lives")).getAsJsonArray()) {
            if ("104".equals(l.getAsJsonObject().get("id").getAsString())) {
                for (JsonElement a : l.getAsJsonObject().getAsJsonArray("audience")) {
                    if (userId.equals(a.getAsJsonObject().get("userId").getAsString())) {
                        return a.getAsJsonObject().has("mute") ? a.getAsJsonObject().get("mute").getAsLong() : 0;
                    }
                }
            }
        }
        throw new AssertionError(userId);
    }

    @Test
    public void ranksShowTheStatisticsAndARankedUserCanBeMutedAndUnmuted() throws Exception {
        stub.login();
        stub.server.join("104", "3004", "3002");
        stub.server.join("104", "3006", "3005");
        LiveRankActivity ranks = Screens.start(LiveRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRankActivity.class).putExtra("liveId", "104"));
        View share = page(ranks, 0).getView();
        View reward = page(ranks, 1).getView();
        StubServerRule.waitFor(() -> texts(share).contains("6 | 当前报名人数") && texts(reward).contains("17 | 打赏总额（元）"));
        assertTrue(texts(share), texts(share).contains("增肌ing | 1 | 晨跑小王 | 2 | 瑜伽爱好者 | 1 | 4 | 大力 | 邀请人数 | 1 | "));
        assertTrue(texts(reward), texts(reward).contains("瑜伽爱好者 | 5 | 晨跑小王 | 12 | 虚位以待 | - | "));

        RecyclerView rows = share.findViewById(R.id.rv);
        rows.getChildAt(0).performClick();
        Dialog card = Screens.dialog(page(ranks, 0).getChildFragmentManager(), "silentDialog");
        TextView mute = card.findViewById(R.id.mute_btn);
        assertTrue(texts(card.getWindow().getDecorView()), texts(card.getWindow().getDecorView()).startsWith("大力 | 0 | 打赏金额 | 1 | 本场邀请 | 0 | 发言数 | 禁言"));

        mute.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        StubServerRule.waitFor(() -> "取消禁言".equals(mute.getText().toString()));
        assertEquals("禁言成功", toast());
        assertEquals(1, muteOf("3005"));
        mute.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        StubServerRule.waitFor(() -> "禁言".equals(mute.getText().toString()));
        assertEquals("解除禁言成功", toast());
        assertEquals(0, muteOf("3005"));
    }
}
