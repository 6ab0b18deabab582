/*
 * Singleton that pairs a cached thread pool for running tasks on worker threads with a main-looper
 * Handler for posting work back to the UI thread; Task uses both.
 */
package library.common.framework.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务线程池
 */
public class TaskExecutor {
    private static TaskExecutor instance;
    /**
     * Cached pool: threads are created as needed and reused when idle, with no upper bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
