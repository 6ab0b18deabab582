/*
 * Checked exception thrown by WebSocketConnection.connect when a link cannot be started; the
 * two-argument form keeps the URI parse error as its cause.
 */
package com.cz.wakkaa.utils.websocket;

/**
 * 无法发起连接（地址错误、已经连着）
 */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
