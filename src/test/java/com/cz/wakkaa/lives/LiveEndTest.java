package com.cz.wakkaa.lives;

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
import com.cz.wakkaa.ui.live.LiveEndActivity;
import com.cz.wakkaa.ui.live.PlaybackActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The end of a video live: its statistics, share, playback of its recording and the way home. */
@RunWith(RobolectricTestRunner.class)
public class LiveEndTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        stub.login();
    }

    private LiveEndActivity end() {
        LiveEndActivity end = Screens.start(LiveEndActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveEndActivity.class).putExtra("liveId", "104"));
        StubServerRule.waitFor(() -> texts(end.findViewById(R.id.tv_amount_end)).startsWith("17 "));
        return end;
    }

    @Test
    public void endShowsTheStatisticsSharesAndGoesHome() {
        LiveEndActivity end = end();
        String shown = texts(end.getWindow().getDecorView());
        assertTrue(shown, shown.matches("李教练 \\| 直播已结束 \\| 本次直播时长 (01:59:59|02:00:00) \\| 17 \\| 本场收益（元） \\| 87 \\| 报名人数 \\| 分享 \\| 查看回放 \\| 返回首页 \\| "));

        end.findViewById(R.id.live_wx).performClick();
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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());

        PlaybackActivity playback = Screens.start(PlaybackActivity.class, intent);
        assertEquals("新手跑步入门", texts(playback.findViewById(R.id.tv_title)).replace(" | ", ""));
        View player = playback.findViewById(R.id.nice_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        String url = ReflectionHelpers.getField(player, "url");
        assertTrue(url, url.startsWith(stub.server.baseUrl() + "files/"));
        assertNotNull(stub.server.storedFile(url));
    }
}
