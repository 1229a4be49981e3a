/*
 * Stand-in for the Qiniu upload SDK's uploader. Qiniu's servers are out of reach, so the bucket is
 * a local folder (system property qiniu.standin.dir, else qiniu-standin under java.io.tmpdir). An
 * upload checks its token (AccessKey:sign:base64 put policy naming the bucket), copies the file in
 * under its key (the content's SHA-1 when the key is null), reports progress, and answers on the
 * main thread with the policy's returnBody with $(key), $(hash), $(fsize), $(bucket), $(fname) and
 * $(mimeType) filled in, or with {"hash","key"} when the policy has none, as Qiniu does.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Configuration configuration;
    private final ExecutorService executor;

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(Math.max(1, configuration.concurrentTaskCount), r -> {
            Thread t = new Thread(r, "qiniu-standin-upload");
            t.setDaemon(true);
            return t;
        });
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        executor.execute(() -> {
            String reqId = UUID.randomUUID().toString();
            if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                answer(handler, key, new ResponseInfo(ResponseInfo.Cancelled, reqId, "cancelled by user"), null);
                return;
            }
            JSONObject policy = parsePolicy(token);
            if (policy == null) {
                answer(handler, key, new ResponseInfo(401, reqId, "bad token"), null);
                return;
            }
            if (file == null || !file.isFile()) {
                answer(handler, key, new ResponseInfo(ResponseInfo.InvalidFile, reqId, "file not found: " + file), null);
                return;
            }
            try {
                String scope = policy.optString("scope", "");
                String bucket = scope.contains(":") ? scope.substring(0, scope.indexOf(':')) : scope;
                String hash = sha1(file);
                String finalKey = key != null ? key : hash;
                File bucketDir = new File(rootDir(), bucket.isEmpty() ? "default" : bucket);
                File target = new File(bucketDir, finalKey);
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                copy(file, target, finalKey, opts.progressHandler);
                String returnBody = policy.optString("returnBody", "");
                JSONObject body;
                if (returnBody.isEmpty()) {
                    body = new JSONObject().put("hash", hash).put("key", finalKey);
                } else {
                    body = new JSONObject(returnBody
                            .replace("$(key)", finalKey)
                            .replace("$(hash)", hash)
                            .replace("$(etag)", hash)
                            .replace("$(fsize)", String.valueOf(file.length()))
                            .replace("$(bucket)", bucket)
                            .replace("$(fname)", file.getName())
                            .replace("$(mimeType)", opts.mimeType));
                }
                answer(handler, finalKey, new ResponseInfo(200, reqId, null), body);
            } catch (IOException | JSONException e) {
                answer(handler, key, new ResponseInfo(-1, reqId, String.valueOf(e.getMessage())), null);
            }
        });
    }

    private void answer(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject body) {
        if (handler != null) {
            main.post(() -> handler.complete(key, info, body));
        }
    }

    /** The put policy of a token "AccessKey:sign:policy", or null when the token is malformed. */
    private static JSONObject parsePolicy(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] json = Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    public static File rootDir() {
        String dir = System.getProperty("qiniu.standin.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "qiniu-standin");
    }

    private static String sha1(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private void copy(File from, File to, String key, UpProgressHandler progress) throws IOException {
        long total = Math.max(1, from.length());
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null) {
                    final double percent = Math.min(1.0, done / (double) total);
                    main.post(() -> progress.progress(key, percent));
                }
            }
        }
        if (progress != null && from.length() == 0) {
            main.post(() -> progress.progress(key, 1.0));
        }
    }
}
