/*
 * Stand-in for the Qiniu upload SDK's uploader. Qiniu's cloud is out of reach, so the upload goes
 * to the stand-in server: the file's bytes are POSTed to the upload URL named in the token's put
 * policy ("uploadUrl"), else to the app's server setting (system property tanz.server) + "upload",
 * with the token in "Authorization: UpToken ...", as Qiniu's direct upload does. Progress is
 * reported while the bytes go out; the server's JSON reply (code 0: the stored media's id in
 * data.img, its key and hash) is handed back on the main thread, or its code and message as the
 * error.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each put runs on a daemon pool of concurrentTaskCount threads. It checks cancellation, then the
 * token's put policy, then the file, and sends the whole file in one POST, handing every outcome
 * to the main thread through answer. Unlike the library, it never uploads in resumable chunks.
 */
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
            // The signal is asked only here, before anything is sent, whereas the library keeps
            // checking it during the upload; a later cancel lets this upload finish.
            if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                answer(handler, key, new ResponseInfo(ResponseInfo.Cancelled, reqId, "cancelled by user"), null);
                return;
            }
            JSONObject policy = parsePolicy(token);
            if (policy == null) {
                answer(handler, key, new ResponseInfo(ResponseInfo.InvalidToken, reqId, "bad token"), null);
                return;
            }
            if (file == null || !file.isFile()) {
                answer(handler, key, new ResponseInfo(ResponseInfo.InvalidFile, reqId, "file not found: " + file), null);
                return;
            }
            try {
                String url = uploadUrl(policy) + "?fname=" + URLEncoder.encode(file.getName(), "UTF-8")
                        + "&mimeType=" + URLEncoder.encode(opts.mimeType, "UTF-8")
                        + (key == null ? "" : "&key=" + URLEncoder.encode(key, "UTF-8"));
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(configuration.connectTimeout * 1000);
                conn.setReadTimeout(configuration.responseTimeout * 1000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(file.length());
                conn.setRequestProperty("Authorization", "UpToken " + token);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = conn.getOutputStream()) {
                    send(file, out, key, opts.progressHandler);
                }
                String reply;
                try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    reply = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                }
                JSONObject body = new JSONObject(reply);
                int code = body.optInt("code", -1);
                JSONObject data = body.optJSONObject("data");
                String finalKey = data != null ? data.optString("key", key) : key;
                if (code == 0) {
                    answer(handler, finalKey, new ResponseInfo(200, reqId, null), body);
                } else {
                    answer(handler, finalKey, new ResponseInfo(code, reqId, body.optString("msg", "upload refused")), null);
                }
            } catch (IOException | JSONException e) {
                answer(handler, key, new ResponseInfo(-1, reqId, String.valueOf(e.getMessage())), null);
            }
        });
    }

    /** Where uploads go: the token's uploadUrl, else the app's server setting + "upload". */
    private static String uploadUrl(JSONObject policy) {
        String url = policy.optString("uploadUrl", "");
        if (!url.isEmpty()) {
            return url;
        }
        String server = System.getProperty("tanz.server", "http://127.0.0.1:8088/").trim();
        return (server.endsWith("/") ? server : server + "/") + "upload";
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void send(File from, OutputStream out, String key, UpProgressHandler progress) throws IOException {
        long total = Math.max(1, from.length());
        long done = 0;
        try (InputStream in = new FileInputStream(from)) {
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
        // An empty file is still posted and reported as fully sent, whereas the library rejects a
        // zero-size file before uploading.
        if (progress != null && from.length() == 0) {
            main.post(() -> progress.progress(key, 1.0));
        }
    }
}
