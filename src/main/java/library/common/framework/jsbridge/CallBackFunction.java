/*
 * A handler calls this with its result text, which goes back to the page.
 */
package library.common.framework.jsbridge;

/**
 * 把处理结果回传给页面
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
