/*
 * File-system helpers: app-specific picture and download folders with internal-storage fallbacks,
 * file names from paths, Base64 of file contents, and handing a downloaded APK to the installer.
 * getImgDir takes the application instance from CnBaseApplication, so it needs no caller context.
 */
package com.valdanix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.valdanix.base.activity.CnBaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isSDCARDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 图片目录（应用私有外部存储 Pictures）
     */
    public static String getImgDir() {
        Context context = CnBaseApplication.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // under the internal files directory. mkdirs runs on every call and does nothing if the
        // folder already exists.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 下载目录
     */
    public static String getDiskFileDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getFileNameByPath(String path) {
        if (path == null) {
            return null;
        }
        // With no slash the index is -1, so the whole path is returned. "a/b.jpg" gives "b.jpg",
        // and a trailing slash gives an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 文件内容转 Base64，读取失败返回 null
     */
    public static String getImageBase64Str(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            // A single read may return fewer bytes than asked for, so the loop runs until the
            // buffer is full or the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            // NO_WRAP emits a single line with no newlines.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 打开（安装）下载的文件
     */
    public static void openFile(Activity activity, String packageName, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared as packageName + ".fileprovider", or
        // getUriForFile throws IllegalArgumentException. The read-grant flag lets the installer
        // open the content URI.
        Uri uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
