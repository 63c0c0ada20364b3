// Stand-in for the Sunyard QR scanner's CaptureActivity (not served by any registry): asks the
// device's barcode scanner ("com.google.zxing.client.android.SCAN", camera from the int extra
// "cameraposition") and returns the decoded text as RESULT_OK with the String extra "content".
package com.sunyard.scanner.qrcod.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {

    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent scan = new Intent("com.google.zxing.client.android.SCAN")
                .putExtra("SCAN_CAMERA_ID", getIntent().getIntExtra("cameraposition", 0));
        try {
            startActivityForResult(scan, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的扫码设备", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String content = data == null ? null : data.getStringExtra("SCAN_RESULT");
        if (resultCode == RESULT_OK && content != null) {
            setResult(RESULT_OK, new Intent().putExtra("content", content));
        }
        finish();
    }
}
