/*
 * Describes a housing estate: a centre point, a position count and an optional boundary stored as
 * JSON text. getPosition returns the centre, or null when a coordinate is zero. getBounds parses
 * coordinateMapsInfo into LatLng points, and hasZoneBounds checks that the text yields at least
 * one point before MarkerUtils draws a polygon from it.
 */
package com.valdanix.binpoint.model;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ZoneModel {

    /**
     * coordinateMapsInfo is not set here and stays null until assigned, which hasZoneBounds treats
     * as no boundary.
     */
    public ZoneModel(double longitudeDone, double latitudeDone, String housingEstateName,String housingEstateId,int positionNum) {
        this.longitudeDone = longitudeDone;
        this.latitudeDone = latitudeDone;
        this.housingEstateName = housingEstateName;
        this.housingEstateId = housingEstateId;
        this.positionNum = positionNum;
    }

    public double longitudeDone;

    public String housingEstateId;

    public int positionNum;

    public double latitudeDone;

    public String housingEstateName;

    public String coordinateMapsInfo;

    public LatLng getPosition(){

        if(latitudeDone==0  || longitudeDone==0)
            return null;
        return  new LatLng(latitudeDone ,longitudeDone);
    }

    public boolean hasZoneBounds(){
        // Text that gives no bounds counts as no boundary, so the zone centre decides instead.
        return !TextUtils.isEmpty(coordinateMapsInfo) && !getBounds().isEmpty();
    }

    /**
     * Expects coordinateMapsInfo to be non-null; hasZoneBounds checks this before calling.
     */
    public ArrayList<LatLng> getBounds(){
        ArrayList<LatLng> result = new ArrayList<>();
        // The regex matches a single backslash, so every backslash is removed and escaped quotes
        // such as \" become plain quotes before JSON parsing.
        String resultStr = coordinateMapsInfo.replaceAll("\\\\" ,"");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
        // An array with no first object gives no bounds.
        if (jsonArray.optJSONObject(0) == null)
            return result;
        // Only the first object's lngLats is read. It is a semicolon-separated list of lng,lat
        // pairs; for example, "120.1,30.2;120.3,30.4" yields two points at latitudes 30.2 and
        // 30.4.
        String lngLats = jsonArray.optJSONObject(0).optString("lngLats");
        String[] lngLatsarray = lngLats.split(";");
        for (String s : lngLatsarray) {
            String[] latlngStr = s.split(",");
            // Pieces without exactly two fields are skipped, such as the single empty piece
            // produced when lngLats is missing.
            if(latlngStr.length == 2){
                String lngStr = latlngStr[0];
                String latStr = latlngStr[1];
                double lng = Double.parseDouble(lngStr);
                double lat = Double.parseDouble(latStr);
                // LatLng takes latitude first, so the stored lng,lat order is swapped here.
                LatLng latLng = new LatLng(lat ,lng);
                result.add(latLng);
            }
        }
        return result;
    }
}
