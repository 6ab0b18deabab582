package com.cz.wakkaa.ui.widget.my_view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame a MyViewPager page may be wrapped in; the page itself is its first child (the pager's
 * adapter compares that child with the object of the position).
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
