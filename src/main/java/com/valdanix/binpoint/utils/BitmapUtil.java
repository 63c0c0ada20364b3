/*
 * Shrinks a photo file in two stages. First it subsamples by powers of two while decoding. Then it
 * encodes JPEG repeatedly at falling quality into a new timestamp-named file under
 * BaseContent.PICDIRPATH.
 */
package com.valdanix.binpoint.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdanix.binpoint.app.BaseContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 按尺寸(长边不超过1280)和质量(不超过200KB)压缩图片，写入 BaseContent.PICDIRPATH 下的新文件；
     * 读不出图片时返回原文件
     */
    public static File getimage2(String srcPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        // Example: a 4000x3000 image gives sample 4 (4000 → 2000 → 1000), so it decodes to about
        // 1000x750.
        while (longSide / sample > 1280) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        File src = new File(srcPath);
        if (bitmap == null) {
            return src;
        }
        File dir = new File(BaseContent.PICDIRPATH);
        dir.mkdirs();
        File out = new File(dir, TimeFromart.getTimeAsFileName() + ".jpg");
        int quality = 90;
        try {
            // Each pass overwrites the same file. Qualities tried run 90, 80 and so on down to 20,
            // and the loop stops at the first result under 200 KB, or after 20.
            do {
                FileOutputStream fos = new FileOutputStream(out);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.close();
                quality -= 10;
            } while (out.length() > 200 * 1024 && quality > 10);
        } catch (IOException e) {
            e.printStackTrace();
            return src;
        } finally {
            // The bitmap is recycled on every path, including the IOException return.
            bitmap.recycle();
        }
        return out;
    }
}
