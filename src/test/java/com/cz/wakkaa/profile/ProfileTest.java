/*
 * Robolectric tests drive the profile edit screen against the stub server from StubServerRule,
 * which each test gets fresh. signIn logs in through the stub before each test and grants storage
 * and camera permissions. pickAvatar answers the avatar picker with an in-memory PNG served from a
 * content URI, then waits for the upload's progress dialog to close. save fills the name and title
 * fields and taps save without waiting. The tests then compare three places: the trainer held by
 * AccountManager, the files and trainer record kept by the stub server, and the header of the home
 * screen's live tab.
 */
package com.cz.wakkaa.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.fragment.LiveFragment;
import com.cz.wakkaa.ui.my.PersonalActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Edit the profile with a new avatar (picker, upload, save) and the rules around it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * JUnit needs rule fields to be public; the rule owns the stub server that every test and
     * helper here reads through stub.server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * The login response is kept so that failedUploadLeavesTheOldAvatar can swap its session id
     * and restore it, and can read the avatar held before the test.
     */
    LoginResp login;

    @Before
    public void signIn() throws Exception {
        login = stub.login();
        // Permissions are granted on the shadow application before any activity is built, so every
        // screen built afterwards sees them as already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, or NullPointerException if the view
     * is absent, which fails the test at the lookup.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the avatar row and answers the picker with a 300x200 picture. */
    private static void pickAvatar(PersonalActivity screen) {
        screen.findViewById(R.id.ll_avatar).performClick();
        // The one-element array lets the polling lambda store the intent it finds, since a lambda
        // may only capture effectively final locals.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes each intent it returns, so any earlier request
        // with a code other than 188 is dropped while polling and only the picker request is kept.
        StubServerRule.waitFor(() -> (asked[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && asked[0].requestCode == 188);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 300x200 size differs from the 200x200 that the first test expects the server to
        // store, so that test can tell the stored file apart from the picked bitmap.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/77");
        // The stream is registered before the result is delivered, so the content URI can be read
        // as soon as the screen handles the result.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(asked[0].intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The dialog is taken right after the result arrives, and waiting for it to hide makes
        // pickAvatar return only once the upload has ended, whether it succeeded or failed.
        Dialog progress = ShadowDialog.getLatestDialog();
        StubServerRule.waitFor(() -> !progress.isShowing());
    }

    /**
     * Returns the same screen so a caller can chain on it; callers that need the outcome wait for
     * isFinishing or read the toast themselves.
     */
    private static PersonalActivity save(PersonalActivity screen, String name, String title) {
        ((TextView) screen.findViewById(R.id.et_name)).setText(name);
        ((TextView) screen.findViewById(R.id.et_des)).setText(title);
        screen.findViewById(R.id.tv_save).performClick();
        return screen;
    }

    /**
     * The generic return type lets callers assign the result to any View subtype without a cast. A
     * home screen with no LiveFragment fails with "no live tab" rather than returning null.
     */
    private static <V extends View> V liveHeader(HomeActivity home, int id) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no live tab");
    }

    @Test
    public void newAvatarIsUploadedAndSavedWithTheProfileWhichTheLiveTabShows() {
        // setup() takes the activity through create, start and resume, so the live tab is already
        // loaded from the stub before the first assertion.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("李教练", ((TextView) liveHeader(home.get(), R.id.tv_name)).getText().toString());
        // Tapping the head image starts PersonalActivity; the next started intent is used to build
        // that screen so it receives the same extras.
        liveHeader(home.get(), R.id.iv_head).performClick();
        PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // Home is paused and stopped, as Android does when another screen covers it, so the later
        // restart goes through its stop-to-start path.
        home.pause().stop();
        assertEquals("李教练", text(screen, R.id.et_name));
        assertEquals("国家二级健身指导员", text(screen, R.id.et_des));
        pickAvatar(screen);
        save(screen, "王教练", "高级教练");
        // Saving finishes the screen, so waiting for isFinishing means the profile request has
        // completed.
        StubServerRule.waitFor(screen::isFinishing);

        // The avatar key now held by AccountManager is the key under which the stub stored the
        // upload; a 200x200 decode shows the picked picture was changed to that size before it was
        // stored.
        String avatar = AccountManager.getInstance().getTrainer().avatar;
        byte[] picture = stub.server.storedFile(avatar);
        Bitmap stored = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        // The trainer record comes back as JSON text, so the checks match exact "key":"value"
        // substrings.
        String held = stub.server.trainer("13800000000");
        assertTrue(held.contains("\"avatar\":\"" + avatar + "\"") && held.contains("\"name\":\"王教练\""));

        // Restarting home through start and resume shows the live tab again, which must now carry
        // the saved name and title.
        home.restart().start().resume();
        assertEquals("王教练", ((TextView) liveHeader(home.get(), R.id.tv_name)).getText().toString());
        assertEquals("高级教练", ((TextView) liveHeader(home.get(), R.id.tv_des)).getText().toString());
    }

    @Test
    public void profileIsNotSentWhileNameOrTitleIsEmpty() {
        // No avatar is picked here, so only the name and title checks are exercised: an empty name
        // gives one toast, and an empty title with a filled name gives the other.
        PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        save(screen, "", "高级教练");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        save(screen, "王教练", "");
        assertEquals("请输入头衔", ShadowToast.getTextOfLatestToast());
        // No dialog means no progress dialog was opened, so neither tap started a request.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void failedUploadLeavesTheOldAvatar() {
        String old = login.trainer.avatar;
        PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // The session id is changed on the response object kept from login, so the upload goes out
        // with an id the stub is expected to reject. The id is restored before save so that only
        // the upload fails.
        String session = login.session.id;
        login.session.id = "expired";
        pickAvatar(screen);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        login.session.id = session;

        save(screen, "王教练", "高级教练");
        StubServerRule.waitFor(screen::isFinishing);
        // Both the account and the server record keep the avatar held before the test, even though
        // the later save succeeded.
        assertEquals(old, AccountManager.getInstance().getTrainer().avatar);
        assertTrue(stub.server.trainer("13800000000").contains("\"avatar\":\"" + old + "\""));
    }
}
