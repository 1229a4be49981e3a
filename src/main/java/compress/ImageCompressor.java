/*
 * Makes a smaller JPEG copy of a picture for upload: at most 1280 pixels on the long side,
 * quality 80, written to the app's cache folder. The original path comes back when the file
 * cannot be read as an image or is small enough already.
 */
package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evletra.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.Logger;

/**
 * Stateless holder of one static method; MAX_SIDE bounds the output's long side in pixels and
 * QUALITY is the JPEG quality on the 0 to 100 scale.
 */
public final class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private ImageCompressor() {
    }

    /**
     * The result is the absolute path of a newly written JPEG, or the input path unchanged when
     * the path is null, no application instance exists, the image is already small, decoding fails
     * or writing throws IOException.
     */
    public static String compress(String path) {
        Context context = BaseApplication.instance();
        if (path == null || context == null) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the header, so no pixels are allocated; outWidth and outHeight stay at or
        // below zero when the file is not an image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        File source = new File(path);
        // The file is skipped only when both conditions hold: a 1000-pixel image of 300 KiB is
        // still re-encoded.
        if (longSide <= MAX_SIDE && source.length() < 200 * 1024) {
            return path;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Doubles the sample size while one more halving would still leave at least MAX_SIDE. For
        // a long side of 5000, 5000/2=2500 passes and 5000/4=1250 stops, so the image decodes at
        // about 2500.
        while (longSide / (opts.inSampleSize * 2) >= MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return path;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Continuing that example, scale is 1280/2500=0.512, so 2500x1875 becomes 1280x960.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(w, h));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        // The timestamp keeps repeated compressions of one file apart, so photo.png becomes
        // compress_<millis>_photo.png.jpg.
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("ImageCompressor", "compress " + path, e);
            return path;
        } finally {
            // Runs on both the success and the failure path and frees the pixels once the stream
            // is done.
            bitmap.recycle();
        }
    }
}
