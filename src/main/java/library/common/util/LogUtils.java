package library.common.util;

import android.util.Log;

/**
 * Logging over android.util.Log; without a tag the tag is TAG. e(Throwable, format, args) logs
 * the formatted message (or the throwable's message when format is null) with the stack trace.
 */
public class LogUtils {
    public static final String TAG = "wakkaa";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t, String format, Object... args) {
        String msg = format == null ? String.valueOf(t == null ? null : t.getMessage())
                : args == null || args.length == 0 ? format : String.format(format, args);
        Log.e(TAG, msg, t);
    }
}
