package com.sydetix.spicytemptation.model;

/**
 * 省。
 */
public class Provence extends Region {
}
