/*
 * View layer for a screen. create builds a vertical LinearLayout with an optional title bar on top
 * and the inflated content layout filling the rest, then binds ButterKnife fields to it.
 * Subclasses supply the layout id, and may supply a title view and a load-state helper. The class
 * also offers view lookups, click wiring, toasts, a reused ProgressDialog and status bar settings.
 * create must run before any method that uses the activity or the root view, or those methods
 * throw NullPointerException.
 */
package library.common.framework.ui.activity.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import library.common.framework.ui.widget.AbstractLoadHelper;
import library.common.framework.ui.widget.ToastHelper;

/**
 * 视图层：由Activity、Fragment或DialogFragment（presenter）创建，持有布局和控件
 */
public abstract class AppDelegate {
    protected View rootView;
    protected boolean isActivity;
    private FragmentActivity activity;
    private Fragment fragment;
    private View contentView;
    private AbstractLoadHelper loadHelper;
    private ProgressDialog progressDialog;

    protected abstract int getContentLayoutId();

    /**
     * 标题栏；返回null时没有标题栏
     */
    protected View getTitleView(ViewGroup titleBar) {
        return null;
    }

    /**
     * 建立布局：标题栏在上，内容在下，并绑定控件
     */
    public void create(FragmentActivity activity, Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        this.activity = activity;
        this.fragment = fragment;
        // Set to true whenever no fragment is given.
        this.isActivity = fragment == null;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout titleBar = new FrameLayout(activity);
        View title = getTitleView(titleBar);
        if (title != null) {
            // A subclass may fill titleBar and return it; then it is added to root directly
            // instead of being nested inside itself.
            if (title != titleBar) {
                titleBar.addView(title);
            }
            // The title bar is only as tall as its content.
            root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout content = new FrameLayout(activity);
        // Inflated with the content frame as parent so layout params resolve, but not attached,
        // then added explicitly.
        contentView = inflater.inflate(getContentLayoutId(), content, false);
        content.addView(contentView);
        // Height 0 with weight 1 gives the content all the space left below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        // Bound against rootView, so bound ids must exist in the title view or the content layout.
        ButterKnife.bind(this, rootView);
    }

    public void initWidget() {
    }

    public void initWidget(Bundle bundle) {
    }

    public void initWidget(Intent intent) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * 视图在子类的onDestroy中仍可用（不解绑）
     */
    public void onDestroy() {
        // Dismisses any showing progress dialog, so it does not outlive the screen.
        hideProgress();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 布局文件的根视图
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 加载状态视图盖住的视图，默认整个内容
     */
    protected View getLoadView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        // Unchecked cast: a wrong type argument fails with ClassCastException where the value is
        // used, and an id that is not found gives null.
        return (T) rootView.findViewById(id);
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return activity.getString(resId, args);
    }

    /**
     * Ids not found under rootView are skipped silently.
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void showToast(String msg) {
        ToastHelper.showToast(activity, msg);
    }

    /**
     * Shows the same plain toast as showToast.
     */
    public void showWainToast(String msg) {
        showToast(msg);
    }

    public void showSuccessToast(String msg) {
        showToast(msg);
    }

    public void showProgress(String msg, boolean cancelable) {
        // Once the activity is finishing, no dialog is shown.
        if (activity.isFinishing()) {
            return;
        }
        // One dialog is reused; later calls only change its message and whether it can be
        // cancelled.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 内容区的加载状态视图，由子类提供
     */
    protected AbstractLoadHelper getLoadViewHelper(View loadView) {
        // Returns null by default, which turns every load-state method into a no-op.
        return null;
    }

    private AbstractLoadHelper loadHelper() {
        if (loadHelper == null) {
            // Built lazily on first use from getLoadView. If the subclass returns null, it is
            // asked again on the next call.
            loadHelper = getLoadViewHelper(getLoadView());
        }
        return loadHelper;
    }

    public void showLoadView() {
        if (loadHelper() != null) {
            // loadHelper() has just set the field, so it is non-null here.
            loadHelper.showLoading();
        }
    }

    public void hideLoadView() {
        if (loadHelper() != null) {
            loadHelper.restore();
        }
    }

    public void showLoadError(String msg, View.OnClickListener retry) {
        if (loadHelper() != null) {
            loadHelper.showError(msg, retry);
        }
    }

    public void showLoadError(View.OnClickListener retry) {
        showLoadError(null, retry);
    }

    public void showLoadEmpty(String msg, int icon, View.OnClickListener click) {
        if (loadHelper() != null) {
            loadHelper.showEmpty(msg, icon, click);
        }
    }

    public void showLoadEmpty(String msg, int icon) {
        showLoadEmpty(msg, icon, null);
    }

    public void showLoadEmpty() {
        showLoadEmpty(null, 0, null);
    }

    /**
     * 状态栏颜色
     */
    public void setCommonTitleColor(int color) {
        // The window needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for setStatusBarColor to have any
        // effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下；view为要下移的自定义标题，可为null
     */
    public void fitCustomTitle(View view) {
        Window window = activity.getWindow();
        // The existing flags are kept by OR-ing. LAYOUT_FULLSCREEN lets content draw under the
        // status bar, and LAYOUT_STABLE keeps the insets steady as bars show or hide.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Color 0 is fully transparent, so the content shows through the status bar.
        window.setStatusBarColor(0);
        if (view != null) {
            // Adds the status bar height to the existing top padding, so calling this twice on one
            // view adds it twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The framework dimension is looked up by name; if it is not found, the id is 0 and the
        // height used is 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 状态栏深色图标
     */
    public void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Sets the light-status-bar bit, which gives dark icons, on the activity passed in rather
        // than the one from create; the flag only has an effect from API 23.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 状态栏浅色图标
     */
    public void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Clears only the light-status-bar bit and keeps every other flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
