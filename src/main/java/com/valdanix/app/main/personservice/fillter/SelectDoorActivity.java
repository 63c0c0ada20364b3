/*
 * Screen for picking or typing a building, unit and room within the estate passed in the intent.
 * One list is shared by three lookups: getResult loads buildings, getResultUnit loads units of
 * nowbuildingId, and getResultHouse loads rooms. The focused field decides how a tapped row is
 * parsed and which lookup follows. Typing in a field clears the fields below it and re-queries. On
 * submit the door is checked with the server, and if it exists the formatted text is returned.
 */
package com.valdanix.app.main.personservice.fillter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.app.main.personservice.fillter.adapater.RoomAdapter;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SelectDoorActivity extends CnBaseActivity {

	@ViewInject(R.id.et_z)
	private EditText etz;

	@ViewInject(R.id.et_dy)
	private EditText etDy;
	@ViewInject(R.id.et_s)
	private EditText ets;

	@ViewInject(R.id.listView)
	private ListView listView;

	RoomAdapter mRoomAdapter;

	String housingEstateId;

	@ViewInject(R.id.tvNodata)
	private TextView tvNodata;

	String buildingName;
	String unitName;
	String householdName;
	String name;
	/**
	 * Set true when the last room lookup ended with no rows, and false otherwise.
	 */
	boolean isExsit;

	/**
	 * Building ids from the last building lookup, in the same order as the list rows, so a tapped
	 * row's position indexes its id.
	 */
	List<String> buildingId = new ArrayList<>();
	/**
	 * Id of the chosen building, sent with unit and room lookups. An empty value means the key is
	 * left out.
	 */
	String nowbuildingId = "";

	String block = "幢";
	String unit = "单元";
	String room = "室";

	@Override
	public int getContentViewById() {
		return R.layout.activity_slect_door;
	}

	/**
	 * Cleared around setText calls made from a list tap, so the watchers ignore that change and
	 * start no lookup.
	 */
	boolean canRequest = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	void init() {
		ViewUtil.inject(this);

		mActionBar.setTitle("选择门牌号");
		
		// Restores the building id saved on the last successful submit, so unit and room lookups
		// have one before any building is tapped.
		nowbuildingId   =SharePreferUtil.getBuilddingId(mContext)  ;

		housingEstateId = getIntent().getStringExtra("housingEstateId");
		buildingName = getIntent().getStringExtra("buildingName");
		unitName = getIntent().getStringExtra("unitName");
		householdName = getIntent().getStringExtra("householdName");
		name = getIntent().getStringExtra("name");

		// These fields are filled before the watchers are attached, so the prefills start no
		// lookups.
		etz.setText(buildingName);
		etDy.setText(unitName);
		ets.setText(householdName);

		mRoomAdapter = new RoomAdapter(this, null);
		listView.setAdapter(mRoomAdapter);

		findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The focused field tells which kind of row was tapped: building, unit or room.
				if (etz.hasFocus()) {
					try {
						canRequest = false;
						// Row text is cut before its last building suffix, so 12幢 gives 12. For a
						// row without the suffix, lastIndexOf returns -1 and substring throws. The
						// catch then clears the field and the building id.
						etz.setText(((String) parent.getItemAtPosition(position)).substring(0,
								((String) parent.getItemAtPosition(position)).lastIndexOf("幢")));
						canRequest = true;
						nowbuildingId = buildingId.get(position);
					} catch (Exception e) {
						etz.setText("");
						nowbuildingId = "";
					}
					// Choosing a building drops any unit and room, then loads its units with
					// isNext true so focus moves on.
					etDy.setText("");
					ets.setText("");
					unitName = "";
					householdName = "";
					getResultUnit(true);
				}

				else if (etDy.hasFocus()) {
					try {
						canRequest = false;
						etDy.setText(((String) parent.getItemAtPosition(position)).substring(0,
								((String) parent.getItemAtPosition(position)).lastIndexOf("单元")));
						canRequest = true;
					} catch (Exception e) {
						etDy.setText("");
					}
					// Read back from the field, so after a failed parse the unit is empty.
					unitName = etDy.getText().toString();
					getResultHouse(true);

				} else if (ets.hasFocus()) {
					try {
						canRequest = false;
						ets.setText(((String) parent.getItemAtPosition(position)).substring(0,
								((String) parent.getItemAtPosition(position)).lastIndexOf(room)));
						canRequest = true;
					} catch (Exception e) {
						ets.setText("");
					}
				}
			}
		});

		etz.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Acts only on typing in the focused field while canRequest is set. The lower
				// fields are cleared and the building list is re-queried with the typed text.
				if (etz.hasFocus() && canRequest) {
					buildingName = s.toString();
					etDy.setText("");
					ets.setText("");
					unitName = "";
					householdName = "";
					dealName();
					getResult();
				}
			}
		});

		etDy.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing a unit clears the room and re-queries units with isNext false, so focus
				// does not move.
				if (etDy.isFocused() && canRequest) {
					unitName = s.toString();
					ets.setText("");
					householdName = "";
					dealName();
					getResultUnit(false);
				}
			}
		});

		ets.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (ets.isFocused() && canRequest) {
					householdName = s.toString();
					dealName();
					getResultHouse(false);
				}
			}
		});
		
		getResult()	;

		

	}

	/**
	 * Sets name only when it has both a building and a room part. lastIndexOf(block) > 0 needs a
	 * non-empty building before the suffix. Example: building 5 and room 301 give 5幢-301室. A room
	 * alone gives -301室, which has no building suffix, so name becomes empty.
	 */
	void dealName() {
		StringBuilder mStringBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(buildingName)) {
			mStringBuilder.append(buildingName).append(block);
		}
		if (!TextUtils.isEmpty(unitName)) {
			mStringBuilder.append("-").append(unitName).append(unit);
		}
		if (!TextUtils.isEmpty(householdName)) {
			mStringBuilder.append("-").append(householdName).append(room);
		}

		if (!(mStringBuilder.lastIndexOf(block) > 0 && mStringBuilder.lastIndexOf(room) > 0)) {
			name = "";
			return;
		}
		name = mStringBuilder.toString();
	}

	/**
	 * Loads the estate's buildings, filtered by buildingName with a trailing building suffix
	 * removed, so 7幢 is sent as 7.
	 */
	void getResult() {

		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("housingEstateId", housingEstateId);
		if (!TextUtils.isEmpty(buildingName)) {
			if (buildingName.lastIndexOf("幢") != -1) {
				mMap.put("buildingName", buildingName.substring(0, buildingName.lastIndexOf("幢")));
			} else {
				mMap.put("buildingName", buildingName);
			}
		}

	

		HttpSecondUtil.get(RequestUrlConfig.LOAD_HOUSE_HOLD_LIST_BLOCK, mMap, new RequestCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				// Both lists are cleared together so row positions and ids stay aligned.
				mRoomAdapter.clear();
				buildingId.clear();
				JSONArray mJSONArray = jsonObject.optJSONArray("data");
				if (JsonIsNullUtils.isNotEmpty(mJSONArray)) {
					List<String> mResult = new ArrayList<>();
					for (int i = 0; i < mJSONArray.length(); i++) {
						JSONObject mJsonObject = mJSONArray.optJSONObject(i);
						String name = mJsonObject.optString("buildingName");
						buildingId.add(mJsonObject.optString("buildingId"));
						mResult.add(name);
					}
					mRoomAdapter.addAll(mResult);
				}

			}

			@Override
			public void onFinished() {
				super.onFinished();
				// The no-data label shows whenever the list is empty after the request ends.
				if (mRoomAdapter.getCount() > 0) {
					tvNodata.setVisibility(View.GONE);

				} else {

					tvNodata.setVisibility(View.VISIBLE);

				}
			};
		});

	}

	/**
	 * 
	 * 获取单元
	 * 
	 * @param isNext
	 *            是否选中楼幢后得到的结果
	 */

	void getResultUnit(boolean isNext) {

		Map<String, Object> mMap = new HashMap<String, Object>();

		// Without a building id the key is left out. unitName is always sent, and is empty when
		// none is set.
		if (!TextUtils.isEmpty(nowbuildingId)) {
			mMap.put("buildingId", nowbuildingId);
		}

		if (!TextUtils.isEmpty(unitName)) {
			mMap.put("unitName", unitName);
		} else {
			mMap.put("unitName", "");
		}

		HttpSecondUtil.get(RequestUrlConfig.LOAD_HOUSE_HOLD_LIST_UNIT, mMap, new RequestCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				mRoomAdapter.clear();
				JSONArray mJSONArray = jsonObject.optJSONArray("data");
				Log.i("mJSONArray", String.valueOf(mJSONArray));
				if (JsonIsNullUtils.isNotEmpty(mJSONArray)) {
					List<String> mResult = new ArrayList<>();
					for (int i = 0; i < mJSONArray.length(); i++) {

						Log.i("mJsonArray", mJSONArray.toString());
						try {
							// Unit entries are plain strings, unlike the object entries of the
							// other lookups. Empty strings are skipped.
							String result = mJSONArray.getString(i);
							if (!TextUtils.isEmpty(result)) {
								mResult.add(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mRoomAdapter.addAll(mResult);

					// 如果没有单元号
					if (mResult.size() == 0) {
						// A building with no units goes straight to the room lookup, passing
						// isNext on so focus still lands on the room field.
						getResultHouse(isNext);
					}

					else if (isNext) {
						// After a building tap with units found, focus moves to the unit field so
						// the next tap is parsed as a unit row.
						etDy.requestFocus();
						etDy.setFocusable(true);
					}

				} else {
					// A missing or empty data array is handled like an empty unit list.
					getResultHouse(isNext);
				}

			}

			@Override
			public void onFinished() {
				super.onFinished();
				if (mRoomAdapter.getCount() > 0) {
					tvNodata.setVisibility(View.GONE);

				} else {

					tvNodata.setVisibility(View.VISIBLE);

				}
			};

		});
	}

	/**
	 * 
	 * 获取相同楼幢和单元下的所有门牌号
	 */
	void getResultHouse(boolean isNext) {

		Map<String, Object> mMap = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(nowbuildingId)) {

			mMap.put("buildingId", nowbuildingId);
		}

		if (!TextUtils.isEmpty(unitName)) {
			// The unit suffix is added back here, so unit 2 is sent as 2单元, while getResultUnit
			// sends it bare.
			mMap.put("unitName", unitName + unit);
		}

		if (!TextUtils.isEmpty(householdName)) {
			mMap.put("householdName", householdName);
		}

		HttpSecondUtil.get(RequestUrlConfig.LOAD_HOUSE_HOLD_LIST_HOUSE, mMap, new RequestCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				mRoomAdapter.clear();
				JSONArray mJSONArray = jsonObject.optJSONArray("data");
				if (JsonIsNullUtils.isNotEmpty(mJSONArray)) {
					List<String> mResult = new ArrayList<>();
					for (int i = 0; i < mJSONArray.length(); i++) {
						JSONObject mJsonObject = mJSONArray.optJSONObject(i);
						// Room rows come from householdNameStr. A tap with the room field focused
						// cuts a row before its last room suffix.
						String name = mJsonObject.optString("householdNameStr");
						mResult.add(name);
					}
					mRoomAdapter.addAll(mResult);
				}

				// Focus moves to the room field even when no rooms came back.
				if (isNext) {
					ets.requestFocus();
					ets.setFocusable(true);
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				if (mRoomAdapter.getCount() > 0) {
					tvNodata.setVisibility(View.GONE);
					isExsit = false;
				} else {

					tvNodata.setVisibility(View.VISIBLE);
					isExsit = true;
				}
			};

		});

	}

	void checkData() {

		StringBuilder mString = new StringBuilder();
		// A building and a room are required and the unit is optional. Example: 3, empty and 502
		// give 3幢-502室, which is sent as householdName with the estate id.
		if (TextUtils.isEmpty(etz.getText().toString())) {
			showToast("请输入幢");
			return;
		} else {
			mString.append(etz.getText().toString()).append("幢");
		}

		if (!TextUtils.isEmpty(etDy.getText().toString())) {
			mString.append("-").append(etDy.getText().toString()).append("单元");
		}

		if (TextUtils.isEmpty(ets.getText().toString())) {
			showToast("请输入室");
			return;
		} else {
			mString.append("-").append(ets.getText().toString()).append("室");
			
			
			Map<String, Object> mMap = new HashMap<String, Object>();

			if (!TextUtils.isEmpty(housingEstateId)) {
				mMap.put("housingEstateId", housingEstateId);

			}

			if (!TextUtils.isEmpty(mString)) {
				mMap.put("householdName", mString);

			}
			
			HttpSecondUtil.get(RequestUrlConfig.HOUSE_HOLD_EXIST, mMap, new RequestCallBack() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					super.onSuccess(jsonObject);
					
					String  data = jsonObject.optString("data");
					
					// An empty or missing data field is treated as a door that does not exist.
					if(TextUtils.isEmpty(data)){
						
						showToast("你输入的门牌号不存在");
						
					}else{
						// The result is rebuilt from the fields as they are when the response
						// arrives, not from the string that was checked.
						String etzText = etz.getText().toString()	;
						String etDyText= etDy.getText().toString()	;
						String etSText= ets.getText().toString()	;
						
						StringBuilder mStringBuilder = new StringBuilder();
						
						if (!TextUtils.isEmpty(etzText)) {
							mStringBuilder.append(etzText).append(block);
						}
						
						if (!TextUtils.isEmpty(etDyText)) {
							mStringBuilder.append("-").append(etDyText).append(unit);
						}
						
						if (!TextUtils.isEmpty(etSText)) {
							mStringBuilder.append("-").append(etSText).append(room);
						}
						 
						
						 
						// The same building-and-room check as dealName, applied to the current
						// field text.
						if (!(mStringBuilder.lastIndexOf(block) > 0 && mStringBuilder.lastIndexOf(room) > 0)) {
						 
							showToast("请先输入幢或者幢与单元");
							return;
						}
					
						Intent mIntent = new Intent()	;
						// Saving the building id lets the next visit restore it in init.
						SharePreferUtil.saveBuilddingId(mContext	,nowbuildingId);
						mIntent.putExtra("data",  mStringBuilder.toString());
					 
						// The caller receives the formatted door string under the extra key data.
						setResult(RESULT_OK , mIntent);
						finish();
					}
					 
					
				}});

		}

	}

}
