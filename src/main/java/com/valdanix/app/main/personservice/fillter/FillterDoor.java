/*
 * Watches three text fields for building, unit and room, and after each edit queries the household
 * list of the estate given to start. Matching names are handed to CallBack. The building and unit
 * watchers store their text and refresh the combined door name. The room watcher builds that name
 * itself. Every watcher then runs getResult. getResult either reports null when nothing is
 * entered, or sends a GET whose success handler collects the name field of each returned entry.
 */
package com.valdanix.app.main.personservice.fillter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillterDoor {
	
	
	Context mContext ;
	/**
	 * The inputs in order are building, unit and room. et3 is also read directly when the name is
	 * rebuilt.
	 */
	EditText et1, et2, et3;
	public CallBack mCallBack ;
	
	/**
	 * Set by start and put into every query map, even while still null.
	 */
	String housingEstateId ;
	String buildingName ; //楼幢号
	String unitName ; //单元号
	String name ; // 门牌号  
	public FillterDoor(Context mContext , EditText et1 , EditText et2 , EditText et3 , CallBack mCallBack  ){
		this.mContext = mContext ;
		this.et1 =  et1 ;
		this.et2 =  et2 ;
		this.et3 =  et3 ;
		this.mCallBack = mCallBack ;
		addListen();
	}
	
	/**
	 * Only records the estate id and hands the caller null. No request is sent until a field is
	 * edited.
	 */
	public void  start( String housingEstateId ){
		this.housingEstateId =  housingEstateId ;
		if(mCallBack != null ) mCallBack.getResult(null); 
	}
	
	void addListen(){
		et1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				buildingName  =s.toString() ;
				rebuildName();
				getResult();
			}
		});
	
		
		et2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				unitName = s.toString()	;
				rebuildName();
				getResult();
			}
		});
		
		et3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				StringBuilder mStringBuilder = new StringBuilder();
				if( !TextUtils.isEmpty(buildingName )){
					mStringBuilder.append(buildingName ).append("幢"); 
				}
				if( !TextUtils.isEmpty(unitName)){
					mStringBuilder.append("-").append(unitName).append("单元"); 
				}
				
				String room  =s.toString()	;
				if( !TextUtils.isEmpty(room)){
					mStringBuilder.append("-").append(room).append("室"); 
				}
				
				// name is first built when the room field changes; after that, edits to building
				// or unit rebuild it as well.
				name  = mStringBuilder.toString()	;
				
			
				getResult();
			}
		});

		
	}
	
	/**
	 * Uses the same format as the room watcher but reads the room from et3. Example: building 3,
	 * unit 2 and room 101 give 3幢-2单元-101室. With the unit empty they give 3幢-101室.
	 */
	private void rebuildName() {
		if (name == null) return;
		StringBuilder mStringBuilder = new StringBuilder();
		if( !TextUtils.isEmpty(buildingName )){
			mStringBuilder.append(buildingName ).append("幢"); 
		}
		if( !TextUtils.isEmpty(unitName)){
			mStringBuilder.append("-").append(unitName).append("单元"); 
		}
		String room = et3.getText().toString();
		if( !TextUtils.isEmpty(room)){
			mStringBuilder.append("-").append(room).append("室"); 
		}
		name = mStringBuilder.toString();
	}
	
	void getResult() {
		
		// With all three values empty no request is made and the caller receives null instead.
		if (TextUtils.isEmpty(buildingName) && TextUtils.isEmpty(unitName) && TextUtils.isEmpty(name)) {
			if(mCallBack != null ) mCallBack.getResult(null); 
			return;
		}

		Map<String, Object> mMap = new HashMap<String, Object>();
		// The estate id is always added. Each other key is added only when it is non-empty.
		mMap.put("housingEstateId", housingEstateId);
		
		if (!TextUtils.isEmpty(buildingName)) {
			mMap.put("buildingName", buildingName);
		}
		if (!TextUtils.isEmpty(unitName)) {
			mMap.put("unitName", unitName);
		}

		if (!TextUtils.isEmpty(name)) {
			mMap.put("name", name);
		}

		HttpSecondUtil.get( RequestUrlConfig.LOAD_HOUSE_HOLD_LIST, mMap, new RequestCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				JSONArray mJSONArray = jsonObject.optJSONArray("data");
				// The callback is not called when the data array is missing or empty.
				if (JsonIsNullUtils.isNotEmpty(mJSONArray)) {
					List<String> mResult = new ArrayList<>();
					for (int i = 0; i < mJSONArray.length(); i++) {
						JSONObject mJsonObject = mJSONArray.optJSONObject(i);
						// optString returns an empty string for a missing key, so the list can
						// hold empty entries.
						String name = mJsonObject.optString("name");
						mResult.add(name);
					}
					
					if(mCallBack != null ) mCallBack.getResult(mResult); 
				}
			}

		});

	}
	
	public interface CallBack {
		
		public void getResult(List<String> name);
	}
	
}
