/*
 * Stand-in server: the storage side standing in for Qiniu's cloud. qiniu_token hands out upload
 * tokens ("stand-in:" HMAC-SHA1 sign ":" base64url put policy naming the bucket, the uploader, the
 * media type, a deadline and this server's upload URL); "upload" takes a file's bytes with such a
 * token (header "Authorization: UpToken <token>", query key/fname/mimeType), stores it as a media
 * and answers its id ("img"), key and hash; GET files/<key> serves a stored file.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UploadEndpoints {
    /** Reply code of an upload with a missing, forged or expired token. */
    public static final int CODE_BAD_TOKEN = 401;
    /** How long a token is good for. */
    public static final long TOKEN_TTL = 3600_000L;
    private final Store store;
    private final HttpApi api;
    private final byte[] secret = new byte[20];

    public UploadEndpoints(Store store, HttpApi api) {
        this.store = store;
        this.api = api;
        new SecureRandom().nextBytes(secret);
    }

    public void register(HttpApi api) {
        api.authed("qiniu_token", c -> {
            long expire = System.currentTimeMillis() + TOKEN_TTL;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("image_token", token(c.me().uid, 1, expire));
            d.put("video_token", token(c.me().uid, 2, expire));
            d.put("voice_token", token(c.me().uid, 3, expire));
            d.put("expire_time", expire);
            return d;
        });
        api.open("upload", this::upload);
        api.raw("files/", this::file);
    }

    private static final String[] BUCKETS = {"", "tanz-images", "tanz-videos", "tanz-voices"};

    /** A token for uploads of one media type by one user, good until expire (ms). */
    public String token(long uid, int type, long expire) {
        JsonObject p = new JsonObject();
        p.addProperty("scope", BUCKETS[type]);
        p.addProperty("deadline", expire / 1000);
        p.addProperty("uid", uid);
        p.addProperty("type", type);
        p.addProperty("uploadUrl", api.baseUrl() + "upload");
        String encoded = Base64.getUrlEncoder().withoutPadding().encodeToString(p.toString().getBytes(StandardCharsets.UTF_8));
        return "stand-in:" + sign(encoded) + ":" + encoded;
    }

    private String sign(String encoded) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The put policy of a token this server signed and that has not expired, else null. */
    private JsonObject policy(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[2]).getBytes(StandardCharsets.UTF_8),
                parts[1].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JsonObject p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8))
                .getAsJsonObject();
        return p.get("deadline").getAsLong() * 1000 < System.currentTimeMillis() ? null : p;
    }

    private Object upload(ApiCall c) throws Exception {
        String auth = c.exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : c.str("token");
        JsonObject p = policy(token);
        if (p == null) {
            throw new Store.Refused(CODE_BAD_TOKEN, "bad or expired upload token");
        }
        if (c.body.length == 0) {
            throw ProfileEndpoints.bad("empty file");
        }
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(c.body)) {
            hash.append(String.format("%02x", b));
        }
        String name = c.str("fname");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String key = c.str("key").isEmpty() ? p.get("scope").getAsString() + "/" + hash + ext : c.str("key");
        String mime = c.str("mimeType").isEmpty() ? "application/octet-stream" : c.str("mimeType");
        Social.Media m = store.social.putMedia(p.get("uid").getAsLong(), key, p.get("type").getAsInt(), c.body, mime);
        int[] size = imageSize(c.body);
        m.width = size[0];
        m.height = size[1];
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("img", String.valueOf(m.id));
        d.put("key", key);
        d.put("hash", hash.toString());
        d.put("fsize", c.body.length);
        d.put("url", api.baseUrl() + m.url());
        return d;
    }

    /** Width and height of a PNG or JPEG image; 0, 0 for anything else. */
    static int[] imageSize(byte[] b) {
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b);
        if (b.length > 24 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new int[]{buf.getInt(16), buf.getInt(20)};
        }
        for (int i = 2; b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && i + 9 < b.length; ) {
            int marker = b[i + 1] & 0xFF;
            int len = buf.getShort(i + 2) & 0xFFFF;
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                return new int[]{buf.getShort(i + 7) & 0xFFFF, buf.getShort(i + 5) & 0xFFFF};
            }
            i += 2 + len;
        }
        return new int[]{0, 0};
    }

    private void file(HttpExchange ex, String key) throws IOException {
        ex.getRequestBody().readAllBytes();
        Social.Media m = store.social.mediaByKey(key);
        byte[] body = m == null ? "not found".getBytes(StandardCharsets.UTF_8) : m.bytes;
        ex.getResponseHeaders().set("Content-Type", m == null ? "text/plain" : m.mimeType);
        ex.sendResponseHeaders(m == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
