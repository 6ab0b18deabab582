/*
 * Keeps one lazily created WebSocketUtil around a WebSocketConnection held in a static field.
 * connect opens that connection with an anonymous handler that logs each event and forwards open,
 * close, text, binary and pong events to whichever WSCHandler is current at that moment. Each send
 * first checks the connection and reports onClose(-1, null) if it is down; otherwise it makes the
 * caller's handler current, sends the frame and a ping, bumps id and stamps sendTimeMillis.
 */
package com.cz.wakkaa.utils;

import android.util.Log;

import com.cz.wakkaa.utils.websocket.WebSocketConnection;
import com.cz.wakkaa.utils.websocket.WebSocketConnectionHandler;
import com.cz.wakkaa.utils.websocket.WebSocketException;

import java.util.Arrays;

public class WebSocketUtil {
    private long runTimeMillis;
    private long sendTimeMillis;
    private String wsUri = "ws://203.0.113.10:8080/chat?username=demo/app&password=YOUR_PASSWORD";

    /**
     * Assigns the shared static connection, so each new instance, including one built after
     * clearWebSocker, replaces the connection all callers reach.
     */
    public WebSocketUtil() {
        wsc = new WebSocketConnection();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WebSocketConnection getWsc() {
        return wsc;
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances, each of which would
     * replace the static connection.
     */
    public static synchronized WebSocketUtil getInstance() {
        if (instance == null) {
            instance = new WebSocketUtil();
        }
        return instance;
    }
    /**
     * Drops only the singleton reference; the static connection stays until the next getInstance
     * constructs an instance and overwrites it.
     */
    public static void clearWebSocker() {
        instance = null;
    }

    private static WebSocketUtil instance = null;
    private static WebSocketConnection wsc;
    /**
     * Printed before and incremented after each send, so the first send prints 0 and leaves id at
     * 1.
     */
    public int id = 0;
    private boolean isRun = true;

    /**
     * The handler is stored before connecting so the first onOpen reaches it. A WebSocketException
     * is printed, and the handler then gets onClose(-1, message).
     */
    public void connect(final String wsUri, final WSCHandler handler) {
        this.setOnWebSocketHandler(handler);
        try {
            // The anonymous handler reads wscHandler at each event, so a later send that swaps the
            // handler redirects every following callback of this connection.
            wsc.connect(wsUri,new WebSocketConnectionHandler(){

                @Override
                public void onOpen() {
                    super.onOpen();
                    Log.d("msg"," webSocketUtil onOpen 是否连接="+wsc.isConnected());
                    if (wscHandler != null) {
                        wscHandler.onOpen();
                    }
                }

                @Override
                public void onClose(int code, String reason) {
                    super.onClose(code, reason);
                    if (wscHandler != null) {
                        wscHandler.onClose(code, reason);
                    }
                    Log.d("msg ","webSocketUtil onClose code="+code+" reason="+reason);
                }

                @Override
                public void onTextMessage(String payload) {
                    super.onTextMessage(payload);
                    Log.d("msg","onTextMessage payload = "+payload);
                    if (wscHandler != null) {
                        wscHandler.onTextMessage(payload);
                    }
                }

                @Override
                public void onRawTextMessage(byte[] payload) {
                    // Raw text frames are not passed on to the WSCHandler.
                    super.onRawTextMessage(payload);
                }

                @Override
                public void onBinaryMessage(byte[] payload) {
                    super.onBinaryMessage(payload);
                    // Binary frames clear isRun and are forwarded to the handler.
                    isRun=false;
                    Log.d("msg","onBinaryMessage payload = "+Arrays.toString(payload));
                    if (wscHandler != null) {
                        wscHandler.onBinaryMessage(payload);
                    }
                }
                /**
                 * 通过webSocket的心跳包,感应服务器存活
                 */
                @Override
                public void onPongMessage() {
                    super.onPongMessage();
                    if (wscHandler != null) {
                        wscHandler.onPongMessage();
                    }
                    Log.d("msg"," webSocketUtil onPongMessage ping--------------->pong : ");
                }});
        } catch (WebSocketException e) {
            e.printStackTrace();
            if (wscHandler != null) {
                wscHandler.onClose(-1, e.getMessage());
            }
        }
    }

    /**
     * 发送消息
     */
    public void sendBinaryMessage(byte[] msg, WSCHandler wsc) {
        try {
            // The parameter wsc shadows the static field, hence the class-qualified name; this
            // check precedes the handler swap, so a down connection leaves the stored handler
            // unchanged, and a null handler here throws and is only printed.
            if (WebSocketUtil.wsc == null || !WebSocketUtil.wsc.isConnected()) {
                wsc.onClose(-1, null);
                return;
            }
            System.out.println("webSocketUtil id=" + id);
            this.setOnWebSocketHandler(wsc);
            if (WebSocketUtil.wsc != null) {
                WebSocketUtil.wsc.sendBinaryMessage(msg);
            }

            id++;
            // Under the WebSocket protocol the peer answers this ping with a pong, which reaches
            // onPongMessage.
            WebSocketUtil.wsc.sendPing();
            isRun=true;
            sendTimeMillis=System.currentTimeMillis();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Same steps as sendBinaryMessage, but the payload goes out as a text frame.
     */
    public void sendMessage(String msg, WSCHandler wsc) {
        try {
            if (WebSocketUtil.wsc == null || !WebSocketUtil.wsc.isConnected()) {
                wsc.onClose(-1, null);
                return;
            }
            System.out.println("webSocketUtil id=" + id);
            this.setOnWebSocketHandler(wsc);
            if (WebSocketUtil.wsc != null) {
                WebSocketUtil.wsc.sendTextMessage(msg);
            }

            id++;
            WebSocketUtil.wsc.sendPing();
            isRun=true;
            sendTimeMillis=System.currentTimeMillis();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Skips the connected check and leaves id, isRun, sendTimeMillis and the handler unchanged.
     */
    public void sendPing() {
        if (wsc != null) {
            wsc.sendPing();
        }
    }

    /**
     * websocket消息回调监听器
     *
     */
    public interface WSCHandler {

        public void onOpen();

        public void onTextMessage(String payload);

        /**
         * Also called with code -1 when connect throws or a send finds no open connection; reason
         * is then the exception message or null.
         */
        public void onClose(int code, String reason);
        public void onBinaryMessage(byte[] payload);

        public void onPongMessage();

    }

    private WSCHandler wscHandler;


    public void setOnWebSocketHandler(WSCHandler onMessage) {
        wscHandler = onMessage;
    }

}
