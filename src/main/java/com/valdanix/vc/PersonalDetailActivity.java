/*
 * Shows the signed-in user's profile from shared preferences and lets the user replace the avatar.
 * Tapping the head layout opens a single-image gallery pick, passes the chosen file through
 * BitmapUtil.saveImage, crops the result, then scales it and saves it as a new JPEG before
 * uploading it as Base64. On success the returned id is stored as the head image, and the avatar
 * reloads from the web image URL. Camera or local-image results that arrive through
 * onActivityResult go to the same upload without cropping.
 */
package com.valdanix.vc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.entity.PersonalGenderMenu;
import com.valdanix.common.utils.BitmapUtil;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.FileUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.commondata.R;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.gallery.GalleryManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalDetailActivity extends CnBaseActivity {
    /**
     * Request code shared by the gallery pick and the crop callbacks.
     */
    private static final int REQUEST_TYPE_1 = 0;
    /**
     * Kept distinct from REQUEST_LOCAL_IMG so onActivityResult knows whether to read the temp file
     * or the returned URI.
     */
    private static final int REQUEST_CAMERA_IMG = 1;
    private static final int REQUEST_LOCAL_IMG = 2;

    private ImageView iv_head;
    private TextView tv_user_name;
    private TextView tv_user_dept;
    private TextView tv_user_phone;
    private TextView tv_gender_name;
    private TextView tv_head;


    /**
     * Fixed capture target. Each camera shot overwrites it, and onActivityResult reads it back for
     * REQUEST_CAMERA_IMG.
     */
    private File mSdcardTempFile = new File(FileUtils.getImgDir() + "/upload.jpg");


    @Override
    public int getContentViewById() {
        return R.layout.activity_common_m_personal_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("个人信息");
        initViewLayout();
        initView();
        // Registers the head layout so its taps reach onSimpleClick with that id.
        setSimpleClick(R.id.rl_head_layout);
    }

    private void initViewLayout() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_dept = (TextView) findViewById(R.id.tv_user_dept);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_gender_name = (TextView) findViewById(R.id.tv_gender_name);
        tv_head = (TextView) findViewById(R.id.tv_head);

    }


    private void initView() {
        String userName = ConvertUtil.convertDefaultString(SharePreferUtil.getUserName(mContext));
        tv_user_name.setText(userName);
        tv_user_dept.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getDeptName(mContext)));
        tv_user_phone.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getPhone(mContext)));
        tv_gender_name.setText(PersonalGenderMenu.getGender(SharePreferUtil.getGender(mContext)));

        // The text avatar shows the last two characters of the name: a five-character name abcde
        // shows de, while names of two characters or fewer are shown whole.
        tv_head.setText(userName.length() > 2 ? userName.substring(userName.length() - 2, userName.length()) : userName);
        tv_head.setVisibility(View.VISIBLE);
        // The text avatar is the default; initUserHeadImg swaps to the image view only when a
        // stored head image exists.
        iv_head.setVisibility(View.GONE);

        initUserHeadImg();
    }

    /**
     * Also called after a successful upload, to show the new image.
     */
    private void initUserHeadImg() {
        String userHeadImg = SharePreferUtil.getUserHeadImg(mContext);
        if (!StringUtils.isEmpty(userHeadImg)) {
            tv_head.setVisibility(View.GONE);
            iv_head.setVisibility(View.VISIBLE);
            VorLog.i("头像图片地址:" + BaseConfig.getWebImageUrl(userHeadImg));
            // BaseConfig.getWebImageUrl turns the stored value into a full address, and the image
            // is displayed center-cropped and circular.
            BitmapUtils.display(iv_head, BaseConfig.getWebImageUrl(userHeadImg), BitmapUtils.optionsBuilder.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCircular(true)
                    .build());
        }
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        if (id == R.id.rl_head_layout) {
            selectPhotoImg();
        }

    }

    private void selectPhotoImg() {
        // Two nested callbacks: the pick result feeds the crop, and the crop result feeds
        // processImage and the upload.
        GalleryFinal.openGallerySingle(REQUEST_TYPE_1, new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                if (resultList == null || resultList.size() == 0) {
                    showToast("未选择图片");
                    return;
                }
                // The crop works on the path that saveImage returns; an empty result stops here
                // with a toast.
                String filePath = BitmapUtil.saveImage(mContext, resultList.get(0).getPhotoPath());
                if (StringUtils.isEmptyWithNull(filePath)) {
                    showToast("图片处理失败");
                } else {
                    if (resultList != null && resultList.size() > 0) {
                        // The crop configuration is built with a size of 64 by 64.
                        GalleryManager.openCrop(REQUEST_TYPE_1, GalleryManager.getCropFunctionConfig(mContext, 64, 64), filePath, new GalleryFinal.OnHandlerResultCallback() {
                            @Override
                            public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                if (resultList != null && resultList.size() > 0) {
                                    // processImage shrinks the crop to 64 dp square and returns
                                    // the new JPEG path, or an empty string if writing failed.
                                    String imagePath = processImage(resultList.get(0).getPhotoPath());
                                    if (StringUtils.isEmpty(resultList.get(0).getPhotoPath())) {
                                        showToast("图片拍照失败！");
                                    } else {
                                        reqUploadUserHead(imagePath);
                                    }
                                }

                            }

                            @Override
                            public void onHandlerFailure(int requestCode, String errorMsg) {
                                showToast(errorMsg);
                            }
                        });
                    } else {
                        showToast("未选择图片");
                    }
                }
            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }


    /**
     * The full-size photo is written to mSdcardTempFile through the "output" extra, which is the
     * key that MediaStore.EXTRA_OUTPUT names. Without external storage, only a toast is shown.
     */
    protected void startTakePicture() {
        if (FileUtils.isSDCARDMounted()) {
            Uri uri = Uri.fromFile(mSdcardTempFile);
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageCaptureIntent.putExtra("output", uri);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(imageCaptureIntent, REQUEST_CAMERA_IMG);
        } else {

            showToast("请插入sd卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_IMG:
                case REQUEST_LOCAL_IMG:
                    String fileName = null;
                    // Both codes share the empty check and the upload; only the source path
                    // differs.
                    switch (requestCode) {
                        case REQUEST_CAMERA_IMG:
                            fileName = BitmapUtil.saveImage(mContext, mSdcardTempFile.getAbsolutePath());
                            break;
                        case REQUEST_LOCAL_IMG:
                            Uri imageFileUri = data.getData();
                            // A gallery result arrives as a URI and is resolved to a file path
                            // before saving.
                            fileName = BitmapUtil.saveImage(mContext, getPicPathFromUri(imageFileUri, this));
                            break;
                    }
                    if (StringUtils.isEmpty(fileName)) {
                        showToast("图片拍照失败！");
                    } else {
                        reqUploadUserHead(fileName);
                    }

                    break;
            }
        }
    }


    /**
     * Paths that begin with /external, such as /external/images/media/42, are media store entries
     * and are looked up for their DATA column. Any other path, as with file URIs, is returned
     * unchanged.
     */
    public static String getPicPathFromUri(Uri uri, Activity activity) {
        String value = uri.getPath();

        if (value.startsWith("/external")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            value = cursor.getString(column_index);
        }

        return value;
    }


    /**
     * Sends the user id, the bare file name and the file contents as Base64.
     */
    private void reqUploadUserHead(String fileName) {
        String imageBase64 = FileUtils.getImageBase64Str(fileName);
        // Example: /sdcard/img/abc.jpg splits into parts ending in abc.jpg, which is sent as
        // fileName.
        String[] file = fileName.split(File.separator);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getUserId(mContext));
        params.put("fileName", file[file.length - 1]);
        params.put("imgStr", imageBase64);
        HttpUtil.post(BaseConfig.UPLOAD_USER_HEAD_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                showToast("头像修改成功");
                // The server returns the new image id in data. Storing it before initUserHeadImg
                // makes the reload use it.
                String photoId = jsonObject.optString("data");
                SharePreferUtil.saveUserHeadImg(mContext, photoId);
                // RESULT_OK tells the caller that the avatar changed.
                setResult(Activity.RESULT_OK);
                initUserHeadImg();
            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);
            }
        });
    }


    private String processImage(String filepath) {

        // Both sides are 64 dp, converted to pixels by DensityUtils.dp2px.
        Bitmap bitmap = BitmapUtil.scaleImage(filepath, DensityUtils.dp2px(mContext, 64), DensityUtils.dp2px(mContext, 64));

        String uuid = UUIDGenerator.getUUID();
        // A UUID name keeps each processed avatar from overwriting the previous one.
        String picPath = FileUtils.getImgDir() + "/" + uuid + ".jpg";
        File file = new File(picPath);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            // JPEG quality is 70. The stream is flushed and closed only when compress succeeds.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream)) {
                outStream.flush();
                outStream.close();
            }

            // The bitmap is also added to the system media store under the UUID title. It is
            // recycled only after both writes, since neither could use it afterwards.
            android.provider.MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, uuid, "");
            bitmap.recycle();
            return picPath;
        } catch (FileNotFoundException e) {
            // Either IO failure yields an empty path.
            return "";
        } catch (IOException e) {
            return "";
        }
    }


}
