/*
 * Opens the system image picker when created and finishes as soon as the picker returns, handing
 * back at most the caller's number of Uris.
 */
package com.valdanix.app.ng.monitor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 选择图片：打开系统相册，最多选 number 张，以 android.intent.extra.RETURN_RESULT 返回图片的 Uri 列表。
 */
public class NewPicSelectorActivity extends Activity {

    private static final String RETURN_RESULT = "android.intent.extra.RETURN_RESULT";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // Multiple selection is requested only when the caller's number extra exceeds 1; the
        // default is 1.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("number", 1) > 1);
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel no result is set, so the caller receives the Activity default RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            int number = getIntent().getIntExtra("number", 1);
            ArrayList<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                // Items beyond number are dropped. With number 3 and five images picked, only the
                // first three are returned.
                for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < number; i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RETURN_RESULT, uris));
        }
        finish();
    }
}
