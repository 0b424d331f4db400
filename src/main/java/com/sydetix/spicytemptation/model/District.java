package com.sydetix.spicytemptation.model;

/**
 * 区/县。
 */
public class District extends Region {
}
