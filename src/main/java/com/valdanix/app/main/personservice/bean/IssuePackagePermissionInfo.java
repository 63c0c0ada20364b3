/*
 * Turns a server response into one user's bag-issuing permissions: user details, the contracted
 * garbage types, and two per-type tiers built from them. processData is the only entry point. It
 * reads the data object and builds the contracted list first. It then walks that list to pick
 * matching entries from firstScore and secondScore. Both tiers copy typeCode and imgType from the
 * contracted entry, so their order follows the contracted list.
 */
package com.valdanix.app.main.personservice.bean;

import com.valdanix.app.config.MyApplication;
import com.valdanix.app.ng.page.entity.bag.RubbishType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class IssuePackagePermissionInfo {
	public int userType;
	public String staffDetailName;
	public String staffDetailId;
	public double currentScore;
	public List<GarbageType> mServiceRubbishTypeList;
	public List<GarbageType> mFreeRubbishTypeList;
	public List<GarbageType> mRubbishTypeList;

	/**
	 * Precondition: result must hold a data object, because dataJson is used without a null check.
	 * Each missing key leaves its list empty rather than null.
	 */
	public static IssuePackagePermissionInfo processData(JSONObject result) {
		JSONObject dataJson = result.optJSONObject("data");
		IssuePackagePermissionInfo mInfo = new IssuePackagePermissionInfo();
		// -1 marks a missing type field.
		mInfo.userType = dataJson.optInt("type",-1);
		if(dataJson.has("userMap")){
			JSONObject mUserMap = dataJson.optJSONObject("userMap");
			// A missing currentScore becomes NaN rather than 0, because optDouble is called
			// without a fallback.
			mInfo.currentScore = mUserMap.optDouble("currentScore");
			mInfo.staffDetailId = mUserMap.optString("staffDetailId");
			mInfo.staffDetailName = mUserMap.optString("staffDetailName");
		}

		//跟客户签约的投放类别
		mInfo.mServiceRubbishTypeList = new ArrayList<>();
		// The server key is spelled rubbushTypes; if the spelling here changes, the contracted
		// list and both tiers come out empty.
		if(dataJson.has("rubbushTypes")){
			JSONArray mRubbushTypes = dataJson.optJSONArray("rubbushTypes");
			if(mRubbushTypes != null){
				for(int i = 0;i<mRubbushTypes.length(); i++){
					GarbageType mTypeInfo = new GarbageType();
					JSONObject mRubbishType = mRubbushTypes.optJSONObject(i);
					mTypeInfo.limitNum = mRubbishType.optInt("limitNum",0);
					mTypeInfo.score = mRubbishType.optDouble("score",0);
					mTypeInfo.typeName = mRubbishType.optString("typeName");
					mTypeInfo.typeCode = mRubbishType.optString("typeCode");
					mTypeInfo.typeId = mRubbishType.optString("typeId");

					// imgType is the 1-based position in the server array, e.g. the third entry
					// gets 3; both tier lists copy it, so a type keeps the same image index
					// everywhere.
					mTypeInfo.imgType = i + 1;
					mInfo.mServiceRubbishTypeList.add(mTypeInfo);
				}
			}
		}

		//全部不需要积分
		mInfo.mFreeRubbishTypeList = new ArrayList<>();
		if(dataJson.has("firstScore")){
			JSONObject mFirstScoreRubbishType = dataJson.optJSONObject("firstScore");
			// Only contracted types are checked, so a firstScore key that matches no contracted
			// typeCode is ignored.
			for(GarbageType mTypeInfo : mInfo.mServiceRubbishTypeList){
				if(mFirstScoreRubbishType.has(mTypeInfo.typeCode)){
					JSONObject mOhterItemTypeJson = mFirstScoreRubbishType.optJSONObject(mTypeInfo.typeCode);
					GarbageType mItemTypeInfo = new GarbageType();
					mItemTypeInfo.limitNum = mOhterItemTypeJson.optInt("limitNum",-1); //默认不限制
					mItemTypeInfo.score = mOhterItemTypeJson.optDouble("score",0);
					mItemTypeInfo.typeName = mOhterItemTypeJson.optString("rubbishTypeName");
					mItemTypeInfo.typeCode = mTypeInfo.typeCode;
					mItemTypeInfo.imgType = mTypeInfo.imgType;
					mItemTypeInfo.typeId = mOhterItemTypeJson.optString("rubbishTypeId");

					// Looks up the local RubbishType by code to borrow its orderIndex; a database
					// error is only printed and is then handled like a missing row.
					RubbishType rubbishType = null;
					try {
						rubbishType = MyApplication.getDbManager().selector(RubbishType.class).where("code", "=",mTypeInfo.typeCode).findFirst();
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Entries without a local RubbishType are dropped, so this list can be shorter
					// than the firstScore object.
					if(rubbishType != null){
						mItemTypeInfo.orderIndex = rubbishType.orderIndex;
						mInfo.mFreeRubbishTypeList.add(mItemTypeInfo);
					}
				}
			}
		}

		//需要积分
		mInfo.mRubbishTypeList = new ArrayList<>();
		// Built like the first tier but without a database lookup, so orderIndex stays 0 and no
		// entry is dropped for lack of a local row.
		if(dataJson.has("secondScore")){
			JSONObject mSecondScoreRubbishType = dataJson.optJSONObject("secondScore");
			for(GarbageType mTypeInfo : mInfo.mServiceRubbishTypeList){
				if(mSecondScoreRubbishType.has(mTypeInfo.typeCode)){
					JSONObject mOhterItemTypeJson = mSecondScoreRubbishType.optJSONObject(mTypeInfo.typeCode);
					GarbageType mItemTypeInfo = new GarbageType();
					mItemTypeInfo.limitNum = mOhterItemTypeJson.optInt("limitNum",-1); //默认不限制
					mItemTypeInfo.score = mOhterItemTypeJson.optDouble("score",0);
					mItemTypeInfo.typeName = mOhterItemTypeJson.optString("rubbishTypeName");
					mItemTypeInfo.typeCode = mTypeInfo.typeCode;
					mItemTypeInfo.imgType = mTypeInfo.imgType;
					mItemTypeInfo.typeId = mOhterItemTypeJson.optString("rubbishTypeId");
					mInfo.mRubbishTypeList.add(mItemTypeInfo);
				}
			}
		}

		return mInfo;
	}
}
