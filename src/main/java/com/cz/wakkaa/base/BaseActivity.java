/*
 * Base activity that builds its view from a delegate class, connects itself to EventBus and to
 * logic results, and tears both down when destroyed. onCreate instantiates the delegate by
 * reflection, sets its root view as content, runs both initWidget calls, registers with EventBus
 * and only then calls the no-argument onCreate hook, so a subclass can count on the view and the
 * bus being ready there. Logic results arrive in onResult and InfoResult.route sends them to
 * onSuccess or onFailure; EventBus messages reach onResponse on the main thread.
 */
package com.cz.wakkaa.base;

import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;

import library.common.framework.logic.EventLogic;
import library.common.framework.ui.activity.base.helper.LogicHelper;
import library.common.framework.ui.activity.view.AppDelegate;

/**
 * Activity作为presenter：创建视图delegate，持有logic并接收其结果
 */
public abstract class BaseActivity<T extends AppDelegate> extends AppCompatActivity implements EventLogic.Subscriber {
    public T viewDelegate;
    private final LogicHelper logicHelper = new LogicHelper();
    private boolean swipeBackEnable = true;

    protected abstract Class<T> getDelegateClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The delegate class needs an accessible no-argument constructor; if it has none,
            // newInstance throws and the activity fails to start with a RuntimeException.
            viewDelegate = getDelegateClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        viewDelegate.create(this, null, getLayoutInflater(), null);
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget();
        viewDelegate.initWidget(getIntent());
        EventBus.getDefault().register(this);
        onCreate();
    }

    protected void onCreate() {
    }

    public <L extends EventLogic> L findLogic(EventLogic logic) {
        return logicHelper.findLogic(logic);
    }

    public <L extends EventLogic> L findTask(L task) {
        return logicHelper.findLogic(task);
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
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
    protected void onDestroy() {
        // Tear-down runs in the reverse order of onCreate: logic and the bus are released first,
        // then the delegate, then the framework.
        logicHelper.unregisterAll();
        EventBus.getDefault().unregister(this);
        viewDelegate.onDestroy();
        super.onDestroy();
    }
}
