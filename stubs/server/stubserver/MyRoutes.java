package stubserver;

class MyRoutes {
    static void register(StubServer s) {
    }
}
