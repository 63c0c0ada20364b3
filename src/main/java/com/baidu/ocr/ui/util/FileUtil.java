/*
 * Gives one fixed file in the app's internal files directory, so each new capture overwrites the
 * last.
 */
package com.baidu.ocr.ui.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /** 拍照识别用的图片文件（每次同一个） */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
