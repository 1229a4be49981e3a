/*
 * Loads network pictures into ImageViews: the bytes come over a plain HttpURLConnection on a
 * background thread, are decoded down to about the requested size and set on the main thread,
 * unless the view was given another URL meanwhile. An empty URL sets nothing. Decoded pictures
 * are kept in a small memory cache.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.Logger;

/**
 * load() completes a scheme-less URL through fullUrl and tags the view with that address. It then
 * looks for a cached bitmap under a key made of the address and the size. On a miss it passes the
 * work to a pool of three threads, which is made on first use. There fetch() downloads and samples
 * the picture, caches it and posts it back to the main thread, where the view's tag decides
 * whether it is still wanted. The scheme fields are static and shared by all later loads.
 */
public final class ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The capacity counts bytes, because sizeOf returns each bitmap's byte count: 8,388,608 bytes
     * in all, so two 1000x1000 bitmaps at 4 bytes a pixel (4,000,000 bytes each) fit, and a third
     * evicts the least recently used.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static ExecutorService executor;
    /** Scheme put before URLs that start with "//". */
    private static String scheme = "https";
    /** Scheme put before URLs that have none at all ("host/path"). */
    private static String defaultScheme = "https";

    private ImageLoader() {
    }

    public static void setScheme(String s) {
        scheme = s;
    }

    public static void setDefaultScheme(String s) {
        defaultScheme = s;
    }

    /**
     * It is synchronized, so concurrent first loads still make only one pool.
     */
    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * The address of a blurred copy of the picture at the given size, in the image service's
     * processing syntax (thumbnail, then blur).
     */
    public static String blurUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // A URL that already has a query gets the rule after "|"; otherwise "?" starts the query:
        // "a.jpg" at 200x100 becomes "a.jpg?imageMogr2/thumbnail/200x100/blur/30x20".
        return url + (url.contains("?") ? "|" : "?") + "imageMogr2/thumbnail/" + width + "x" + height + "/blur/30x20";
    }

    public static void loadImage(String url, ImageView view, int width, int height) {
        load(url, view, width, height);
    }

    public static void load(String url, ImageView view, int width, int height) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        final String address = fullUrl(url);
        // The size is part of the key, so the same picture requested at two sizes is cached twice,
        // each sampled for its own size.
        final String key = address + "@" + width + "x" + height;
        // The tag is set before the cache check, so an older load still running for this view
        // finds a different tag and does not overwrite this picture.
        view.setTag(address);
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        init();
        executor.execute(() -> {
            Bitmap bitmap = fetch(address, width, height);
            // On failure nothing is posted and the view keeps whatever it showed before.
            if (bitmap == null) {
                return;
            }
            CACHE.put(key, bitmap);
            MAIN.post(() -> {
                // A reused view, such as a list row, may have been given another address while the
                // download ran; only a view still tagged with this address gets the picture.
                if (address.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static String fullUrl(String url) {
        if (url.startsWith("//")) {
            return scheme + ":" + url;
        }
        if (!url.contains("://")) {
            return defaultScheme + "://" + url;
        }
        return url;
    }

    private static Bitmap fetch(String address, int width, int height) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 yields no picture.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] bytes;
            try (InputStream in = conn.getInputStream()) {
                bytes = readAll(in);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first pass reads only the picture's width and height into bounds, without
            // allocating pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        } catch (IOException | RuntimeException e) {
            Logger.warn("ImageLoader", "load " + address + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static int sampleSize(int w, int h, int reqW, int reqH) {
        int size = 1;
        if (reqW <= 0 || reqH <= 0) {
            return size;
        }
        // The factor doubles while the halved picture still meets both requested sides; for
        // 4000x3000 and a request of 500x500, factor 4 gives 1000x750, and factor 8 would give a
        // height of 375, below 500, so the result is 4.
        while (w / (size * 2) >= reqW && h / (size * 2) >= reqH) {
            size *= 2;
        }
        return size;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
