package com.sydetix.spicytemptation.model;

/**
 * 国家，地区树的根。
 */
public class Country extends Region {
}
