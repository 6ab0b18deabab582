/*
 * An abstract contract for moving a page between loading, error with retry, empty and restored
 * content states.
 */
package library.common.framework.ui.widget;

import android.view.View;

/**
 * 页面加载状态：加载中、出错（可重试）、无数据、恢复内容
 */
public abstract class AbstractLoadHelper {

    public abstract void showLoading();

    public abstract void showError(String msg, View.OnClickListener retry);

    public abstract void showEmpty(String msg, int icon, View.OnClickListener click);

    public abstract void restore();
}
