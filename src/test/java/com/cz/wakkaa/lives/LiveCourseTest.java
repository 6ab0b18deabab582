package com.cz.wakkaa.lives;

import static com.cz.wakkaa.lives.Screens.texts;
import static com.cz.wakkaa.lives.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.live.ALivePushActivity;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.LiveEndActivity;
import com.cz.wakkaa.ui.live.LivePushActivity;
import com.cz.wakkaa.ui.live.LiveRankActivity;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course detail: what it shows, the licence gate, join, invite and the rankings link. */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        stub.login();
    }

    private LiveCourseActivity open(String id, int type, int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCourseActivity.class)
                .putExtra("liveId", id).putExtra("type", type).putExtra("liveState", state);
        LiveCourseActivity course = Screens.start(LiveCourseActivity.class, intent);
        StubServerRule.waitFor(() -> texts(course.findViewById(R.id.tv_live_title)).length() > 0);
        return course;
    }

    @Test
    public void detailShowsTheLiveAndEntryStaysRefusedWhileTheLicenceIsRefused() {
        LiveCourseActivity course = open("101", 6, 1);
        StubServerRule.waitFor(() -> "直播授权校验失败，请联系平台开通".equals(toast()));
        String shown = texts(course.getWindow().getDecorView());
        assertTrue(shown, shown.contains("预告 | ") && shown.contains("周末燃脂训练营 | ¥ | 9.9 | 12人已学习"));
        assertTrue(shown, shown.contains("李教练 | 邀请排行 | 更多 | 1 | 晨跑小王 | 2 | "));

        course.findViewById(R.id.tv_join).performClick();
        assertEquals("获取数据中，请稍等", toast());
        assertNull(shadowOf(course).getNextStartedActivity());
    }

    @Test
    public void joinOpensThePushScreenOfItsKindOrTheEndOfAnEndedLive() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Object[][] cases = {{"102", 6, 2, LivePushActivity.class}, {"201", 5, 1, ALivePushActivity.class},
                {"104", 6, 6, LiveEndActivity.class}};
        for (Object[] c : cases) {
            LiveCourseActivity course = open((String) c[0], (int) c[1], (int) c[2]);
            course.findViewById(R.id.tv_join).performClick();
            Intent next = Screens.next(course);
            assertEquals(((Class<?>) c[3]).getName(), next.getComponent().getClassName());
            assertEquals(c[0], next.getStringExtra("liveId"));
        }
    }

    @Test
    public void inviteSharesTheLiveLinkAndMoreOpensTheRankings() {
        LiveCourseActivity course = open("101", 6, 1);
        course.findViewById(R.id.tv_invite_user).performClick();
        Dialog share = Screens.dialog(course.getSupportFragmentManager(), "shareDialog");
        share.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) course.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(stub.server.baseUrl() + "share/live/101", clipboard.getText().toString());
        assertEquals(course.getString(R.string.copy_success), toast());
        assertTrue(!share.isShowing());

        course.findViewById(R.id.tv_invite_user).performClick();
        StubServerRule.waitFor(() -> course.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShareDialog && ((ShareDialog) f).getDialog() != share));
        Screens.dialog(course.getSupportFragmentManager(), "shareDialog").findViewById(R.id.tv_wx).performClick();
        assertEquals("您还没有安装微信", toast());

        course.findViewById(R.id.tv_more).performClick();
        Intent ranks = Screens.next(course);
        assertEquals(LiveRankActivity.class.getName(), ranks.getComponent().getClassName());
        assertEquals("101", ranks.getStringExtra("liveId"));
    }
}
