/*
 * Builds lookup tables of provinces, cities and districts from the static lists on AppApplication,
 * once, in the constructor. Provinces go into hashMapProvinces keyed by their list position and
 * into provenceList in the same order. Cities are grouped in hashMapCities under their parent
 * province's region id, and districts in hashMapDistricts under their parent city's region id. The
 * tables are public fields read directly and never rebuilt, so the AppApplication lists must be
 * filled before an instance is created.
 */
package com.sydetix.spicytemptation.model;

import android.util.Log;

import com.sydetix.spicytemptation.base.AppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandleLocation {

    /**
     * 打印过滤字段
     */
    private static final String TAG = "Locations";

    /**
     * 省对象
     */
    public HashMap<Integer, Provence> hashMapProvinces = new HashMap<Integer, Provence>();


    /**
     * 省集合
     */
    public List<Provence> provenceList = new ArrayList<Provence>();

    /**
     * 市集合，根据省在hashmap中拼凑
     */
    public HashMap<Integer, List<City>> hashMapCities = new HashMap<Integer, List<City>>();

    /**
     * 区/县集合，根据市在hashmap中拼凑
     */
    public HashMap<Integer, List<District>> hashMapDistricts = new HashMap<Integer, List<District>>();

    public HandleLocation() {
        groupRegions();
    }

    /**
     * 按省、市整理省市区数据
     */
    private void  groupRegions(){
        // An empty source list only logs; its table stays empty and the later groupings still run.
        if (AppApplication.provences.size() ==0){
            Log.e(TAG, "省为空");
        }else{
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            for(int i = 0;i<AppApplication.provences.size();i++){
                Log.e(TAG, "省：" + AppApplication.provences.get(i).getRegionName() + AppApplication.provences.get(i).getParentIdInt());
                // Keyed by list index 0, 1, 2 and so on, not by region id, unlike the other two
                // maps.
                hashMapProvinces.put(i ,AppApplication.provences.get(i));
                provenceList.add(AppApplication.provences.get(i));
            }
        }
        if (AppApplication.cities.size() ==0){
            Log.e(TAG, "市为空");
        }else{
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            Log.e(TAG, "省las：" + AppApplication.provences.size());
            // Loops over provinces, so with no provinces hashMapCities stays empty. Each province
            // gets an entry, an empty list if no city names it as parent; for example a province
            // with region id 5 maps to every city whose parent id is 5.
            for(int i =0;i<AppApplication.provences.size();i++){
                List<City> cities = new ArrayList<City>();
                for(int j = 0;j<AppApplication.cities.size();j++){
                    if (AppApplication.cities.get(j).getParentIdInt() == AppApplication.provences.get(i).getRegionIdInt()){
                        cities.add(AppApplication.cities.get(j));
                    }
                }
                // If two provinces share a region id, the later list replaces the earlier one.
                hashMapCities.put(AppApplication.provences.get(i).getRegionIdInt() , cities);
            }
        }
        if (AppApplication.districts.size() ==0){
            Log.e(TAG, "区为空");
        }else{
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // Same scheme one level down: each city, keyed by its region id, gets the districts
            // whose parent id matches it.
            for(int i =0;i<AppApplication.cities.size();i++){
                List<District> districts = new ArrayList<District>();
                for(int j = 0;j<AppApplication.districts.size();j++){
                    if (AppApplication.districts.get(j).getParentIdInt() == AppApplication.cities.get(i).getRegionIdInt()){
                        districts.add(AppApplication.districts.get(j));
                    }
                }
                hashMapDistricts.put(AppApplication.cities.get(i).getRegionIdInt() , districts);
            }
            for(int i =0;i<AppApplication.districts.size();i++){
            }
        }
    }

}
