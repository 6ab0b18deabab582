/*
 * Single-method hook that maps a request failure to a result value.
 */
package library.common.framework.logic;

/**
 * 把请求的异常换成结果数据；返回null时异常原样交出
 */
public interface ErrorConsumer<T> {
    T onError(Throwable e);
}
