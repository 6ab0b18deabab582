/*
 * Robolectric tests for what follows a live, each run against the server held by StubServerRule
 * after a login. end() opens the end screen for live 104 and waits until the amount has loaded, so
 * the later assertions never read placeholder text. The tests click through the share dialog, the
 * home button, playback and the share-statistics screen. They read what is shown with
 * Screens.texts, which writes each visible non-empty TextView's text followed by " | ".
 */
package com.cz.wakkaa.lives;

import static com.cz.wakkaa.StubServerRule.waitFor;
import static com.cz.wakkaa.lives.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.live.ALiveShareActivity;
import com.cz.wakkaa.ui.live.LiveEndActivity;
import com.cz.wakkaa.ui.live.PlaybackActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** After a live: the end screen (statistics, share, playback, home) and a picture/voice live's share and reward statistics. */
@RunWith(RobolectricTestRunner.class)
public class LiveEndTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Runs before every test, so each screen opens inside a signed-in session.
     */
    @Before
    public void login() throws Exception {
        stub.login();
    }

    private static LiveEndActivity end() {
        LiveEndActivity end = Screens.start(LiveEndActivity.class, "liveId", "104");
        // Because texts puts " | " after every text, a loaded amount of 17 reads "17 | ". Waiting
        // for a start of "17 " keeps the test from racing the network load.
        waitFor(() -> texts(end.findViewById(R.id.tv_amount_end)).startsWith("17 "));
        return end;
    }

    @Test
    public void endShowsTheStatisticsSharesAndGoesHome() {
        LiveEndActivity end = end();
        String shown = texts(end.getWindow().getDecorView());
        // The duration may be either of two values one second apart. Either one matches; any other
        // text fails and prints the whole screen.
        assertTrue(shown, shown.matches("李教练 \\| 直播已结束 \\| 本次直播时长 (01:59:59|02:00:00) \\| 17 \\| 本场收益（元） \\| 87 \\| 报名人数 \\| 分享 \\| 查看回放 \\| 返回首页 \\| "));
        end.findViewById(R.id.live_wx).performClick();
        // dialog waits until a fragment is added under the tag "shareDialog", then returns its
        // Dialog.
        Screens.dialog(end.getSupportFragmentManager(), "shareDialog").findViewById(R.id.tv_wx_friend).performClick();
        assertEquals("您还没有安装微信", Screens.toast());
        end.findViewById(R.id.tv_home).performClick();
        assertEquals(HomeActivity.class.getName(), Screens.next(end).getComponent().getClassName());
        assertTrue(end.isFinishing());
    }

    @Test
    public void playbackPlaysTheRecordingOfTheLive() {
        LiveEndActivity end = end();
        end.findViewById(R.id.tv_playback).performClick();
        // Takes the started intent from the application's shadow and launches PlaybackActivity
        // with it, as the app would.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlaybackActivity playback = Screens.start(PlaybackActivity.class, intent);
        assertEquals("新手跑步入门 | ", texts(playback.findViewById(R.id.tv_title)));
        View player = playback.findViewById(R.id.nice_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Reads the player's private url field by reflection. The file must also be stored on the
        // server, not merely have a URL under files/.
        String url = ReflectionHelpers.getField(player, "url");
        assertTrue(url, url.startsWith(stub.server.baseUrl() + "files/"));
        assertNotNull(stub.server.storedFile(url));
    }

    @Test
    public void aliveShareShowsTheStatisticsAndTheShareAndRewardRankings() {
        // Sets up sign-ups for live 203 before the screen loads; after this, both counts below
        // read 3.
        stub.server.join("203", "3004", "3003");
        ALiveShareActivity share = Screens.start(ALiveShareActivity.class, "liveId", "203");
        // The invite page and the reward page are taken as fragments 0 and 1, in the order the
        // manager holds them.
        View invites = share.getSupportFragmentManager().getFragments().get(0).getView();
        View rewards = share.getSupportFragmentManager().getFragments().get(1).getView();
        // One wait covers the header and both rankings, because they load separately and any of
        // them may arrive last.
        waitFor(() -> texts(share.findViewById(R.id.tv_join_num).getRootView()).contains("3 | 当前报名人数 | 3 | 打赏总额（元） | 邀请榜 | 打赏榜 | ")
                && texts(invites).contains("增肌ing | 邀请人数 | 1 | 人 | ") && texts(rewards).contains("晨跑小王 | 累计打赏 | 3.0 | 元 | "));
    }
}
