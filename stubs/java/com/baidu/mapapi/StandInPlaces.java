/*
 * Part of the stand-in for the Baidu location and map search SDKs (com.baidu.location, com.baidu.mapapi):
 * the stand-in's own small place list, which plays the remote map service, and the main-looper delivery
 * that all of its answers go through. Not a class of the SDK.
 *
 * Provinces and cities are named the way the map service names them ("北京市", "湖北省", "武汉市");
 * coordinates are BD-09 (bd09ll).
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInPlaces {

    /** A place of the list: a point of interest with its full address. */
    public static final class Place {
        public final String uid;
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final double latitude;
        public final double longitude;

        Place(String uid, String name, String province, String city, String district, String street,
              String streetNumber, double latitude, double longitude) {
            this.uid = uid;
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.streetNumber = streetNumber;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Street address within the city, e.g. "阜通东大街6号". */
        public String address() {
            return street + streetNumber;
        }

        /** Full address, e.g. "北京市朝阳区阜通东大街6号" or "湖北省武汉市武昌区八一路299号". */
        public String fullAddress() {
            return (province.equals(city) ? "" : province) + city + district + address();
        }
    }

    /** A location farther than this from every place is outside the map service's world. */
    public static final double MAX_DISTANCE_KM = 50;
    /** The location SDK reports the places within this distance as nearby POIs. */
    public static final double NEARBY_KM = 3;

    public static final List<Place> PLACES;

    static {
        List<Place> places = new ArrayList<Place>();
        places.add(new Place("p01", "望京SOHO", "北京市", "北京市", "朝阳区", "阜通东大街", "6号", 39.9965, 116.4812));
        places.add(new Place("p02", "三里屯太古里", "北京市", "北京市", "朝阳区", "三里屯路", "19号", 39.9383, 116.4612));
        places.add(new Place("p03", "国贸商城", "北京市", "北京市", "朝阳区", "建国门外大街", "1号", 39.9152, 116.4661));
        places.add(new Place("p04", "中关村广场", "北京市", "北京市", "海淀区", "中关村大街", "15号", 39.9841, 116.3235));
        places.add(new Place("p05", "五道口购物中心", "北京市", "北京市", "海淀区", "成府路", "28号", 39.9986, 116.3437));
        places.add(new Place("p06", "王府井百货", "北京市", "北京市", "东城区", "王府井大街", "255号", 39.9211, 116.4168));
        places.add(new Place("p07", "光谷广场", "湖北省", "武汉市", "洪山区", "珞喻路", "766号", 30.5113, 114.4046));
        places.add(new Place("p08", "街道口", "湖北省", "武汉市", "洪山区", "珞喻路", "129号", 30.5290, 114.3580));
        places.add(new Place("p09", "武汉大学", "湖北省", "武汉市", "武昌区", "八一路", "299号", 30.5422, 114.3717));
        places.add(new Place("p10", "楚河汉街", "湖北省", "武汉市", "武昌区", "中北路", "166号", 30.5601, 114.3427));
        places.add(new Place("p11", "江汉路步行街", "湖北省", "武汉市", "江汉区", "江汉路", "88号", 30.5864, 114.2917));
        places.add(new Place("p12", "武汉天地", "湖北省", "武汉市", "江岸区", "中山大道", "1515号", 30.6133, 114.3100));
        PLACES = Collections.unmodifiableList(places);
    }

    private StandInPlaces() {
    }

    /** Delivers an answer on the main looper, as the SDKs call their listeners there. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Distance in km (equirectangular approximation, good enough within a city). */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    /** The place nearest to the point, or null when none is within MAX_DISTANCE_KM. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = MAX_DISTANCE_KM;
        for (Place place : PLACES) {
            double distance = distanceKm(latitude, longitude, place.latitude, place.longitude);
            if (distance <= bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** The places within NEARBY_KM of the point, nearest first. */
    public static List<Place> nearby(final double latitude, final double longitude) {
        List<Place> result = new ArrayList<Place>();
        for (Place place : PLACES) {
            if (distanceKm(latitude, longitude, place.latitude, place.longitude) <= NEARBY_KM) {
                result.add(place);
            }
        }
        Collections.sort(result, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distanceKm(latitude, longitude, a.latitude, a.longitude),
                        distanceKm(latitude, longitude, b.latitude, b.longitude));
            }
        });
        return result;
    }

    /** "北京市", "北京" and "北京 " name the same city. */
    public static boolean sameCity(String placeCity, String city) {
        if (city == null) {
            return false;
        }
        return stripCitySuffix(placeCity).equals(stripCitySuffix(city.trim()));
    }

    private static String stripCitySuffix(String city) {
        return city.endsWith("市") && city.length() > 1 ? city.substring(0, city.length() - 1) : city;
    }

    /**
     * The places of the city that match the keyword: by name (either containing the other), street or
     * district, case-insensitively. In list order.
     */
    public static List<Place> search(String city, String keyword) {
        List<Place> result = new ArrayList<Place>();
        if (keyword == null || keyword.trim().length() == 0) {
            return result;
        }
        String key = keyword.trim().toLowerCase();
        for (Place place : PLACES) {
            if (!sameCity(place.city, city)) {
                continue;
            }
            String name = place.name.toLowerCase();
            if (name.contains(key) || key.contains(name) || place.street.contains(key)
                    || place.district.contains(key)) {
                result.add(place);
            }
        }
        return result;
    }

    /**
     * Geocoding of an address in a city: the place whose name the address mentions, else the first place
     * on a street it mentions, else the first place of a district it mentions; null when none.
     */
    public static Place geocode(String city, String address) {
        if (address == null) {
            return null;
        }
        Place best = null;
        int bestScore = 0;
        for (Place place : PLACES) {
            if (!sameCity(place.city, city)) {
                continue;
            }
            int score = 0;
            if (address.contains(place.name)) {
                score = 3;
            } else if (address.contains(place.street)) {
                score = 2;
            } else if (address.contains(place.district)) {
                score = 1;
            }
            if (score > bestScore) {
                best = place;
                bestScore = score;
            }
        }
        return best;
    }
}
