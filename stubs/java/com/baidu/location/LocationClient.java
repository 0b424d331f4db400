/*
 * Stand-in for the Baidu location SDK's LocationClient: the device position comes from the system
 * properties "baidu.location.lat" and "baidu.location.lng" (BD-09, read at each start(); default: 望京SOHO,
 * Beijing, a place of the stand-in's list). Each start() delivers one fix (a network fix, locType 161)
 * to the registered listeners on the main looper, unless stop() came first. Address, description and
 * nearby POIs come from the nearest place of com.baidu.mapapi.StandInPlaces, as the option asks; a
 * position far from every place gets none. Unparsable properties give a failed fix (locType 62).
 */
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.StandInPlaces;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String LATITUDE_PROPERTY = "baidu.location.lat";
    public static final String LONGITUDE_PROPERTY = "baidu.location.lng";
    static final String DEFAULT_LATITUDE = "39.9965";
    static final String DEFAULT_LONGITUDE = "116.4812";

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = locate(option);
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation locate(LocationClientOption option) {
        BDLocation location = new BDLocation();
        try {
            location.latitude = Double.parseDouble(
                    System.getProperty(LATITUDE_PROPERTY, DEFAULT_LATITUDE).trim());
            location.longitude = Double.parseDouble(
                    System.getProperty(LONGITUDE_PROPERTY, DEFAULT_LONGITUDE).trim());
        } catch (NumberFormatException e) {
            location.latitude = 0;
            location.longitude = 0;
            location.locType = BDLocation.TypeCriteriaException;
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        StandInPlaces.Place place = StandInPlaces.nearest(location.latitude, location.longitude);
        if (place == null) {
            return location;
        }
        if (option.wantsAddress()) {
            location.province = place.province;
            location.district = place.district;
        }
        if (option.isNeedLocationDescribe) {
            location.locationDescribe = "在" + place.name + "附近";
        }
        if (option.isNeedLocationPoiList) {
            List<StandInPlaces.Place> nearby = StandInPlaces.nearby(location.latitude, location.longitude);
            if (!nearby.isEmpty()) {
                List<Poi> pois = new ArrayList<Poi>();
                for (StandInPlaces.Place each : nearby) {
                    double distance = StandInPlaces.distanceKm(location.latitude, location.longitude,
                            each.latitude, each.longitude);
                    pois.add(new Poi(each.uid, each.name, 1 - distance / StandInPlaces.NEARBY_KM));
                }
                location.poiList = pois;
            }
        }
        return location;
    }
}
