/*
 * Stand-in server: the one program standing in for the maker's servers — the HTTP API (HttpApi,
 * JSON envelope {code,msg,data}) and the TCP socket server (SocketServer, varint-delimited
 * AuvMessage.Message frames) over one in-memory Store. Tests start it in-process on free ports
 * (start(0, 0)); main() runs it alone on the ports given (default 8088 and 8089) until killed.
 */
package stubserver;

import java.io.IOException;

public final class StubServer {
    public final Store store = new Store();
    public final Views views = new Views(store);
    public final HttpApi http = new HttpApi(store);
    public final SocketServer sockets = new SocketServer();
    public final StartEndpoints start = new StartEndpoints(store, views, this::tcpPort);
    public final SocketAuth socketAuth = new SocketAuth(store, sockets);
    /** Socket IM commands (sync, chatboxes, snaps) over store.im. */
    public final SocketIm socketIm = new SocketIm(store, sockets, views);
    /** Socket call commands: online status, call signalling, match, gifts, rating; the call state. */
    public final SocketCalls calls = new SocketCalls(store, sockets, views);
    private boolean running;

    public StubServer() {
        start.register(http);
        socketAuth.register();
        socketIm.register();
        calls.register();
    }

    /** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
    public synchronized StubServer start(int httpPort, int tcpPort) throws IOException {
        if (running) {
            throw new IllegalStateException("already running");
        }
        sockets.start(tcpPort);
        try {
            http.start(httpPort);
        } catch (IOException e) {
            sockets.stop();
            throw e;
        }
        running = true;
        return this;
    }

    public int httpPort() {
        return http.port();
    }

    public int tcpPort() {
        return sockets.port();
    }

    /** The base URL the app's HTTP client should use, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    public synchronized void stop() {
        if (running) {
            http.stop();
            sockets.stop();
            running = false;
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        StubServer s = new StubServer().start(httpPort, tcpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stub server: HTTP " + s.baseUrl() + "  TCP 127.0.0.1:" + s.tcpPort());
        System.out.println("HTTP paths: " + s.http.paths());
        Thread.currentThread().join();
    }
}
