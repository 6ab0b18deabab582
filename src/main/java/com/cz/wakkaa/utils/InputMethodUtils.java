package com.cz.wakkaa.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class InputMethodUtils {

    private static int keyBoardHeight;

    /**
     * Height (px) of the soft keyboard when it was last seen open; 0 before that.
     */
    public static int getKeyBoardHeight() {
        return keyBoardHeight;
    }

    /**
     * Watches the activity's layout and tells the listener when the soft keyboard opens (with its
     * height) or closes. The keyboard counts as open when it covers over a quarter of the window.
     */
    public static void detectKeyboard(Activity activity, OnKeyboardEventListener listener) {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            boolean opened;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int height = root.getRootView().getHeight() - r.bottom;
                boolean open = height > root.getRootView().getHeight() / 4;
                if (open == opened) return;
                opened = open;
                if (open) {
                    keyBoardHeight = height;
                    listener.onSoftKeyboardOpened(height);
                } else {
                    listener.onSoftKeyboardClosed();
                }
            }
        });
    }

    public interface OnKeyboardEventListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
