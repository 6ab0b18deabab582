/*
 * Runnable that computes a result with doInBackground on whatever thread runs it. It then posts
 * onResult with the task's id to the main thread through TaskExecutor.
 */
package library.common.framework.task;

import library.common.framework.logic.EventLogic;

/**
 * 后台任务：doInBackground在工作线程执行，结果以id交给订阅者（主线程）
 */
public abstract class Task<T> extends EventLogic implements Runnable {
    private final int id;

    public Task(int id, Object subscriber) {
        super(subscriber);
        this.id = id;
    }

    public abstract T doInBackground();

    @Override
    public void run() {
        Object result;
        try {
            result = doInBackground();
        } catch (Exception e) {
            // A thrown Exception becomes the result itself, so subscribers must check whether data
            // is an Exception. Errors that are not Exceptions are not caught.
            result = e;
        }
        final Object data = result;
        TaskExecutor.getInstance().post(() -> onResult(id, data));
    }
}
