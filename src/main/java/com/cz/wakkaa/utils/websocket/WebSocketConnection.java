/*
 * Wraps a Java-WebSocket client behind connect, disconnect and send calls, with callbacks
 * delivered on the main thread. connect checks the URI and scheme, closes any previous client and
 * builds a new one. Each event of the new client is routed through post. post drops events from
 * any client that is no longer current, so a replaced link never reaches the handler.
 */
package com.cz.wakkaa.utils.websocket;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One websocket connection (ws:// or wss://) on Java-WebSocket. Events reach the handler on the
 * main thread. Sending while not connected does nothing. A failed connect is reported as
 * onClose(-1, reason); each connect makes a new link, and disconnect closes it.
 */
public class WebSocketConnection {
    /**
     * Main-looper handler through which every handler callback runs.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocketClient client;

    public void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException {
        // Throws only when the current client is open. A client that is still connecting or
        // already closed is replaced further down.
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid websocket uri: " + wsUri, e);
        }
        // The comparison is case-sensitive, so a scheme written as "WS" or "WSS" is rejected.
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme: " + uri.getScheme());
        }
        if (client != null) {
            // After this the field points at the new client, so post discards anything the old one
            // still reports.
            client.close();
        }
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                post(this, handler::onOpen);
            }

            @Override
            public void onMessage(String message) {
                // The UTF-8 bytes are taken on the socket thread. The handler gets the raw bytes
                // first, then the text, inside the same main-thread task.
                byte[] raw = message.getBytes(StandardCharsets.UTF_8);
                post(this, () -> {
                    handler.onRawTextMessage(raw);
                    handler.onTextMessage(message);
                });
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // The remaining bytes are copied out of the buffer now, because the lambda runs
                // later on the main thread.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                post(this, () -> handler.onBinaryMessage(data));
            }

            @Override
            public void onWebsocketPong(WebSocket conn, Framedata f) {
                post(this, handler::onPongMessage);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                post(this, () -> handler.onClose(code, reason));
            }

            @Override
            public void onError(Exception ex) {
                // onClose follows every error that ends the link.
            }
        };
        // connect returns at once and the library opens the link on its own thread, so onOpen or
        // onClose arrive later.
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    private void post(WebSocketClient from, Runnable event) {
        main.post(() -> {
            // Checked when the task runs, not when it was queued, so events still queued from a
            // replaced client are dropped.
            if (client == from) {
                event.run();
            }
        });
    }

    /**
     * The close is started here and onClose follows through post. The field keeps the client, and
     * isConnected turns false once it has closed.
     */
    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }

    public void sendTextMessage(String payload) {
        if (isConnected()) {
            client.send(payload);
        }
    }

    public void sendBinaryMessage(byte[] payload) {
        if (isConnected()) {
            client.send(payload);
        }
    }

    public void sendPing() {
        if (isConnected()) {
            client.sendPing();
        }
    }
}
