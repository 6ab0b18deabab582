package com.cz.wakkaa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.base.WKBaseLogic;
import com.cz.wakkaa.logic.AccountManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import stubserver.StubServer;

/**
 * Starts the stubs/ server on a free loopback port and points the app's base URL at it.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;
    /** Activities a test left open: destroyed after it, so their timers and sockets stop. */
    private final List<Activity> open = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity a, Bundle b) { open.add(a); }
        public void onActivityDestroyed(Activity a) { open.remove(a); }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    };

    @Override
    protected void before() throws Exception {
        // FileProvider keeps the roots of the first test's data dir in a static map; each
        // Robolectric test has its own data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        server = StubServer.start(0);
        System.setProperty(WKBaseLogic.API_URL_PROPERTY, server.baseUrl());
    }

    /** Signs in with the seeded trainer and stores the login as the app does after login. */
    public LoginResp login() throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + "tr/trainer/signin")
                .post(new FormBody.Builder().add("account", "13800000000").add("password", "123456").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            InfoResult<LoginResp> result = new Gson().fromJson(response.body().string(),
                    new TypeToken<InfoResult<LoginResp>>() { }.getType());
            AccountManager.getInstance().saveLoginResp(result.getResult());
            return result.getResult();
        }
    }

    @Override
    protected void after() {
        for (Activity a : new ArrayList<>(open)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        }
        // Runs what the test left queued on the main looper (Robolectric drops it between tests):
        // a ButterKnife click re-enables clicks only through such a posted task.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        RxJavaPlugins.reset();
        AccountManager.getInstance().saveLoginResp(null);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
