/*
 * Receives the query text of a bridge call and replies through the callback.
 */
package library.common.framework.jsbridge;

/**
 * 页面调用的本地处理器
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
