/*
 * Stand-in server: the stand-in for the maker's HTTP API. A com.sun.net.httpserver.HttpServer
 * that routes each POST path (as written in the app's Retrofit interfaces, relative to the base
 * URL) to a handler and wraps the handler's result in the envelope {"code":0,"msg":"","data":...}.
 * Endpoints that need a login answer CODE_SESSION_OVERDUE when the session is missing or unknown;
 * a request of a known session with a "sign" header must be signed with its secret (Sign).
 * Paths under a raw prefix (files/...) are answered by their handler as they are, with no envelope.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpApi {

    /** Envelope code for a missing, ended or unknown session (the app then treats the session as overdue). */
    public static final int CODE_SESSION_OVERDUE = 401;
    /** Envelope code for a path the stand-in does not serve. */
    public static final int CODE_NOT_FOUND = 404;
    /** Envelope code for a handler that failed unexpectedly. */
    public static final int CODE_SERVER_ERROR = 500;

    /** Computes the reply's data from a request; throws Store.Refused for a refused request. */
    public interface Handler {
        Object handle(ApiCall call) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean needsSession;

        Route(Handler handler, boolean needsSession) {
            this.handler = handler;
            this.needsSession = needsSession;
        }
    }

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public HttpApi(Store store) {
        this.store = store;
    }

    /** Serves a path that needs no login. */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(handler, false));
    }

    /** Serves a path that needs a valid session; the handler gets the account in call.me(). */
    public void authed(String path, Handler handler) {
        routes.put(path, new Route(handler, true));
    }

    /** Answers a request itself (status, headers, body); rest is the path after the prefix. */
    public interface RawHandler {
        void handle(HttpExchange ex, String rest) throws IOException;
    }

    private final Map<String, RawHandler> rawRoutes = new ConcurrentHashMap<>();

    /** Serves every path starting with prefix (e.g. "files/") with a raw handler. */
    public void raw(String prefix, RawHandler handler) {
        rawRoutes.put(prefix, handler);
    }

    /** This server's own base URL, ending in "/" (valid once started). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public java.util.Set<String> paths() {
        return new java.util.TreeSet<>(routes.keySet());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Finds the route for a path, ignoring any leading folders of the base URL ("/api/v1/login"). */
    private Map.Entry<String, Route> find(String rawPath) {
        String p = rawPath;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        while (true) {
            Route r = routes.get(p);
            if (r != null) {
                return Map.entry(p, r);
            }
            int slash = p.indexOf('/');
            if (slash < 0) {
                return null;
            }
            p = p.substring(slash + 1);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (Map.Entry<String, RawHandler> r : rawRoutes.entrySet()) {
            if (path.startsWith("/" + r.getKey())) {
                try {
                    r.getValue().handle(ex, path.substring(1 + r.getKey().length()));
                } finally {
                    ex.close();
                }
                return;
            }
        }
        JsonObject env = new JsonObject();
        try {
            Map.Entry<String, Route> found = find(ex.getRequestURI().getPath());
            if (found == null) {
                ex.getRequestBody().readAllBytes();
                env.addProperty("code", CODE_NOT_FOUND);
                env.addProperty("msg", "no such endpoint: " + ex.getRequestURI().getPath());
                env.add("data", null);
            } else {
                ApiCall call = new ApiCall(found.getKey(), ex);
                Route route = found.getValue();
                call.session = store.session(call.sessionToken());
                call.me = call.session == null ? null : store.account(call.session.uid);
                String sig = ex.getRequestHeaders().getFirst("sign");
                if (route.needsSession && call.me == null) {
                    env.addProperty("code", CODE_SESSION_OVERDUE);
                    env.addProperty("msg", "session overdue, please log in again");
                    env.add("data", null);
                } else if (call.session != null && sig != null && !Sign.httpOk(call.session.secret, sig,
                        ex.getRequestMethod(), ex.getRequestURI().getRawPath(), call.session.token,
                        ex.getRequestHeaders().getFirst("timestamp"))) {
                    env.addProperty("code", Sign.CODE_BAD_SIGN);
                    env.addProperty("msg", "bad signature");
                    env.add("data", null);
                } else {
                    try {
                        Object data = route.handler.handle(call);
                        env.addProperty("code", 0);
                        env.addProperty("msg", "");
                        env.add("data", data == null ? null : gson.toJsonTree(data));
                    } catch (Store.Refused refused) {
                        env.addProperty("code", refused.code);
                        env.addProperty("msg", refused.getMessage());
                        env.add("data", null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            env = new JsonObject();
            env.addProperty("code", CODE_SERVER_ERROR);
            env.addProperty("msg", String.valueOf(e));
        }
        byte[] body = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
