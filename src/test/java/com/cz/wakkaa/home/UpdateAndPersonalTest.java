/*
 * Checks the upgrade popup that home shows when the stub offers a newer version, covering its
 * download, permission and cancel paths. It also checks the personal tab's rows for version,
 * profile, guide, cache clearing and logout. The tests build on HomeTest.home and HomeTest.tab.
 * The popup is a window rather than a dialog, so popup() finds it by scanning the window manager's
 * root views for the update button. confirm checks the message of the app's confirm dialog and
 * accepts it. The stub server supplies the version info, the force flag and the apk bytes.
 */
package com.cz.wakkaa.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.my.PersonalActivity;
import com.cz.wakkaa.utils.CacheUtil;
import com.cz.wakkaa.utils.CommonUtil;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The update check on start and from the personal tab, and the personal tab's rows. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPersonalTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The upgrade popup's window, or null when it is not shown. */
    private static View popup(Activity home) {
        // The shadow records every view added to the window manager. The first root containing the
        // update button is the popup.
        ShadowWindowManagerImpl windows = Shadow.extract(home.getWindowManager());
        for (View root : windows.getViews()) {
            if (root.findViewById(R.id.tv_update) != null) {
                return root;
            }
        }
        return null;
    }

    private static HomeActivity homeWithPopup(StubServerRule stub) throws Exception {
        HomeActivity home = HomeTest.home(stub).get();
        // The popup appears only after the version check reply, so the test waits for it.
        StubServerRule.waitFor(() -> popup(home) != null);
        return home;
    }

    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the message first makes the test fail if a different dialog is the latest.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void updateDownloadsTheServedFileWithProgressAndStartsTheInstall() throws Exception {
        HomeActivity home = homeWithPopup(stub);
        View popup = popup(home);
        // The stub offers 2.2.0, while the personal tab test shows the installed version as 2.1.7.
        assertEquals("2.2.0", ((TextView) popup.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_cancel).getVisibility());

        // Granting both storage permissions lets the download start directly instead of going
        // through the permission bridge.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        popup.findViewById(R.id.tv_update).performClick();
        StubServerRule.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        // The install intent is a VIEW of the apk MIME type.
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(popup(home));
        // The latest dialog is the download progress dialog. It reached 100 and was then
        // dismissed.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The file is named by the last segment of the intent's URI and lives in the http cache
        // dir. Its bytes must equal the file the stub served.
        File apk = new File(CommonUtil.getAppCacheHttpDataDirPath(), install.getData().getLastPathSegment());
        assertArrayEquals(stub.server.storedFile("app/trainer-android-2.2.0.apk"), Files.readAllBytes(apk.toPath()));
        // the installer takes the apk only from an app that requests this permission (SDK 26+)
        assertTrue(Arrays.asList(home.getPackageManager().getPackageInfo(home.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
    }

    @Test
    public void updateWithoutTheStoragePermissionAsksThroughAndPermissionsBridge() throws Exception {
        // With activity checking on, starting an activity the manifest does not declare throws.
        // Starting the bridge therefore also shows it is registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomeActivity home = homeWithPopup(stub);
        popup(home).findViewById(R.id.tv_update).performClick();
        StubServerRule.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), ask.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // the system permission screen it opens is not the app's
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        // Reads the permissions the bridge asked the system for and answers that request directly.
        String[] storage = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        bridge.onRequestPermissionsResult(2, storage, new int[storage.length]);
        // The storage permissions were never granted to the application in this test. The app
        // shows the permission toast and leaves the popup up.
        StubServerRule.waitFor(() -> home.getString(R.string.please_granted_permission).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(popup(home));
    }

    @Test
    public void cancelStoresTheIgnoredVersionAndTheVersionRowChecksAgain() throws Exception {
        HomeActivity home = homeWithPopup(stub);
        popup(home).findViewById(R.id.tv_cancel).performClick();
        assertNull(popup(home));
        // Cancel stores the offered version as ignored.
        assertEquals("2.2.0", CommonUtil.getSysMap(Constants.SHARED_IGNORE_VERSION));

        HomeTest.tab(home, 3);
        // The version row checks again despite the ignored version and shows the popup.
        home.findViewById(R.id.ll_version).performClick();
        StubServerRule.waitFor(() -> popup(home) != null);
    }

    @Test
    public void forcedUpdateHidesCancel() throws Exception {
        // With force set, cancel and its divider line are hidden, so the update cannot be
        // dismissed.
        stub.server.setAppForce(true);
        View popup = popup(homeWithPopup(stub));
        assertEquals(View.GONE, popup.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.view_line).getVisibility());
    }

    @Test
    public void personalTabOpensProfileEditAndGuide() throws Exception {
        HomeActivity home = HomeTest.home(stub).get();
        // The guide is dismissed first. Idling lets the fragment transaction run before the check
        // that the guide is gone.
        HomeTest.guide(home).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(HomeTest.guide(home));
        HomeTest.tab(home, 3);
        assertEquals("当前版本v2.1.7", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());

        // The profile row opens PersonalActivity.
        home.findViewById(R.id.ll_personal).performClick();
        assertEquals(PersonalActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The guide row shows the guide again.
        home.findViewById(R.id.ll_guide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(HomeTest.guide(home));
    }

    @Test
    public void clearCacheAfterConfirmEmptiesTheCacheDirs() throws Exception {
        File cached = new File(CommonUtil.getAppCacheImageDirPath(), "picture.jpg");
        // The files are written before home starts, so the cache size shown on the tab includes
        // them.
        Files.write(cached.toPath(), new byte[4096]);
        File update = new File(CommonUtil.getAppCacheHttpDataDirPath(), "trainer-android-2.2.0.apk");
        Files.write(update.toPath(), new byte[1024]);
        HomeActivity home = HomeTest.home(stub).get();
        HomeTest.tab(home, 3);
        TextView size = home.findViewById(R.id.tv_cache);
        // Worked example: 4096 + 1024 = 5120 bytes = 5.0KB. The row therefore sums both the image
        // and the http cache dirs.
        assertEquals("5.0KB", size.getText().toString());

        home.findViewById(R.id.ll_clear).performClick();
        confirm("是否确定清除缓存？");
        assertEquals(home.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        // After the confirm, the row shows zero and both files are deleted.
        assertEquals("0.0B", size.getText().toString());
        assertFalse(cached.exists() || update.exists());
        // what the row reads when it is shown again (Glide clears its own folder on its thread)
        StubServerRule.waitFor(() -> "0.0B".equals(CacheUtil.getInstance().getAppCacheSize(home)));
    }

    @Test
    public void logoutClearsTheLoginFinishesEveryScreenAndShowsLogin() throws Exception {
        HomeActivity home = HomeTest.home(stub).get();
        HomeTest.tab(home, 3);
        home.findViewById(R.id.ll_personal).performClick();
        // The profile screen is built so the test can check that logout finishes it as well as
        // home.
        Activity profile = Robolectric.buildActivity(PersonalActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        home.findViewById(R.id.tv_logout).performClick();
        // Logout asks for confirmation first. Accepting clears the stored trainer and starts login
        // from home.
        confirm(home.getString(R.string.logout_alert));
        assertNull(AccountManager.getInstance().getTrainer());
        assertTrue(home.isFinishing() && profile.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
