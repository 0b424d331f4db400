/*
 * Stand-in for the Baidu map SDK's PoiDetailResult. The app never asks for POI details, so the stand-in
 * never produces one; the type is there for OnGetPoiSearchResultListener.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
