package library.common.util;

/**
 * Hands a result back to the caller.
 */
public interface Callback<T> {
    void call(T data);
}
