/*
 * Runs the screen for adding a collection point inside a zone. The user pans the map so its centre
 * marks the point, then enters a name, type and description, picks a responsible person and
 * attaches a photo. The photo is uploaded first, and only the returned id is sent on save.
 * onCreate wires the views, reads the zone's centre and optional polygon from the intent, and
 * starts a chain of work: fetch the people tree, store it on a worker thread, then prefill the
 * most recent responsible staff. Location fixes arrive through EventBus and drive the first zoom.
 * Every finished map movement updates the coordinates that are saved and re-checks them against
 * the zone.
 */
package com.valdanix.binpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.app.BaseActivity;
import com.valdanix.binpoint.app.Constants;
import com.valdanix.binpoint.cls.ShowOutBoundsPopWindow;
import com.valdanix.binpoint.dbmodel.SelectedPeopleModel;
import com.valdanix.binpoint.utils.BitmapUtil;
import com.valdanix.binpoint.utils.DBUtils;
import com.valdanix.binpoint.utils.LOG;
import com.valdanix.binpoint.utils.SelectedPersonTreeUtils;
import com.valdanix.binpoint.utils.TimeFromart;
import com.valdanix.common.utils.SharePreferUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * onClick dispatches every clickable view by its id. doSuccess and doFailure override BaseActivity
 * hooks and switch on the same cmd values that are passed to requestData.
 */
public class AddNewPointActivity extends BaseActivity implements View.OnClickListener {
    private LOG mLOG = new LOG(AddNewPointActivity.class.getSimpleName());

    // region 视图控件
    private ImageView goBackiV;
    private MapView mMapView;
    private TextView titleTv;//点位标题
    //下面信息
    private TextView zoneNameTv;//小区名称
    private TextView zoneLatLngTv;//小区位置信息
    private EditText pointNameEd;//点位名称
    private TextView pointTypeTv;//点位类型
    private TextView managePeople;//负责人
    private EditText pointDescribeEd;//具体位置描述
    private ImageView takePic;//点位拍照
    private TextView submitTv;//提交

    private ImageView goBigMapView;//进入大图点击
    // endregion

    private BaiduMap mBaiduMap;
    private BitmapDescriptor bitmap;

    // region 其他屏幕view
    private ShowOutBoundsPopWindow mBoundsPopWindow;
    private BasePopupView mPopupView;
    //endregion

    // region 其他变量
    private DecimalFormat mDecimalFormat;//小数点位数保留
    /**
     * These ints serve three roles: request codes for startActivityForResult, Handler message what
     * values, and request cmd ids. Keeping them all distinct (1234 to 1244) means the switches in
     * onActivityResult, handleMessage and doSuccess cannot mistake one for another.
     * CMD_getBigMapResult is used as an activity request code.
     */
    private final int CODE_takePic = 1234;//拍照uri
    private final int CODE_reTakeBack = 1235;
    private final int CODE_chosePic = 1236;
    private final int CODE_scaleDelay = 1237;
    //region 网络请求的cmd
    private final int CMD_peopleTree = 1238;
    private final int CODE_showProgress = 1239;
    private final int CODE_hideProgress = 1240;
    private final int CMD_savePoint = 1241;
    private final int CODE_selectPeople = 1242;
    private final int CMD_getLastOperate = 1243;
    private final int CMD_getBigMapResult = 1244;
    //endregion
    private BDLocation ubdLocation;
    /**
     * Set in onMapLoaded. Until then onEvent only stores the fix and does not push it to the
     * location layer.
     */
    private boolean mapLoadedFlag = false;
    /**
     * The map centre after the last finished movement, or after returning from the big map. It
     * stays 0 until then, and checkDistance() skips its test while either value is 0.
     */
    private double mapLat = 0;
    private double mapLng = 0;
    /**
     * Path of the file handed to the camera app. It is kept in the saved state because the
     * activity can be recreated while the camera is in front, and onActivityResult needs the path
     * to find the photo.
     */
    private String photoPath = "";
    private String sZoneId = "";
    /**
     * Read from the intent. If either coordinate is 0, initData clears hasZoneCenterPoint and
     * distances are measured from the device fix instead.
     */
    private double zoneCenterLat = 0;
    private double zoneCenterLng = 0;
    private boolean hasZoneCenterPoint = true;
    /**
     * Code sent as positionType. selectPointType sets it to "1", "2" or "10"; empty blocks the
     * save.
     */
    private String sPointType = "";
    /**
     * Upload id of the current photo. When empty, tapping the photo opens the picker; otherwise it
     * opens the preview screen.
     */
    private String sPicId = "";
    /**
     * Prefilled from the recent-staff response and overwritten by a selection from the people tree
     * screen. Empty blocks the save.
     */
    private String sPeopleId = "";
    private String sPeopleName = "";

    private boolean hasBounds = false;//传进来的点位小区是否有范围
    /**
     * Polygon vertices from the intent extra "data". They are only read when hasBounds is true,
     * and they are also forwarded to the big map screen.
     */
    private ArrayList<LatLng> boundsAl;

    private SelectedPersonTreeUtils sptu;

    /**
     * Becomes true after the first zoom to the device position. checkDistance(LatLng) shows no
     * warnings before that, so the map's initial camera moves do not raise the out-of-zone popup.
     */
    private boolean isMapScaledToStart = false;//地图是否移动到自己所在位置
    // endregion

    private Executor tpool = Executors.newCachedThreadPool();

    // region   onCreate等生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path before anything else, so a photo result delivered after
        // recreation still finds its file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        setContentView(R.layout.activity_add_new_point);
        // The order matters. initView must run first because initMap and initData use mMapView and
        // zoneNameTv, and initListener needs the mBaiduMap that initMap creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive the activity's resume and pause calls to run its own
        // lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        mBaiduMap.clear();
        mBaiduMap = null;
        mMapView = null;
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Drops any pending CODE_scaleDelay retry, which would otherwise keep reposting itself
        // every 500 ms after the map has been released.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        goBackiV = (ImageView) findViewById(R.id.a_add_new_goback);
        mMapView = (MapView) findViewById(R.id.a_add_new_mapview);
        titleTv = (TextView) findViewById(R.id.a_add_new_name_title);

        zoneNameTv = (TextView) findViewById(R.id.a_add_new_zoneName);
        zoneLatLngTv = (TextView) findViewById(R.id.a_add_new_zone_latlng);
        pointNameEd = (EditText) findViewById(R.id.a_add_new_point_name);
        pointTypeTv = (TextView) findViewById(R.id.a_add_new_point_type);
        managePeople = (TextView) findViewById(R.id.a_add_new_point_managePeople);
        pointDescribeEd = (EditText) findViewById(R.id.a_add_new_point_describe);
        takePic = (ImageView) findViewById(R.id.a_add_new_takePic);
        submitTv = (TextView) findViewById(R.id.a_add_new_submit);

        goBigMapView = (ImageView) findViewById(R.id.a_add_new_scale_map_big);
    }

    private void initData() {
        initMap();
        EventBus.getDefault().register(this);
        sZoneId = getIntent().getStringExtra("id");
        zoneCenterLat = getIntent().getDoubleExtra("lat", 0);
        zoneCenterLng = getIntent().getDoubleExtra("lng", 0);
        // Either coordinate being exactly 0 counts as having no centre.
        if (zoneCenterLng == 0 || zoneCenterLat == 0) {
            //若没有中心点，则切换为地图定位中心
            hasZoneCenterPoint = false;
        }
        String zoneName = getIntent().getStringExtra("name");
        zoneNameTv.setText(zoneName);
        // Formats to six decimals, so 30.1234567 becomes "30.123457". With "#" before the point, a
        // value under 1 prints with no leading zero, for example ".500000".
        mDecimalFormat = new DecimalFormat("#.000000");
        sptu = new SelectedPersonTreeUtils();

        // Starts the chain: tree response, then storage on tpool, then CODE_hideProgress, then
        // getRecentlyOperate.
        getPeopleTree();

        // 开启定位图层
        MyLocationConfiguration mLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfiguration(mLocationConfiguration);
        mBaiduMap.setMyLocationEnabled(true);

        hasBounds = getIntent().getBooleanExtra("hasBounds", false);
        if (hasBounds) {
            boundsAl = getIntent().getParcelableArrayListExtra("data");
            // Draws the zone polygon with a translucent fill and a 2 px border. The same list is
            // later tested by SpatialRelationUtil.
            PolygonOptions polygonOption = new PolygonOptions()
                    .points(boundsAl)
                    .fillColor(0x402790F2)  //填充颜色
                    .stroke(new Stroke(2, 0xAAEA2533));  //边框宽度和边框颜色
            mBaiduMap.addOverlay(polygonOption);
        }
    }

    private void initMap() {
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
    }

    private void initListener() {
        managePeople.setOnClickListener(this);
        goBackiV.setOnClickListener(this);
        goBigMapView.setOnClickListener(this);
        pointTypeTv.setOnClickListener(this);
        takePic.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // If no fix has arrived yet, the zoom is retried through the handler every 500 ms
                // until one exists.
                mapLoadedFlag = true;
                if (ubdLocation != null) {
                    scaleToMyLocation(new LatLng(ubdLocation.getLatitude(), ubdLocation.getLongitude()));
                } else {
                    mHandler.sendEmptyMessageDelayed(CODE_scaleDelay, 500);
                }
            }
        });
        // Only the finish callback does work, so coordinates and warnings update once per gesture
        // or animation, not on every frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mLOG.v("onMapStatusChangeFinish");
                // target is the map centre, which is what the user positions as the point.
                LatLng latLng = mapStatus.target;
                mapLat = latLng.latitude;
                mapLng = latLng.longitude;
                String mapLatStr = mDecimalFormat.format(mapLat);
                String mapLngStr = mDecimalFormat.format(mapLng);
                // The label shows longitude first, then latitude.
                zoneLatLngTv.setText("经纬度:" + mapLngStr + "," + mapLatStr);
                // This check only warns with a popup. The blocking check happens on save, in
                // checkDistance().
                checkDistance(latLng);
            }
        });
    }
    // endregion

    // region  定位相关
    @Subscribe
    public void onEvent(BDLocation location) {
        // The fix is stored even before the map loads, so onMapLoaded can zoom to it right away.
        ubdLocation = location;
        if (mapLoadedFlag) {
            // The accuracy radius and direction of the fix are passed to the location layer along
            // with its position.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
        }
    }
    // endregion

    // region  其他点击事件 等
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.a_add_new_goback) {
            finish();
        } else if (i == R.id.a_add_new_point_type) {
            selectPointType();
        } else if (i == R.id.a_add_new_takePic) {
            // With no photo yet, the user picks one. Otherwise the preview screen opens, and it
            // can return a replacement id under CODE_reTakeBack.
            if (TextUtils.isEmpty(sPicId)) {
                selectPic();
            } else {
                Intent showPic = new Intent(this, ShowBigPhotoActivity.class);
                showPic.putExtra("url", sPicId);
                startActivityForResult(showPic, CODE_reTakeBack);
            }
        } else if (i == R.id.a_add_new_submit) {
            savePointSelector();
        } else if (i == R.id.a_add_new_point_managePeople) {
            Intent goPeople = new Intent(this, SelectPeopleFromTreeActivity.class);
            startActivityForResult(goPeople, CODE_selectPeople);
        } else if (i == R.id.a_add_new_scale_map_big) {
            // Passes the current centre and the bounds. The chosen position comes back under
            // CMD_getBigMapResult.
            Intent goBigMap = new Intent(this, BigMapViewActivity.class);
            goBigMap.putExtra("lat", mapLat);
            goBigMap.putExtra("lng", mapLng);
            goBigMap.putExtra("hasBounds", hasBounds);
            goBigMap.putExtra("data", boundsAl);
            startActivityForResult(goBigMap, CMD_getBigMapResult);
        }
    }
    // endregion

    @Override
    protected void doSuccess(int cmd, String msg) {

        // The progress dialog is hidden first for every cmd, before each branch may show a new
        // one.
        hideProgress();
        switch (cmd) {
            case CMD_peopleTree:
                //请求人员树完成后，存储人员数据并读取最近操作记录
                JSONObject jbObj = null;
                try {
                    jbObj = new JSONObject(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "data" is read as a string and parsed again, so this works whether the server
                // sends it as a nested object or as JSON text.
                String dataStr = jbObj.optString("data");
                JSONObject jData = null;
                try {
                    jData = new JSONObject(dataStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first element of "items" is kept and handed on as text for storage.
                final String resultStrDat = jData.optJSONArray("items").opt(0).toString();
                initProgress("数据存储中...", this);
                // Storage runs on tpool, with refershData called before saveData2. The handler
                // message then returns to the main thread to hide the progress dialog and request
                // the recent staff.
                tpool.execute(new Runnable() {
                    @Override
                    public void run() {
                        sptu.refershData();
                        sptu.saveData2(resultStrDat);
                        mHandler.sendEmptyMessage(CODE_hideProgress);
                    }
                });

                break;
            case CMD_savePoint:
                showToast("保存成功");
                // The caller receives RESULT_OK with no extras.
                Intent goBack = new Intent();
                setResult(RESULT_OK, goBack);
                finish();
                break;
            case CMD_getLastOperate:
                JSONObject jsResult = null;
                try {
                    jsResult = new JSONObject(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no "data" object, the id and name keep their current values, which are
                // empty at start, and the label shows that name.
                JSONObject jsData = jsResult.optJSONObject("data");
                if (jsData != null) {
                    sPeopleId = jsData.optString("manageStaffId", "");
                    sPeopleName = jsData.optString("manageStaffName", "");
                }
                managePeople.setText(sPeopleName);
                break;
        }
    }

    @Override
    protected void doFailure(int cmd, String errorMsg) {
        hideProgress();
        showToast(errorMsg);
    }

    //region 其他操作
    private void scaleToMyLocation(LatLng latLng) {
        // Zoom level 20 with no rotation. The flag is set as the animation starts, so the
        // onMapStatusChangeFinish at its end already runs the live distance check for the landing
        // spot.
        MapStatus ms = new MapStatus.Builder().rotate(0).zoom(20).target(latLng).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.animateMapStatus(u);
        isMapScaledToStart = true;
    }

    /**
     * 点位类型选择
     */
    private void selectPointType() {
        // The dialog index maps to a code: 0 gives "1", 1 gives "2", and 2 gives "10". The label
        // shows the chosen item's text.
        final String[] items = {"智能", "非智能", "混合"};
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        sPointType = "1";
                        break;
                    case 1:
                        sPointType = "2";
                        break;
                    case 2:
                        sPointType = "10";
                        break;
                }
                pointTypeTv.setText(items[which]);
            }
        }).create();
        dialog.show();
    }
    // endregion

    // region 图片选择 及上传


    private void upLoadFile(File file) {
        // If the file does not exist, nothing happens: no progress dialog and no toast.
        if (file.exists()) {
            initProgress(file.getName() + "上传中", this);
            RequestParams requestParams = new RequestParams(Constants.upLoad);
            // Sent as a multipart field named "uploaded_file", with one retry and a 5-second
            // connect timeout.
            requestParams.addBodyParameter("uploaded_file", file, "multipart/form-data", file.getName());
            requestParams.setMultipart(true);
            requestParams.setMaxRetryCount(1);
            requestParams.setConnectTimeout(5000);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    hideProgress();
                    JSONObject jsResult = null;
                    try {
                        jsResult = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 0 means success. A missing "result" defaults to -1 and falls into the branch
                    // that shows the server's message.
                    int resultCode = jsResult.optInt("result", -1);
                    String tipsMsg = jsResult.optString("msg", "");
                    if (resultCode == 0) {
                        showToast("上传成功");
                        // The id is taken from the first element of the "data" array.
                        String imageBackId = jsResult.optJSONArray("data").optJSONObject(0).optString("id");
                        if (!TextUtils.isEmpty(imageBackId)) {
                            Glide.with(AddNewPointActivity.this).load(BaseConstants.getFileUrl(imageBackId)).error(R.mipmap.default_pic).into(takePic);
                        }
                        // The returned id is the imageId sent on save; the image shows from its
                        // file url.
                        sPicId = imageBackId;
                    } else {
                        showToast(tipsMsg);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideProgress();
                    showToast("上传失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 选择图片
     * 从相机或者图库
     */
    private void selectPic() {
        // Index 0 opens the camera and index 1 opens the gallery. Each returns through
        // onActivityResult with its own request code.
        final String[] items = {"相机", "图库"};
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        camera();
                        break;
                    case 1:
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, CODE_chosePic);
                        break;
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * 相机
     */
    public void camera() {
        // The file is named from the current time and placed under DCIM/Camera. An existing file
        // of that name is deleted, parent folders are created, and an empty file is made for the
        // camera to write into. An IOException is only logged, and the path is still recorded.
        File outputImage = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + TimeFromart.getTimeAsFileName() + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        photoPath = outputImage.getPath();

        Uri imageUri;
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(outputImage);
        } else {
            imageUri = FileProvider.getUriForFile(this, "com.valdanix.ljzsfl.fileProvider", outputImage);

        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CODE_takePic);
    }
    // endregion

    // region onActivityResult

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_takePic://相机拍照得到图片
                    // The recorded camera path goes through BitmapUtil.getimage2, and the File it
                    // returns is uploaded.
                    File file = BitmapUtil.getimage2(photoPath);
                    upLoadFile(file);
                    break;
                case CODE_chosePic://选择图库得到图片
                    Uri uri = data.getData();
                    // The MediaStore DATA column gives a file path for the picked image. An empty
                    // or null cursor produces a toast instead.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        showToast("选择出错");
                    } else {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        File filePhotos = BitmapUtil.getimage2(path);
                        upLoadFile(filePhotos);
                    }
                    break;
                case CODE_reTakeBack:
                    // The preview screen returns the id to keep. An empty id leaves the image view
                    // unchanged but clears sPicId, so the next tap opens the picker again.
                    sPicId = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(sPicId)) {
                        Glide.with(AddNewPointActivity.this).load(BaseConstants.getFileUrl(sPicId)).error(R.mipmap.default_pic).into(takePic);
                    }
                    break;
                case CODE_selectPeople:
                    // Missing extras become empty strings, which the save validation then rejects.
                    sPeopleId = data.getStringExtra("id") == null ? "" : data.getStringExtra("id");
                    sPeopleName = data.getStringExtra("name") == null ? "" : data.getStringExtra("name");
                    managePeople.setText(sPeopleName);
                    break;
                case CMD_getBigMapResult:
                    double backLat = data.getDoubleExtra("lat", 0);
                    double backLng = data.getDoubleExtra("lng", 0);
                    // Besides moving the map, this sets the coordinates and label directly. The
                    // animation also ends in onMapStatusChangeFinish, which sets them again and
                    // runs the live check.
                    MapStatus ms = new MapStatus.Builder().rotate(0).zoom(20).target(new LatLng(backLat, backLng)).build();
                    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
                    mBaiduMap.animateMapStatus(u);
                    mapLat = backLat;
                    mapLng = backLng;
                    String mapLatStr = mDecimalFormat.format(mapLat);
                    String mapLngStr = mDecimalFormat.format(mapLng);
                    zoneLatLngTv.setText("经纬度:" + mapLngStr + "," + mapLatStr);
                    break;
            }
        }
    }
    // endregion

    /**
     * 首先判断传过来的经纬度是否有范围
     * <p>
     * 有则判断是否在范围内
     * 无则判断是否在中心点300米内
     *
     * @return 是否在定位点300米内
     */
    private boolean checkDistance() {
        // Used on save. Returns true when the point is inside the polygon, or, with no polygon,
        // strictly under 300 m from the zone centre (or from the device location when there is no
        // centre; with neither it passes).
        double cDistance = 0;
        LatLng currentMapLat = new LatLng(mapLat, mapLng);
        boolean isInZoneflag = true;
        // If either coordinate is 0, both tests are skipped and the flag stays true.
        if (mapLat != 0 && mapLng != 0 && currentMapLat != null) {
            //首先判断有没有边界

            //判断是否在中心点周围300米
            if (hasZoneCenterPoint) {
                // The distance is computed even when a polygon exists, but only the polygon test
                // decides in that case.
                cDistance = DistanceUtil.getDistance(new LatLng(zoneCenterLat, zoneCenterLng), currentMapLat);
            } else if (ubdLocation != null) {
                cDistance = DistanceUtil.getDistance(new LatLng(ubdLocation.getLatitude(), ubdLocation.getLongitude()), currentMapLat);
            }

            if (hasBounds) {
                isInZoneflag = SpatialRelationUtil.isPolygonContainsPoint(boundsAl, currentMapLat);
            } else {
                // Example without a polygon: 299.9 m passes, while exactly 300.0 m fails.
                isInZoneflag = cDistance < 300.0;
            }
        }
        return isInZoneflag;
    }

    private void checkDistance(LatLng mapLatlng) {
        double cDistance = 0;
        // Nothing is shown until the first zoom to the device position has happened and a fix
        // exists. The fix is also needed here as the fallback origin when the zone has no centre.
        if (isMapScaledToStart && ubdLocation != null) {
            //首先判断有没有边界
            //判断是否在中心点周围300米
            if (hasZoneCenterPoint) {
                cDistance = DistanceUtil.getDistance(new LatLng(zoneCenterLat, zoneCenterLng), mapLatlng);
            } else {
                // Example: the zone has no centre and the map lands 350 m from the device fix; 350
                // > 300, so the popup is shown.
                cDistance = DistanceUtil.getDistance(new LatLng(ubdLocation.getLatitude(), ubdLocation.getLongitude()), mapLatlng);
            }

            if (hasBounds) {
                boolean isInZoneflag = SpatialRelationUtil.isPolygonContainsPoint(boundsAl, mapLatlng);
                if (!isInZoneflag) {
                    // The warning window is created lazily and reused. If its popup is already
                    // showing, it is dismissed and shown again, so repeated gestures do not stack
                    // popups.
                    if (mBoundsPopWindow == null) {
                        mBoundsPopWindow = new ShowOutBoundsPopWindow(this);
                        mBoundsPopWindow.setOndimissListener(new ShowOutBoundsPopWindow.onDimiss() {
                            @Override
                            public void realDimiss() {
                                mLOG.v("pop消失了");
                            }
                        });
                    }
                    if (mPopupView == null) {
                        mPopupView = new XPopup.Builder(this).asCustom(mBoundsPopWindow);
                    } else {
                        if (mPopupView.isShow()) {
                            mPopupView.dismiss();
                        }
                    }
                    mPopupView.show();
                }
            } else {
                // Outside the polygon case, the warning appears only beyond 300 m from the centre,
                // or from the device fix when there is no centre.
                if (cDistance > 300.0) {
                    if (mBoundsPopWindow == null) {
                        mBoundsPopWindow = new ShowOutBoundsPopWindow(this);
                        mBoundsPopWindow.setOndimissListener(new ShowOutBoundsPopWindow.onDimiss() {
                            @Override
                            public void realDimiss() {
                                mLOG.v("pop消失了");
                            }
                        });
                    }
                    if (mPopupView == null) {
                        mPopupView = new XPopup.Builder(this).asCustom(mBoundsPopWindow);
                    } else {
                        if (mPopupView.isShow()) {
                            mPopupView.dismiss();
                        }
                    }
                    mPopupView.show();
                }
            }
        }

    }

    // region 网络请求
    private void getPeopleTree() {
        initProgress("人员树获取...", this);
        RequestParams requestParams = new RequestParams(Constants.peopleTree);
        // The token is sent as an "access_token" header. getRecentlyOperate and savePoint send it
        // the same way.
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_peopleTree, requestParams);
    }

    /**
     * Created in a field initializer on the main thread, so messages sent from tpool are handled
     * there and can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_hideProgress:
                    List<SelectedPeopleModel> dbData = null;
                    try {
                        // Reads back the stored SelectedPeopleModel rows and only logs them. A
                        // DbException leaves the list null, and the loop is skipped.
                        dbData = DBUtils.getDbManager().selector(SelectedPeopleModel.class).findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (dbData != null) {
                        for (SelectedPeopleModel selectedPeopleModel : dbData) {
                            mLOG.i(selectedPeopleModel.toString());
                        }
                    }
                    hideProgress();
                    // Runs only after the tree has been stored, so the recent-staff request never
                    // starts before that.
                    getRecentlyOperate();
                    break;
                case CODE_scaleDelay:
                    if (ubdLocation != null) {
                        scaleToMyLocation(new LatLng(ubdLocation.getLatitude(), ubdLocation.getLongitude()));
                    } else {
                        // Re-posts itself every 500 ms until a fix arrives or onDestroy removes
                        // the message.
                        mHandler.sendEmptyMessageDelayed(CODE_scaleDelay, 500);
                    }
                    break;
            }
        }
    };

    private void savePointSelector() {
        // Save is blocked when checkDistance() fails. A new popup is built with the zone name, and
        // mBoundsPopWindow is replaced with it.
        boolean isInMe = checkDistance();
        if (!isInMe) {
            mBoundsPopWindow = new ShowOutBoundsPopWindow(this, "请确认点位在" + zoneNameTv.getText().toString() + "内");
            new XPopup.Builder(this).asCustom(mBoundsPopWindow).show();
        } else {
            savePoint();
        }

    }

    private void savePoint() {
        mLOG.v(sZoneId + "   选择小区Id");
        String sPointName = pointNameEd.getText().toString();
        mLOG.v(sPointName);
        mLOG.v(mapLat + "  " + mapLng);
        String spointDescribe = pointDescribeEd.getText().toString();
        mLOG.v(spointDescribe);
        mLOG.v(sPicId);
        mLOG.v(sPointType);
        mLOG.v(sPeopleId);
        mLOG.v(sPeopleName);
        // Fields are checked in a fixed order, and only the first empty one is reported, with the
        // photo checked last. Coordinates are not validated here.
        if (TextUtils.isEmpty(sPointName)) {
            showToast("请输入点位名称");
        } else if (TextUtils.isEmpty(sPointType)) {
            showToast("请选择点位类型");
        } else if (TextUtils.isEmpty(sPeopleId)) {
            showToast("请选择点位负责人");
        } else if (TextUtils.isEmpty(spointDescribe)) {
            showToast("请输入点位具体位置");
        } else if (TextUtils.isEmpty(sPicId)) {
            showToast("请为点位拍照");
        } else {
            initProgress("保存中...", this);
            RequestParams requestParams = new RequestParams(Constants.savePoint);
            requestParams.addBodyParameter("housingEstateId", sZoneId);
            requestParams.addBodyParameter("name", sPointName);
            // The coordinates are sent through Double.toString at full precision, not as the
            // six-decimal label text.
            requestParams.addBodyParameter("longitudeDone", "" + mapLng);
            requestParams.addBodyParameter("latitudeDone", "" + mapLat);
            requestParams.addBodyParameter("address", spointDescribe);
            requestParams.addBodyParameter("imageId", sPicId);
            requestParams.addBodyParameter("positionType", sPointType);
            requestParams.addBodyParameter("manageStaffId", sPeopleId);
            requestParams.addBodyParameter("manageStaffName", sPeopleName);
            requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
            requestData(CMD_savePoint, requestParams);
        }
    }

    private void getRecentlyOperate() {
        initProgress("操作历史读取中...", this);
        // Asks for the most recent responsible staff for this zone. The reply fills the manager
        // fields in doSuccess under CMD_getLastOperate.
        RequestParams requestParams = new RequestParams(Constants.recentStaff);
        requestParams.addBodyParameter("housingEstateId", sZoneId);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_getLastOperate, requestParams);
    }
    // endregion
}
