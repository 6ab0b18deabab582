package com.cz.wakkaa.utils.websocket;

/**
 * WebSocketConnection 的事件回调，都在主线程；默认什么都不做，按需覆写。
 * onClose 的 code 为关闭码，没连上时为 -1。
 */
public class WebSocketConnectionHandler {

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    /** A text frame's UTF-8 bytes, reported before onTextMessage. */
    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }

    /** The server answered a ping: it is alive. */
    public void onPongMessage() {
    }
}
