// Stand-in for the customised GalleryFinal's photo screens (not served by any registry): asks the
// device's camera (ACTION_IMAGE_CAPTURE, its "data" picture) or gallery (ACTION_GET_CONTENT
// image/*, one or several images) and hands the picture files back to GalleryFinal's callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoSelectActivity extends Activity {

    static final String EXTRA_CAMERA = "camera";
    private static final int REQUEST_DEVICE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            if (GalleryFinal.maxSelectable() > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(intent, REQUEST_DEVICE);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.deliver(null, "没有可用的相机或相册");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<PhotoInfo> photos = new ArrayList<>();
        String error = "未选择图片";
        if (resultCode == RESULT_OK && data != null) {
            try {
                // No EXTRA_OUTPUT uri is given to the camera, so its "data" extra is Android's
                // small thumbnail bitmap, and the JPEG saved from it is that reduced picture, not
                // a full-size photo.
                Object picture = data.getExtras() != null ? data.getExtras().get("data") : null;
                ClipData clip = data.getClipData();
                if (picture instanceof Bitmap) {
                    photos.add(photo(save((Bitmap) picture)));
                } else if (clip != null) {
                    // The system gallery does not enforce the limit, so picks beyond
                    // maxSelectable() are dropped here; five images chosen with a limit of three
                    // yield the first three.
                    for (int i = 0; i < clip.getItemCount() && photos.size() < GalleryFinal.maxSelectable(); i++) {
                        photos.add(photo(path(clip.getItemAt(i).getUri())));
                    }
                } else if (data.getData() != null) {
                    photos.add(photo(path(data.getData())));
                }
            } catch (IOException e) {
                photos.clear();
                error = "图片读取失败";
            }
        }
        GalleryFinal.deliver(photos, error);
        finish();
    }

    private static PhotoInfo photo(String path) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(path);
        return info;
    }

    private File newFile() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        return new File(dir, "photo_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
    }

    private String save(Bitmap bitmap) throws IOException {
        File file = newFile();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file.getAbsolutePath();
    }

    /** A file uri's own path; any other uri is copied into a file. */
    private String path(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
        }
        return file.getAbsolutePath();
    }
}
