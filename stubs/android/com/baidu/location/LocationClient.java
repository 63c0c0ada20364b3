// Stand-in for the Baidu Location SDK's LocationClient (the SDK is not served by any registry):
// reports the device's position from Android's LocationManager (last known fix, then updates
// every scan span), with the address of the nearest stand-in place when asked; no provider or no
// permission answers TypeCriteriaException. Coordinates are passed on unconverted.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void start() {
        if (mStarted) return;
        mStarted = true;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        boolean anyProvider = false;
        try {
            for (String provider : manager.getProviders(true)) {
                // the passive provider hands on the other providers' fixes: each fix arrives once
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                        || !mOption.mOpenGps && LocationManager.GPS_PROVIDER.equals(provider)) continue;
                anyProvider = true;
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
                if (mOption.mScanSpan >= 1000 || last == null) {
                    manager.requestLocationUpdates(provider, Math.max(mOption.mScanSpan, 0), 0, mUpdates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            anyProvider = false;
        }
        // A last-known fix is delivered at once however old it is; with a scan span under 1000,
        // deliver then calls stop(), so that old fix can be the only report of the run.
        if (last != null) {
            deliver(toBDLocation(last));
        } else if (!anyProvider) {
            deliver(new BDLocation());
        }
    }

    public void stop() {
        mStarted = false;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(mUpdates);
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setRadius(location.getAccuracy());
        bd.setDirection(location.getBearing());
        if (mOption.mIsNeedAddress) {
            // Only a fix within 3000 m of a listed place gets an address; elsewhere getAddrStr
            // stays null, unlike the Baidu SDK, whose address comes from its servers.
            StandInPlaces.Place place = StandInPlaces.nearest(new LatLng(location.getLatitude(), location.getLongitude()), 3000);
            if (place != null) bd.setAddrStr(place.city + place.district + place.name);
        }
        return bd;
    }

    private void deliver(final BDLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) return;
                if (mOption.mScanSpan < 1000) stop();
                for (BDLocationListener l : new ArrayList<>(mListeners)) l.onReceiveLocation(location);
            }
        });
    }
}
