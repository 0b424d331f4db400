/*
 * Stand-in for the Baidu map SDK's GeoCoder: geocoding (city + address -> point) and reverse geocoding
 * (point -> address of the nearest place) answered from the stand-in's place list (StandInPlaces),
 * asynchronously on the main looper, to the listener set at answer time. After destroy() no answer is delivered.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.StandInPlaces;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Builds each answer in full during the request call and only delays its delivery, so later
 * changes to the option object do not change that answer.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        StandInPlaces.Place place = StandInPlaces.geocode(option.city, option.address);
        if (place == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = new LatLng(place.latitude, place.longitude);
        }
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        // This always returns true, while the SDK's request methods return false when a request
        // cannot be sent.
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        StandInPlaces.Place place = option.location == null ? null
                : StandInPlaces.nearest(option.location.latitude, option.location.longitude);
        if (place == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = place.fullAddress();
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = place.province;
            detail.city = place.city;
            detail.district = place.district;
            detail.street = place.street;
            detail.streetNumber = place.streetNumber;
            result.addressDetail = detail;
        }
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
