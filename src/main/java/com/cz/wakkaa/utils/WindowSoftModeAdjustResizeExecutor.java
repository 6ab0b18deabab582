package com.cz.wakkaa.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * adjustResize for full-screen activities, where the window does not resize for the soft keyboard
 * itself: the content view is given the height left visible above the keyboard, and the listener
 * is told when the keyboard shows (with its height) or hides.
 */
public class WindowSoftModeAdjustResizeExecutor {

    public static void assistActivity(Activity activity, OnSoftKeyBoardChangeListener listener) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child == null) return;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        boolean[] shown = {false};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            child.getWindowVisibleDisplayFrame(r);
            int full = child.getRootView().getHeight();
            int keyboard = full - r.bottom;
            if (keyboard > full / 4) {
                if (params.height != r.bottom) {
                    params.height = r.bottom;
                    child.requestLayout();
                }
                if (!shown[0]) {
                    shown[0] = true;
                    if (listener != null) listener.keyBoardShow(keyboard);
                }
            } else if (shown[0]) {
                shown[0] = false;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                child.requestLayout();
                if (listener != null) listener.keyBoardHide();
            }
        });
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide();
    }
}
