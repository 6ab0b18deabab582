package stubserver;

class QaRoutes {
    static void register(StubServer s) {
    }
}
