/*
 * Shows a brief toast with the given message, centered on screen.
 */
package library.common.framework.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, CharSequence msg) {
        // Created from the application context with empty text; the message is set on the next
        // line.
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
