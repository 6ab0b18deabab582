package com.cz.wakkaa.lives;

import static com.cz.wakkaa.lives.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.live.adapter.LiveListAdapter;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.my.PersonalActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live tab of the home screen: the trainer header and the video and audio lists. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        stub.login();
    }

    private static HomeActivity home() {
        return Screens.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    @Test
    public void liveTabShowsTheTrainerAndTheLivesOfEachKind() {
        HomeActivity home = home();
        RecyclerView video = Screens.list(home, 0).getView().findViewById(R.id.rv);
        StubServerRule.waitFor(() -> video.getChildCount() > 0);
        View tab = home.findViewById(R.id.tab_layout);
        assertTrue(texts(tab.getRootView()), texts(tab.getRootView()).contains("李教练 | 国家二级健身指导员 | 视频直播 | 语音直播 | 周末燃脂训练营 | "));
        assertTrue(texts(video), texts(video).contains("核心力量直播课 | "));

        home.findViewById(R.id.iv_head).performClick();
        assertEquals(PersonalActivity.class.getName(), Screens.next(home).getComponent().getClassName());
        video.getChildAt(0).performClick();
        Intent course = Screens.next(home);
        assertEquals(LiveCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("liveId"));
        assertEquals(6, course.getIntExtra("type", 0));
        assertEquals(1, course.getIntExtra("liveState", 0));

        ((View) Screens.withText(tab, "语音直播").getParent()).performClick();
        RecyclerView audio = Screens.list(home, 1).getView().findViewById(R.id.rv);
        StubServerRule.waitFor(() -> audio.getChildCount() > 0);
        assertTrue(texts(audio), texts(audio).startsWith("饮食与减脂问答 | "));
    }

    @Test
    public void pagingStopsWhenTheServerHasNoMore() throws Exception {
        for (int i = 0; i < 28; i++) {
            Screens.post(stub, "tr/live/save", "live", "{\"type\":5,\"title\":\"语音课" + i + "\",\"startAt\":\"2020-01-01T00:00:00.000Z\"}");
        }
        HomeActivity home = home();
        ((View) Screens.withText(home.findViewById(R.id.tab_layout), "语音直播").getParent()).performClick();
        RecyclerView audio = Screens.list(home, 1).getView().findViewById(R.id.rv);
        LiveListAdapter adapter = (LiveListAdapter) audio.getAdapter();
        StubServerRule.waitFor(() -> adapter.getData().size() == 30);
        assertEquals("a full page is followed by the loading row", 31, adapter.getItemCount());
        audio.scrollToPosition(30);
        StubServerRule.waitFor(() -> adapter.getData().size() == 31);
        assertEquals("the last page ends the list", 31, adapter.getItemCount());
        audio.scrollToPosition(30);
        StubServerRule.waitFor(() -> true);
        assertEquals(31, adapter.getData().size());
    }
}
