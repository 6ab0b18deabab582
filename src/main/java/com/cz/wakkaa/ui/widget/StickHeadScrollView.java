package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view holding a header, a tab bar and a pager: resetHeight makes the pager as tall as the
 * room left under the title bar and the tabs, so once the header has scrolled away the tabs stay
 * just under the title and the pager fills the rest of the screen.
 */
public class StickHeadScrollView extends NestedScrollView {

    public StickHeadScrollView(Context context) {
        super(context);
    }

    public StickHeadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickHeadScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Measured after layout: pager height = this view's height - title height - tab height. */
    public void resetHeight(View title, View tab, View pager) {
        post(() -> {
            int height = getHeight() - title.getHeight() - tab.getHeight();
            if (height <= 0) {
                return;
            }
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = height;
            pager.setLayoutParams(params);
        });
    }
}
