/*
 * Launches the device camera app, passing a FileProvider content URI for the file named by
 * KEY_OUTPUT_FILE_PATH, and then reports back to its caller. The picture exists only in that file.
 * On success the result intent carries just the caller's own KEY_CONTENT_TYPE value, returned
 * unchanged.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 识别拍照：让设备相机把整张照片写到 KEY_OUTPUT_FILE_PATH 指定的文件，返回 RESULT_OK。
 */
public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the camera request was already sent, so only the pending
        // onActivityResult remains to run.
        if (savedInstanceState != null) {
            return;
        }
        try {
            File output = new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.valdanix.ljzsfl.fileProvider", output)), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves the default RESULT_CANCELED in
        // place.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
        }
        finish();
    }
}
