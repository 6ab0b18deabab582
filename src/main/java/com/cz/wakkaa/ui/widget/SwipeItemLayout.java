package com.cz.wakkaa.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that swipes left to show a menu: the first child is the row's content and fills the
 * row; the other children (e.g. a delete button) stand to its right, out of sight until the row is
 * swiped open. The swiping is done by OnSwipeItemTouchListener added to the RecyclerView: one row
 * is open at a time, and touching anywhere else first closes it.
 */
public class SwipeItemLayout extends FrameLayout {
    private ValueAnimator animator;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = i == 0 ? right - left : child.getMeasuredWidth();
            child.layout(x, 0, x + w, bottom - top);
            x += w;
        }
    }

    /** Width of the menu children together: how far the row opens. */
    int getMenuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    void open() {
        smoothScrollTo(getMenuWidth());
    }

    /** Closes at once (rows being rebound must not keep a recycled row's open state). */
    public void close() {
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        animator.start();
    }

    void dragTo(int x) {
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    /** Swipes the rows of the RecyclerView it is added to (rv.addOnItemTouchListener). */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout openItem;
        private SwipeItemLayout target;
        private float downX, downY;
        private int startScroll;
        private boolean dragging;
        private boolean blocking;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    blocking = false;
                    View child = rv.findChildViewUnder(downX, downY);
                    target = child == null ? null : find(child);
                    if (openItem != null && !openItem.isOpen()) {
                        openItem = null; // closed meanwhile, e.g. rebound by the adapter
                    }
                    if (openItem != null && (openItem != target || !onMenu(rv, openItem, downX))) {
                        // A touch off the open row's menu only closes it.
                        openItem.smoothClose();
                        openItem = null;
                        blocking = true;
                    }
                    startScroll = target == null ? 0 : target.getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    if (target != null && !blocking && !dragging && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean consumed = blocking;
                    blocking = false;
                    return consumed;
                default:
                    break;
            }
            return dragging || blocking;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (dragging && action == MotionEvent.ACTION_MOVE) {
                target.dragTo(startScroll - (int) (e.getX() - downX));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (dragging) {
                    if (target.getScrollX() > target.getMenuWidth() / 2) {
                        target.open();
                        openItem = target;
                    } else {
                        target.smoothClose();
                    }
                }
                dragging = false;
                blocking = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private static boolean onMenu(RecyclerView rv, SwipeItemLayout item, float x) {
            Rect r = new Rect(0, 0, item.getWidth(), item.getHeight());
            rv.offsetDescendantRectToMyCoords(item, r);
            // r is in the row's scrolled coordinates (left = row left - scrollX); the menu starts at
            // x = width in them.
            return x >= r.left + item.getWidth();
        }

        private static SwipeItemLayout find(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
