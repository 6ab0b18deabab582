/*
 * Swaps a content view for a white cover that shows a spinner, an error text with a retry action,
 * or an empty text with an icon. The cover is built once in the constructor. On first use it is
 * inserted into the content view's parent, at the content's own index and with its layout params,
 * and the content is hidden; restore takes the cover out and shows the content again. All three
 * show methods go through showCover, so a change from loading to error reuses the same cover.
 */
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
 * 代替被盖视图显示的加载中、出错（点击重试）、无数据视图
 */
public class DefaultLoadHelper extends AbstractLoadHelper {
    /**
     * The covered view must already have a ViewGroup parent when a show method first runs, since
     * showCover casts its parent.
     */
    private final View loadView;
    private final FrameLayout cover;
    private final ProgressBar progressBar;
    private final TextView text;

    public DefaultLoadHelper(View loadView, Activity activity) {
        this.loadView = loadView;
        cover = new FrameLayout(activity);
        cover.setBackgroundColor(ContextCompat.getColor(activity, R.color.c_ffffff));
        progressBar = new ProgressBar(activity);
        text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(ContextCompat.getColor(activity, R.color.c_333333));
        cover.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The text fills the whole cover, so its click listener answers a tap anywhere on the
        // cover while the text is shown.
        cover.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showCover(boolean loading, String msg, int icon, View.OnClickListener click) {
        if (cover.getParent() == null) {
            ViewGroup parent = (ViewGroup) loadView.getParent();
            // The same index and layout params put the cover exactly where the content was; GONE
            // hands the content's space to it.
            parent.addView(cover, parent.indexOfChild(loadView), loadView.getLayoutParams());
            loadView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setVisibility(loading ? View.GONE : View.VISIBLE);
        text.setText(msg);
        // An icon of 0 clears the top drawable, so the loading and error states do not keep an
        // earlier empty-state icon.
        text.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        text.setOnClickListener(click);
    }

    @Override
    public void showLoading() {
        showCover(true, null, 0, null);
    }

    @Override
    public void showError(String msg, View.OnClickListener retry) {
        // With a message, that message is shown on the line above the retry prompt; with an empty
        // or null message, only the prompt is shown.
        showCover(false, (TextUtils.isEmpty(msg) ? "" : msg + "\n") + "点击重试", 0, retry);
    }

    @Override
    public void showEmpty(String msg, int icon, View.OnClickListener click) {
        showCover(false, TextUtils.isEmpty(msg) ? "暂无数据" : msg, icon, click);
    }

    @Override
    public void restore() {
        if (cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
            loadView.setVisibility(View.VISIBLE);
        }
    }
}
