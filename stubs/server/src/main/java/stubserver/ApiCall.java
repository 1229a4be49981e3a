/*
 * Stand-in server: one HTTP request to the stand-in API, as its handlers see it: the path, the
 * form fields (urlencoded body plus query string), the headers, and the session the app sent
 * (header "session" or form field "session") resolved against the Store.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiCall {
    public final String path;
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final HttpExchange exchange;
    /** The raw request body (an upload's file bytes; a form's text). */
    public final byte[] body;
    /** Null when the request carried no session or one the Store does not know. */
    Store.Session session;
    Account me;

    ApiCall(String path, HttpExchange exchange) throws IOException {
        this.path = path;
        this.exchange = exchange;
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The session token: the "session" header first, else the "session" form field. */
    public String sessionToken() {
        String h = exchange.getRequestHeaders().getFirst("session");
        if (h != null && !h.isEmpty()) {
            return h;
        }
        String f = fields.get("session");
        return f == null || f.isEmpty() ? null : f;
    }

    public String str(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    public long num(String name, long dflt) {
        String v = fields.get(name);
        if (v == null || v.isEmpty()) {
            return dflt;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "bad number in " + name);
            }
        }
    }

    public int integer(String name, int dflt) {
        return (int) num(name, dflt);
    }

    /** The logged-in account (only on endpoints that require a session). */
    public Account me() {
        return me;
    }

    public Store.Session session() {
        return session;
    }
}
