/*
 * Shows a point photo from the "url" extra through Glide, falling back to a default image on
 * error, and lets the user retake it. Retake creates a timestamp-named file under DCIM/Camera and
 * asks the camera app to write the picture there. After RESULT_OK the path goes through
 * BitmapUtil.getimage2 and is uploaded as multipart; a reply with result 0 returns the id of the
 * first uploaded item. photoPath is kept in saved state, so it is still known if the activity is
 * recreated while the camera is open.
 */
package com.valdanix.binpoint.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.app.Constants;
import com.valdanix.binpoint.utils.BitmapUtil;
import com.valdanix.binpoint.utils.TimeFromart;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 查看点位照片大图，可重新拍照：上传成功后返回新图片 "id"
 */
public class ShowBigPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    private final int CODE_takePic = 1234;
    /**
     * Path the camera writes to; empty until a retake starts.
     */
    private String photoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before onActivityResult runs, which reads it.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        setContentView(R.layout.activity_show_big_photo);
        ImageView photoIv = (ImageView) findViewById(R.id.a_big_photo_iv);
        findViewById(R.id.a_big_photo_goback).setOnClickListener(this);
        findViewById(R.id.a_big_photo_retake).setOnClickListener(this);
        // The "url" extra is passed through BaseConstants.getFileUrl before loading.
        Glide.with(this).load(BaseConstants.getFileUrl(getIntent().getStringExtra("url"))).error(R.mipmap.default_pic).into(photoIv);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a_big_photo_retake) {
            // The name comes from TimeFromart.getTimeAsFileName; missing folders are created, and
            // a failure to create the file is only logged.
            File outputImage = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + TimeFromart.getTimeAsFileName() + ".jpg");
            try {
                outputImage.getParentFile().mkdirs();
                outputImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoPath = outputImage.getPath();
            Uri imageUri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(outputImage)
                    : FileProvider.getUriForFile(this, "com.valdanix.ljzsfl.fileProvider", outputImage);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to the file, which is why the
            // returned data intent is not read.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CODE_takePic);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_takePic && resultCode == RESULT_OK) {
            // Only a successful camera result triggers an upload; a cancelled shot leaves the
            // screen as it was.
            upLoadFile(BitmapUtil.getimage2(photoPath));
        }
    }

    private void upLoadFile(File file) {
        RequestParams requestParams = new RequestParams(Constants.upLoad);
        // Sent as a multipart form field named uploaded_file, with one retry and a 5000 ms connect
        // timeout.
        requestParams.addBodyParameter("uploaded_file", file, "multipart/form-data", file.getName());
        requestParams.setMultipart(true);
        requestParams.setMaxRetryCount(1);
        requestParams.setConnectTimeout(5000);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsResult = new JSONObject(result);
                    // A missing result field counts as -1, so such a reply shows the server
                    // message and the screen stays open.
                    if (jsResult.optInt("result", -1) == 0) {
                        Intent back = new Intent();
                        // Only the first element of "data" is read.
                        back.putExtra("id", jsResult.getJSONArray("data").getJSONObject(0).optString("id"));
                        setResult(RESULT_OK, back);
                        finish();
                    } else {
                        Toast.makeText(ShowBigPhotoActivity.this, jsResult.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport error shows a generic message and keeps the screen open.
                Toast.makeText(ShowBigPhotoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
