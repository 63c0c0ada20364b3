/*
 * Lets the user pick a map point, either by dragging the map or by choosing a keyword suggestion,
 * and returns its latitude, longitude and address as the activity result. A caller passes an
 * optional starting point through start or getIntent; without one, the device location is looked
 * up to center the map. Each time the map stops moving, its center becomes the selected point and
 * is reverse-geocoded into the address label. Text typed into the field feeds Baidu suggestion
 * search, whose results fill a list that hides again after a pick. onCreate runs initView before
 * reading the intent and initViewLayout after it, since initViewLayout uses both the views and the
 * start point.
 */
package com.valdanix.baidu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.valdanix.baidu.GeoCoderManager;
import com.valdanix.baidu.MapViewManager;
import com.valdanix.baidu.adapter.MapSelectAdapter;
import com.valdanix.baidu.bean.SelectLocationInfo;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.baidu.tools.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.widget.dialog.listener.CnEditInputListener;

import java.util.ArrayList;
import java.util.List;

public class MapPointSelectWithSearchActivity extends CnBaseActivity{

    private MapView map_view;
    private MapViewManager mapViewManager;
    private EditText  et_input_address;
    /**
     * The selected point. It stays null until an intent point, a list pick or a finished map move
     * sets it, and the confirm button refuses to finish while it is null.
     */
    private LatLng latLng;
    private GeoCoderManager mGeoCoderManager;
    private ListView lv_search_address;
    private MapSelectAdapter mMapSelectAdapter;
    /**
     * Shows the address of the selected point; its trimmed text is what the result returns as the
     * address.
     */
    private TextView tv_current_address;

    @Override
    public int getContentViewById() {
        return R.layout.activity_map_point_select_with_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This title is replaced by the one initView sets, because initView runs afterwards.
        mActionBar.setTitle("地图选点");
        mActionBar.setRightText("确认");
        mActionBar.setListener(new DefaultActionBarListener(){
            @Override
            public void clickRight(View view) {
                super.clickRight(view);
                // With no point chosen yet, confirm shows a toast and keeps the screen open.
                if(latLng == null){

                    showToast("点位无效，请重新选择点位");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("latitude",latLng.latitude);
                intent.putExtra("longitude",latLng.longitude);
                intent.putExtra("address",tv_current_address.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initView();
        Intent intent = getIntent();
        if(intent != null){

            double latitude = intent.getDoubleExtra("latitude",0);
            double longitude = intent.getDoubleExtra("longitude",0);
            String address = intent.getStringExtra("address");
            // Missing extras read as 0, and a zero in either coordinate counts as no start point.
            // For example, latitude 0 with longitude 120 is ignored, and the location lookup runs
            // instead.
            if(latitude != 0 && longitude != 0){

                latLng = new LatLng( latitude,longitude);
                tv_current_address.setText(address);
            }
        }
        initViewLayout();

    }

    public static void start(Context context, LatLng latLng, String address){

        // Uses plain startActivity, so the result set on confirm does not reach the caller;
        // getIntent with startActivityForResult delivers it.
        context.startActivity(getIntent(context,latLng,address));

    }

    public static Intent getIntent(Context context, LatLng latLng, String address){

        Intent starter = new Intent(context, MapPointSelectWithSearchActivity.class);

        // Extras are added only for a non-null point, so the address is dropped as well when
        // latLng is null.
        if(latLng != null){
            starter.putExtra("latitude",latLng.latitude);

            starter.putExtra("longitude",latLng.longitude);
            starter.putExtra("address",address);
        }

        return starter;
    }

    private void initView(){

        mActionBar.setTitle("地址新增");
        map_view = (MapView) findViewById(R.id.tmp_map_view);
        et_input_address = (EditText) findViewById(R.id.et_input_info);
        lv_search_address = (ListView) findViewById(R.id.lv_search_list);
        tv_current_address = (TextView) findViewById(R.id.tv_lat_lng);

        // The list starts hidden and appears when the first suggestions arrive.
        lv_search_address.setVisibility(View.GONE);
    }


    private void initViewLayout(){

        // Reverse-geocode results overwrite the address label; a failure leaves the previous text.
        mGeoCoderManager = GeoCoderManager.getInstance(new GeoCoderManager.ReverseGeoCodeListener() {
            @Override
            public void reverseSucc(String address) {

                tv_current_address.setText(address);
            }
            @Override
            public void reverseFailed() {

            }
        });

        mMapSelectAdapter = new MapSelectAdapter(mContext);
        lv_search_address.setAdapter(mMapSelectAdapter);

        lv_search_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a suggestion sets the point, the address text and the map center, then
                // hides the list.
                SelectLocationInfo selectLocationInfo = (SelectLocationInfo) mMapSelectAdapter.getItem(position);
                latLng = selectLocationInfo.getLatLng();

                tv_current_address.setText(selectLocationInfo.getAddress());

                mapViewManager.moveToCenterView( latLng);

                lv_search_address.setVisibility(View.GONE);
            }
        });

        // Created before the map manager so the initial suggestion request below can use it.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);

        mapViewManager = new MapViewManager(mContext,map_view);
        mapViewManager.removeAllMapWidget();

        if(latLng != null){

            mapViewManager.moveToCenterView( latLng);
            // The keyword is empty and the city is fixed, so suggestions come from near the start
            // point; this city differs from the one suggestSearch uses.
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().location(latLng).city("如东").keyword(""));
        }

        map_view.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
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

                // Every completed move makes the map center the selection, and its address is
                // fetched asynchronously, so the label may briefly lag behind the map.
                latLng = mapStatus.target;
                mGeoCoderManager.reverseGeoCode(latLng);
            }
        });
        // Passes the map manager, which implements the run-period listener interface, to the base
        // activity.
        this.setActivityRunPeriodListenerListener(mapViewManager);
        if(latLng == null){

            // The location lookup runs only when no start point came in through the intent.
            BaiduLocationManager baiduLocationManager = new BaiduLocationManager(mContext, 1);

            baiduLocationManager.setListener(new OnLocationBackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(double lat, double lng, String address, BDLocation baiduLocation) {

                    // This local variable shadows the latLng field, so this callback does not set
                    // the selection itself; the field changes when the map reports a finished
                    // move.
                    LatLng latLng = new LatLng(lat, lng);
                    mapViewManager.moveToCenterView( latLng);
                    mapViewManager.setLocationEnabled(true);
                    mapViewManager.setLocationPointData(latLng);
                    tv_current_address.setText(address);

                }

                @Override
                public void onFailed(int code, String message) {

                }
            });
            baiduLocationManager.start();
            // Registered with the base activity as a run-period listener too, like the map
            // manager.
            this.setActivityRunPeriodListenerListener(baiduLocationManager);
        }

        et_input_address.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Empty text sends no request, so clearing the field leaves the last suggestions
                // in the list.
                if(StringUtils.isNotEmpty(s.toString())){
                    suggestSearch(s.toString());
                }
            }
        });

    }


    private SuggestionSearch mSuggestionSearch;


    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A missing result or suggestion list is ignored, and the list view stays as it is.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }

            List<SelectLocationInfo> locationInfos = new ArrayList<>();

            List<SuggestionResult.SuggestionInfo> resl = res.getAllSuggestions();
            for (int i = 0; i < resl.size(); i++) {
                // Suggestions without a coordinate are skipped, since a pick must give the map a
                // point.
                if(resl.get(i).pt != null){

                    SelectLocationInfo info = new SelectLocationInfo();
                    // The name is city plus district, and the address adds the suggestion key; for
                    // example, city A, district B and key C give name AB and address ABC.
                    info.setName(resl.get(i).city + resl.get(i).district);
                    info.setAddress(resl.get(i).city + resl.get(i).district + resl.get(i).key);
                    info.setLatLng(new LatLng(resl.get(i).pt.latitude, resl.get(i).pt.longitude));
                    locationInfos.add(info);
                }
            }

            // Shows the list even when every suggestion was skipped and locationInfos is empty.
            if(lv_search_address.getVisibility() == View.GONE){
                lv_search_address.setVisibility(View.VISIBLE);
            }

            mMapSelectAdapter.addAllData(locationInfos);
        }
    };


    private void suggestSearch(String keyword){
        // Each non-empty edit sends a new request limited to a fixed city; results arrive in the
        // listener above.
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                .keyword(keyword).city("苏州"));

    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the suggestion search created in initViewLayout.
        mSuggestionSearch.destroy();
    }
}
