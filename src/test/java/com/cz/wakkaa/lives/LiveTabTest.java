/*
 * Robolectric tests of the home screen's live tab and of the publish-live screen, against the
 * server StubServerRule provides. The helper audio switches to the second tab and returns its
 * list, found through Screens.list by the page's "type" argument. The tests check the trainer
 * header and the rows of both lists, and paging that stops once a short page arrives. They also
 * cover publishing with a cover picture and a chosen date, and the refusals when the title or time
 * is missing. Saved lives are checked directly in the server's "lives" state.
 */
package com.cz.wakkaa.lives;

import static com.cz.wakkaa.StubServerRule.waitFor;
import static com.cz.wakkaa.lives.Screens.texts;
import static com.cz.wakkaa.lives.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.PublishLiveActivity;
import com.cz.wakkaa.ui.live.adapter.LiveListAdapter;
import com.cz.wakkaa.ui.my.PersonalActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The live tab of the home screen: the trainer header, the video and audio lists, publishing a live. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Clicks the parent of tab 1's title view, because the tab layout handles clicks there. It
     * then returns the list of the page whose type argument is 1.
     */
    private static RecyclerView audio(HomeActivity home) {
        ((View) ((SlidingTabLayout) home.findViewById(R.id.tab_layout)).getTitleView(1).getParent()).performClick();
        return Screens.list(home, 1).getView().findViewById(R.id.rv);
    }

    @Test
    public void liveTabShowsTheTrainerAndTheLivesOfEachKind() throws Exception {
        stub.login();
        HomeActivity home = Screens.start(HomeActivity.class);
        // The page with type argument 0 holds the video lives.
        RecyclerView video = Screens.list(home, 0).getView().findViewById(R.id.rv);
        waitFor(() -> video.getChildCount() > 0);
        String shown = texts(home.findViewById(R.id.rl_title).getRootView());
        assertTrue(shown, shown.contains("李教练 | 国家二级健身指导员 | 视频直播 | 语音直播 | 周末燃脂训练营 | "));

        home.findViewById(R.id.iv_head).performClick();
        assertEquals(PersonalActivity.class.getName(), Screens.next(home).getComponent().getClassName());
        video.getChildAt(0).performClick();
        Intent course = Screens.next(home);
        assertEquals(LiveCourseActivity.class.getName(), course.getComponent().getClassName());
        // liveId, type and liveState are joined into one string, so a mismatch shows all three at
        // once.
        assertEquals("101 6 1", course.getStringExtra("liveId") + " " + course.getIntExtra("type", 0) + " " + course.getIntExtra("liveState", 0));

        RecyclerView audio = audio(home);
        waitFor(() -> audio.getChildCount() > 0);
        assertTrue(texts(audio), texts(audio).startsWith("饮食与减脂问答 | "));
    }

    @Test
    public void pagingStopsWhenTheServerHasNoMore() throws Exception {
        stub.login();
        // The server already holds enough type-5 lives that 28 more make 31. That is one full page
        // of 30 and a last page of 1.
        for (int i = 0; i < 28; i++) {
            Screens.post(stub, "tr/live/save", "live", "{\"type\":5,\"title\":\"语音课" + i + "\",\"startAt\":\"2020-01-01T00:00:00.000Z\"}");
        }
        RecyclerView audio = audio(Screens.start(HomeActivity.class));
        LiveListAdapter adapter = (LiveListAdapter) audio.getAdapter();
        waitFor(() -> adapter.getData().size() == 30);
        // 30 data rows plus one loading row give 31 items.
        assertEquals("a full page is followed by the loading row", 31, adapter.getItemCount());
        // Scrolling to position 30, the loading row, asks for the next page.
        audio.scrollToPosition(30);
        waitFor(() -> adapter.getData().size() == 31);
        // The last page adds 1 row, giving 31 data rows. The loading row is gone, so the item
        // count stays at 31 and paging stops.
        assertEquals("the last page ends the list", 31, adapter.getItemCount());
    }

    @Test
    public void aPublishedLiveWithItsCoverOpensItsCourseAndJoinsTheList() throws Exception {
        stub.login();
        HomeActivity home = Screens.start(HomeActivity.class);
        home.findViewById(R.id.v_create).performClick();
        // Inside the publish dialog, tv_video chooses the video kind; the next activity started is
        // the publish screen.
        Screens.dialog(home.getSupportFragmentManager(), "publishDialog").findViewById(R.id.tv_video).performClick();
        PublishLiveActivity publish = Screens.start(PublishLiveActivity.class, Screens.next(home));
        assertEquals("创建视频直播 | ", texts(publish.findViewById(R.id.tv_title)));
        ((TextView) publish.findViewById(R.id.et_title)).setText("晨间瑜伽");
        ((TextView) publish.findViewById(R.id.et_live_type)).setText("60000");
        publish.findViewById(R.id.ll_live_time).performClick();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        // The start date is set to one day after the current local day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) ((ViewGroup) ((ViewGroup) time.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming the dialog must fill tv_pre_time, which the next line waits for.
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((TextView) publish.findViewById(R.id.tv_pre_time)).length() > 0);
        // startAt is checked by its first 10 characters. The date is therefore formatted in UTC,
        // giving the UTC date of the same instant.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String tomorrow = utc.format(day.getTime());

        // Granting these permissions first lets the cover click go straight to the picker, without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        publish.findViewById(R.id.iv_pic).performClick();
        // A 320x320 PNG is written; the stored cover is later expected to be 320x180, so the app
        // reshapes it before upload.
        File picture = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file back as the result of the activity the cover click started, as if the
        // user had picked it.
        shadowOf(publish).receiveResult(Screens.next(publish), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        publish.findViewById(R.id.tv_right).performClick();
        // The first publish, at price 60000, must end in the price toast.
        waitFor(() -> "价格不正确".equals(Screens.toast()));

        ((TextView) publish.findViewById(R.id.et_live_type)).setText("19.9");
        // With the price changed to 19.9, the same click publishes and opens the course screen.
        publish.findViewById(R.id.tv_right).performClick();
        Intent course = Screens.next(publish);
        // The live just saved is expected last in the server's "lives" array.
        JsonArray lives = JsonParser.parseString(stub.server.state("lives")).getAsJsonArray();
        JsonObject saved = lives.get(lives.size() - 1).getAsJsonObject();
        // type 6 is the video kind chosen in the dialog. The date part of startAt must be
        // tomorrow's UTC date.
        assertEquals("晨间瑜伽 6 19.9 " + tomorrow, saved.get("title").getAsString() + " " + saved.get("type") + " "
                + saved.get("price") + " " + saved.get("startAt").getAsString().substring(0, 10));
        byte[] cover = stub.server.storedFile(saved.get("img").getAsString());
        Bitmap stored = BitmapFactory.decodeByteArray(cover, 0, cover.length);
        assertEquals("320x180", stored.getWidth() + "x" + stored.getHeight());
        assertEquals(LiveCourseActivity.class.getName() + " " + saved.get("id").getAsString(),
                course.getComponent().getClassName() + " " + course.getStringExtra("liveId"));
        // Publishing also finishes the publish screen.
        assertTrue(publish.isFinishing());
        // The home screen's video list must come to show the new live.
        RecyclerView video = Screens.list(home, 0).getView().findViewById(R.id.rv);
        waitFor(() -> texts(video).contains("晨间瑜伽"));
    }

    @Test
    public void publishIsRefusedWithoutTitleOrTime() throws Exception {
        stub.login();
        // liveType 5 is passed as an int extra; it selects the picture/voice title checked next.
        PublishLiveActivity publish = Screens.start(PublishLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishLiveActivity.class).putExtra("liveType", 5));
        assertEquals("创建图文语音直播 | ", texts(publish.findViewById(R.id.tv_title)));
        // With the title empty, the title toast comes first; the time check is reached only after
        // a title is typed.
        publish.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入直播标题", toast());
        ((TextView) publish.findViewById(R.id.et_title)).setText("晚间拉伸");
        publish.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择直播时间", toast());
        // Both refusals happen before any dialog is shown.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
