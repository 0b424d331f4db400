package com.sydetix.spicytemptation.model;

/**
 * 市。
 */
public class City extends Region {
}
