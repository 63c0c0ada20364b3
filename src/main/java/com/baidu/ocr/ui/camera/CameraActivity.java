/*
 * Launches the system camera, waits for its result and writes the returned bitmap as a JPEG at
 * quality 90 to the path the caller passed in. Only a full success sets RESULT_OK and echoes the
 * caller's content type back. Every other path just finishes, which leaves the default cancelled
 * result.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 识别拍照：用设备相机拍一张照片，存为 JPEG 到 KEY_OUTPUT_FILE_PATH 指定的文件，返回 RESULT_OK。
 */
public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the camera request is already pending, so launching it again would open
        // a second camera.
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output URI the capture intent returns its picture as a Bitmap in the data
        // extra; a missing intent or missing extras give null, which fails the check below.
        Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        String path = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        if (resultCode == RESULT_OK && picture instanceof Bitmap && path != null) {
            try (OutputStream os = new FileOutputStream(path)) {
                ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, os);
                setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
            } catch (IOException e) {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
