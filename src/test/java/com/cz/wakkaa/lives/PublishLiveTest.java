package com.cz.wakkaa.lives;

import static com.cz.wakkaa.lives.Screens.texts;
import static com.cz.wakkaa.lives.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.PublishLiveActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Publishing a live from the live tab's create button. */
@RunWith(RobolectricTestRunner.class)
public class PublishLiveTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        stub.login();
    }

    private JsonObject lastLive() {
        com.google.gson.JsonArray lives = JsonParser.parseString(stub.server.state("lives")).getAsJsonArray();
        return lives.get(lives.size() - 1).getAsJsonObject();
    }

    @Test
    public void aPublishedVideoLiveWithItsCoverOpensItsCourseAndJoinsTheList() {
        HomeActivity home = Screens.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.v_create).performClick();
        Screens.dialog(home.getSupportFragmentManager(), "publishDialog").findViewById(R.id.tv_video).performClick();
        Intent intent = Screens.next(home);
        assertEquals(6, intent.getIntExtra("liveType", 0));
        PublishLiveActivity publish = Screens.start(PublishLiveActivity.class, intent);
        assertEquals(publish.getString(R.string.create_video_live), texts(publish.findViewById(R.id.tv_title)).replace(" | ", ""));

        ((TextView) publish.findViewById(R.id.et_title)).setText("晨间瑜伽");
        ((TextView) publish.findViewById(R.id.et_intro)).setText("唤醒身体");
        ((TextView) publish.findViewById(R.id.et_live_type)).setText("19.9");
        publish.findViewById(R.id.ll_live_time).performClick();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = (DatePicker) ((android.view.ViewGroup) ((android.view.ViewGroup) time.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.waitFor(() -> true);
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        assertTrue(texts(publish.findViewById(R.id.tv_pre_time)).startsWith(day + " "));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        publish.findViewById(R.id.iv_pic).performClick();
        Intent picker = Screens.next(publish);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/9");
        shadowOf(publish.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        publish.findViewById(R.id.tv_right).performClick();
        Intent course = Screens.next(publish);
        JsonObject saved = lastLive();
        assertEquals("晨间瑜伽", saved.get("title").getAsString());
        assertEquals("唤醒身体", saved.get("intro").getAsString());
        assertEquals(6, saved.get("type").getAsInt());
        assertEquals(19.9, saved.get("price").getAsDouble(), 0);
        assertTrue(saved.get("startAt").getAsString().startsWith(day + "T"));
        byte[] cover = stub.server.storedFile(saved.get("img").getAsString());
        Bitmap stored = BitmapFactory.decodeByteArray(cover, 0, cover.length);
        assertEquals(320 * 9 / 16, stored.getHeight());
        assertEquals(320, stored.getWidth());
        assertEquals(LiveCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(saved.get("id").getAsString(), course.getStringExtra("liveId"));
        assertTrue(publish.isFinishing());
        RecyclerView video = Screens.list(home, 0).getView().findViewById(R.id.rv);
        StubServerRule.waitFor(() -> texts(video).contains("晨间瑜伽"));
    }

    @Test
    public void publishIsRefusedWithoutTitleOrTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishLiveActivity.class).putExtra("liveType", 5);
        PublishLiveActivity publish = Screens.start(PublishLiveActivity.class, intent);
        assertTrue(texts(publish.findViewById(R.id.tv_title)).startsWith(publish.getString(R.string.create_audio_live)));
        String before = stub.server.state("lives");
        publish.findViewById(R.id.tv_right).performClick();
        assertEquals(publish.getString(R.string.create_please_input_title), toast());
        ((TextView) publish.findViewById(R.id.et_title)).setText("晚间拉伸");
        publish.findViewById(R.id.tv_right).performClick();
        assertEquals(publish.getString(R.string.create_please_choose_live_time), toast());
        StubServerRule.waitFor(() -> true);
        assertEquals(before, stub.server.state("lives"));
        assertNull(shadowOf(publish).getNextStartedActivity());
    }
}
