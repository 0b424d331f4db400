package com.sydetix.spicytemptation.model;

/**
 * 图片。Only used as a list element type; it carries no state.
 */
public class Image {
}
