/*
 * Base class for non-UI data logic. Each instance gets a Retrofit from the shared RetrofitManager
 * for the subclass's base URL and builds service interfaces from it. Request Observables run on
 * the io scheduler and deliver their results on the Android main thread. Success values and errors
 * both reach onResult, tagged with the caller's what code, so one handler can dispatch by request.
 * Tasks are handed to the shared TaskExecutor.
 */
package library.common.framework.logic;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import library.common.framework.logic.net.RetrofitManager;
import library.common.framework.task.Task;
import library.common.framework.task.TaskExecutor;
import library.common.util.LogUtils;

import retrofit2.Retrofit;

/**
 * 非ui层数据逻辑抽象
 */
public abstract class BaseLogic extends EventLogic {
    /**
     * Set once in the constructor; create reads it.
     */
    protected Retrofit retrofit;

    public BaseLogic() {
        this(null);
    }

    /**
     * getBaseUrl is called here, before subclass field initializers have run, so an override must
     * not depend on subclass instance fields.
     */
    public BaseLogic(Object subscriber) {
        super(subscriber);
        retrofit = RetrofitManager.getInstance().getRetrofit(getBaseUrl());
    }

    /**
     * 返回ServicePath
     */
    protected abstract String getBaseUrl();

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

    public Disposable sendRequest(final Observable subscribe, final int what) {
        return sendRequest(subscribe, null, what);
    }

    @SuppressWarnings("unchecked")
    public <T> Disposable sendRequest(final Observable subscribe, final ErrorConsumer<T> errorConsumer, final int what) {
        return subscribe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object data) throws Exception {
                                   onResult(what, data);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                LogUtils.e(e, null, (Object[]) null);
                                // A non-null result from errorConsumer.onError is delivered to
                                // onResult in place of the throwable. With no consumer, or a null
                                // result, the raw throwable is sent.
                                if (errorConsumer != null && errorConsumer.onError(e) != null) {
                                    onResult(what, errorConsumer.onError(e));
                                } else {
                                    onResult(what, e);
                                }
                            }
                        });
    }

    /**
     * 执行Task
     */
    public void executeTask(final Task task) {
        TaskExecutor.getInstance().execute(task);
    }

}
