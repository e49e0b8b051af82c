package cn.com.ql.common_module.common.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩
 */
public class ImageUtils {
    /**
     * Width an image is scaled down to by compressWithWidth.
     */
    private static final int MAX_WIDTH = 1080;
    /**
     * compressImg lowers the JPEG quality until the image fits in this many bytes.
     */
    private static final int MAX_BYTES = 500 * 1024;

    /**
     * 同比例缩小到不超过 MAX_WIDTH 宽.
     *
     * @return null when the file cannot be decoded
     */
    public static Bitmap compressWithWidth(String path) {
        // Height is unbounded, so only the width limits: a 4000x3000 photo decodes at sample 2 to
        // 2000x1500, then scales to 1080x810.
        return decodeToFit(path, MAX_WIDTH, Integer.MAX_VALUE);
    }

    /**
     * 质量压缩: JPEG quality steps down from 100 by 10 until the data is at most MAX_BYTES
     * (or quality 10). The given bitmap is recycled when a new one is returned.
     */
    public static Bitmap compressImg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // First try at full quality; a small image may already fit.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Stops at quality 10 even when still over MAX_BYTES, so the result can exceed it.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // The decoded bitmap carries the JPEG loss, but its memory size is the same as before:
        // width x height pixels.
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // If decoding fails the input comes back unrecycled, so the caller always gets a live
        // bitmap.
        if (result == null) {
            return bitmap;
        }
        bitmap.recycle();
        return result;
    }

    /**
     * Writes bitmap as JPEG to path (creating its folder) and recycles it.
     */
    public static void writeToFileAndRelease(Bitmap bitmap, String path, int quality) throws IOException {
        try {
            write(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
        } finally {
            // Recycled even when writing fails; bitmap must not be used after this call.
            bitmap.recycle();
        }
    }

    /**
     * Scales the image at srcPath to fit in maxWidth x maxHeight (the box turned to the image's
     * orientation, so 1920x1080 also fits portrait photos as 1080x1920) and writes it to destPath.
     *
     * @return the written file, null when the image cannot be decoded or written
     */
    public static File compressImage(String srcPath, float maxWidth, float maxHeight,
                                     Bitmap.CompressFormat format, int quality, String destPath) {
        BitmapFactory.Options bounds = readBounds(srcPath);
        // A missing or non-image file leaves the bounds at -1 or 0.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A square image counts as landscape; either way the box's long side lies along the
        // image's long side.
        boolean portrait = bounds.outHeight > bounds.outWidth;
        float longSide = Math.max(maxWidth, maxHeight);
        float shortSide = Math.min(maxWidth, maxHeight);
        // The int casts drop fractions, so a limit of 1079.9 becomes 1079.
        Bitmap bitmap = decodeToFit(srcPath, (int) (portrait ? shortSide : longSide),
                (int) (portrait ? longSide : shortSide));
        if (bitmap == null) {
            return null;
        }
        try {
            write(bitmap, destPath, format, quality);
            return new File(destPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled on every path; on success the file holds the result.
            bitmap.recycle();
        }
    }

    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Decodes with a power-of-two sample size, then scales exactly so the result fits the box
     * keeping its aspect ratio; smaller images are left as they are.
     */
    private static Bitmap decodeToFit(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = readBounds(path);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The sampled image stays at least as big as the fitted size.
        float ratio = Math.max((float) width / maxWidth, (float) height / maxHeight);
        int sample = 1;
        // Doubling stops before passing ratio, so sample never exceeds it.
        while (sample * 2 <= ratio) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Taken from the decoded bitmap, whose size can be a pixel off from width / sample.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Never scales up: an image already inside the box comes back as decoded.
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max(1, ...) keeps a very thin image from rounding to 0, which createScaledBitmap
        // rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the same object; recycling it then would hand back a dead
        // bitmap.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static void write(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored; a missing folder shows up as FileOutputStream failing
            // with an IOException.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false; turning that into an IOException lets
            // callers handle every failure the same way.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed: " + path);
            }
        }
    }
}
