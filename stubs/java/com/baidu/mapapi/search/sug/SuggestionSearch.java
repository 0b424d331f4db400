/*
 * Stand-in for the Baidu map SDK's SuggestionSearch. The app only declares fields of this type and never
 * makes a suggestion request (it uses PoiSearch instead), so the class has no members.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
}
