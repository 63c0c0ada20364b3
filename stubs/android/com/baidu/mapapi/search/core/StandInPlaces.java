// Part of the stand-in for the Baidu Map search SDK (not served by any registry): the small place
// list that the stand-in suggestion search and reverse geocoder answer from (the real SDK asks
// Baidu's servers). Coordinates are approximate BD-09 points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInPlaces {

    public static final class Place {
        public final String city, district, name;
        public final LatLng pt;

        Place(String city, String district, String name, double lat, double lng) {
            this.city = city;
            this.district = district;
            this.name = name;
            this.pt = new LatLng(lat, lng);
        }
    }

    private static final List<Place> PLACES = Collections.unmodifiableList(java.util.Arrays.asList(
            new Place("苏州市", "姑苏区", "苏州火车站", 31.3304, 120.6119),
            new Place("苏州市", "姑苏区", "拙政园", 31.3264, 120.6293),
            new Place("苏州市", "姑苏区", "观前街", 31.3122, 120.6298),
            new Place("苏州市", "姑苏区", "平江路历史街区", 31.3180, 120.6360),
            new Place("苏州市", "姑苏区", "寒山寺", 31.3122, 120.5720),
            new Place("苏州市", "姑苏区", "苏州大学天赐庄校区", 31.3062, 120.6415),
            new Place("苏州市", "虎丘区", "虎丘山风景区", 31.3376, 120.5803),
            new Place("苏州市", "工业园区", "金鸡湖", 31.3164, 120.6797),
            new Place("苏州市", "工业园区", "苏州中心商场", 31.3196, 120.6786),
            new Place("苏州市", "工业园区", "李公堤", 31.3040, 120.6770),
            new Place("苏州市", "工业园区", "星海广场", 31.3090, 120.7050),
            new Place("苏州市", "工业园区", "苏州园区火车站", 31.3282, 120.7378),
            new Place("苏州市", "工业园区", "独墅湖图书馆", 31.2768, 120.7352),
            new Place("苏州市", "工业园区", "园区垃圾分类指导中心", 31.2768, 120.7522),
            new Place("苏州市", "工业园区", "湖东邻里中心", 31.3016, 120.7178),
            new Place("苏州市", "吴中区", "石湖景区", 31.2540, 120.5880),
            new Place("苏州市", "相城区", "相城区政府", 31.3720, 120.6420),
            new Place("南通市", "如东县", "如东县人民政府", 32.3310, 121.1910),
            new Place("南通市", "如东县", "如东汽车站", 32.3220, 121.1870),
            new Place("南通市", "如东县", "洋口港", 32.5590, 121.0300),
            new Place("南通市", "如东县", "如东县人民医院", 32.3340, 121.1810)));

    /** Places in the city (or district) named whose name or district holds the keyword, nearest first. */
    public static List<Place> find(String city, String keyword, LatLng near) {
        List<Place> found = new ArrayList<>();
        for (Place p : PLACES) {
            boolean inCity = city == null || city.isEmpty() || p.city.startsWith(city) || p.district.startsWith(city);
            boolean matches = keyword == null || keyword.isEmpty() || p.name.contains(keyword) || p.district.contains(keyword);
            if (inCity && matches) found.add(p);
        }
        if (near != null) {
            final LatLng from = near;
            Collections.sort(found, (a, b) -> Double.compare(DistanceUtil.getDistance(from, a.pt), DistanceUtil.getDistance(from, b.pt)));
        }
        return found;
    }

    /** The nearest place no further than maxMetres, or null. */
    public static Place nearest(LatLng point, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place p : PLACES) {
            double d = DistanceUtil.getDistance(point, p.pt);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
