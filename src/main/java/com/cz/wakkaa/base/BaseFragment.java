/*
 * Base fragment that builds its view from a delegate class in onCreateView, ties itself to
 * EventBus and logic results, and reports ViewPager visibility to the delegate. The delegate is
 * created and initialised with the fragment arguments, the bus is registered, and then the
 * onCreate hook runs. onShow and onHide forward to the delegate; they are driven by
 * setUserVisibleHint and by onResume, and both check for a delegate first. Results go through
 * InfoResult.route to onSuccess or onFailure, messages go to onResponse, and everything is
 * released in onDestroyView.
 */
package com.cz.wakkaa.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import library.common.framework.logic.EventLogic;
import library.common.framework.ui.activity.base.helper.LogicHelper;
import library.common.framework.ui.activity.view.AppDelegate;

/**
 * Fragment作为presenter：创建视图delegate，持有logic并接收其结果
 */
public abstract class BaseFragment<T extends AppDelegate> extends Fragment implements EventLogic.Subscriber {
    public T viewDelegate;
    private final LogicHelper logicHelper = new LogicHelper();

    protected abstract Class<T> getDelegateClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        viewDelegate.create(requireActivity(), this, inflater, container);
        viewDelegate.initWidget();
        viewDelegate.initWidget(getArguments());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onCreate();
        return viewDelegate.getRootView();
    }

    protected void onCreate() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager can set the hint before onCreateView has run; with no delegate yet there is
        // nothing to show or hide, and onResume covers the first show.
        if (viewDelegate == null) {
            return;
        }
        if (isVisibleToUser) {
            onShow();
        } else {
            onHide();
        }
    }

    /**
     * 可见的页面回到前台（含第一次显示：ViewPager设为可见时视图还没建好）也算显示
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // Example: a pager marks page 2 visible before its view exists, so setUserVisibleHint
        // returns early; once the view is built and the fragment resumes, the hint is true and
        // onShow runs here.
        if (viewDelegate != null && getUserVisibleHint()) {
            onShow();
        }
    }

    /**
     * 在ViewPager中切换为可见
     */
    public void onShow() {
        viewDelegate.onShow();
    }

    public void onHide() {
        viewDelegate.onHide();
    }

    public <L extends EventLogic> L findLogic(EventLogic logic) {
        return logicHelper.findLogic(logic);
    }

    public <L extends EventLogic> L findTask(L task) {
        return logicHelper.findLogic(task);
    }

    @Override
    public void onResult(int what, Object data) {
        InfoResult.route(what, data, this::onSuccess, this::onFailure);
    }

    protected void onSuccess(int what, Object result, String msg) {
    }

    protected void onFailure(int what, Object error, String code, String msg) {
    }

    public void onEventMainThread(Message msg) {
        onResponse(msg);
    }

    protected void onResponse(Message msg) {
    }

    @Override
    public void onDestroyView() {
        logicHelper.unregisterAll();
        // Unregistering here pairs with the registration in onCreateView, so a rebuilt view can
        // register again.
        EventBus.getDefault().unregister(this);
        viewDelegate.onDestroy();
        super.onDestroyView();
    }
}
