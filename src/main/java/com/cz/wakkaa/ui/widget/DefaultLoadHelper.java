package com.cz.wakkaa.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cz.wakkaa.R;

import library.common.framework.ui.widget.AbstractLoadHelper;

/**
 * 盖在内容上的加载中、出错（点击重试）视图
 */
public class DefaultLoadHelper extends AbstractLoadHelper {
    private final ViewGroup parent;
    private final FrameLayout cover;
    private final ProgressBar progressBar;
    private final TextView errorText;

    public DefaultLoadHelper(View contentView, Activity activity) {
        parent = (ViewGroup) contentView.getParent();
        cover = new FrameLayout(activity);
        cover.setBackgroundColor(ContextCompat.getColor(activity, R.color.c_ffffff));
        cover.setClickable(true);
        progressBar = new ProgressBar(activity);
        errorText = new TextView(activity);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextColor(ContextCompat.getColor(activity, R.color.c_333333));
        cover.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        cover.addView(errorText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showCover() {
        if (cover.getParent() == null) {
            parent.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void showLoading() {
        showCover();
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg, View.OnClickListener retry) {
        showCover();
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText((TextUtils.isEmpty(msg) ? "" : msg + "\n") + "点击重试");
        errorText.setOnClickListener(retry);
    }

    @Override
    public void restore() {
        parent.removeView(cover);
    }
}
