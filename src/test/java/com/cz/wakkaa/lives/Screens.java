package com.cz.wakkaa.lives;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.fragment.LiveFragment;
import com.cz.wakkaa.ui.home.fragment.LiveListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Starts the lives screens as the app does and reads what they show. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the screen started (waits for it). */
    static Intent next(Activity from) {
        StubServerRule.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The text of the latest toast, also of one with its own view (utilcode's ToastUtils). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return texts(toast.getView()).split(" \\| ")[0];
    }

    /** The dialog of the DialogFragment shown under this tag (waits for it). */
    static Dialog dialog(FragmentManager manager, String tag) {
        StubServerRule.waitFor(() -> manager.findFragmentByTag(tag) != null);
        return ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
    }

    /** The live list page of this type (0 video, 1 audio) in the home screen's live tab. */
    static LiveListFragment list(HomeActivity home, int type) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab instanceof LiveFragment ? tab.getChildFragmentManager().getFragments() : java.util.List.<Fragment>of()) {
                if (page.getArguments().getInt("type") == type) {
                    return (LiveListFragment) page;
                }
            }
        }
        throw new AssertionError("no live list " + type);
    }

    /** Sends a request to the stubs/ server in the signed-in trainer's session (to set up data). */
    static void post(StubServerRule stub, String path, String key, String value) throws Exception {
        Request request = new Request.Builder().url(stub.server.baseUrl() + path).post(new FormBody.Builder().add(key, value).build())
                .header("X-Session", AccountManager.getInstance().getSession().id).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            if (!body.contains("\"errcode\":\"0\"")) {
                throw new AssertionError(body);
            }
        }
    }

    /** The texts shown under the view, each followed by " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
