/*
 * Lets the user edit an existing collection point on a Baidu map screen and send the changes to
 * the server. Intent extras give the point id and, optionally, a fence polygon that is drawn on
 * the map. Once the map has loaded, the point's details are fetched and filled into the form, and
 * the map zooms to the stored position and places a marker there. Moving the map updates the
 * centre coordinates shown and can warn when the centre leaves the fence or drifts more than 300
 * metres from the stored point. Photos from the camera or gallery are uploaded to obtain an image
 * id, the manager is picked from a people tree that is downloaded and stored locally at start, and
 * saving posts every form field with the current map centre as the new position.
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

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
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
import com.valdanix.binpoint.utils.Common;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Network replies arrive through doSuccess and doFailure, keyed by the command code given to
 * requestData. Pickers and sub-screens report back through onActivityResult, keyed by request
 * code.
 */
public class ModifyPointActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goBackiV;
    private MapView mMapView;
    private TextView titleTv;
    private TextView zoneNameTv;
    private TextView zoneLatLngTv;
    private EditText pointNameEd;
    private TextView pointTypeTv;
    private TextView managePeople;
    private EditText pointDescribeEd;
    private ImageView takePic;
    private TextView submitTv;
    private ImageView goBigMap;
    private LOG mLOG = new LOG("ModifyPointActivity");

    /**
     * These codes share one number range. CODE_takePic, CODE_chosePic, CODE_reTakeBack,
     * CODE_selectPeople and CMD_getBigMapResult are startActivityForResult request codes.
     * CODE_scaleDelay, CMD_peopleTree and CMD_savePoint are requestData command codes, and
     * CODE_hideProgress is a handler message. Keeping the values distinct keeps each switch
     * unambiguous.
     */
    private final int CODE_takePic = 1234;
    private final int CODE_reTakeBack = 1235;
    private final int CODE_chosePic = 1236;
    private final int CODE_scaleDelay = 1237;
    private final int CMD_peopleTree = 1238;
    private final int CODE_showProgress = 1239;
    private final int CODE_hideProgress = 1240;
    private final int CMD_savePoint = 1241;
    private final int CODE_selectPeople = 1242;
    private final int CMD_getBigMapResult = 1243;
    private DecimalFormat mDecimalFormat;
    /**
     * Holds the current map centre, set when a map move finishes or when the big map returns.
     * savePoint sends these values as the new position, and 0.0 in either one makes
     * checkDistance() skip its checks.
     */
    private double mapLat = 0.0;
    private double mapLng = 0.0;
    private BaiduMap mBaiduMap;
    /**
     * Holds the position stored on the server. It is set only from a detail reply whose latitude
     * and longitude are both non-zero; otherwise it stays null, which turns off the drift checks
     * against it.
     */
    private LatLng pointLatlng = null;
    private BasePopupView mPopupView;
    private ShowOutBoundsPopWindow mBoundsPopWindow;
    /**
     * Path of the file the camera writes to. It is kept in onSaveInstanceState because the
     * activity can be recreated while the camera app is in front, and onActivityResult needs the
     * path to find the photo.
     */
    private String photoPath = "";
    private String pointId = "";
    private String sZoneId = "";
    private String sPointType = "";
    /**
     * Server id of the point's image. Empty means no photo: the picture button then opens the
     * source chooser instead of the large viewer, and savePoint refuses to submit.
     */
    private String sPicId = "";
    private String sPeopleId = "";
    private String sPeopleName = "";
    /**
     * Becomes true once the map has been animated to pointLatlng. Until then checkDistance(LatLng)
     * does nothing, so map moves during start-up raise no warning.
     */
    private boolean isMapScaledToStart = false;
    /**
     * When true, boundsAl holds the fence polygon, and position checks test whether the point lies
     * inside it instead of using the 300 metre distance.
     */
    private boolean hasBounds = false;
    private ArrayList<LatLng> boundsAl;
    private BitmapDescriptor bitmap;

    /**
     * Runs the local storage of the people tree off the main thread.
     */
    private Executor tpool = Executors.newCachedThreadPool();
    private SelectedPersonTreeUtils sptu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoPath is restored before the views are built, so a camera result delivered after
        // recreation still finds its file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        setContentView(R.layout.activity_add_new_point);
        // Order matters: initView finds mMapView, initData needs it through initMap, and
        // initListener registers callbacks on the mBaiduMap that initMap obtained.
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
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the references are dropped. Queued handler messages are
        // removed so that a pending CODE_hideProgress is not handled after the screen is gone.
        super.onDestroy();
        mMapView.onDestroy();
        mBaiduMap.clear();
        mBaiduMap = null;
        mMapView = null;
        if (bitmap!=null){
            bitmap.recycle();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
    * 初始化相关View
    */
    private void initView() {

       goBackiV= (ImageView) findViewById(R.id.a_add_new_goback);
       mMapView= (MapView) findViewById(R.id.a_add_new_mapview);
       titleTv= (TextView) findViewById(R.id.a_add_new_name_title);
       zoneNameTv= (TextView) findViewById(R.id.a_add_new_zoneName);
       zoneLatLngTv= (TextView) findViewById(R.id.a_add_new_zone_latlng);
       pointNameEd= (EditText) findViewById(R.id.a_add_new_point_name);
       pointTypeTv= (TextView) findViewById(R.id.a_add_new_point_type);
       managePeople= (TextView) findViewById(R.id.a_add_new_point_managePeople);
       pointDescribeEd= (EditText) findViewById(R.id.a_add_new_point_describe);
       takePic= (ImageView) findViewById(R.id.a_add_new_takePic);
       submitTv= (TextView) findViewById(R.id.a_add_new_submit);
       goBigMap= (ImageView) findViewById(R.id.a_add_new_scale_map_big);

    }

    /**
    * 初始化数据
    */
    private void initData() {
        initMap();
        pointId=getIntent().getStringExtra("id");
        hasBounds= getIntent().getBooleanExtra("hasBounds",false);
        if (hasBounds){
            // boundsAl is read only when hasBounds is true, so a caller without a fence may omit
            // the data extra and boundsAl stays null.
            boundsAl = getIntent().getParcelableArrayListExtra("data");
            //添加围栏
            PolygonOptions polygonOptions = new PolygonOptions().points(boundsAl)
                    .fillColor(0x402790F2)
                    .stroke(new Stroke(2, 0xAAEA2533));
            mBaiduMap.addOverlay(polygonOptions);
        }
        titleTv.setText("修改");
        submitTv.setText("修    改");
        // Formats the coordinate label with six fixed decimals, e.g. 116.40739 becomes
        // "116.407390". The integer part is optional, so 0.5 becomes ".500000".
        mDecimalFormat=new DecimalFormat("#.000000");
        sptu = new SelectedPersonTreeUtils();
        // The people tree request starts at once, while the detail request waits for the map to
        // finish loading.
        getPeopleTree();
    }

    /**
     * 初始化地图
     */
    private void initMap(){
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
    }
    /**
    * 初始化监听器
    */
    private void initListener() {
        managePeople.setOnClickListener(this);
        goBackiV.setOnClickListener(this);
        goBigMap.setOnClickListener(this);
        pointTypeTv.setOnClickListener(this);
        takePic.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        // Details are fetched only after the map has loaded, so the zoom animation and marker set
        // in the detail reply act on a ready map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getModifyDetai();
            }
        });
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
                // Runs after every pan or zoom, including the animations this class starts, so the
                // label and mapLat/mapLng follow the map centre.
                LatLng latLng = mapStatus.target;
                mapLat=latLng.latitude;
                mapLng=latLng.longitude;
                String mapLatStr =mDecimalFormat.format(mapLat);
                String mapLngStr =mDecimalFormat.format(mapLng);
                // The label shows longitude first, then latitude.
                zoneLatLngTv.setText("经纬度:"+mapLngStr+","+mapLatStr);

                checkDistance(latLng);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.a_add_new_goback:
                finish();
                break;
            case R.id.a_add_new_point_type:
                    selectPointType();
                break;
            case R.id.a_add_new_takePic:
                // With no image id the button picks a new photo. Otherwise the current image opens
                // large, and that screen may return a different id under CODE_reTakeBack.
                if (TextUtils.isEmpty(sPicId)){
                    selectPic();
                }else {
                    Intent showPic = new Intent(this, ShowBigPhotoActivity.class);
                    showPic.putExtra("url", sPicId);
                    startActivityForResult(showPic, CODE_reTakeBack);
                }
                break;
            case R.id.a_add_new_submit:
                 savePointSelector();
                break;
            case R.id.a_add_new_point_managePeople:
                Intent goPeople = new Intent(this, SelectPeopleFromTreeActivity.class);
                startActivityForResult(goPeople,CODE_selectPeople);
                break;
            case R.id.a_add_new_scale_map_big:
                Intent goBigMap = new Intent(this, BigMapViewActivity.class);
                // pointLatlng is set only after the detail response holds a non-zero position;
                // until then the current map centre is passed instead.
                LatLng bigMapTarget = pointLatlng != null ? pointLatlng : new LatLng(mapLat, mapLng);
                goBigMap.putExtra("lat",bigMapTarget.latitude);
                goBigMap.putExtra("lng",bigMapTarget.longitude);
                goBigMap.putExtra("hasBounds",hasBounds);
                // boundsAl is null when there is no fence; the hasBounds extra tells the big map
                // whether to read it.
                goBigMap.putExtra("data",boundsAl);
                startActivityForResult(goBigMap,CMD_getBigMapResult);
                break;
        }
    }

    /**
     * Created on the main thread during construction, so messages posted from the pool thread are
     * handled on the main thread, where the progress dialog may be hidden.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_hideProgress:
                    List<SelectedPeopleModel> dbData = null;
                    try {
                        // Reads back every stored selected-people row only to log it, which shows
                        // what the background save wrote.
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
                    break;
            }
        }
    };
    /**
     * Progress is hidden first for every reply, because each request opens a progress dialog
     * before it is sent.
     */
    @Override
    protected void doSuccess(int cmd, String result) {
        hideProgress();
        switch (cmd){
            case CODE_scaleDelay:
                JSONObject jsResult = null;
                try {
                    jsResult=new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every form field, and the state savePoint sends (sZoneId, sPointType, sPeopleId,
                // sPicId), is loaded from this data object. Saving without edits therefore sends
                // back the stored values, except the position, which is taken from the map centre.
                JSONObject jsData=jsResult.optJSONObject("data");
                sZoneId=jsData.optString("housingEstateId");
                String zoneName=jsData.optString("housingEstateName");
                zoneNameTv.setText(zoneName);
                double lat=jsData.optDouble("latitudeDone",0.0);
                double lng=jsData.optDouble("longitudeDone",0.0);
                // Zero in either coordinate counts as no stored position: the map does not zoom,
                // no marker is placed, and pointLatlng stays null.
                if (lat!=0.0&&lng!=0.0){
                    pointLatlng=new LatLng(lat,lng);
                    scaleToPointLocation();
                    //定义Maker坐标点
                    //构建Marker图标
                    bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
                        // The marker icon is kept in the bitmap field so onDestroy can recycle it.
                        OverlayOptions options = new MarkerOptions().position(pointLatlng).icon(bitmap);
                        mBaiduMap.addOverlay(options);
                }
                pointNameEd.setText(jsData.optString("name",""));
                // A missing positionType defaults to 1. Code 1 shows smart, 2 non-smart and 10
                // mixed, the same codes selectPointType writes. Any other code leaves the label
                // unchanged, but it is still kept in sPointType and sent on save.
                int PointType=jsData.optInt("positionType",1);
                sPointType=PointType+"";
                switch (PointType){
                    case 1:
                        pointTypeTv.setText("智能");
                        break;
                    case 2:
                        pointTypeTv.setText("非智能");
                        break;
                    case 10:
                        pointTypeTv.setText("混合");
                        break;
                }
                sPeopleId=jsData.optString("manageStaffId");
                sPeopleName=jsData.optString("manageStaffName");
                managePeople.setText(sPeopleName);
                pointDescribeEd.setText(jsData.optString("address"));
                sPicId=jsData.optString("imageId","");
                // The image id is passed through Common.setStringEmpty before its file url is
                // shown and it is used as the "has photo" flag for the picture button.
                sPicId=Common.setStringEmpty(sPicId);

                if (!TextUtils.isEmpty(sPicId)){
                    // The image loads from the url BaseConstants.getFileUrl builds for the id; if
                    // loading fails, the default picture is shown instead.
                    Glide.with(this).load(BaseConstants.getFileUrl(sPicId)).error(R.mipmap.default_pic).into(takePic);
                }

                break;
            // Returns RESULT_OK to the caller and closes the screen.
            case CMD_savePoint:
                showToast("保存成功");
                Intent goBack = new Intent();
                setResult(RESULT_OK,goBack);
                    finish();
                break;
            case CMD_peopleTree:
                JSONObject jbObj = null;
                try {
                    jbObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The data field holds JSON as text, so it is parsed a second time. Only the first
                // element of its items array is kept, as the tree root.
                String dataStr = jbObj.optString("data");
                JSONObject jData = null;
                try {
                    jData = new JSONObject(dataStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String resultStrDat = jData.optJSONArray("items").opt(0).toString();
                initProgress("数据存储中...",this);
                // Clearing and saving the tree run on the pool thread. The handler message then
                // closes the progress dialog opened just above from the main thread.
                tpool.execute(new Runnable() {
                    @Override
                    public void run() {
                        sptu.refershData();
                        sptu.saveData2(resultStrDat);
                        mHandler.sendEmptyMessage(CODE_hideProgress);
                    }
                });
                break;
        }
    }

    /**
     * Any failed request, including the people tree, only hides progress and shows the error text;
     * no state changes and nothing is retried here.
     */
    @Override
    protected void doFailure(int cmd, String errorMsg) {
        hideProgress();
        showToast(errorMsg);

    }

    /**
     * 保存按钮的选择器...
     */
    private void savePointSelector(){
        // Uses the same position rule as checkDistance(): outside the fence, or 300 metres or more
        // from the stored point, shows a warning that names the estate and does not save.
        // Otherwise savePoint validates the form and submits it. The new window replaces
        // mBoundsPopWindow, and later map-move warnings that find the field set reuse it.
        boolean isInMe = checkDistance();
        if (!isInMe) {
            //弹出对话框，提示确认点位在小区内
            mBoundsPopWindow =new ShowOutBoundsPopWindow(this,"请确认点位在"+zoneNameTv.getText().toString()+"内");
            new XPopup.Builder(this)
                    .asCustom(mBoundsPopWindow)
                    .show();
        }else {
            savePoint();
        }
    }

    /**
     * 将地图定焦到起始加载到的坐标上
     */
    private void scaleToPointLocation() {
        // Nothing happens until a stored position is known. Setting isMapScaledToStart here is
        // what turns on the drift check that runs on map moves.
        if (pointLatlng != null){
            MapStatus ms = new MapStatus.Builder()
                    .rotate(0)
                    .zoom(20f)//缩放比例，范围[3.0,20.0]
                    .target(pointLatlng).build();
            //级别越大，焦点越大
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(ms);
            mBaiduMap.animateMapStatus(statusUpdate);
            isMapScaledToStart=true;
        }
    }
    /**
     * 选择点位类型
     */
    private void selectPointType() {
        // The dialog index maps to server codes: 0 to "1", 1 to "2", 2 to "10", the same codes
        // read from the detail reply.
        final String[] items={"智能","非智能","混合"};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                sPointType="1";
                                break;
                            case 1:
                                sPointType="2";
                                break;
                            case 2:
                                sPointType="10";
                                break;
                        }
                        pointTypeTv.setText(items[which]);

                    }
                }).create();
        dialog.show();

    }
    /**
     * 上传文件
     */
    private void upLoadFile(File file) {
        // A missing file is ignored and no message is shown. An existing file is sent as a
        // multipart part named uploaded_file.
        if (file.exists()){
            initProgress(file.getName()+"上传中",ModifyPointActivity.this);
            RequestParams requestParams=new RequestParams(Constants.upLoad);
            requestParams.addBodyParameter("uploaded_file",file, "multipart/form-data",file.getName());
            requestParams.setMultipart(true);
            // Allows one retry and a 5 second connect timeout.
            requestParams.setMaxRetryCount(1);
            requestParams.setConnectTimeout(5000);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    mLOG.v(result+"上传返回");
                    hideProgress();
                    JSONObject jsResult = null;
                    try {
                        jsResult=new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing result field gives -1, which is treated as failure, and the
                    // server's msg is shown.
                    int resultCode=jsResult.optInt("result",-1);
                    String tipsMsg=jsResult.optString("msg","");
                    // A result of 0 means success. The id of the first entry in data becomes the
                    // point's image id, and its file url is shown in the preview.
                    if (resultCode==0){
                        showToast("上传成功");
                        String imageBackId=jsResult.optJSONArray("data").optJSONObject(0).optString("id");
                        if (!TextUtils.isEmpty(imageBackId)){
                            Glide.with(ModifyPointActivity.this).load(BaseConstants.getFileUrl(imageBackId)).error(R.mipmap.default_pic).into(takePic);
                        }
                        // sPicId is replaced even when the returned id is empty (optString gives
                        // ""), which puts the button back into photo-picking mode.
                        sPicId=imageBackId;
                    }else {
                        showToast(tipsMsg);
                    }

                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideProgress();
                    showToast("上传失败");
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

    /**
     * Index 0 opens the camera and index 1 the gallery; the dialog is dismissed before either one
     * starts.
     */
    private void selectPic() {
        final String[] items={"相机","图库"};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                dialog.dismiss();
                                camera();
                                break;
                            case 1:
                                dialog.dismiss();
                                //打开图库
                                Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent,CODE_chosePic);
                                break;
                        }

                    }
                }).create();
        dialog.show();
    }
    /**
     * 打开相机
     */
    public void camera() {
        // The file gets a timestamped name under DCIM/Camera. An old file with the same name is
        // deleted and an empty one is created as the camera's target. IO errors are only printed,
        // and the path is still used.
        File outputImage=new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + TimeFromart.getTimeAsFileName() + ".jpg");
        try
        {
            if(outputImage.exists())
            {
                outputImage.delete();
            }
            outputImage.getParentFile().mkdirs();
            outputImage.createNewFile();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        photoPath=outputImage.getPath();
        Uri imageUri;
        // Below API 24 a plain file URI works. From 24 on, passing a file URI to another app
        // throws, so a content URI from the FileProvider is used instead.
        if(Build.VERSION.SDK_INT < 24)
        {
            imageUri = Uri.fromFile(outputImage);
        }
        else
        {
            //如果在Android7.0以上,使用FileProvider获取Uri
            imageUri = FileProvider.getUriForFile(ModifyPointActivity.this, "com.valdanix.ljzsfl.fileProvider", outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CODE_takePic);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case CODE_takePic:
                    //选择拍照
                    File file = new File(photoPath);
                    // The camera reports no path, so the file path saved in photoPath before
                    // launch is used to upload the picture.
                    upLoadFile(file);
                    break;
                case CODE_chosePic:
                    // The gallery returns a content URI, and its DATA column gives the file path
                    // upLoadFile needs. A null or empty cursor shows a selection error instead.
                    Uri uri=data.getData();
                    Cursor cursor = getContentResolver().query(uri,null,null,null,null);
                    if (cursor!=null&&cursor.moveToFirst()){
                        String path=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File filePhotos=new File(path);
                        upLoadFile(filePhotos);
                    }else {
                        showToast("选择出错");
                    }
                    break;
                case CODE_reTakeBack:
                    // The image id is replaced by whatever the large viewer returned, which may be
                    // null. The preview is refreshed only when the new id is non-empty.
                    sPicId=data.getStringExtra("id");
                    if (!TextUtils.isEmpty(sPicId)){
                        Glide.with(this).load(BaseConstants.getFileUrl(sPicId)).error(R.mipmap.default_pic).into(takePic);
                    }
                    break;
                case CODE_selectPeople:
                    // Missing extras become empty strings, so savePoint then asks for a manager
                    // again.
                    sPeopleId=data.getStringExtra("id")==null?"":data.getStringExtra("id");
                    sPeopleName=data.getStringExtra("name")==null?"":data.getStringExtra("name");
                    managePeople.setText(sPeopleName);
                    break;
                case CMD_getBigMapResult:
                    // Coordinates chosen on the big map default to 0 when absent, and the map
                    // animates to them.
                    double backLat=data.getDoubleExtra("lat",0);
                    double backLng=data.getDoubleExtra("lng",0);
                    MapStatus ms = new MapStatus.Builder()
                            .rotate(0)
                            .zoom(20f)//缩放比例，范围[3.0,20.0]
                            .target(new LatLng(backLat, backLng)).build();
                    //级别越大，焦点越大
                    MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(ms);
                    mBaiduMap.animateMapStatus(statusUpdate);
                     // mapLat/mapLng and the label are set directly, so a save right after
                     // returning uses the chosen point without waiting for the map-move callback.
                     mapLat=backLat;
                    mapLng=backLng;
                    String mapLatStr =mDecimalFormat.format(mapLat);
                    String mapLngStr =mDecimalFormat.format(mapLng);
                    zoneLatLngTv.setText("经纬度:"+mapLngStr+","+mapLatStr);
                    break;
                default:
                    break;

            }
        }
    }
    /**
     * 根据情况检测距离提示用户距离过大
     */
    private void checkDistance(LatLng mapLatlng) {

        // Shows the warning after a map move, and only after the map has been zoomed to a stored
        // point. With a fence, it warns when the centre leaves the polygon. Without one, it warns
        // when the centre is more than 300 metres from the stored point, and dismissing that
        // warning animates the map back to the point.
        if (isMapScaledToStart&&pointLatlng!=null){
            double cDistance = DistanceUtil.getDistance(pointLatlng, mapLatlng);
            if (hasBounds){
                boolean isInZoneflag=SpatialRelationUtil.isPolygonContainsPoint(boundsAl, mapLatlng);
                if (!isInZoneflag){
                    //检测是数据否在小区范围内
                    if (mBoundsPopWindow==null){
                        // The window and its dismiss listener are built only when the field is
                        // null. A window already made by savePointSelector is reused as is: it
                        // keeps its own message and gets no listener.
                        mBoundsPopWindow =new ShowOutBoundsPopWindow(this);
                        mBoundsPopWindow.setOndimissListener(new ShowOutBoundsPopWindow.onDimiss() {
                            @Override
                            public void realDimiss() {
                                mLOG.v("pop消失了");
                            }
                        });
                    }
                    // One popup view is kept for fence warnings. If it is showing, it is dismissed
                    // before being shown again, so repeated moves outside the fence do not stack
                    // popups.
                    if (mPopupView==null){
                        mPopupView = new XPopup.Builder(this)
                                .asCustom(mBoundsPopWindow);
                    }else {
                        if (mPopupView.isShow()){
                            mPopupView.dismiss();
                        }
                    }
                    mPopupView.show();
                }
            }else {
                // This test is strictly greater than 300, while checkDistance() fails at 300 or
                // more. At exactly 300 metres a move shows no warning, but a save is refused.
                if (cDistance>300){
                 mLOG.v("超出范围");
                    if (mBoundsPopWindow==null){
                        mBoundsPopWindow =new ShowOutBoundsPopWindow(this);
                        mBoundsPopWindow.setOndimissListener(new ShowOutBoundsPopWindow.onDimiss() {
                            @Override
                            public void realDimiss() {
                                mLOG.v("pop消失了");
                                scaleToPointLocation();
                            }
                        });
                    }
                    // Unlike the fence branch, a new popup view is built for every warning.
                    new XPopup.Builder(this)
                            .asCustom(mBoundsPopWindow)
                            .show();
                }
            }
        }
    }

    /**
     * 获取人员树
     */
    private void getPeopleTree() {
        // Sends the stored access token as a header; the reply is handled under CMD_peopleTree.
        initProgress("人员树获取...",this);
        RequestParams requestParams = new RequestParams(Constants.peopleTree);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_peopleTree,requestParams);
    }
    /**
     * 检测距离
     *
     * @return boolean
     */
    private boolean checkDistance() {
        // Checks the position at save time and returns true when either coordinate of the map
        // centre is 0.0. With a fence, the result is whether the polygon contains the centre.
        // Without one, the distance from pointLatlng must be under 300 metres; when pointLatlng is
        // null the distance stays 0 and the check passes. For example, 299.9 passes and 300 fails.
        double cDistance = 0;
        boolean flag = true;
        LatLng currentMapLat=new LatLng(mapLat, mapLng);
        if (mapLat != 0.0 && mapLng != 0.0&&currentMapLat!=null) {
            if (hasBounds){
                boolean isInZoneflag=SpatialRelationUtil.isPolygonContainsPoint(boundsAl, currentMapLat);
                flag=isInZoneflag;
            }else {
                if (pointLatlng != null) {
                    cDistance = DistanceUtil.getDistance(pointLatlng, currentMapLat);
                }
                if (!(cDistance < 300)){
                    flag=false;
                }
            }

        }
        return flag;
    }

    /**
     * 获取点位详情
     */
    private void getModifyDetai() {
        // Posts pointId with the token, and the reply is handled under CODE_scaleDelay in
        // doSuccess.
        initProgress("详情获取中...",ModifyPointActivity.this);
        RequestParams requestParams=new RequestParams(Constants.getPointDetail);
        requestParams.addBodyParameter("id",pointId);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(ModifyPointActivity.this));
        requestData(CODE_scaleDelay,requestParams);
    }
    /**
     * 上数据到服务器
     */
    private void savePoint() {
        String sPointName=pointNameEd.getText().toString();
        mLOG.v(sPointName);

        mLOG.v(mapLat+"  "+mapLng);
        String spointDescribe=pointDescribeEd.getText().toString();
        mLOG.v(spointDescribe);
        mLOG.v(sPicId);
        mLOG.v(sPointType);
        mLOG.v(sPeopleId);
        mLOG.v(sPeopleName);
        // Fields are checked in this order: name, type, manager, address, photo. Only the first
        // missing one is reported. Text is not trimmed, so spaces count as filled.
        if (TextUtils.isEmpty(sPointName)){
            showToast("请输入点位名称");
        }else if (TextUtils.isEmpty(sPointType)){
            showToast("请选择点位类型");
        }else if (TextUtils.isEmpty(sPeopleId)){
            showToast("请选择点位负责人");
        }else if (TextUtils.isEmpty(spointDescribe)){
            showToast("请输入点位具体位置");
        }else if (TextUtils.isEmpty(sPicId)){
            showToast("请为点位拍照");
        }else {
            initProgress("保存中...",this);
            RequestParams requestParams=new RequestParams(Constants.modifyPoint);
            requestParams.addBodyParameter("id",pointId);
            requestParams.addBodyParameter("housingEstateId", sZoneId);
            requestParams.addBodyParameter("name",sPointName);
            // Coordinates are sent as Double.toString text, e.g. 30.5 becomes "30.5", not in the
            // label's six-decimal format.
            requestParams.addBodyParameter("longitudeDone",""+mapLng);
            requestParams.addBodyParameter("latitudeDone",""+mapLat);
            requestParams.addBodyParameter("address",spointDescribe);
            requestParams.addBodyParameter("imageId",sPicId);
            requestParams.addBodyParameter("positionType",sPointType);
            requestParams.addBodyParameter("manageStaffId",sPeopleId);
            requestParams .addBodyParameter("manageStaffName",sPeopleName);
            requestParams.addHeader("access_token",SharePreferUtil.getToken(this));
            requestData(CMD_savePoint,requestParams);
        }
    }

}
