package com.sydetix.spicytemptation.wheel.widget.views;

/**
 * Text-only adapter, where items are plain strings.
 */
public interface WheelAdapter {

	String getItem(int index); // Gets a wheel item by its index

	int getItemsCount(); // Gets items count

	int getMaximumLength(); // Gets maximum item length.
}
