package com.cz.wakkaa.ui.widget.my_view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager with a page transition effect (Standard: pages slide side by side, untransformed); the
 * adapter reports each position's page object with setObjectForPosition, for effects that move
 * the pages themselves.
 */
public class MyViewPager extends ViewPager {
    public enum TransitionEffect {
        Standard
    }

    private final SparseArray<Object> objects = new SparseArray<>();
    private TransitionEffect effect = TransitionEffect.Standard;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }
}
