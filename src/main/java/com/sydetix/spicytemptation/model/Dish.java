/*
 * Empty model class with no fields or methods.
 */
package com.sydetix.spicytemptation.model;

public class Dish {
}
