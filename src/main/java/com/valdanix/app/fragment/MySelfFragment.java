/*
 * Profile screen: it shows the app version, name, department, post, phone, avatar and an
 * auto-location toggle read from SharePreferUtil, and sizes the info panel to a quarter of the
 * screen height. xUtils @Event binds the clicks, which open the detail, phone and password
 * screens, toggle auto location, log out, or start an avatar change. An avatar change picks or
 * shoots a photo via GalleryFinal, copies it with BitmapUtil.saveImage, crops it to 64x64, then
 * scales and re-encodes it in processImage. The file is uploaded on a background thread, and the
 * returned file id is posted to the server and saved as the photo id on success. onActivityResult
 * also takes request codes 1 and 2 (camera temp file, gallery URI) down the same upload path.
 */
package com.valdanix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.UpdateUserPhoneActivity;
import com.valdanix.app.splash.LoginActivity;
import com.valdanix.base.fragment.BaseFragment;
import com.valdanix.base.fragment.CnBaseFragment;
import com.valdanix.common.utils.AppUtils;
import com.valdanix.common.utils.BitmapUtil;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.FileUtils;
import com.valdanix.common.utils.ScreenUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestBigDataCallBack;
import com.valdanix.vc.PersonalDetailActivity;
import com.valdanix.vc.UpdatePasswordActivity;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.dialog.entity.SelectValue;
import com.valdanix.widget.dialog.selectdialog.SelectDialog;
import com.valdanix.widget.gallery.GalleryManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MySelfFragment extends CnBaseFragment implements CopyLifeListener {


    /**
     * These fields are filled by ViewUtil.inject in onCreateView and are null before it runs.
     */
    @ViewInject(R.id.tv_version_info)
    private TextView tv_version_info;

    /**
     * Uses the R class of the com.valdanix.vb package rather than this app's R.
     */
    @ViewInject(com.valdanix.vb.R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_dept)
    private TextView tv_dept;

    @ViewInject(R.id.tv_post)
    private TextView tv_post;

    @ViewInject(R.id.iv_short_name)
    private ImageView iv_short_name;

    @ViewInject(R.id.rl_user_info)
    private RelativeLayout rl_user_info;


    @ViewInject(R.id.tv_user_phone)
    private TextView tv_user_phone;


    //修改用户手机号
    public static final int KEY_UPDATE_USER_PHONE = 100;

    /**
     * Its image mirrors the stored auto-location flag through initLocationSwitchLayout.
     */
    @ViewInject(R.id.ic_location_switch)
    private ImageView ic_location_switch;

    /**
     * 保存图片路径
     */
    private File mSdcardTempFile = new File(FileUtils.getImgDir() + "/upload.jpg");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myself, container, false);
        // Injection must come before any use of the @ViewInject fields or @Event bindings.
        ViewUtil.inject(this, view);
        // copyResume is empty in this class, so this call loads nothing.
        copyResume();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the injected views exist here.
        String versionName = "V " + AppUtils.getVersionName(mContext);
        tv_version_info.setText(versionName);
        tv_name.setText(SharePreferUtil.getUserName(mContext));
        tv_dept.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getDeptName(mContext), ""));
        tv_post.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getUserPost(mContext), ""));

        initHeadView();

        initUserInfo();

        //动态计算用户信息显示高度
        int height = ScreenUtils.getScreenHeight(mContext) / 4;
        // A screen height of 1920 px gives a 480 px tall panel that spans the full width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rl_user_info.setLayoutParams(layoutParams);

        initLocationSwitchLayout();
    }

    /**
     * Unlike the daily-work screen, it passes the stored value straight to BitmapUtils.display
     * without building a web URL.
     */
    private void initHeadView() {

        String userHead = SharePreferUtil.getPhotoId(mContext);

        if (StringUtils.isEmptyWithNull(userHead)) {
            iv_short_name.setImageResource(R.mipmap.ic_default_head_img);
        } else {
            BitmapUtils.display(iv_short_name, userHead,
                    BitmapUtils.optionsBuilder
                            .setLoadingDrawableId(R.mipmap.ic_head_default)
                            .setFailureDrawableId(R.mipmap.ic_head_default)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setCircular(true)
                            .build());
        }

    }

    private void initUserInfo() {
        // A missing phone shows as an empty string.
        tv_user_phone.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getPhone(mContext), ""));
    }

    @Event({R.id.rl_user_info, R.id.ic_location_switch, R.id.rl_phone_layout, R.id.rl_update_pwd, R.id.rl_exit_layout, R.id.iv_short_name})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user_info:
                // Request code 10 is matched in onActivityResult, which then re-posts the stored
                // head image and redraws the avatar.
                startActivityForResult(new Intent(mContext, PersonalDetailActivity.class), 10);
                break;
            case R.id.ic_location_switch:
                // Flips the stored flag first, then redraws, so the icon always shows the saved
                // value.
                SharePreferUtil.saveAutoLocation(mContext, !SharePreferUtil.isAutoLocation(mContext));
                initLocationSwitchLayout();
                break;
            case R.id.rl_phone_layout:
                startActivityForResult(new Intent(mContext, UpdateUserPhoneActivity.class), KEY_UPDATE_USER_PHONE);
                break;
            case R.id.rl_update_pwd:
                startActivity(UpdatePasswordActivity.class);
                break;
            case R.id.rl_exit_layout:
                // Clears auto login before opening the login screen and exiting through
                // mMainOperation.
                SharePreferUtil.saveAutoLogin(mContext, false);
                startActivity(LoginActivity.class);
                mMainOperation.exitApp();
                break;
            case R.id.iv_short_name:
                // Dialog positions match list order: 0 means take a photo and 1 means pick from
                // the album.
                List<SelectValue> list = new ArrayList<>();
                list.add(new SelectValue("拍照"));
                list.add(new SelectValue("从相册中选择"));
                SelectDialog.show(mContext, list, false, new SelectDialog.GetSelectValue() {
                    @Override
                    public void getValues(SelectValue mSelectValue, int position) {
                        super.getValues(mSelectValue, position);
                        switch (position) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                selectPhotoImg();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 初始化自动定位开关
     */
    private void initLocationSwitchLayout() {
        // Shows the on icon when auto location is enabled and the off icon otherwise.
        ViewMeasureUtils.initImageViewResource(ic_location_switch,
                SharePreferUtil.isAutoLocation(mContext),
                R.mipmap.ic_switch_on, R.mipmap.ic_switch_off);
    }

    private void selectPhotoImg() {
        // Both pick paths use request code 0 and the same result callback.
        GalleryFinal.openGallerySinglePassCamera(0, mOnHandlerResultCallback);
    }

    private void takePhoto() {
        GalleryFinal.openCameraPassPhotoAlbum(0, mOnHandlerResultCallback);


    }


    /**
     * Shared by the camera and album paths. It copies the first photo, crops it and hands the
     * result to the upload chain.
     */
    private GalleryFinal.OnHandlerResultCallback mOnHandlerResultCallback = new GalleryFinal.OnHandlerResultCallback() {

        @Override
        public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            // A null or empty result counts as no selection and stops before any file work.
            if (resultList == null || resultList.size() == 0) {
                showToast("未选择图片");
                return;
            }
            // Only the first photo is used; an empty returned path means the copy failed.
            String filePath = BitmapUtil.saveImage(mContext, resultList.get(0).getPhotoPath());

            if (StringUtils.isEmptyWithNull(filePath)) {
                showToast("图片处理失败");
                return;
            }

            // Repeats the emptiness check already made before the copy above.
            if (resultList != null && resultList.size() > 0) {
                // Crops the copied file with a 64 by 64 crop configuration; the nested callback
                // receives the cropped photo.
                GalleryManager.openCrop(0, GalleryManager.getCropFunctionConfig(mContext, 64, 64), filePath, new GalleryFinal.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                        if (resultList != null && resultList.size() > 0) {
                            // processImage returns an empty string if writing the file throws.
                            String imagePath = processImage(resultList.get(0).getPhotoPath());

                            // Toasts when the cropped photo path is empty; otherwise it uploads
                            // the processed file.
                            if (StringUtils.isEmpty(resultList.get(0).getPhotoPath())) {
                                showToast("图片拍照失败！");
                            } else {
                                reqUploadUserHeadCloud(imagePath);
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

        @Override
        public void onHandlerFailure(int requestCode, String errorMsg) {
            showToast(errorMsg);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);


        // Code 10 comes from the personal-detail screen.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            reqUploadUserHeadToNg(SharePreferUtil.getUserHeadImg(mContext));
            initHeadView();
        } else if (requestCode == KEY_UPDATE_USER_PHONE && resultCode == Activity.RESULT_OK) {
            initUserInfo();
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 1
                || requestCode == 2)) {
            // Stays null only if neither case runs, which the condition above rules out.
            String fileName = null;

            switch (requestCode) {
                case 1:
                    // Code 1 reads the camera output from the temp file path.
                    String picPath = mSdcardTempFile.getAbsolutePath();
                    fileName = BitmapUtil.saveImage(mContext, picPath);
                    break;
                case 2:
                    // Code 2 resolves the gallery result's URI to a file path first.
                    Uri imageFileUri = data.getData();
                    String albumPath = getPicPathFromUri(imageFileUri, getActivity());
                    fileName = BitmapUtil.saveImage(mContext, albumPath);
                    break;
            }

            // An empty or null copied path is reported as a failure instead of being uploaded.
            if (StringUtils.isEmpty(fileName)) {
                showToast("图片拍照失败！");
            } else {
                reqUploadUserHeadCloud(fileName);
            }
        }

    }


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


    private void reqUploadUserHeadCloud(final String fileName) {
        // The upload runs on a plain background thread, and the follow-up request is sent back to
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(fileName);

                Map<String, Object> params = new HashMap<>();

                // Two separate UUIDs are generated, so the upload id and the file name differ.
                params.put("id", UUIDGenerator.getUUID());
                params.put("file", file);
                params.put("fileName", UUIDGenerator.getUUID() + ".jpg");

                HttpSecondUtil.syncPostBigData(BaseConfig.UPLOAD_BIT_FILE_URL, params, new RequestBigDataCallBack() {
                    @Override
                    public void onSuccess(JSONObject s) {
                        super.onSuccess(s);
                        // Reads the id of the first object in the response's "data" array.
                        final String id = s.optJSONArray("data").optJSONObject(0).optString("id");

                        final Activity activity = getActivity();
                        // The fragment may be detached by the time the upload finishes; in that
                        // case the photo id is never posted.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reqUploadUserHeadToNg(id);
                            }
                        });
                    }
                });

            }
        }).start();
    }


    private void reqUploadUserHeadToNg(final String photoId) {

        // Adds the new photo id to HttpSecondUtil's default parameters.
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("photoId", photoId);

        HttpSecondUtil.post(BaseConfig.UPLOAD_USER_PHOTO_ID_INFO_URL, params, new BaseFragment.MyRequestCallBack() {


            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                showToast("头像修改成功");
                // The photo id is saved and the avatar redrawn only after the server accepts it.
                SharePreferUtil.savePhotoId(mContext, photoId);
                initHeadView();
            }


        });
    }


    /**
     * Scales the image to fit a 64 dp square (192 px at density 3), writes it as JPEG at quality
     * 70 to a UUID-named file in the image directory, and also inserts it into the MediaStore
     * gallery. It returns the file path, or an empty string when a file exception occurs.
     */
    private String processImage(String filepath) {
        //读取图片文件
        Bitmap bmp = BitmapUtil.scaleImage(filepath, DensityUtils.dp2px(mContext, 64), DensityUtils.dp2px(mContext, 64));

        String uuid = UUIDGenerator.getUUID();

        String picPath = FileUtils.getImgDir() + "/" + uuid + ".jpg";
        File file = new File(picPath);//将要保存图片的路径
        try {
            FileOutputStream bos = new FileOutputStream(file);
            // The stream is flushed and closed only when compression reports success.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos)) {
                bos.flush();
                bos.close();
            }
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, uuid, "");
            // Recycled after both the file write and the gallery insert, since both read the
            // bitmap.
            bmp.recycle();

            return picPath;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return "";
    }

    /**
     * Empty body; this screen reloads nothing through the interface.
     */
    @Override
    public void copyResume() {

    }
}
