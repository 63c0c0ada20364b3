/*
 * Decodes images and shrinks them to fit a box, then saves them as JPEG under the app's picture
 * folder. saveImage calls scaleImage with a 1280 square box and writes the result at quality 80 to
 * a file named by a fresh UUID.
 */
package com.valdanix.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * 按比例缩小（长边不超过 1280）并以 JPEG 保存到图片目录，返回新路径；失败返回空串
     */
    public static String saveImage(Context context, String path) {
        Bitmap bitmap = scaleImage(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return "";
        }
        File file = new File(FileUtils.getImgDir(), UUIDGenerator.getUUID() + ".jpg");
        // Try-with-resources closes the stream, and finally recycles the bitmap, whether or not
        // writing succeeds.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * 解码并缩放到 width x height 以内（保持比例），失败返回 null
     */
    public static Bitmap scaleImage(String path, int width, int height) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles only while both halves stay at least the target, so subsampling alone
        // never makes either side smaller than the box.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Example: fitting 4000x3000 into 1280x1280 decodes at sample 2 to 2000x1500. Then scale =
        // min(0.64, 0.853) = 0.64, which gives 1280x960. Images already inside the box keep scale
        // 1 and are returned as decoded.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 pixel for very thin images. The larger decoded
        // bitmap is recycled once the scaled copy exists.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        bitmap.recycle();
        return scaled;
    }
}
