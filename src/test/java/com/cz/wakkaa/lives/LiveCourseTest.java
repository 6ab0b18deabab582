/*
 * Tests the live course detail screen and the rankings screen it leads to, against the seeded stub
 * server, with a login before every test. open starts LiveCourseActivity with the live id, type
 * and state as extras and waits for the title, so clicks only happen on a loaded screen. Screens
 * supplies the shared helpers: starting activities, reading the next started intent, finding
 * dialogs by tag, the latest toast, and a view tree's texts joined with " | ", which the
 * assertions match as substrings.
 */
package com.cz.wakkaa.lives;

import static com.cz.wakkaa.StubServerRule.waitFor;
import static com.cz.wakkaa.lives.Screens.texts;
import static com.cz.wakkaa.lives.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.live.ALivePushActivity;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.LiveEndActivity;
import com.cz.wakkaa.ui.live.LivePushActivity;
import com.cz.wakkaa.ui.live.LiveRankActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The course detail (licence gate, join, invite) and the rankings it opens. */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        // Every test here acts as the seeded trainer.
        stub.login();
    }

    private static LiveCourseActivity open(String id, int type, int state) {
        LiveCourseActivity course = Screens.start(LiveCourseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveCourseActivity.class).putExtra("liveId", id).putExtra("type", type).putExtra("liveState", state));
        // The title is empty until the detail has loaded.
        waitFor(() -> texts(course.findViewById(R.id.tv_live_title)).length() > 0);
        return course;
    }

    @Test
    public void detailShowsTheLiveAndEntryStaysRefusedWhileTheLicenceIsRefused() {
        LiveCourseActivity course = open("101", 6, 1);
        // For live 101 the licence check is refused; the wait lasts until the toast and all the
        // detail and invite ranking texts are present.
        waitFor(() -> "直播授权校验失败，请联系平台开通".equals(toast()) && texts(course.getWindow().getDecorView()).contains("预告 | ")
                && texts(course.getWindow().getDecorView()).contains("周末燃脂训练营 | ¥ | 9.9 | 12人已学习")
                && texts(course.getWindow().getDecorView()).contains("李教练 | 邀请排行 | 更多 | 1 | 晨跑小王 | 2 | "));
        // With the licence refused, join only shows a waiting toast and starts no screen.
        course.findViewById(R.id.tv_join).performClick();
        assertEquals("获取数据中，请稍等", toast());
        assertNull(shadowOf(course).getNextStartedActivity());
    }

    @Test
    public void joinOpensThePushScreenOfItsKindOrTheEndOfAnEndedLive() {
        // Granted up front so joining goes straight to the next screen without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Each case is live id, type, state and the screen a join must open: type 6 in state 2
        // opens LivePushActivity, type 5 opens ALivePushActivity, state 6 opens LiveEndActivity.
        Object[][] cases = {{"102", 6, 2, LivePushActivity.class}, {"201", 5, 1, ALivePushActivity.class}, {"104", 6, 6, LiveEndActivity.class}};
        for (Object[] c : cases) {
            LiveCourseActivity course = open((String) c[0], (int) c[1], (int) c[2]);
            course.findViewById(R.id.tv_join).performClick();
            Intent next = Screens.next(course);
            // The live id is passed on to whichever screen opens.
            assertEquals(((Class<?>) c[3]).getName() + " " + c[0], next.getComponent().getClassName() + " " + next.getStringExtra("liveId"));
        }
    }

    @Test
    public void inviteSharesTheLiveLinkAndMoreOpensTheRankings() {
        LiveCourseActivity course = open("101", 6, 1);
        course.findViewById(R.id.tv_invite_user).performClick();
        Dialog share = Screens.dialog(course.getSupportFragmentManager(), "shareDialog");
        // Copy puts the share link, the server base URL plus share/live/101, on the clipboard.
        share.findViewById(R.id.tv_copy).performClick();
        assertEquals(stub.server.baseUrl() + "share/live/101",
                ((ClipboardManager) course.getSystemService(ClipboardManager.class)).getText().toString());
        assertEquals("复制成功", toast());
        // Copying also closes the share dialog.
        assertTrue(!share.isShowing());

        // More opens the rankings for the same live.
        course.findViewById(R.id.tv_more).performClick();
        Intent ranks = Screens.next(course);
        assertEquals(LiveRankActivity.class.getName() + " 101", ranks.getComponent().getClassName() + " " + ranks.getStringExtra("liveId"));
    }

    @Test
    public void rankingsShowTheStatisticsAndARankedUserCanBeMutedAndUnmuted() {
        // Two more joins on live 104 feed the sign-up count and invite ranking checked below.
        stub.server.join("104", "3004", "3002");
        stub.server.join("104", "3006", "3005");
        LiveRankActivity ranks = Screens.start(LiveRankActivity.class, "liveId", "104");
        // Fragment 0 is the invite page and fragment 1 the reward page.
        Fragment sharePage = ranks.getSupportFragmentManager().getFragments().get(0);
        View share = sharePage.getView();
        View reward = ranks.getSupportFragmentManager().getFragments().get(1).getView();
        // One wait covers both pages, since each loads on its own.
        waitFor(() -> texts(share).contains("6 | 当前报名人数") && texts(reward).contains("17 | 打赏总额（元）")
                && texts(share).contains("增肌ing | 1 | 晨跑小王 | 2 | 瑜伽爱好者 | 1 | 4 | 大力 | 邀请人数 | 1 | ")
                && texts(reward).contains("瑜伽爱好者 | 5 | 晨跑小王 | 12 | 虚位以待 | - | "));

        ((android.view.ViewGroup) share.findViewById(R.id.rv)).getChildAt(0).performClick();
        // The user card dialog is attached to the page's child fragment manager, not the
        // activity's.
        Dialog card = Screens.dialog(sharePage.getChildFragmentManager(), "silentDialog");
        assertTrue(texts(card.getWindow().getDecorView()).startsWith("大力 | 0 | 打赏金额 | 1 | 本场邀请 | 0 | 发言数 | 禁言"));
        TextView mute = card.findViewById(R.id.mute_btn);
        // Each step holds the button label after the click, the toast, and the mute flag the
        // server then stores for user 3005; muting then unmuting leaves it as it began.
        String[][] steps = {{"取消禁言", "禁言成功", "1"}, {"禁言", "解除禁言成功", "0"}};
        for (String[] step : steps) {
            mute.performClick();
            // Each toggle needs the confirmation dialog's submit before it takes effect.
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
            waitFor(() -> step[0].equals(mute.getText().toString()));
            assertEquals(step[1], toast());
            assertTrue(stub.server.state("lives").contains("{\"userId\":\"3005\",\"invitedBy\":\"3003\",\"mute\":" + step[2] + "}"));
        }
    }
}
