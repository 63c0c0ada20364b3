/*
 * A facility point placed on the map as a marker; MarkerUtils picks its icon from positionType and
 * makes it blink when isNew is set.
 */
package com.valdanix.binpoint.model;

import com.baidu.mapapi.model.LatLng;

public class FacilityModel {
    public int positionType;

    public String id;

    public double latitudeDone;

    public double longitudeDone;

    public long createTime;

    public boolean isNew = false;

    public LatLng getPosition(){

        // A zero in either coordinate counts as unset, so no LatLng is returned.
        if(latitudeDone==0  || longitudeDone==0)
            return null;
        return  new LatLng(latitudeDone ,longitudeDone);
    }
}
