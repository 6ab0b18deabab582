/*
 * Keeps vertical drags inside the chat list while the list can still scroll that way. On each
 * press it first claims the gesture from its parents; on each move it decides again from the
 * finger's direction and canScrollVertically. A parent such as a refresh layout gets the drag only
 * once the list has reached its edge.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天列表：列表还能朝手指方向滚动时，父布局（下拉刷新、外层滚动）不拦截这次滑动
 */
public class ChatRecyclerView extends RecyclerView {
    private float lastY;

    public ChatRecyclerView(Context context) {
        super(context);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // The claim is made on the press so that a parent cannot intercept the first move
                // before the list has decided.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moving down scrolls towards the top (direction -1).
                int direction = ev.getY() > lastY ? -1 : 1;
                // Example: at the top of the list, a downward drag gives direction -1 and
                // canScrollVertically(-1) is false, so the parent may intercept and start its
                // pull-to-refresh.
                getParent().requestDisallowInterceptTouchEvent(canScrollVertically(direction));
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
