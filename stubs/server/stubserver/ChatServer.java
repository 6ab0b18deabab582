// Replacement for the app's backend chat service, for tests and hand runs: a websocket server on
// the loopback interface. The client connects with ?version=2&username=r.<trainerId>/android
// (or u.<trainerId>_<mediaId>/android)&password=<session id>, sends {"a":"join","p":{"room":"<liveId>"}}
// (answered by join_ack) and {"a":"ping"} (answered by pong); room events are pushed as
// {"id":..., "type":..., "payload":{...}, "sender":{...}, "createdAt": ms}; picture/voice live messages
// go out whole, in the shape the app's MsgReceiveBean reads.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ChatServer extends WebSocketServer {
    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<WebSocket, String> rooms = new HashMap<>();

    ChatServer(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
    }

    void begin() {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat server did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Refuses the handshake unless password is a live session of the trainer named in username. */
    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake hs)
            throws InvalidDataException {
        ServerHandshakeBuilder b = super.onWebsocketHandshakeReceivedAsServer(conn, draft, hs);
        Map<String, String> q = new HashMap<>();
        StubServer.parseForm(URI.create(hs.getResourceDescriptor()).getRawQuery(), q);
        String id = q.getOrDefault("username", "").replaceAll("^[a-z]\\.(\\d+).*$", "$1");
        synchronized (store) {
            JsonObject t = store.sessionTrainer(q.get("password"));
            if (t == null || !id.equals(String.valueOf(Store.num(t, "id")))) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "session expired, please log in");
            }
        }
        return b;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        Map<String, String> q = new HashMap<>();
        StubServer.parseForm(URI.create(hs.getResourceDescriptor()).getRawQuery(), q);
        conn.setAttachment(q.getOrDefault("username", ""));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject m;
        try {
            m = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String a = Store.str(m, "a");
        if ("ping".equals(a)) {
            conn.send("{\"type\":\"pong\"}");
        } else if ("join".equals(a) && m.has("p")) {
            synchronized (rooms) {
                rooms.put(conn, Store.str(m.getAsJsonObject("p"), "room"));
            }
            conn.send("{\"type\":\"join_ack\"}");
        }
    }

    /** Sends an event to every client joined to the live's room. */
    void push(Object liveId, String type, JsonObject payload, JsonObject sender) {
        pushFrame(liveId, Store.obj("id", Store.nextNum(), "type", type, "payload", payload, "sender", sender,
                "createdAt", System.currentTimeMillis()));
    }

    /** Sends a whole frame (e.g. a picture/voice live message) to the clients joined to the live's room. */
    void pushFrame(Object liveId, JsonObject frame) {
        pushFrame(liveId, frame, null);
    }

    /** As above, but not to the links of the trainer who made the change (its own request's answer tells it). */
    void pushFrame(Object liveId, JsonObject frame, Long byTrainer) {
        String text = frame.toString();
        synchronized (rooms) {
            rooms.forEach((c, room) -> {
                boolean own = byTrainer != null && String.valueOf(c.<String>getAttachment()).startsWith("r." + byTrainer + "/");
                if (String.valueOf(liveId).equals(room) && c.isOpen() && !own) c.send(text);
            });
        }
    }

    int joined(String liveId) {
        synchronized (rooms) {
            return (int) rooms.entrySet().stream().filter(e -> liveId.equals(e.getValue()) && e.getKey().isOpen()).count();
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (rooms) {
            rooms.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[chat] " + ex);
    }
}
