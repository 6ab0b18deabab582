package stubserver;

class LiveRoutes {
    static void register(StubServer s) {
    }
}
