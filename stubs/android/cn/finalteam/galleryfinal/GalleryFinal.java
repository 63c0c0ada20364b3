// Stand-in for the customised GalleryFinal (not served by any registry): opens PhotoSelectActivity,
// which hands back the device's camera or gallery result to the callback kept here.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.MapPoint;
import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    private static int sRequestCode;
    private static FunctionConfig sConfig;
    private static OnHandlerResultCallback sCallback;

    public static void openGallerySingle(int requestCode, OnHandlerResultCallback callback) {
        open(requestCode, null, false, callback);
    }

    public static void openGallerySinglePassCamera(int requestCode, OnHandlerResultCallback callback) {
        open(requestCode, null, false, callback);
    }

    public static void openCameraPassPhotoAlbum(int requestCode, OnHandlerResultCallback callback) {
        open(requestCode, null, true, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHandlerResultCallback callback) {
        open(requestCode, config, true, callback);
    }

    public static void openGallerySingleWithPoint(int requestCode, FunctionConfig config, MapPoint mapPoint, OnHandlerResultCallback callback) {
        // The mapPoint argument is not used; only the config reaches PhotoSelectActivity, and only
        // through maxSelectable().
        open(requestCode, config, false, callback);
    }

    public static void clearCurrentFunctionConfigAndCallBack() {
        sConfig = null;
        sCallback = null;
    }

    private static void open(int requestCode, FunctionConfig config, boolean camera, OnHandlerResultCallback callback) {
        sRequestCode = requestCode;
        sConfig = config;
        sCallback = callback;
        Context context = applicationContext();
        context.startActivity(new Intent(context, PhotoSelectActivity.class)
                .putExtra(PhotoSelectActivity.EXTRA_CAMERA, camera)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** No init call sets a context up here, so the running application is looked up. */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static int maxSelectable() {
        // Without a config, or with mutiSelect off, the limit is one picture; a max size of 0 or
        // less still allows one, so setMutiSelectMaxSize(0) gives 1.
        return sConfig != null && sConfig.isMutiSelect() ? Math.max(1, sConfig.getMaxSize()) : 1;
    }

    static void deliver(List<PhotoInfo> photos, String error) {
        OnHandlerResultCallback callback = sCallback;
        if (callback == null) return;
        if (photos != null && !photos.isEmpty()) {
            callback.onHandlerSuccess(sRequestCode, photos);
        } else {
            callback.onHandlerFailure(sRequestCode, error);
        }
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHandlerFailure(int requestCode, String errorMsg);
    }
}
