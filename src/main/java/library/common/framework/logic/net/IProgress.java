/*
 * Callback with the amount transferred so far and the total.
 */
package library.common.framework.logic.net;

/**
 * 传输进度
 */
public interface IProgress {
    void onProgress(long current, long total);
}
