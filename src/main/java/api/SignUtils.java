/*
 * Request signatures. A signature is the SHA-256 (lower-case hex) of the secret key, a newline and
 * the signed fields joined by "|". The secret is the one the server issued at login (empty before
 * any login), so only a holder of the session's secret can make a valid signature.
 * Signed fields: guest socket auth = uuid, version, device id, model, os, timestamp, protocol
 * version, "guest"; user socket auth = the same with the session in place of the uuid and "user";
 * HTTP request = method, path, session, timestamp.
 */
package api;

import com.evletra.base.model.ClientInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignUtils {

    private SignUtils() {
    }

    public static String signGuide(String uuid, String secretKey, ClientInfo info, String timestamp, int protocolVersion, boolean guest) {
        return sign(secretKey, uuid, info.getVersion(), info.getDevice_id(), info.getModel(), info.getSystem(),
                timestamp, String.valueOf(protocolVersion), guest ? "guest" : "user");
    }

    public static String signAuth(String session, String secretKey, ClientInfo info, String timestamp, int protocolVersion, boolean guest) {
        return sign(secretKey, session, info.getVersion(), info.getDevice_id(), info.getModel(), info.getSystem(),
                timestamp, String.valueOf(protocolVersion), guest ? "guest" : "user");
    }

    public static String signRequest(String secretKey, String method, String path, String session, String timestamp) {
        return sign(secretKey, method, path, session, timestamp);
    }

    public static String sign(String secretKey, String... fields) {
        StringBuilder sb = new StringBuilder(secretKey == null ? "" : secretKey).append('\n');
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(fields[i] == null ? "" : fields[i]);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
