/*
 * Robolectric tests that drive real logic classes against the stub server through a probe
 * activity, which records each result delivered to it. A test starts one or more activities and
 * fires requests. await then pumps the main looper until a result appears and pops the oldest one.
 * Each result is checked for request id, payload type, error code and message, and for reaching
 * only the activity that issued it. The rule points the base URL at a fresh server per test, and
 * afterwards it destroys open activities, stops the server, resets RxJava hooks and clears the
 * saved login.
 */
package com.cz.wakkaa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.base.WKBaseLogic;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.logic.DownloadTask;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import library.common.framework.task.TaskExecutor;

/**
 * The framework's rules against the stubs/ server: results reach the right subscriber on the main
 * thread, never after unregister; the session goes with each request; upload and download.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Gives the base delegate a platform list-item layout as its content, so the activity can be
     * set up without any app screen layout.
     */
    public static class ProbeDelegate extends CommonTitleBarDelegate {
        @Override
        public int getContentLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    /**
     * Each callback is stored as an array: success rows are [tag, what, result, msg] and failure
     * rows are [tag, what, error, code, msg]. Both assert that delivery happens on the main
     * looper.
     */
    public static class ProbeActivity extends BaseActivity<ProbeDelegate> {
        final List<Object[]> results = new ArrayList<>();

        @Override
        protected Class<ProbeDelegate> getDelegateClass() {
            return ProbeDelegate.class;
        }

        @Override
        protected void onSuccess(int what, Object result, String msg) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            results.add(new Object[]{"success", what, result, msg});
        }

        @Override
        protected void onFailure(int what, Object error, String code, String msg) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            results.add(new Object[]{"failure", what, error, code, msg});
        }
    }

    private ProbeActivity start() {
        return Robolectric.buildActivity(ProbeActivity.class).setup().get();
    }

    /**
     * Waits through the rule until at least one result is recorded, then removes index 0.
     * Successive calls therefore read results in the order they arrived.
     */
    private Object[] await(ProbeActivity activity) {
        StubServerRule.waitFor(() -> !activity.results.isEmpty());
        return activity.results.remove(0);
    }

    /**
     * Signs in through the app's own AuthLogic, then saves the response in AccountManager, so
     * later requests from the app carry the session.
     */
    private void login(ProbeActivity activity) {
        new AuthLogic(activity).signin("13800000000", "123456", "");
        Object[] r = await(activity);
        assertEquals("success", r[0]);
        AccountManager.getInstance().saveLoginResp((LoginResp) r[2]);
    }

    @Test
    public void successAndRefusalReachOnlyTheirOwnSubscriber() {
        ProbeActivity first = start();
        ProbeActivity second = start();
        // The base delegate's title view is on screen after setup.
        assertTrue(first.viewDelegate.tvTitle.isShown());
        new MyLogic(first).checkUpdate("1.0.0");
        // The wrong password makes the stub refuse the sign-in. Both requests are in flight at the
        // same time, from different activities.
        new AuthLogic(second).signin("13800000000", "wrong", "");

        Object[] ok = await(first);
        assertEquals(R.id.my_check_update, ok[1]);
        assertTrue(ok[2] instanceof VersionInfo);
        Object[] refused = await(second);
        assertEquals("failure", refused[0]);
        assertEquals(R.id.auth_signin, refused[1]);
        assertTrue(refused[2] instanceof InfoResult);
        // A refusal carries a code other than "0" and a non-empty message.
        assertTrue(!"0".equals(refused[3]) && !((String) refused[4]).isEmpty());
        // Each activity received exactly one result, so no reply crossed over to the other
        // activity.
        assertTrue(first.results.isEmpty() && second.results.isEmpty());
    }

    @Test
    public void networkFailureBecomesReadableFailure() {
        ProbeActivity activity = start();
        // Repointing the base URL at loopback port 9 makes the call fail at the transport. The
        // rule's before step sets the URL again for the next test.
        System.setProperty(WKBaseLogic.API_URL_PROPERTY, "http://127.0.0.1:9/");
        new MyLogic(activity).checkUpdate("1.0.0");
        Object[] r = await(activity);
        assertEquals("failure", r[0]);
        assertTrue(r[2] instanceof Throwable);
        // A transport failure surfaces as code "-1", with the same message InfoResult.errorMessage
        // gives for a plain IOException.
        assertEquals("-1", r[3]);
        assertEquals(InfoResult.errorMessage(new java.io.IOException()), r[4]);
    }

    @Test
    public void nothingIsDeliveredAfterUnregister() {
        ActivityController<ProbeActivity> gone = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity witness = start();
        // The logic is registered on the activity that is about to be destroyed, and that same
        // instance sends both requests.
        MyLogic logic = gone.get().findLogic(new MyLogic(gone.get()));
        logic.checkUpdate("1.0.0");
        ProbeActivity goneActivity = gone.get();
        // The activity is destroyed before the second request is sent, so its reply has no live
        // subscriber to reach.
        gone.pause().stop().destroy();
        // requests now run where they are sent: this reply is queued on the main looper before the witness's
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        logic.checkUpdate("1.0.0");
        new MyLogic(witness).checkUpdate("1.0.0");
        // Both requests run in order on this thread, so by the time the witness has its reply, any
        // delivery to the destroyed activity would have happened already.
        await(witness);
        assertTrue(goneActivity.results.isEmpty());
    }

    @Test
    public void sessionGoesWithEveryRequestAfterLogin() {
        ProbeActivity activity = start();
        // A null login clears the stored session, so the first request goes without one and is
        // refused with 401.
        AccountManager.getInstance().saveLoginResp(null);
        new MyLogic(activity).myFeatures();
        Object[] refused = await(activity);
        assertEquals("failure", refused[0]);
        assertEquals("401", refused[3]);

        login(activity);
        new MyLogic(activity).myFeatures();
        // After logging in, the same request succeeds.
        assertEquals("success", await(activity)[0]);
    }

    @Test
    public void uploadedFileComesBackThroughDownloadTask() throws Exception {
        ProbeActivity activity = start();
        login(activity);
        File picture = File.createTempFile("avatar", ".png");
        // 20000 bytes cycling 0..255, because the byte cast wraps at 256, so a truncated or
        // shifted copy fails the array comparison.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(picture.toPath(), bytes);
        new LiveLogic(activity).uploadPic("avatar", picture.getPath(), "image/png", bytes.length);
        Object[] uploaded = await(activity);
        assertEquals(R.id.uploadPic, uploaded[1]);
        // The upload's AliResource names the URL that the download then fetches.
        String url = ((AliResource) uploaded[2]).url;

        File target = new File(picture.getParent(), "copy.png");
        List<Long> progress = new ArrayList<>();
        // The task is attached to the activity through findTask, and its completion arrives
        // through onSuccess with R.id.app_download as its id.
        TaskExecutor.getInstance().execute(activity.findTask(new DownloadTask(R.id.app_download, activity,
                url, target.getPath(), (current, total) -> progress.add(current))));
        Object[] downloaded = await(activity);
        assertEquals(R.id.app_download, downloaded[1]);
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        // The final progress report equals the full size, 20000 bytes.
        assertEquals(Long.valueOf(bytes.length), progress.get(progress.size() - 1));
    }
}
