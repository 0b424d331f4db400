/*
 * Pairs a date string with a checked flag, both set at construction and changeable later through
 * the setters.
 */
package com.sydetix.spicytemptation.model;

public class DateEntity {
    private boolean isChecked;
    private String date;

    public DateEntity(boolean isChecked, String date) {
        this.isChecked = isChecked;
        this.date = date;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Its name differs from the getter isChecked(), but both act on the same flag.
     */
    public void setIsCheck(boolean isCheck) {
        this.isChecked = isCheck;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
