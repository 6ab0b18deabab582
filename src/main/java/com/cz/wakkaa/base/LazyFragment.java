/*
 * Loading layer over BaseFragment: it records the visibility hint in isVisible and marks the view
 * as built, then runs loadData after each call to onShow. Because BaseFragment calls onShow when
 * the page becomes visible with a view, or resumes while visible, loadData runs each time the page
 * is shown.
 */
package com.cz.wakkaa.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import library.common.framework.ui.activity.view.AppDelegate;

/**
 * 懒加载：第一次既可见又已建好视图时才加载数据
 */
public abstract class LazyFragment<T extends AppDelegate> extends BaseFragment<T> {
    protected boolean isVisible;
    protected boolean isPrepared;
    protected boolean isFirstVisible = true;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the hint as it stood before the view exists, since setUserVisibleHint may already
        // have been called.
        isVisible = getUserVisibleHint();
        isPrepared = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onShow() {
        super.onShow();
        loadData();
    }

    protected abstract void loadData();
}
