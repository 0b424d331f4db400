/*
 * Stand-in for the Baidu map SDK's PoiSearch: keyword search in a city, answered from the stand-in's place
 * list (StandInPlaces) asynchronously on the main looper. After destroy() no answer is delivered.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.StandInPlaces;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the matches itself: a negative page number counts as page 0, and a page capacity below 1
 * counts as 1.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<StandInPlaces.Place> found = StandInPlaces.search(option.city, option.keyword);
        int from = Math.max(0, option.pageNum) * Math.max(1, option.pageCapacity);
        int to = Math.min(found.size(), from + Math.max(1, option.pageCapacity));
        final PoiResult result = new PoiResult();
        if (from >= to) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<PoiInfo> page = new ArrayList<PoiInfo>();
            for (StandInPlaces.Place place : found.subList(from, to)) {
                PoiInfo info = new PoiInfo();
                info.uid = place.uid;
                info.name = place.name;
                info.address = place.address();
                info.city = place.city;
                info.location = new LatLng(place.latitude, place.longitude);
                page.add(info);
            }
            result.allPoi = page;
        }
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        // This always returns true, whereas the SDK returns false when the request cannot be sent.
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
