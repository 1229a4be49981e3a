/*
 * Stand-in server: checks the signatures the app puts on its requests (api.SignUtils): SHA-256,
 * lower-case hex, of the secret key, a newline and the signed fields joined by "|". Only requests
 * of a known session are checked, since only then does the server know the secret.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sign {
    /** Reply code of a request whose signature does not match its session's secret. */
    public static final int CODE_BAD_SIGN = 1003;

    private Sign() {
    }

    public static String sign(String secret, String... fields) {
        StringBuilder sb = new StringBuilder(secret == null ? "" : secret).append('\n');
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

    /** An HTTP request: method, raw path, session, timestamp header. */
    public static boolean httpOk(String secret, String sig, String method, String path, String session, String timestamp) {
        return sign(secret, method, path, session, timestamp).equals(sig);
    }
}
