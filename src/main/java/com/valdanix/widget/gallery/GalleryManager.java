/*
 * Wraps GalleryFinal for photo selection and performs its own centre crop. getDefaultCallback
 * adapts GalleryFinal results to OnSelectPhotoListener. openCrop decodes a file, cuts the largest
 * centred region with the target aspect ratio, scales it to the target size and saves it as a new
 * JPEG. It reports the result through the same callback type and runs synchronously on the calling
 * thread.
 */
package com.valdanix.widget.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * 图片选择、裁剪
 */
public class GalleryManager {

    /**
     * A null listener turns both results into no-ops.
     */
    public static GalleryFinal.OnHandlerResultCallback getDefaultCallback(final OnSelectPhotoListener listener) {
        return new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                if (listener != null) {
                    listener.onSelectSuccess(requestCode, resultList);
                }
            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {
                if (listener != null) {
                    listener.onSelectFailed(requestCode, errorMsg);
                }
            }
        };
    }

    /**
     * 裁剪配置：裁剪成 width x height 像素
     */
    public static FunctionConfig getCropFunctionConfig(Context context, int width, int height) {
        // The context is not used; only the crop size is set.
        return new FunctionConfig.Builder().setCropWidth(width).setCropHeight(height).build();
    }

    /**
     * 从图片中间裁剪出与配置同宽高比的部分，缩放到配置的大小，存为同目录下的 JPEG
     */
    public static void openCrop(int requestCode, FunctionConfig config, String path, GalleryFinal.OnHandlerResultCallback callback) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            callback.onHandlerFailure(requestCode, "图片裁剪失败");
            return;
        }
        // A crop size of zero or less falls back to the source's own dimension.
        int width = config.getCropWidth() > 0 ? config.getCropWidth() : source.getWidth();
        int height = config.getCropHeight() > 0 ? config.getCropHeight() : source.getHeight();
        // Uses the larger ratio so the cropped region fills the target. For a 4000 by 3000 source
        // and a 1000 by 1000 target, scale is 1/3, the region is 3000 by 3000, it starts at x 500
        // and y 0, and it is then scaled to 1000 by 1000.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int cropWidth = Math.min(source.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(source.getHeight(), Math.round(height / scale));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2, (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
        File sourceFile = new File(path);
        // The file goes next to the source, with a millisecond-stamped prefix, so the source is
        // never overwritten.
        File out = new File(sourceFile.getParentFile(), "crop_" + System.currentTimeMillis() + "_" + sourceFile.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            // JPEG at quality 90, whatever the source format.
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            callback.onHandlerFailure(requestCode, "图片裁剪失败");
            return;
        }
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(out.getAbsolutePath());
        List<PhotoInfo> list = new ArrayList<>();
        list.add(info);
        callback.onHandlerSuccess(requestCode, list);
    }
}
