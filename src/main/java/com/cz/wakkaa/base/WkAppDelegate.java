/*
 * Base delegate for the app's screens: it supplies the default load helper, and when attached to
 * an activity it applies the status bar color and light mode during initWidget.
 */
package com.cz.wakkaa.base;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.ListInfo;
import com.cz.wakkaa.ui.widget.DefaultLoadHelper;

import library.common.framework.ui.activity.view.AppDelegate;
import library.common.framework.ui.widget.AbstractLoadHelper;

public abstract class WkAppDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        if (isActivity) {
            setStatusBar();
            setMode();
        }
    }

    @Override
    protected AbstractLoadHelper getLoadViewHelper(View rootView) {
        return new DefaultLoadHelper(rootView,getActivity());
    }

    /**
     * Subclasses override this to change the look; NoTitleBarDelegate switches to the translucent
     * mode.
     */
    public void setStatusBar() {
        //默认白色
        setCommonTitleColor(ContextCompat.getColor(getActivity(), R.color.c_ffffff));
    }

    public void setStatusBar(int ColorId) {
        setCommonTitleColor(ContextCompat.getColor(getActivity(), ColorId));
    }

    public void setTranslucent() {
        fitCustomTitle(null);
    }

    public void setMode() {
        setLightMode(getActivity());
    }

    /**
     * Updates an adapter's load-more state from a page: with hasMore false it ends loading;
     * otherwise it completes the current load and keeps load-more enabled for the next page.
     */
    protected void judgeMore(BaseQuickAdapter adapter,ListInfo data){
        if(!data.hasMore){//无更多了
            adapter.loadMoreEnd(true);
        }else {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
        }
    }
}
