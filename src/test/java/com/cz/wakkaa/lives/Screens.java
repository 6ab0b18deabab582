package com.cz.wakkaa.lives;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cz.wakkaa.StubServerRule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Starts the lives screens as the app does and reads what they show. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the screen started (waits for it), or fails. */
    static Intent next(Activity from) {
        StubServerRule.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The text of the latest toast, also of one shown as its own view (utilcode's ToastUtils). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        String shown = toast.getView() == null ? "" : texts(toast.getView());
        return shown.isEmpty() ? null : shown.substring(0, shown.indexOf(" | "));
    }

    /** The dialog of the DialogFragment shown under this tag (waits for it). */
    static android.app.Dialog dialog(FragmentManager manager, String tag) {
        StubServerRule.waitFor(() -> manager.findFragmentByTag(tag) != null);
        return ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
    }

    /** The texts shown under the view, joined by " | ". */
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
