/*
 * Gives a WebSocket client the default TLS socket factory when the URL starts with "wss". Null and
 * other URLs leave the client unchanged.
 */
package com.cz.wakkaa.utils;

import org.java_websocket.client.WebSocketClient;

import javax.net.ssl.SSLSocketFactory;

/**
 * wss 地址的连接走 TLS：给客户端设置系统默认的 SSL socket 工厂；ws 地址不变
 */
public class WebssUtils {

    public static void sSUrlFactory(String url, WebSocketClient client) {
        if (url != null && url.startsWith("wss")) {
            client.setSocketFactory(SSLSocketFactory.getDefault());
        }
    }
}
