package stubserver;

class FinanceRoutes {
    static void register(StubServer s) {
    }
}
