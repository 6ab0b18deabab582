package com.cz.wakkaa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.utils.websocket.WebSocketConnection;
import com.cz.wakkaa.utils.websocket.WebSocketConnectionHandler;
import com.cz.wakkaa.utils.websocket.WebSocketException;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The chat link through WebSocketUtil and utils.websocket against a websocket server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketUtilTest {
    private final List<String> serverGot = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private WebSocketServer server;

    @Before
    public void startServer() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                serverGot.add("open " + handshake.getResourceDescriptor());
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                serverGot.add(message);
                if (message.equals("bye")) {
                    conn.close(4000, "room closed");
                } else {
                    conn.send("echo " + message);
                    conn.send(new byte[]{1, 2});
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        WebSocketUtil.clearWebSocker();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop(1000);
    }

    private WebSocketUtil.WSCHandler recorder() {
        return new WebSocketUtil.WSCHandler() {
            public void onOpen() {
                events.add("open " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onTextMessage(String payload) {
                events.add("text " + payload);
            }

            public void onClose(int code, String reason) {
                events.add("close " + code + " " + reason);
            }

            public void onBinaryMessage(byte[] payload) {
                events.add("binary " + payload.length);
            }

            public void onPongMessage() {
                events.add("pong");
            }
        };
    }

    @Test
    public void opensSendsReceivesAndReportsTheClose() {
        WebSocketUtil ws = WebSocketUtil.getInstance();
        ws.connect("ws://127.0.0.1:" + server.getPort() + "/chat?username=r.7/android&password=s1&version=2", recorder());
        StubServerRule.waitFor(() -> events.contains("open true"));
        assertTrue(ws.getWsc().isConnected());
        assertEquals("open /chat?username=r.7/android&password=s1&version=2", serverGot.get(0));

        ws.sendMessage("{\"a\":\"join\",\"p\":{\"room\":\"12\"}}", recorder());
        StubServerRule.waitFor(() -> events.contains("pong") && events.contains("text echo {\"a\":\"join\",\"p\":{\"room\":\"12\"}}"));
        assertEquals("{\"a\":\"join\",\"p\":{\"room\":\"12\"}}", serverGot.get(1));

        ws.sendMessage("bye", recorder());
        StubServerRule.waitFor(() -> events.contains("close 4000 room closed"));
        assertFalse(ws.getWsc().isConnected());
        events.clear();
        ws.sendMessage("after close", recorder());
        assertEquals("sending without a link reports the close at once", "[close -1 null]", events.toString());
    }

    @Test
    public void unreachableServerIsReportedAsCloseAndBadAddressesAreRefused() throws Exception {
        int port = server.getPort();
        server.stop(1000);
        WebSocketUtil.getInstance().connect("ws://127.0.0.1:" + port + "/chat", recorder());
        StubServerRule.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("close -1")));
        assertFalse(events.contains("open true"));

        WebSocketConnection connection = new WebSocketConnection();
        for (String bad : new String[]{"http://127.0.0.1/chat", "ws://bad host/"}) {
            try {
                connection.connect(bad, new WebSocketConnectionHandler());
                throw new AssertionError("connected to " + bad);
            } catch (WebSocketException expected) {
                assertFalse(connection.isConnected());
            }
        }
    }
}
