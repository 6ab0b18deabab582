/*
 * Robolectric tests cover the settings screen, its upgrade dialog, and the PersonalActivity of the
 * ui.home package that links to settings. settings() builds a fresh, resumed SettingActivity for
 * each test. assertOpens taps a row and checks that the next started intent targets
 * WebViewActivity with the expected "type" extra. The tests check the version label, the page
 * rows, clearing the cache, logout through a confirm dialog, and an upgrade download that is saved
 * to the cache directory and handed to the installer through a FileProvider URI.
 */
package com.cz.wakkaa.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.PersonalActivity;
import com.cz.wakkaa.ui.home.SettingActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.ui.widget.dialog.UpgradeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings screen, its upgrade dialog, and the older personal screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Each call builds a new activity through create, start and resume, so no state carries over
     * between tests.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row each check the
     * intent of their own tap. getIntExtra defaults to 0, so a missing extra reads as 0 and fails
     * unless the expected type is 0.
     */
    private static void assertOpens(Activity from, int row, int type) {
        from.findViewById(row).performClick();
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(type, page.getIntExtra("type", 0));
    }

    @Test
    public void settingsRowsOpenPagesClearTheCacheAndLogOut() throws Exception {
        // Logging in gives logout a trainer to clear, which the later assertNull depends on.
        stub.login();
        SettingActivity settings = settings();
        assertEquals("v2.1.7", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        assertOpens(settings, R.id.ll_intro, WebViewActivity.TYPE_USER_PROTOCOL);
        assertOpens(settings, R.id.ll_about, WebViewActivity.TYPE_ABOUT_US);

        // After clearing, the cache label reads 0.0B, in the format the screen uses for a size of
        // zero.
        settings.findViewById(R.id.ll_clear).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0B", ((TextView) settings.findViewById(R.id.tv_cache)).getText().toString());

        // Logout opens a confirm dialog, and nothing happens until its submit view is tapped.
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // After the confirm, the trainer is gone from AccountManager, the login screen has been
        // started and settings is finishing.
        assertNull(AccountManager.getInstance().getTrainer());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void upgradeDialogShowsTheNewVersionAndDownloadsItForTheInstaller() throws Exception {
        // Storage permissions are granted before the screen is built, because the download writes
        // the package file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = settings();
        // The dialog appears only after the version check answers, so the test polls the fragment
        // manager for the "upgradeDialog" tag before casting.
        StubServerRule.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("upgradeDialog") != null);
        UpgradeDialog dialog = (UpgradeDialog) settings.getSupportFragmentManager().findFragmentByTag("upgradeDialog");
        assertEquals("2.2.0", ((TextView) dialog.getView().findViewById(R.id.tv_version)).getText().toString());
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString().contains("问题修复"));

        dialog.getView().findViewById(R.id.tv_update).performClick();
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity returns the same install intent.
        StubServerRule.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // By the time the installer is started, the dialog has been removed from the activity.
        assertFalse(dialog.isAdded());
        assertEquals("com.cz.wakkaa.fileprovider", install.getData().getAuthority());
        // The URI path starts with "/cache/", and the rest is the file's path inside the cache
        // directory; for example "/cache/a.apk" gives cacheDir/a.apk.
        File apk = new File(settings.getCacheDir(), install.getData().getPath().substring("/cache/".length()));
        // The downloaded bytes must equal the package the stub serves under that key, byte for
        // byte.
        assertArrayEquals(stub.server.storedFile("app/trainer-android-2.2.0.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void olderPersonalScreenOpensTheSettings() {
        // This test does not log in; it only checks which screen the settings row starts.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }
}
