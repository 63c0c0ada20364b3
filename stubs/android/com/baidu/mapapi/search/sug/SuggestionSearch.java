// Stand-in for the Baidu Map SDK's SuggestionSearch (the SDK is not served by any registry):
// answers, on the main thread, with the stand-in's own places that match the keyword and city.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private static final int MAX_RESULTS = 10;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null) return false;
        List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
        for (StandInPlaces.Place p : StandInPlaces.find(option.mCity, option.mKeyword, option.mLocation)) {
            if (infos.size() == MAX_RESULTS) break;
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = p.name;
            info.city = p.city;
            info.district = p.district;
            info.pt = p.pt;
            infos.add(info);
        }
        final SuggestionResult result = new SuggestionResult(infos.isEmpty() ? null : infos);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
